package com.bribevel.goalkeepervvpn.mode.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.bribevel.goalkeepervvpn.AppHost;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.mode.WangluoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import app.util.AesStringUtils;
import app.util.PrefsUtils;
import de.blinkt.openvpn.core.SixOpenVPNService;

/** Job 4: the home screen's connect, cancel, protocol cards and the paths that do not connect. */
@RunWith(RobolectricTestRunner.class)
public class NewConnectActivityTest {
    private final AppHost host = new AppHost();
    private NewConnectActivity home;

    @Before
    public void setUp() throws Exception {
        home = host.home();
    }

    @After
    public void closeAll() throws Exception {
        host.closeAll();
    }

    @Test
    public void goConnectsWithTheServersConfigAndCancelStopsTheService() throws Exception {
        // the home screen saved the first server of the priority country
        assertEquals("US-DALLAS->", home.locationText.getText().toString());
        host.view("new_connect_start").performClick();
        assertTrue(host.waitFor(() -> home.connectStage == 2, 30000));
        assertEquals(2, SixApp.clickCount);
        assertEquals(View.VISIBLE, home.progressIcon.getVisibility());
        assertEquals(View.GONE, home.progressText.getVisibility());
        assertTrue(SixOpenVPNService.sixOpenVpnService != null);
        // the config fetched for the server's certificate name (kept under name_Cversion)
        String config = AesStringUtils.decryptTunString((String) PrefsUtils.get(home, "us-udp_1", ""));
        assertTrue(config.contains("remote 127.0.1.1 11941"));

        // GO again asks to cancel; confirming stops the service and the ring is back on GO
        home.startLayout.performClick();
        host.view("tv_confirm").performClick();
        assertTrue(host.waitFor(() -> SixOpenVPNService.sixOpenVpnService == null && SixApp.clickCount == 0, 10000));
        assertEquals("GO", home.progressText.getText().toString());
        assertEquals(View.VISIBLE, home.progressText.getVisibility());
        assertEquals(0, home.connectStage);
    }

    @Test
    public void protocolCardsSwitchProtocolAndAskFirstWhileConnecting() throws Exception {
        host.view("new_connect_type2").performClick();
        assertEquals(1, PrefsUtils.get(home, "types", -1));
        assertEquals("1", PrefsUtils.get(home, "type", ""));
        host.view("new_connect_type3").performClick();
        assertEquals(2, PrefsUtils.get(home, "types", -1));
        assertEquals("2", PrefsUtils.get(home, "type", ""));
        host.view("new_connect_type1").performClick();
        assertEquals(0, PrefsUtils.get(home, "types", -1));

        // while the ring moves, a card asks to cancel first and switches only on confirm
        host.view("new_connect_start").performClick();
        assertTrue(host.waitFor(() -> home.progress > 0, 5000));
        host.view("new_connect_type2").performClick();
        assertEquals(0, PrefsUtils.get(home, "types", -1));
        host.view("tv_confirm").performClick();
        assertTrue(host.waitFor(() -> SixApp.clickCount == 0 && SixOpenVPNService.sixOpenVpnService == null, 10000));
        assertEquals(1, PrefsUtils.get(home, "types", -1));
        assertEquals(1, home.selectedType);
        assertEquals("GO", home.progressText.getText().toString());
    }

    @Test
    public void noNetworkOpensOfflineScreenAndUnknownConfigLeavesItIdle() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        host.view("new_connect_start").performClick();
        host.step();
        assertTrue(host.top() instanceof WangluoActivity);
        assertEquals(0, home.progress);
        host.top().finish();
        shadowOf(cm).setActiveNetworkInfo(info);
        host.step();

        // a config name the backend does not know: HTTP 404, onCertificateError, back on GO
        PrefsUtils.put(home, "certificate", "xx-none");
        host.view("new_connect_start").performClick();
        host.step(); // the VPN consent, then the start
        assertTrue(home.timerDisposable != null);
        assertTrue(host.waitFor(() -> home.timerDisposable == null, 10000));
        host.run(500);
        assertEquals(0, home.progress);
        assertEquals("GO", home.progressText.getText().toString());
        assertEquals(0, SixApp.clickCount);
        assertNull(SixOpenVPNService.sixOpenVpnService);
    }
}
