// Stand-in for the Google Mobile Ads SDK (not rebuilt): the error a failed load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** Code of a request the stand-in refuses (empty or null ad unit id). */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The error of a load whose ad unit id is empty or null; null when the id is usable. */
    public static LoadAdError forUnitId(String adUnitId) {
        if (adUnitId != null && !adUnitId.isEmpty()) {
            return null;
        }
        return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid request: empty ad unit id", "com.google.android.gms.ads");
    }
}
