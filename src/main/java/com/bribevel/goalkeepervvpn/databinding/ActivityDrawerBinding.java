/*
 * ViewBinding whose getRoot returns the RelativeLayout kept in the public rootView field,
 * narrowing the return type to it.
 */
package com.bribevel.goalkeepervvpn.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityDrawerBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
