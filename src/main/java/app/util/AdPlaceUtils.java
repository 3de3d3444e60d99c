package app.util;

import android.content.Context;

/**
 * The "uIp" value of the analytics events: the user's IP as SixApp stores it (pref "Gip"), ""
 * before one is stored. Every getter gives that same value under the name its caller uses.
 */
public class AdPlaceUtils {

    public static String getUserIp(Context context) {
        return (String) PrefsUtils.get(context, "Gip", "");
    }

    public static String getAdPlace(Context context) {
        return getUserIp(context);
    }

    public static String getDeviceId(Context context) {
        return getUserIp(context);
    }

    public static String getPlaceName(Context context) {
        return getUserIp(context);
    }

    public static String getPageId(Context context) {
        return getUserIp(context);
    }

    public static String getPlaceKey(Context context) {
        return getUserIp(context);
    }

    public static String getAppName(Context context) {
        return getUserIp(context);
    }

    public static String getPlace(Context context) {
        return getUserIp(context);
    }

    public static String getPlaceId(Context context) {
        return getUserIp(context);
    }
}
