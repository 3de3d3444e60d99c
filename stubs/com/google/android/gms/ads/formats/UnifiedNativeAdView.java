// Stand-in for the Google Mobile Ads SDK (not rebuilt): the view of a native ad in the older format, which is
// given the ad it shows. The SDK's is a FrameLayout; here only the part the mediation mapper uses is kept.
package com.google.android.gms.ads.formats;

public interface UnifiedNativeAdView {
    void setNativeAd(UnifiedNativeAd ad);
}
