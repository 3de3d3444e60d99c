/*
 * Reads the stored pref through PrefsUtils with an empty-string default and casts the result to
 * String.
 */
package app.util;

import android.content.Context;

/**
 * The "uIp" value of the analytics events: the user's IP as SixApp stores it (pref "Gip"), ""
 * before one is stored.
 */
public class AdPlaceUtils {

    public static String getUserIp(Context context) {
        return (String) PrefsUtils.get(context, "Gip", "");
    }
}
