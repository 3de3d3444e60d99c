package com.bribevel.goalkeepervvpn.mode.privacy;

import com.bribevel.goalkeepervvpn.base.BasePresenter;

/**
 * The screen asks nothing of its presenter; it only attaches and detaches the view.
 */
public class PrivacyPresenter<V> extends BasePresenter<V> {
}
