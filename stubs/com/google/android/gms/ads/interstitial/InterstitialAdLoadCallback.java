// Stand-in for the Google Mobile Ads SDK (not rebuilt): result of an interstitial load. The app's callbacks
// override onAdLoaded(InterstitialAd); the mediation relay (ads.mediation) overrides the erased form
// onAdLoaded(Object), which onAdLoaded(InterstitialAd) hands on to.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
        onAdLoaded((Object) interstitialAd);
    }

    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
