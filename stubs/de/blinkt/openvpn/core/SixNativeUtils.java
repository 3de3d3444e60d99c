// Stand-in for the VPN library's native part de.blinkt.openvpn (not rebuilt): the native getter getA() hides a
// value in the real library. It returns no hidden value, only "" (the plainest value that lets the code run); the
// jobs take their data from the backend stand-in.
package de.blinkt.openvpn.core;

public class SixNativeUtils {

    public static String getA() {
        return "";
    }
}
