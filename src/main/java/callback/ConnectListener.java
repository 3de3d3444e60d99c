/*
 * One listener serves two separate requests: the server list ends in success, error or
 * onIllegalUser, and the certificate ends in success or error.
 */
package callback;

import com.bribevel.goalkeepervvpn.bean.NewDataJson;

/**
 * Results of HttpNations: the server list, an illegal user (code 200 with no data), and the
 * certificate (OpenVPN config text) for a config name.
 */
public interface ConnectListener {
    void onNationsSuccess(NewDataJson.DataDTO data);

    void onNationsError();

    void onIllegalUser();

    void onCertificateSuccess(String data);

    void onCertificateError();
}
