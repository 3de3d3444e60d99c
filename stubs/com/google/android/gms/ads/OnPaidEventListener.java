// Stand-in for the Google Mobile Ads SDK (not rebuilt): listener for paid events (never called by the stand-in).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
