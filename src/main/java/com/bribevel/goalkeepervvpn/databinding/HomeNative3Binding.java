/*
 * ViewBinding whose getRoot hands back the FrameLayout held in the public rootView field, typed as
 * that layout class.
 */
package com.bribevel.goalkeepervvpn.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HomeNative3Binding implements ViewBinding {
    @NonNull
    public FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
