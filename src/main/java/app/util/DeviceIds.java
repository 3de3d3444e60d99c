/*
 * Builds a device identifier string. getDeviceId returns the value stored under googleId in the
 * default preferences when present. Otherwise it joins the Android id, the build serial and a
 * hardware-derived UUID with "|" and returns the uppercase hex of their SHA-1. If that hash is
 * empty it falls back to a random UUID. The preference is only read here, never written, so
 * without a stored value that random fallback differs on each call.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceIds {
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns a signed byte into 0..255, so -1 gives "ff" rather than
            // "ffffffff"; a single digit is padded, so 10 becomes "0a", keeping two characters per
            // byte.
            String hexString = Integer.toHexString(bytes[i] & 255);
            if (hexString.length() == 1) {
                sb.append("0");
            }
            sb.append(hexString);
        }
        // For a 20-byte SHA-1 digest this yields 40 characters from 0-9 and A-F.
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the stored id if present, else a SHA-1 of device identifiers, else a random UUID.
     */
    public static String getDeviceId(Context context) {
        if (!PrefsUtils.hasKey(context, "googleId")) {
            StringBuilder sb = new StringBuilder();
            String androidId = getAndroidId(context);
            String serial = getSerial();
            // Dashes are stripped before joining; the empty string from getHardwareId's failure
            // path simply drops that part.
            String hardwareId = getHardwareId().replace("-", "");
            // Each present part is appended in a fixed order, for example "abc", "X1" and "123"
            // join as "abc|X1|123"; absent parts are skipped.
            if (androidId != null && androidId.length() > 0) {
                sb.append(androidId);
                sb.append("|");
            }
            if (serial != null && serial.length() > 0) {
                sb.append(serial);
                sb.append("|");
            }
            if (hardwareId != null && hardwareId.length() > 0) {
                sb.append(hardwareId);
            }
            if (sb.length() > 0) {
                try {
                    String hex = toHex(sha1(sb.toString()));
                    // sha1 returns an empty array on failure, and toHex turns that into an empty
                    // string, so this check routes that case to the random UUID.
                    if (hex != null && hex.length() > 0) {
                        return hex;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A random UUID without dashes: 32 hex characters, new on every call.
            return UUID.randomUUID().toString().replace("-", "");
        }
        return (String) PrefsUtils.get(context, "googleId", "");
    }

    public static String getHardwareId() {
        try {
            // The high half hashes a fixed prefix followed by each build field's length modulo 10,
            // one digit per field, so a BOARD of length 12 adds "2". The low half is the serial's
            // hash.
            return new UUID(("3883756" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.DEVICE.length() % 10) + (Build.HARDWARE.length() % 10) + (Build.ID.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.SERIAL.length() % 10)).hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] sha1(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA1");
            instance.reset();
            instance.update(str.getBytes("UTF-8"));
            return instance.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    public static String getSerial() {
        try {
            return Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
