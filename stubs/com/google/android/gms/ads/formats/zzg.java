// Stand-in for the Google Mobile Ads SDK (not rebuilt): obfuscated marker type of a native ad container view.
package com.google.android.gms.ads.formats;

public interface zzg {
}
