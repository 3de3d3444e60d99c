/*
 * Returns the user's country code: the "user_country" value from the "app_spf" preferences if one
 * is stored, otherwise the lowercased country of the default locale.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.bribevel.goalkeepervvpn.app.SixApp;

import java.util.Locale;

public class CountryPrefs {

    public static String getUserCountry(@Nullable Context context) {
        SharedPreferences sp = null;
        if (context != null) {
            sp = context.getSharedPreferences("app_spf", Context.MODE_PRIVATE);
        } else {
            // Without a context, the application instance opens the same preferences file.
            sp = SixApp.getSharedInstance().getSharedPreferences("app_spf", Context.MODE_PRIVATE);
        }
        String userCountry = sp.getString("user_country",null);
        if (userCountry != null) {
            return userCountry;
        } else {
            return Locale.getDefault().getCountry().toLowerCase();
        }
    }

}
