/*
 * Date helpers; the formatting, parsing and same-day checks all use the pattern yyyy-MM-dd
 * HH:mm:ss in the default time zone.
 */
package date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static Date now() {
        return new Date();
    }

    public static String nowString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now());
    }

    public static boolean isToday(Date date) {
        long currentTimeMillis = System.currentTimeMillis();
        Date current = new Date(currentTimeMillis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The first ten characters are the yyyy-MM-dd date, used to build today's bounds as text
        // and parse them back.
        String day = simpleDateFormat.format(current).substring(0, 10);
        String dayStart = day + " 00:00:00";
        String dayEnd = day + " 23:59:59";
        Date startOfDay = null;
        Date endOfDay = null;
        try {
            startOfDay = simpleDateFormat.parse(dayStart);
            endOfDay = simpleDateFormat.parse(dayEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both bounds are exclusive: exactly 00:00:00 returns false, as does any instant from
        // 23:59:59 onward, and a null date throws.
        return date.after(startOfDay) && date.before(endOfDay);
    }

    public static Date parseDateTime(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return simpleDateFormat.parse(str);
        } catch (ParseException e) {
            // Unparseable text yields null instead of an exception, so callers must check the
            // result for null.
            return null;
        }
    }
}
