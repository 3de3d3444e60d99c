/*
 * Tests HomeActivity against the backend. setUp resets the process state and runs the server-list
 * request the splash would, waiting until SixApp holds the list. Each test starts HomeActivity
 * through AppHost, whose step creates the VPN and ping services the screen asks for and grants VPN
 * consent. closeAll tears services and screens down after each test. The screen leaves its chosen
 * server and built config in the preferences "CertificateData", "ip", "port" and "type", which the
 * tests read.
 */
package com.bribevel.goalkeepervvpn.mode.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bribevel.goalkeepervvpn.AppHost;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.bribevel.goalkeepervvpn.http.HttpNations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.util.ActivityTracker;
import app.util.AesStringUtils;
import app.util.EventMessage;
import app.util.PrefsUtils;
import de.blinkt.openvpn.core.SixOpenVPNService;

/** The older home screen HomeActivity, its drawer menu and its ping service (youXianIntentService). */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        // The static flag would otherwise carry a connected state into the next test.
        HomeActivity.vpnConnected = false;
        // the splash screen's server-list request fills SixApp's list
        HttpNations.getInstance(null).getNations();
        assertTrue(host.waitFor(() -> SixApp.getDataDto().getServerList() != null, 10000));
    }

    @After
    public void closeAll() throws Exception {
        host.closeAll();
    }

    private HomeActivity startHome() throws Exception {
        return host.start(new Intent(AppHost.app(), HomeActivity.class));
    }

    /** How often the VPN service was started with a config. */
    private long vpnStarts() {
        // Only starts carrying a config count, so other service starts such as the ping service's
        // are left out.
        return host.serviceIntents.stream().filter(i -> i.hasExtra(SixOpenVPNService.EXTRA_CONFIG)).count();
    }

    @Test
    public void connectsWithTheChosenServersCertificate() throws Exception {
        HomeActivity home = startHome();
        // auto mode with the priority country: a US server, its certificate from the backend made its config
        assertTrue(host.waitFor(() -> !"".equals(PrefsUtils.get(home, "CertificateData", "")), 10000));
        assertEquals("US", home.nameText.getText().toString());
        String config = (String) PrefsUtils.get(home, "CertificateData", "");
        assertTrue(config.startsWith("client\ndev tun\nproto udp\n"));
        // The config's remote line must name the stored ip and port, ending with a newline.
        assertTrue(config.contains("remote " + PrefsUtils.get(home, "ip", "") + " " + PrefsUtils.get(home, "port", "") + "\n"));

        host.view("home_connect").performClick();
        // Up to 20 s of real time for the service to report connected; connection state 2 goes
        // with the connected layout.
        assertTrue(host.waitFor(() -> home.okLayout.getVisibility() == View.VISIBLE, 20000));
        assertEquals(View.GONE, home.progressLayout.getVisibility());
        assertEquals(2, SixApp.connectionState);
        assertTrue(SixOpenVPNService.sixOpenVpnService != null);
    }

    @Test
    public void buildConfigDecodesTheCertificateAndRewritesProtoAndRemote() throws Exception {
        HomeActivity home = startHome();
        // Encrypted here so buildConfig receives the form it expects and decodes it. Type "1"
        // turns "proto udp" into "proto tcp", the remote line takes the given "ip port", and every
        // line ends with a newline, including "verb 3".
        String certificate = AesStringUtils.encryptString("client\nproto udp\nremote 127.0.9.9 1194\nverb 3");
        assertEquals("client\nproto tcp\nremote 127.0.2.2 11952\nverb 3\n",
                home.buildConfig(certificate, "1", "127.0.2.2 11952"));
    }

    @Test
    public void drawerMenuRowsOpenTheirScreens() throws Exception {
        HomeActivity home = startHome();
        // The drawer's second child is the menu, hidden until home_drawer is tapped.
        View menu = home.drawer.getChildAt(1);
        assertEquals(View.GONE, menu.getVisibility());
        host.view("home_drawer").performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        String[][] rows = {{"fd_privacy", "PrivacyActivity"}, {"fd_suggest", "YijianActivity"},
                {"fd_setting", "SettingActivity"}, {"home_question", "FAQActivity"}};
        // Each row must open its screen. Finishing that screen and stepping returns to home before
        // the next row is tapped.
        for (String[] row : rows) {
            host.view(row[0]).performClick();
            host.step();
            assertEquals(row[1], host.top().getClass().getSimpleName());
            host.top().finish();
            host.step();
        }
        host.view("fd_like").performClick();
        // No step runs after the tap, so the outside intent is still queued on the activity for
        // the test to read.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void pingServiceSortsThePriorityGroupAndHomeTakesItsFastestServer() throws Exception {
        // an unreachable server (Tokyo) put first in the priority country's group
        List<NewDataJson.DataDTO.NewServer> groups = SixApp.getDataDto().getServerList();
        // Moves group 2's first server to the front of group 0, so home first shows JP.
        groups.get(0).getNewUseServers().add(0, groups.get(2).getNewUseServers().remove(0));
        HomeActivity home = startHome();
        assertEquals("JP", home.nameText.getText().toString());

        // the service pings the group, sorts it and posts event 10; the screen takes the new first server
        assertTrue(host.waitFor(() -> "US".equals(home.nameText.getText().toString()), 15000));
        List<NewDataJson.DataDTO.NewServer> sorted = SixApp.getDataDto().getServerList();
        List<NewDataJson.DataDTO.NewServer.NewUseServer> first = sorted.get(0).getNewUseServers();
        NewDataJson.DataDTO.NewServer.NewUseServer last = first.get(first.size() - 1);
        // The unreachable server ends last with ping "9999", the others are in ascending order,
        // and the group's topPing equals its fastest.
        assertEquals("127.0.3.1", last.getIp());
        assertEquals("9999", last.getPing());
        for (int i = 1; i < first.size(); i++) {
            assertTrue(Integer.parseInt(first.get(i - 1).getPing()) <= Integer.parseInt(first.get(i).getPing()));
        }
        assertEquals(first.get(0).getPing(), sorted.get(0).getTopPing());
        // groups it did not ping sort last with "999"
        assertEquals("999", sorted.get(1).getNewUseServers().get(0).getPing());
    }

    @Test
    public void tcpWithNoServerOfThePriorityCountryTakesTheFirstOfItsList() throws Exception {
        HomeActivity home = startHome();
        // With "fr" as the priority, no TCP server matches, so tapping TCP stores type "1" and the
        // first TCP server's ip.
        SixApp.getDataDto().setPriorityCountry(Arrays.asList("fr"));
        host.view("home_rb_tcp").performClick();
        assertEquals("1", PrefsUtils.get(home, "type", ""));
        assertEquals(home.tcpServers.get(0).getIp(), PrefsUtils.get(home, "ip", ""));
    }

    @Test
    public void newSettingConfirmedBeforeItsTimerReconnectsOnce() throws Exception {
        HomeActivity home = startHome();
        assertTrue(host.waitFor(() -> !"".equals(PrefsUtils.get(home, "CertificateData", "")), 10000));
        host.view("home_connect").performClick();
        assertTrue(host.waitFor(() -> ActivityTracker.running, 10000));
        long starts = vpnStarts();
        // event 6: the VPN stops, and the popup's confirm and its 3 s timer both would reconnect
        home.onReceiveStickyEvent(new EventMessage<>(6, ""));
        host.view("tv_confirm").performClick();
        host.run(4000);
        assertEquals(starts + 1, vpnStarts());
    }
}
