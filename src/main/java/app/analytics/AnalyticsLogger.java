/*
 * Turns ad, server-connection, ping, dialog, screen, button and request-failure happenings into
 * Firebase Analytics events. Each method packs its arguments into a Bundle and sends one event,
 * and many event names carry a suffix such as the placement id or a button name. All methods share
 * the static FirebaseAnalytics handle, which is set whenever an instance is constructed. Each log
 * method catches its own exceptions, so a failed logging call only prints a stack trace and never
 * reaches the caller.
 */
package app.analytics;

import android.os.Bundle;

import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Locale;

import app.util.AdPlaceUtils;

public class AnalyticsLogger {
    /**
     * Filled on the first getInstance call and returned by later calls.
     */
    public static volatile AnalyticsLogger instance;

    /**
     * Static, so every instance shares it; each construction replaces it with the
     * FirebaseAnalytics object for the SixApp application context.
     */
    public static FirebaseAnalytics analytics;

    public AnalyticsLogger() {
        analytics = FirebaseAnalytics.getInstance(SixApp.getSharedInstance());
    }

    /**
     * Returns the shared logger, building it on first use, which also sets analytics.
     */
    public static AnalyticsLogger getInstance() {
        if (instance == null) {
            instance = new AnalyticsLogger();
        }
        return instance;
    }

