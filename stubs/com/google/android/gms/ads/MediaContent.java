// Stand-in for the Google Mobile Ads SDK (not rebuilt): media of a native ad (the stand-in's ads have none).
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
