/*
 * Holds a RelativeLayout view binding; getRoot returns whatever was last assigned to the public
 * rootView field, unchecked.
 */
package com.bribevel.goalkeepervvpn.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutPopupUpdateBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
