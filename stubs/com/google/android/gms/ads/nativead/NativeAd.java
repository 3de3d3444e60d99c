// Stand-in for the Google Mobile Ads SDK (not rebuilt): a plain native ad with short placeholder texts, no
// icon, no star rating and no media content. No paid event is ever invented: the paid listener is only kept.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;

public class NativeAd {
    public String headline = "Test ad";
    public String body = "A plain placeholder ad.";
    public String callToAction = "Open";
    /** Listener of the load that made this ad; told of the impression when the ad is put in a NativeAdView. */
    public AdListener adListener;
    public OnPaidEventListener onPaidEventListener;
    public boolean destroyed;

    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public MediaContent getMediaContent() {
        return null;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        onPaidEventListener = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