    /**
     * The event name ends with the placement id, so placId 3 gives "ads_click_3"; all seven
     * arguments are sent as parameters under their own names.
     */
    public void logAdClick(String uIp, String region, String id, int adType, int placId, String time, String platForm) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("uIp", uIp);
            bundle.putString("region", region);
            bundle.putString("id", id);
            bundle.putInt("adType", adType);
            bundle.putInt("placId", placId);
            bundle.putString("time", time);
            bundle.putString("platForm", platForm);
            analytics.logEvent("ads_click_" + placId, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * status picks the event: 0 sends ads_load_success_<placId>, and 1 sends
     * ads_load_failed_<placId> with errorMsg added; any other status sends nothing.
     */
    public void logAdLoad(
            String uIp,
            String region,
            String id,
            int adType,
            int placId,
            String time,
            String platForm,
            int status,
            String errorMsg
    ) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("uIp", uIp);
            bundle.putString("region", region);
            bundle.putString("id", id);
            bundle.putInt("adType", adType);
            bundle.putInt("placId", placId);
            bundle.putString("time", time);
            bundle.putString("platForm", platForm);
            // status:0 Success 1 Failure
            if (status == 0) {
                analytics.logEvent("ads_load_success_" + placId, bundle);
            } else if (status == 1) {
                // Only an exact empty string is left out; "".equals(null) is false, so a null
                // errorMsg is still put.
                if (!"".equals(errorMsg)) {
                    bundle.putString("errorMsg", errorMsg);
                }
                analytics.logEvent("ads_load_failed_" + placId, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends ads_paid_<placId> with the common ad parameters; currencyCode, precisionType and
     * valueMicros are always sent as empty strings.
     */
    public void logAdPaid(
            String uIp,
            String region,
            String id,
            int adType,
            int placId,
            String time,
            String platForm
    ) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("uIp", uIp);
            bundle.putString("region", region);
            bundle.putString("id", id);
            bundle.putInt("adType", adType);
            bundle.putInt("placId", placId);
            bundle.putString("time", time);
            bundle.putString("platForm", platForm);
            bundle.putString("currencyCode", "");
            bundle.putString("precisionType", "");
            bundle.putString("valueMicros", "");
            analytics.logEvent("ads_paid_" + placId, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same status rule as logAdLoad; show_complete is recorded only on success, and
     * errorMsg only on failure when it is not empty.
     */
    public void logAdShow(
            String uIp,
            String region,
            String id,
            int adType,
            int placId,
            String time,
            String platForm,
            boolean show_complete,
            int status,
            String errorMsg
    ) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("uIp", uIp);
            bundle.putString("region", region);
            bundle.putString("id", id);
            bundle.putInt("adType", adType);
            bundle.putInt("placId", placId);
            bundle.putString("time", time);
            bundle.putString("platForm", platForm);
            // status:0 Success 1 Failure
            if (status == 0) {
                bundle.putBoolean("show_complete", show_complete);
                analytics.logEvent("ads_show_success_" + placId, bundle);
            } else if (status == 1) {
                if (!"".equals(errorMsg)) {
                    bundle.putString("errorMsg", errorMsg);
                }
                analytics.logEvent("ads_show_failed_" + placId, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends no parameters; Java string concatenation turns a null name into "button_clicks_null".
     */
    public void logButtonClick(String button_name) {
        try {
            analytics.logEvent("button_clicks_" + button_name, new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * status 1 logs server_connect_failed with errorMsg and step, 0 logs server_connect_success
     * without them, and 2 logs server_connect_cancel with step only; other values send nothing.
     * Unlike the ad events, these event names have no suffix.
     */
    public void logServerConnect(
            String uIp,
            String region,
            int status,
            int type,
            int typeReal,
            String time,
            String ip,
            String step,
            String errorMsg
    ) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("uIp", uIp);
            bundle.putString("region", region);
            bundle.putInt("type", type);
            bundle.putInt("typeReal", typeReal);
            bundle.putString("time", time);
            bundle.putString("ip", ip);
            if (status == 1) {
                bundle.putString("errorMsg", errorMsg);
                bundle.putString("step", step);
                analytics.logEvent("server_connect_failed", bundle);
            } else if (status == 0) {
                analytics.logEvent("server_connect_success", bundle);
            } else if (status == 2) {
                bundle.putString("step", step);
                analytics.logEvent("server_connect_cancel", bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always sends one server_dis event; the duration and traffic figures are passed through as
     * strings without any checks.
     */
    public void logServerDisconnect(
            String uIp,
            String region,
            int status,
            int type,
            int typeReal,
            String time,
            String ip,
            String useTime,
            String upTotal,
            String downTotal,
            String upMax,
            String downMax
    ) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("uIp", uIp);
            bundle.putString("region", region);
            bundle.putInt("type", type);
            bundle.putInt("typeReal", typeReal);
            bundle.putString("time", time);
            bundle.putString("ip", ip);
            bundle.putString("useTime", useTime);
            bundle.putString("upTotal", upTotal);
            bundle.putString("downTotal", downTotal);
            bundle.putString("upMax", upMax);
            bundle.putString("downMax", downMax);
            analytics.logEvent("server_dis", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null newServers list or a null inner server list throws inside the try, so no event is
     * sent at all.
     */
    public void logServerPings(
            String uIp,
            String region,
            int type,
            String time,
            String ip,
            String ping,
            String totalTime,
            List<NewDataJson.DataDTO.NewServer> newServers
    ) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("uIp", uIp);
            bundle.putString("region", region);
            bundle.putInt("type", type);
            bundle.putString("time", time);
            bundle.putString("ip", ip);
            bundle.putString("ping", ping);
            bundle.putString("totalTime", totalTime);
            // Keys follow the group's and then the server's position: "PingList0_0", "PingList0_1",
            // and so on. Each value is the server's ip, "-", and its ping.
            for (int i = 0; i < newServers.size(); i++) {
                List<NewDataJson.DataDTO.NewServer.NewUseServer> newUseServers = newServers.get(i).getNewUseServers();
                for (int j = 0; j < newServers.get(i).getNewUseServers().size(); j++) {
                    // A missing or empty ping is recorded as "<ip>-1000".
                    if (newUseServers.get(j).getPing() == null || newUseServers.get(j).getPing().equals("")) {
                        bundle.putString("PingList" + i + "_" + j, newUseServers.get(j).getIp() + "-1000");
                    } else {
                        bundle.putString("PingList" + i + "_" + j, newUseServers.get(j).getIp() + "-" + newUseServers.get(j).getPing());
                    }
                }
            }
            analytics.logEvent("server_pings", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins both parts with underscores, so "rate" and "show" give "dialog_rate_show"; no
     * parameters are attached.
     */
    public void logDialog(String dialog_name, String dialog_type) {
        try {
            analytics.logEvent("dialog_" + dialog_name + "_" + dialog_type, new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty names are skipped rather than sending a bare "screen_" event.
     */
    public void logScreen(String screen_name) {
        try {
            if (screen_name != null && !"".equals(screen_name)) {
                analytics.logEvent("screen_" + screen_name, new Bundle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null message returns before the user ip or locale is read, and nothing is logged.
     */
    public void logRequestFailed(String errorMsg) {
        if (errorMsg == null) return;
        try {
            String uIp = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
            // The default locale's country is lower-cased, so "US" becomes "us"; it is empty when
            // the locale has no country.
            String region = Locale.getDefault().getCountry().toLowerCase();
            Bundle bundle = new Bundle();
            bundle.putString("uIp", uIp);
            bundle.putString("region", region);
            // Long messages are split into parameters of 20 characters each
            if (errorMsg.length() > 20) {
                // Worked example: a length of 45 gives y = 5 and x = 2 + 1 = 3, so the chunks are
                // errorMsg0 [0,20), errorMsg1 [20,40) and errorMsg2 [40,45). A length of 40 gives
                // y = 0 and x = 2, so both chunks are full.
                int y = errorMsg.length() % 20;
                int x = errorMsg.length() / 20 + (y != 0 ? 1 : 0);
                for (int i = 0; i < x; i++) {
                    // Only the last chunk of a length not divisible by 20 is short; its end i*20+y
                    // equals the message length, so substring stays in range.
                    if (i == x - 1 && y != 0) {
                        String errorMsg1 = errorMsg.substring(i * 20, i * 20 + y);
                        bundle.putString("errorMsg" + i, errorMsg1);
                    } else {
                        String errorMsg1 = errorMsg.substring(i * 20, (i + 1) * 20);
                        bundle.putString("errorMsg" + i, errorMsg1);
                    }
                }
            } else {
                bundle.putString("errorMsg", errorMsg);
            }
            analytics.logEvent("request_failed", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
