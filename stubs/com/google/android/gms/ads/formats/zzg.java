// Stand-in for the Google Mobile Ads SDK (not rebuilt): obfuscated type of a native ad container view, which is
// given the ad it shows.
package com.google.android.gms.ads.formats;

public interface zzg {
    void setNativeAd(UnifiedNativeAd ad);
}
