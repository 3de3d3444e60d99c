/*
 * ViewBinding whose getRoot returns the LinearLayout stored in the public rootView field,
 * narrowing the return type to it.
 */
package com.bribevel.goalkeepervvpn.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPrivacyBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
