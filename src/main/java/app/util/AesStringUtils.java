/*
 * String wrappers over the native AES helper: encryption runs encrypt and then encryptConvert,
 * while both decrypt paths run decryptConvert first and then decrypt or decryptTun. Null input,
 * empty input and any exception all yield an empty string, so callers cannot tell a failure from
 * an empty result.
 */
package app.util;

import de.blinkt.openvpn.core.SixNativeAESUtils;

public class AesStringUtils {
    public static String decryptString(String str) {
        try {
            if (str != null) {
                if (!"".equals(str)) {
                    // The steps run in the reverse order of encryptString, conversion before the
                    // cipher.
                    return SixNativeAESUtils.decrypt(SixNativeAESUtils.decryptConvert(str));
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String decryptTunString(String str) {
        try {
            if (str != null) {
                if (!"".equals(str)) {
                    return SixNativeAESUtils.decryptTun(SixNativeAESUtils.decryptConvert(str));
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String encryptString(String str) {
        try {
            if (str != null) {
                if (!"".equals(str)) {
                    return SixNativeAESUtils.encryptConvert(SixNativeAESUtils.encrypt(str));
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }
}
