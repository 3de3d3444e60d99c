/*
 * Holds a CardView view binding; getRoot returns whatever was last assigned to the public rootView
 * field, unchecked.
 */
package com.bribevel.goalkeepervvpn.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class LayoutNewConnectTypeBinding implements ViewBinding {
    @NonNull
    public CardView rootView;

    @NonNull
    @Override
    public CardView getRoot() {
        return rootView;
    }
}
