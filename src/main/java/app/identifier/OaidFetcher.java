/*
 * Wraps the reflective AdvertisingIdClient calls. fetchOaidWithRetry gets the info object,
 * retrying only on I/O failures. getOaid and isLimitAdTracking then read that object's values by
 * reflection.
 */
package app.identifier;

import android.content.Context;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class OaidFetcher {
    public static Object fetchOaidWithRetry(Context context, Integer retryCount)
    {
        // Each retry decrements retryCount, so a start value of 3 allows at most three attempts.
        // Zero or below returns null without calling anything.
        if (retryCount <= 0) {
            return null;
        }
        try {
            return ReflectionUtil.invokeStaticMethod("com.huawei.hms.ads.identifier.AdvertisingIdClient",
                    "getAdvertisingIdInfo",
                    new Class[]{Context.class},
                    new Object[]{context});
        } catch (Exception exc) {
            // Only an IOException thrown inside getAdvertisingIdInfo, which arrives wrapped in
            // InvocationTargetException, triggers a retry. Any other exception ends with null.
            if (isIoFailure(exc)) {
                return fetchOaidWithRetry(context, retryCount-1);
            }
            return null;
        }
    }

    public static String getOaid(Object oaid) {
        return (String) ReflectionUtil.invokeInstanceMethod(oaid, "getId", null);
    }

    public static Boolean isLimitAdTracking(Object oaid) {
        // Returns null when the reflective call fails.
        return (Boolean) ReflectionUtil.invokeInstanceMethod(oaid, "isLimitAdTrackingEnabled", null);
    }

    public static boolean isIoFailure(Exception exc) {
        if (exc instanceof InvocationTargetException) {
            final Throwable targetException = ((InvocationTargetException) exc).getTargetException();
            if (targetException instanceof IOException) {
                return true;
            }
        }
        return false;
    }
}
