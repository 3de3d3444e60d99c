/*
 * ViewBinding whose getRoot returns the RelativeLayout held in the public rootView field, typed as
 * that layout class.
 */
package com.bribevel.goalkeepervvpn.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemAppsBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
