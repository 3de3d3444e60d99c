/*
 * getCountryCode only forwards to the inherited getUserCountry, so both names always give the same
 * country for a context.
 */
package ads;

import android.content.Context;

/**
 * Base of the ad managers. The "region" of their analytics events is the user's country from
 * CountryPrefs, which some managers call under the name getCountryCode.
 */
public class BaseAdLoader extends CountryPrefs {

    public static String getCountryCode(Context context) {
        return getUserCountry(context);
    }
}
