/*
 * Asks a CoordinateModel for a center MapsBean and passes the result to the attached
 * ICoordinateView through getCenter. getCoordinate returns without loading when iView is null. A
 * failed load is reported to onError, which does nothing with the message. The lifecycle overrides
 * only defer to BasePresenter.
 */
package com.bribevel.goalkeepervvpn.mode.coordinate;

import androidx.lifecycle.LifecycleOwner;

import com.bribevel.goalkeepervvpn.base.BasePresenter;
import com.bribevel.goalkeepervvpn.bean.MapsBean;

public class CoordinatePresenter<T extends ICoordinateView> extends BasePresenter {

    public CoordinateModel coordinateModel = new CoordinateModel();

    public void getCoordinate() {
        if (iView == null) {
            return;
        }
        if (coordinateModel != null) {
            coordinateModel.loadCenter(
                    new ICoordinateModel.OnCenter() {
                        @Override
                        public void onCenter(MapsBean center) {
                            ((ICoordinateView) CoordinatePresenter.this.iView.get())
                                    .getCenter(center);
                        }

                        @Override
                        public void onError(String err) {
                        }
                    });
        }
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
    }

    @Override
    public void onDestory(LifecycleOwner owner) {
        super.onDestory(owner);
    }
}
