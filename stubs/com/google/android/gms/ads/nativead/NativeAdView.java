// Stand-in for the Google Mobile Ads SDK (not rebuilt): the root view of a native ad layout. It keeps the asset
// views it is given; setNativeAd records an impression (AdListener.onAdImpression, on the main looper).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

public class NativeAdView extends FrameLayout {
    public MediaView mediaView;
    public View headlineView;
    public View callToActionView;
    public View bodyView;
    public View iconView;
    public View starRatingView;
    public NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Setters only store; the SDK also makes registered asset views clickable.
     */
    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
        AdListener listener = ad.adListener;
        if (listener != null) {
            // Posted at once, on screen or not; the SDK counts an impression only once the ad is
            // shown.
            new Handler(Looper.getMainLooper()).post(listener::onAdImpression);
        }
    }
}
