// Stand-in for the Google Mobile Ads SDK (not rebuilt): obfuscated holder of the views registered as native
// ad views (zza, the holder of each view, keyed by view); it keeps the ad it is given. Nothing registers any here.
package com.google.android.gms.ads.formats;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public final class zze {
    public static final Map<View, zze> zza = new WeakHashMap<>();
    public UnifiedNativeAd nativeAd;

    public void setNativeAd(UnifiedNativeAd ad) {
        this.nativeAd = ad;
    }
}
