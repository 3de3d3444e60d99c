/*
 * ViewBinding whose getRoot returns the ScrollView held in the public rootView field, so callers
 * get the scrolling container type.
 */
package com.bribevel.goalkeepervvpn.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    public ScrollView rootView;

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }
}
