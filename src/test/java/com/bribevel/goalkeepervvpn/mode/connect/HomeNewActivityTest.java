package com.bribevel.goalkeepervvpn.mode.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bribevel.goalkeepervvpn.AppHost;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.http.HttpNations;
import com.bribevel.goalkeepervvpn.mode.coordinate.CoordinateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import app.util.PrefsUtils;

/** Job 11: the older home screen HomeNewActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewActivityTest {
    private final AppHost host = new AppHost();
    private HomeNewActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        // the splash screen's server-list request fills SixApp's list
        HttpNations.getInstance(null).getNations();
        assertTrue(host.waitFor(() -> SixApp.getDataDto().getServerList() != null, 10000));
        home = host.start(new Intent(AppHost.app(), HomeNewActivity.class));
        // the first server of all is chosen and its certificate asked of the backend
        assertTrue(host.waitFor(() -> !"".equals(PrefsUtils.get(home, "CertificateData", "")), 10000));
    }

    @After
    public void closeAll() throws Exception {
        host.closeAll();
    }

    @Test
    public void connectsWithTheChosenServersCertificateAndOpensTheMap() throws Exception {
        assertEquals("US", home.nameText.getText().toString());
        host.view("home_connect").performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof CoordinateActivity, 20000));
        assertEquals(View.VISIBLE, home.okLayout.getVisibility());
        assertEquals(2, SixApp.clickCount);
        assertEquals("US", host.top().getIntent().getStringExtra("name"));
    }

    @Test
    public void tcpAndUdpTakeTheFirstServerOfTheirListAndItsOwnCertificate() throws Exception {
        host.view("home_rb_tcp").performClick();
        assertEquals("127.0.1.2", PrefsUtils.get(home, "ip", ""));
        // that server's certificate, decoded and rewritten for the node, is what a connect hands over
        assertTrue(host.waitFor(() -> home.buildConfig((String) PrefsUtils.get(home, "CertificateData", ""))
                .equals("client\ndev tun\nproto tcp\nremote 127.0.1.2 11942\nresolv-retry infinite\nnobind\n"
                        + "persist-key\npersist-tun\nverb 3\n"), 10000));
        // UDP: the first UDP server, its city kept as the name the result screen shows
        host.view("home_rb_udp").performClick();
        assertEquals(home.udpServers.get(0).getIp(), PrefsUtils.get(home, "ip", ""));
        assertEquals(home.udpServers.get(0).getCity(), PrefsUtils.get(home, "name", ""));
    }
}
