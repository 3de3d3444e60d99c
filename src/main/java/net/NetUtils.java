/*
 * Returns the first IPv4 address found on an interface that is up and not the loopback one,
 * walking the interfaces in the order the system lists them. The context argument is never read.
 * Any error while listing interfaces is printed and ends with null, the same as finding nothing.
 */
package net;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's own IPv4 address, read from its network interfaces (no request is made, so it is
 * safe on the main thread). Null when no interface has one.
 */
public class NetUtils {

    public static String getIp(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are passed over, so a host that has only IPv6 addresses gets
                    // null.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
