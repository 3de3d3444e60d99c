package ads;

import android.content.Context;

/**
 * Base of the ad managers. The "region" of their analytics events is the user's country from
 * CountryPrefs, which the managers call under these names.
 */
public class BaseAdLoader extends CountryPrefs {

    public static String getCountryCode(Context context) {
        return getUserCountry(context);
    }

    public static String getChannel(Context context) {
        return getUserCountry(context);
    }

    public static String getContextName(Context context) {
        return getUserCountry(context);
    }
}
