/*
 * Data holder for one VPN server entry: country, flag URL and ovpn string come from the
 * constructor, while the user name and password stay null unless assigned directly to their public
 * fields.
 */
package vpn.server;

public class VpnServer {
    public String country;
    public String flagUrl;
    public String ovpn;
    public String ovpnUserName;
    public String ovpnUserPassword;

    public VpnServer(String country, String flagUrl, String ovpn) {
        this.country = country;
        this.flagUrl = flagUrl;
        this.ovpn = ovpn;
    }

    public String getCountry() {
        return this.country;
    }

    public String getFlagUrl() {
        return this.flagUrl;
    }

    public String getOvpn() {
        return this.ovpn;
    }

    public String getOvpnUserName() {
        return this.ovpnUserName;
    }

    public String getOvpnUserPassword() {
        return this.ovpnUserPassword;
    }

    @Override
    public String toString() {
        // Every field appears, the credentials included, and the text ends with a newline, so
        // concatenated servers print one per line.
        return "Server{country='" + this.country + "', flagUrl='" + this.flagUrl + "', ovpn='" + this.ovpn + "', ovpnUserName='" + this.ovpnUserName + "', ovpnUserPassword='" + this.ovpnUserPassword + "'}\n";
    }
}
