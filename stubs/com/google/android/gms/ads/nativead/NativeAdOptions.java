// Stand-in for the Google Mobile Ads SDK (not rebuilt): options of a native ad request (kept, unused).
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public static final int ADCHOICES_TOP_RIGHT = 1;

    /**
     * Public here; the SDK's NativeAdOptions hides both and exposes getVideoOptions and
     * getAdChoicesPlacement instead.
     */
    public final VideoOptions videoOptions;
    public final int adChoicesPlacement;

    public NativeAdOptions(VideoOptions videoOptions, int adChoicesPlacement) {
        this.videoOptions = videoOptions;
        this.adChoicesPlacement = adChoicesPlacement;
    }

    public static class Builder {
        public VideoOptions videoOptions;
        public int adChoicesPlacement = ADCHOICES_TOP_RIGHT;

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(videoOptions, adChoicesPlacement);
        }
    }
}
