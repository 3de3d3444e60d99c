/*
 * Blocks the calling thread for the DNS lookup and for up to TIMEOUT_MS of connecting. The socket
 * is closed in every case, and the ping is always written exactly once, after the attempt.
 */
package ping;

import com.bribevel.goalkeepervvpn.bean.NewDataJson;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Measures a server's latency as the time of a TCP connect to its ip and port, and stores it as
 * whole milliseconds in the server's ping. An unreachable server gets "9999", so every ping still
 * parses as an integer when the services sort by it.
 */
public class ServerPinger {
    public static final int TIMEOUT_MS = 1500;
    public static final String UNREACHABLE = "9999";

    public static void ping(NewDataJson.DataDTO.NewServer.NewUseServer server) {
        String ping = UNREACHABLE;
        Socket socket = new Socket();
        try {
            long start = System.nanoTime();
            // The port is trimmed first, so " 443 " parses. A blank or non-numeric port throws
            // before any connect is tried.
            socket.connect(new InetSocketAddress(server.getIp(), Integer.parseInt(server.getPort().trim())), TIMEOUT_MS);
            // Nanoseconds become milliseconds by integer division, so a 0.9 ms connect is stored
            // as "0".
            ping = String.valueOf((System.nanoTime() - start) / 1000000L);
        } catch (Exception e) {
            // Bad address, bad port, refused or timed out: all count as unreachable.
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
        server.setPing(ping);
    }
}
