package com.bribevel.goalkeepervvpn.mode.apps;

import com.bribevel.goalkeepervvpn.base.BasePresenter;

/**
 * The screen asks nothing of its presenter; it only attaches and detaches the view.
 */
public class AppsPresenter<V> extends BasePresenter<V> {
}
