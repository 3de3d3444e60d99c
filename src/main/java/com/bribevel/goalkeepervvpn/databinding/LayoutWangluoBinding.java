/*
 * Holds a LinearLayout view binding; getRoot returns whatever was last assigned to the public
 * rootView field, unchecked.
 */
package com.bribevel.goalkeepervvpn.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutWangluoBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
