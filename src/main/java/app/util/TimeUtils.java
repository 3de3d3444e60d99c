/*
 * Returns time minus reference truncated to whole seconds, rebuilt from day, hour, minute and
 * second parts: a difference of 90061500 ms gives 90061000, and negative differences truncate
 * toward zero.
 */
package app.util;

public class TimeUtils {
    public static long timeDiffTruncated(long time, long reference) {
        long diff = time - reference;
        long dayPart = (diff / 86400000) * 86400000;
        long afterDays = diff - dayPart;
        long hourPart = (afterDays / 3600000) * 3600000;
        long afterHours = afterDays - hourPart;
        long minutePart = (afterHours / 60000) * 60000;
        return dayPart + hourPart + minutePart + ((afterHours - minutePart) / 1000) * 1000;
    }
}
