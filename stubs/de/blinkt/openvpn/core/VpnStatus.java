// Stand-in for the VPN library de.blinkt.openvpn (not rebuilt): the VPN state broadcaster. Keeps the last state
// (NOPROCESS before any start) and hands every new one to the state listeners; a listener that is added gets the
// last state at once, as the real library does. No log is kept.
package de.blinkt.openvpn.core;

import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, SixConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    private static final List<StateListener> stateListeners = new ArrayList<>();
    private static String lastState = "NOPROCESS";
    private static String lastMessage = "";
    private static int lastResId = 0;
    private static SixConnectionStatus lastLevel = SixConnectionStatus.LEVEL_NOTCONNECTED;

    /** The real library starts a log file writer here; this stand-in keeps no log. */
    public static void initLogCache(File cacheDir) {
    }

    public static synchronized void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
            listener.updateState(lastState, lastMessage, lastResId, lastLevel, null);
        }
    }

    public static synchronized void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /** Stores the state and hands it to every listener, on the caller's thread (the main thread here). */
    public static void updateStateString(String state, String message, int resId, SixConnectionStatus level) {
        List<StateListener> listeners;
        // Every state is stored and sent here, even WAIT or AUTH arriving after CONNECTED; the
        // library only logs those and keeps the CONNECTED state.
        synchronized (VpnStatus.class) {
            lastState = state;
            lastMessage = message;
            lastResId = resId;
            lastLevel = level;
            listeners = new ArrayList<>(stateListeners);
        }
        for (StateListener listener : listeners) {
            listener.updateState(state, message, resId, level, null);
        }
    }
}
