/*
 * ViewBinding whose getRoot returns the plain View held in the public rootView field, with no
 * narrower type.
 */
package com.bribevel.goalkeepervvpn.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GntSmallTemplateViewBinding implements ViewBinding {
    @NonNull
    public View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
