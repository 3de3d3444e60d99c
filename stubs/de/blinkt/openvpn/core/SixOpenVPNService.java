// Stand-in for the VPN library de.blinkt.openvpn (not rebuilt): the VPN service. It makes no tunnel. Started with
// an OpenVPN config (extra EXTRA_CONFIG), it reports WAIT, AUTH, then CONNECTED through VpnStatus on the main
// looper; an empty or missing config fails with NOPROCESS. Stopped (stopService or stopVPN()) it reports
// NOPROCESS, at once when stopVPN() is called on the main thread. While a session runs it shows the VPN notification, which SettingActivity turns on and off.
package de.blinkt.openvpn.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class SixOpenVPNService extends VpnService {
    /** Intent extra with the OpenVPN config text. */
    public static final String EXTRA_CONFIG = "de.blinkt.openvpn.CONFIG";
    private static final String CHANNEL_ID = "openvpn_status";
    private static final int NOTIFICATION_ID = 1100;
    /** Delays of AUTH and CONNECTED after WAIT, in ms. */
    private static final long AUTH_DELAY = 500;
    private static final long CONNECTED_DELAY = 1000;

    /** The running service, null before the first start and after it is destroyed. */
    public static SixOpenVPNService sixOpenVpnService;
    /** Whether the VPN notification may show; a new service starts with this setting. */
    public static boolean allowNoi = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ismNotification;
    private String state = "NOPROCESS";

    private final Runnable waitStep = new Runnable() {
        @Override
        public void run() {
            report("WAIT", SixConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        }
    };
    private final Runnable authStep = new Runnable() {
        @Override
        public void run() {
            report("AUTH", SixConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        }
    };
    private final Runnable connectedStep = new Runnable() {
        @Override
        public void run() {
            report("CONNECTED", SixConnectionStatus.LEVEL_CONNECTED);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sixOpenVpnService = this;
        ismNotification = allowNoi;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        cancelSteps();
        String config = intent != null ? intent.getStringExtra(EXTRA_CONFIG) : null;
        if (config == null || config.trim().isEmpty()) {
            // Nothing to connect with: the start fails and the service ends.
            report("NOPROCESS", SixConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
            return START_NOT_STICKY;
        }
        // A new start replaces the session that runs, if any.
        handler.post(waitStep);
        handler.postDelayed(authStep, AUTH_DELAY);
        handler.postDelayed(connectedStep, CONNECTED_DELAY);
        return START_NOT_STICKY;
    }

    /**
     * Ends the session: NOPROCESS (once, if a session ran), then the service stops. Asked on the main thread, the
     * NOPROCESS has been reported when this returns; from another thread it is posted to the main looper.
     */
    public void stopVPN() {
        Runnable stop = new Runnable() {
            @Override
            public void run() {
                endSession();
                stopSelf();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            stop.run();
        } else {
            handler.post(stop);
        }
    }

    @Override
    public void onDestroy() {
        endSession();
        if (sixOpenVpnService == this) {
            sixOpenVpnService = null;
        }
        super.onDestroy();
    }

    public boolean isIsmNotification() {
        return ismNotification;
    }

    public void setIsmNotification(boolean ismNotification) {
        this.ismNotification = ismNotification;
    }

    /** Shows (or refreshes) the ongoing VPN notification with the current state. */
    public void startNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "VPN status", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("CONNECTED".equals(state) ? "Connected" : "NOPROCESS".equals(state) ? "Not connected" : "Connecting...")
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void closeNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    private void cancelSteps() {
        handler.removeCallbacks(waitStep);
        handler.removeCallbacks(authStep);
        handler.removeCallbacks(connectedStep);
    }

    private void endSession() {
        cancelSteps();
        if (!"NOPROCESS".equals(state)) {
            report("NOPROCESS", SixConnectionStatus.LEVEL_NOTCONNECTED);
        }
    }

    /** Runs on the main looper. */
    private void report(String newState, SixConnectionStatus level) {
        state = newState;
        if ("NOPROCESS".equals(newState)) {
            closeNotification();
        } else if (ismNotification) {
            startNotification();
        }
        VpnStatus.updateStateString(newState, "", 0, level);
    }
}
