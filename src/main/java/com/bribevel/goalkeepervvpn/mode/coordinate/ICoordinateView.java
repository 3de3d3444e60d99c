/*
 * Callbacks a screen implements to receive a loaded center MapsBean or an error message.
 */
package com.bribevel.goalkeepervvpn.mode.coordinate;

import com.bribevel.goalkeepervvpn.bean.MapsBean;

import mvp.BaseCallback;

public interface ICoordinateView extends BaseCallback {
    void getCenter(MapsBean center);

    void showErrorMessage(String err);
}
