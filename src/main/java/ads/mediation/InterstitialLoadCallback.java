/*
 * Receives the outcome of an interstitial load and relays it to the mediation listener on behalf
 * of the adapter. On success it stores the ad on the adapter and wires a FullScreenCallback before
 * reporting the load, so later open and close events take the same route to the same listener.
 */
package ads.mediation;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.common.util.VisibleForTesting;

@VisibleForTesting
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    @VisibleForTesting
    public final AbstractAdViewAdapter adapter;
    @VisibleForTesting
    public final MediationInterstitialListener listener;

    public InterstitialLoadCallback(AbstractAdViewAdapter abstractAdViewAdapter, MediationInterstitialListener mediationInterstitialListener) {
        this.adapter = abstractAdViewAdapter;
        this.listener = mediationInterstitialListener;
    }

    @Override // com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // The SDK's error object is passed through unchanged, with the adapter as the source.
        this.listener.onAdFailedToLoad(this.adapter, loadAdError);
    }

    @Override // com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        // Stored before onAdLoaded runs, so a listener that reacts to the load by asking the
        // adapter to show finds the ad already in place.
        this.adapter.mInterstitialAd = interstitialAd;
        // Attached before the load is reported, so opened and closed events are not missed if the
        // ad is shown at once.
        interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this.adapter, this.listener));
        this.listener.onAdLoaded(this.adapter);
    }
}
