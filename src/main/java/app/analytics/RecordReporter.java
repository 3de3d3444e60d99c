/*
 * Builds a pipe-separated connection record from stored preferences and live network data, encodes
 * it with EncodeUtils and posts it asynchronously through EasyHttp. sendRecord gathers the fields
 * and hands the encoded text to postRecord. postRecord ignores both the success and the error
 * callbacks, so the caller never learns whether the upload went through.
 */
package app.analytics;

import com.bribevel.goalkeepervvpn.app.SixApp;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import java.util.Locale;
import java.util.Random;

import net.NetUtils;
import util.EncodeUtils;
import app.util.PrefsUtils;

public class RecordReporter {
    /**
     * Sends the already-encoded record as the raw request body; the callbacks are empty, and
     * exceptions while building the request are only printed.
     */
    public static void postRecord(String record) {
        try {
            PostRequest request = EasyHttp.post("https://base.vpnapp.example/kmbzq/ngnpv");
            request.upString(record);
            request.execute(new SimpleCallBack<String>() {
                @Override
                public void onError(ApiException e) {
                }

                @Override
                public void onSuccess(String response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one nextInt(9) result per position, so count 0 gives an empty string.
     */
    public static String randomDigits(int count){
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < count; i++) {
            buffer.append(""+random.nextInt(9));
        }
        return buffer.toString();
    }

    public static void sendRecord(String vpnCon, String ping, int duration, long start) {
        // Stored values are used only when connectionState is 2. Otherwise serverIp is empty and type is
        // "0".
        String serverIp = SixApp.connectionState != 2 ? "" : (String) PrefsUtils.get(SixApp.getSharedInstance(), "ip", "");
        String type = SixApp.connectionState != 2 ? "0" : (String) PrefsUtils.get(SixApp.getSharedInstance(), "type", "");
        String netIp = null;
        // The live address from NetUtils wins and the stored "Gip" value is the fallback; if
        // neither exists, netIp stays null and appears as the text "null" in the record.
        if(NetUtils.getIp(SixApp.getSharedInstance()) != null){
            netIp = NetUtils.getIp(SixApp.getSharedInstance());
        }else if(PrefsUtils.hasKey(SixApp.getSharedInstance(), "Gip")){
            netIp = (String) PrefsUtils.get(SixApp.getSharedInstance(), "Gip", "");
        }

        // Seven fields in fixed order; a null vpnCon or ping also appears as the text "null".
        String fields = netIp + "|" + serverIp + "|" + vpnCon + "|" + duration + "|" + start + "|" + ping + "|" + type;
        // The 32 random digits and the current time in milliseconds make each record's header
        // differ between calls.
        String result = "v0066|"+randomDigits(32)+"|2|"+System.currentTimeMillis()+"|"+SixApp.getSharedInstance().getPackageName()+"|"+ Locale.getDefault().getCountry().toLowerCase()+"|"+fields;
        RecordReporter.postRecord(EncodeUtils.encodeRecord(result));
    }

}
