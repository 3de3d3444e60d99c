// Stand-in for the VPN library's native part de.blinkt.openvpn (not rebuilt): the protocol's codec, shared by the
// app and the backend stand-in (stubs/backend/BackendServer.java). encrypt is Base64 of the UTF-8 text,
// encryptConvert makes it URL-safe ('+' -> '-', '/' -> '_'); decryptConvert and decrypt undo them, and decryptTun
// is decrypt. Bytes that are not UTF-8 text (cipher text of the real library, such as TestActivity.payload) are
// refused with an exception, so they are never turned into plain text.
// The native getters getCertificate4(), certificateName() and getAdmobId(int) hide values in the real library:
// here they return no hidden value, only "" (the plainest value that lets the code run); the jobs take their data
// from the backend stand-in.
package de.blinkt.openvpn.core;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

public class SixNativeAESUtils {

    public static String encrypt(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encryptConvert(String str) {
        return str.replace('+', '-').replace('/', '_');
    }

    public static String decryptConvert(String str) {
        return str.replace('-', '+').replace('_', '/');
    }

    public static String decrypt(String str) {
        byte[] bytes = Base64.decode(str, Base64.DEFAULT);
        try {
            // A fresh decoder reports malformed input instead of replacing it.
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            throw new IllegalArgumentException("not text of this codec", e);
        }
    }

    public static String decryptTun(String str) {
        return decrypt(str);
    }

    public static String getCertificate4() {
        return "";
    }

    public static String certificateName() {
        return "";
    }

    public static String getAdmobId(int place) {
        return "";
    }
}
