/*
 * Fetches the device's location JSON from ip-api.com through EasyHttp. The reply is parsed into a
 * MapsBean, and either the bean or the error message is passed to the caller's OnCenter callback.
 */
package com.bribevel.goalkeepervvpn.mode.coordinate;

import com.bribevel.goalkeepervvpn.bean.MapsBean;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

public class CoordinateModel implements ICoordinateModel {
    @Override
    public void loadCenter(OnCenter onCenter) {

        EasyHttp.get("http://ip-api.com/json/").execute(new SimpleCallBack<MapsBean>() {
            @Override
            public void onError(ApiException e) {
                onCenter.onError(e.getMessage());
            }

            @Override
            public void onSuccess(MapsBean mapsBean) {
                onCenter.onCenter(mapsBean);
            }
        });

    }
}
