// Stand-in for the Google Mobile Ads mediation adapter (not rebuilt): holds the interstitial the mediation
// relay (ads.mediation.InterstitialLoadCallback) stores on it.
package com.google.ads.mediation;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AbstractAdViewAdapter {
    public InterstitialAd mInterstitialAd;
}
