/*
 * Gathers the ad-config and server-list results of AdmobListener and ConnectListener in one
 * interface, so a single receiver gets both; it has no certificate calls.
 */
package callback;

import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;

/**
 * What HttpData forwards to the splash screen: the whole ad config and the server list, each with
 * its error call, and the illegal-user answer.
 */
public interface DataCallback {
    void onAdmobIdAll(AdmobIDBean admobIDBean);

    void onAdmobErrorAll();

    void onNationsSuccess(NewDataJson.DataDTO data);

    void onNationsError();

    void onIllegalUser();
}
