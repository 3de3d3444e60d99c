/*
 * Static table of supported server countries held as three parallel arrays: flag drawable, country
 * code and display name. findCountry scans the codes in order and builds a CountryBean from the
 * entries at the first matching index.
 */
package app.util;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.bean.CountryBean;

public class CountryList {
    /**
     * Entry i of each of the three arrays describes the same country, so all three must keep the
     * same length and order when a country is added or removed.
     */
    public static int[] countryFlags = {R.drawable.ic_canada, R.drawable.ic_switzerland, R.drawable.ic_germany, R.drawable.ic_spain, R.drawable.ic_france, R.drawable.ic_uk, R.drawable.ic_japan, R.drawable.ic_netherlands, R.drawable.ic_singapore, R.drawable.ic_usa, R.drawable.ic_brazil, R.drawable.ic_india, R.drawable.ic_italy, R.drawable.ic_lao, R.drawable.ic_russia, R.drawable.ic_sweden, R.drawable.ic_yuenna_round};
    public static String[] countryCodes = {"ca", "CH", "DE", "ES", "FR", "GB", "JP", "NL", "SG", "US", "BR", "IN", "IT", "LA", "RU", "SE", "VN"};
    public static String[] countryNames = {"Canada", "Switzerland", "Germany", "Spain", "France", "United Kiongdom", "Japan", "Netherlands", "Singapore", "United States of America", "Brazil", "India", "Italy", "Laos", "Russia", "Sweden", "Vietnam"};

    public static CountryBean findCountry(String str) {
        int i = 0;
        while (true) {
            String[] codes = countryCodes;
            // Running past the last code means no match and returns null; a null str throws a
            // NullPointerException on the first comparison instead.
            if (i >= codes.length) {
                return null;
            }
            // Case is ignored, so "us", "US" and "Us" all match index 9, United States of America;
            // the bean gets the table's own spelling of the code.
            if (str.equalsIgnoreCase(codes[i])) {
                CountryBean countryBean = new CountryBean();
                countryBean.setCountry(countryCodes[i]);
                countryBean.setCountrys(countryNames[i]);
                countryBean.setCountryImage(countryFlags[i]);
                return countryBean;
            }
            i++;
        }
    }
}
