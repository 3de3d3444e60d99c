// Stand-in for the Google Mobile Ads SDK (not rebuilt): holder of app-owned views that show a native ad. zza
// (the SDK's own obfuscated name; it has no public one) maps each registered container view to its holder; a
// holder keeps the ad it is given. Nothing registers any here.
package com.google.android.gms.ads.formats;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public final class NativeAdViewHolder {
    public static final Map<View, NativeAdViewHolder> zza = new WeakHashMap<>();
    public UnifiedNativeAd nativeAd;

    public void setNativeAd(UnifiedNativeAd ad) {
        this.nativeAd = ad;
    }
}
