/*
 * ViewBinding whose getRoot hands back the Google Mobile Ads NativeAdView stored in the public
 * rootView field, keeping that type for callers.
 */
package com.bribevel.goalkeepervvpn.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.nativead.NativeAdView;

public final class GntMediumTemplateViewBinding implements ViewBinding {
    @NonNull
    public NativeAdView rootView;

    @Override
    @NonNull
    public NativeAdView getRoot() {
        return rootView;
    }
}
