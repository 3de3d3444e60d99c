// Stand-in for the Google Mobile Ads SDK (not rebuilt): what the app-open and interstitial ad stand-ins share.
// A load with a non-empty ad unit id succeeds, an empty or null one fails (callbacks on the main looper). show()
// reports shown (and impression), then dismissed, on the main looper. No paid event is ever invented: the paid
// listener is only kept.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.function.Function;

public abstract class FullScreenAd {
    public final String adUnitId;
    public FullScreenContentCallback fullScreenContentCallback;
    public OnPaidEventListener onPaidEventListener;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static <T> void load(String adUnitId, Function<String, T> ad, Consumer<T> loaded, Consumer<LoadAdError> failed) {
        LoadAdError error = LoadAdError.forUnitId(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                failed.accept(error);
            } else {
                loaded.accept(ad.apply(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /**
     * With no content callback nothing happens, and with one no ad is drawn and the activity is
     * unused; the SDK shows the ad either way and reports dismissal only when the user closes it.
     */
    public void show(Activity activity) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            // Dismissed on a later turn, as when the user closes the ad.
            handler.post(callback::onAdDismissedFullScreenContent);
        });
    }
}
