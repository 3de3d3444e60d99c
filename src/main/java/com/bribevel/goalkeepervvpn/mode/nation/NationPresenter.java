package com.bribevel.goalkeepervvpn.mode.nation;

import com.bribevel.goalkeepervvpn.base.BasePresenter;

/**
 * The screen asks nothing of its presenter; it only attaches and detaches the view.
 */
public class NationPresenter<V> extends BasePresenter<V> {
}
