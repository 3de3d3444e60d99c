// Stand-in for the VPN library de.blinkt.openvpn (not rebuilt): the session's traffic totals, in bytes. No tunnel
// is made, so nothing is counted: the totals stay 0 unless something adds to them. The disconnect reports read
// them from the prefs file "sp" (inTotal, outTotal, ins, puts), which clearTotal resets with them.
package de.blinkt.openvpn.utils;

import android.content.Context;

public class TotalTraffic {
    /** Bytes received (download) and sent (upload) in this session. */
    public static long inTotal;
    public static long outTotal;

    public static void clearTotal(Context context) {
        inTotal = 0;
        outTotal = 0;
        context.getSharedPreferences("sp", Context.MODE_PRIVATE).edit()
                .putLong("inTotal", 0)
                .putLong("outTotal", 0)
                .putLong("ins", 0)
                .putLong("puts", 0)
                .apply();
    }
}
