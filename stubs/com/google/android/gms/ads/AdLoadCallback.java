// Stand-in for the Google Mobile Ads SDK (not rebuilt): result of an ad load, given the loaded ad or the error.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
