/*
 * Contract for a source that reports one center MapsBean, or an error message, to an OnCenter
 * callback.
 */
package com.bribevel.goalkeepervvpn.mode.coordinate;

import com.bribevel.goalkeepervvpn.bean.MapsBean;

public interface ICoordinateModel {


    interface OnCenter {

        void onCenter(MapsBean center);

        void onError(String err);
    }

    void loadCenter(OnCenter on);
}
