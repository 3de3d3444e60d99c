/*
 * ViewBinding whose getRoot returns the ConstraintLayout held in the public rootView field,
 * keeping the AndroidX ConstraintLayout type for callers.
 */
package com.bribevel.goalkeepervvpn.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityBaseBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
