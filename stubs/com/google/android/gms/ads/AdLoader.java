// Stand-in for the Google Mobile Ads SDK (not rebuilt): loads a native ad. With a non-empty ad unit id the
// load succeeds on the main looper with a plain NativeAd (onNativeAdLoaded, then AdListener.onAdLoaded);
// an empty or null id fails with AdListener.onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    public final String adUnitId;
    public final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    public final AdListener adListener;
    public final NativeAdOptions nativeAdOptions;

    public AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener, AdListener adListener, NativeAdOptions nativeAdOptions) {
        this.adUnitId = adUnitId;
        this.nativeAdLoadedListener = nativeAdLoadedListener;
        this.adListener = adListener;
        this.nativeAdOptions = nativeAdOptions;
    }

    /**
     * The request, the context and the native options are ignored and nothing goes over the
     * network, so any non-empty id loads; the SDK fetches the ad and can fail with no fill or a
     * network error.
     */
    public void loadAd(AdRequest request) {
        LoadAdError error = LoadAdError.forUnitId(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                adListener.onAdFailedToLoad(error);
                return;
            }
            NativeAd ad = new NativeAd(adListener);
            if (nativeAdLoadedListener != null) {
                nativeAdLoadedListener.onNativeAdLoaded(ad);
            }
            adListener.onAdLoaded();
        });
    }

    public static class Builder {
        public final Context context;
        public final String adUnitId;
        public NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        public AdListener adListener = new AdListener() {
        };
        public NativeAdOptions nativeAdOptions;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, nativeAdLoadedListener, adListener, nativeAdOptions);
        }
    }
}
