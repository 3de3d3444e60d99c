/*
 * The error calls take no arguments, so a listener learns only that the matching request failed,
 * not why.
 */
package callback;

import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;

/**
 * Results of HttpAdmobId: one place's ad (getAdmobId) or the whole ad config (getAdmobIdAll), each
 * with its error call.
 */
public interface AdmobListener {
    void onAdmobErrorId();

    void getAdmobId(AdmobIDBean.DataDTO.AdsDTO ads);

    void onAdmobErrorAll();

    void getAdmobIdAll(AdmobIDBean admobIDBean);
}
