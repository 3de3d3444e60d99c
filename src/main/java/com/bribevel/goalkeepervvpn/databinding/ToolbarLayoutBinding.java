/*
 * Holds a Toolbar view binding; getRoot returns whatever was last assigned to the public rootView
 * field, unchecked.
 */
package com.bribevel.goalkeepervvpn.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class ToolbarLayoutBinding implements ViewBinding {
    @NonNull
    public Toolbar rootView;

    @NonNull
    @Override
    public Toolbar getRoot() {
        return rootView;
    }
}
