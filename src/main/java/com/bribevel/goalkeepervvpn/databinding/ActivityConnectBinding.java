/*
 * ViewBinding whose getRoot returns the FlowingDrawer, from the imported flowingdrawer_core
 * library, held in the public rootView field.
 */
package com.bribevel.goalkeepervvpn.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

public final class ActivityConnectBinding implements ViewBinding {
    @NonNull
    public FlowingDrawer rootView;

    @Override
    @NonNull
    public FlowingDrawer getRoot() {
        return rootView;
    }
}
