/*
 * Holds a FrameLayout view binding; getRoot returns whatever was last assigned to the public
 * rootView field, unchecked.
 */
package com.bribevel.goalkeepervvpn.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MediumTemplateViewBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootView;

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
