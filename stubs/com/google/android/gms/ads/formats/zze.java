// Stand-in for the Google Mobile Ads SDK (not rebuilt): obfuscated holder of the views registered as native
// ad views (zza, keyed by view); nothing registers any here.
package com.google.android.gms.ads.formats;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public final class zze {
    public static final Map<View, Object> zza = new WeakHashMap<>();
}
