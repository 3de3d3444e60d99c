/*
 * One shared controller, created lazily by getInstance. init registers a VpnStatus listener, and
 * every state it hears goes through onState. onState updates the static running flag, starts or
 * stops a once-a-second ticker on the main thread, and passes a status text to the state listener.
 * startVpn rewrites the config's remote and proto lines before handing the config to the service.
 * stopVpn uses the stored application, so init(Application) must have run first.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Locale;

import de.blinkt.openvpn.core.SixConnectionStatus;
import de.blinkt.openvpn.core.SixOpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.utils.TotalTraffic;

/**
 * The app's VPN controller: hands the OpenVPN config to SixOpenVPNService, follows the VPN states through
 * VpnStatus, and while connected gives the VpnListener the session time and traffic once a second. The home
 * screens also tell it when they come to the front and when they stop.
 */
public class ActivityTracker {

    /** Screens that show the session time and traffic. Home screens implement it without the method. */
    public interface VpnListener {
        default void onSessionData(String time, String upload, String download) {
        }
    }

    /** HomeNewActivity's listener: gets the status text of each VPN state (see stateMessage). */
    public interface VpnStateListener {
        void onVpnStateChanged(String state);
    }

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static ActivityTracker instance;

    /** True while a VPN session runs (any state but NOPROCESS); the home screens reconnect on event 6 only then. */
    public static boolean running;

    /** Whether a screen that reports to the tracker is in the front. */
    public boolean foreground;

    private Application application;
    /**
     * Bound to the main looper, so the ticker's calls to tick run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VpnListener vpnListener;
    private VpnStateListener stateListener;

    /**
     * elapsedRealtime when the current connection began; it keeps counting through deep sleep and
     * ignores wall-clock changes.
     */
    private long connectedSince;
    /**
     * True while the ticker is scheduled; it stops a repeated CONNECTED from posting a second
     * ticker or resetting connectedSince.
     */
    private boolean ticking;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
            // Reposts itself after 1000 ms until onState removes it; tick runs before the first
            // delay, so the first update arrives as soon as the connection is up.
            handler.postDelayed(this, 1000);
        }
    };

    private final VpnStatus.StateListener statusListener = new VpnStatus.StateListener() {
        @Override
        public void updateState(String newState, String logmessage, int localizedResId, SixConnectionStatus newLevel,
                                Intent intent) {
            // Only the state name is used; the log message, resource id, level and intent are
            // ignored.
            onState(newState);
        }

        @Override
        public void setConnectedVPN(String uuid) {
        }
    };

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void init(Application application) {
        // Kept for stopVpn, which stops the service through it.
        this.application = application;
        init();
    }

    /** Starts following the VPN states; a repeated call changes nothing. */
    public void init() {
        VpnStatus.addStateListener(statusListener);
    }

    /**
     * Starts the VPN with config, its remote set to ipPort ("ip port") and its proto to tcp-client for type "1" or
     * udp for type "2". The callers have done VpnService.prepare.
     */
    public void startVpn(Activity activity, String config, String type, String ipPort) {
        Intent intent = new Intent(activity, SixOpenVPNService.class);
        // A null config is passed on as a null extra, because rewriteConfig would call split on
        // null.
        intent.putExtra(SixOpenVPNService.EXTRA_CONFIG, config == null ? null : rewriteConfig(config, type, ipPort));
        activity.startService(intent);
    }

    /** Stops the VPN; called on the main thread, the listeners have had NOPROCESS when it returns. */
    public void stopVpn() {
        // The running service's own stop is called first when a static instance exists;
        // stopService is sent either way.
        if (SixOpenVPNService.sixOpenVpnService != null) {
            SixOpenVPNService.sixOpenVpnService.stopVPN();
        }
        application.stopService(new Intent(application, SixOpenVPNService.class));
    }

    /**
     * Brings the session time and traffic up to date at once while connected, rather than at the next tick. The
     * state is not handed out again: every VpnStatus listener has had each change, and one that is added gets the
     * last state then, so a listener never gets a state it already has (a second CONNECTED would count a second
     * connection).
     */
    public void refreshVpnStatus() {
        if (ticking) {
            tick();
        }
    }

    /**
     * Only one listener of each kind is kept: setting another replaces it, and null stops its
     * updates.
     */
    public void setVpnListener(VpnListener listener) {
        vpnListener = listener;
    }

    public void setStateListener(VpnStateListener listener) {
        stateListener = listener;
    }

    public void onActivityResumed() {
        foreground = true;
    }

    public void onActivityStopped() {
        foreground = false;
    }

    // Only whole "remote" and "proto" lines are rewritten, not "remote-cert-tls" and the like.
    private static String rewriteConfig(String config, String type, String ipPort) {
        StringBuilder sb = new StringBuilder();
        // Limit -1 keeps trailing empty strings, so a config ending in a newline still ends in one
        // after the rebuild: "a\nb\n" comes back as "a\nb\n".
        for (String line : config.split("\n", -1)) {
            // Trimmed first so an indented line matches too; an empty line splits to one empty
            // word, which matches nothing.
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("remote")) {
                // Every remote line is replaced, so with several remotes all end up at ipPort;
                // "remote old 1194" with ipPort "new 443" becomes "remote new 443".
                line = "remote " + ipPort;
            } else if (words[0].equals("proto") && type.equals("1")) {
                line = "proto tcp-client";
            } else if (words[0].equals("proto") && type.equals("2")) {
                line = "proto udp";
            }
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        return sb.toString();
    }

    private void onState(String newState) {
        // Every state but NOPROCESS counts as running, including WAIT, AUTH and RECONNECTING.
        running = !"NOPROCESS".equals(newState);
        if ("CONNECTED".equals(newState)) {
            if (!ticking) {
                ticking = true;
                connectedSince = SystemClock.elapsedRealtime();
                handler.post(ticker);
            }
        } else if (ticking) {
            // Any state other than CONNECTED stops the timer, so after a reconnect the session
            // time starts again from zero.
            ticking = false;
            handler.removeCallbacks(ticker);
        }
        if (stateListener != null) {
            stateListener.onVpnStateChanged(stateMessage(newState));
        }
    }

    /** The status texts HomeNewActivity compares: connected, disconnected, reconnecting, server auth, waiting. */
    private static String stateMessage(String state) {
        switch (state) {
            case "CONNECTED":
                return "连接成功";
            case "NOPROCESS":
                return "连接断开";
            case "RECONNECTING":
                return "重新连接";
            case "AUTH":
                return "服务器验证";
            case "WAIT":
                return "等待服务器连接";
            default:
                return state;
        }
    }

    // Session time as HH:mm:ss (hours not wrapped) and traffic as CoordinateActivity's labels show it.
    private void tick() {
        if (vpnListener == null) {
            return;
        }
        // Example: 3725 s since connect gives 1, 2 and 5, so the time reads "01:02:05".
        long seconds = (SystemClock.elapsedRealtime() - connectedSince) / 1000;
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        // Traffic comes from TotalTraffic's running totals: outTotal is shown as upload and
        // inTotal as download.
        vpnListener.onSessionData(time, "↑ " + megabytes(TotalTraffic.outTotal), "↓ " + megabytes(TotalTraffic.inTotal));
    }

    private static String megabytes(long bytes) {
        // 1048576 is 1024 × 1024, so 1572864 bytes give "1.5MB"; Locale.US keeps a dot as the
        // decimal mark.
        return String.format(Locale.US, "%.1fMB", bytes / 1048576.0);
    }
}
