// Stand-in for the VPN library de.blinkt.openvpn (not rebuilt): the connection level that goes with each state
// VpnStatus reports. Only the levels the SixOpenVPNService stand-in reports.
package de.blinkt.openvpn.core;

public enum SixConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NOTCONNECTED
}
