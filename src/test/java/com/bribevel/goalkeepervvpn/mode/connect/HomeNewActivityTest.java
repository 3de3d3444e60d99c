/*
 * Drives HomeNewActivity under Robolectric through an AppHost. Each test starts a new process and
 * loads the server list. It then opens the activity and waits until a certificate is saved. After
 * that it clicks views by their id names and checks preferences, SixApp's static fields and the
 * activity on top. The order in setUp matters: the list must exist before the activity starts, and
 * the certificate must be stored before any connect or protocol switch. closeAll ends what a test
 * started, so the static state it read does not carry into the next test.
 */
package com.bribevel.goalkeepervvpn.mode.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.bribevel.goalkeepervvpn.AppHost;
import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.http.HttpNations;
import com.bribevel.goalkeepervvpn.mode.coordinate.CoordinateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;

import app.util.ActivityTracker;
import app.util.EventMessage;
import app.util.PrefsUtils;
import de.blinkt.openvpn.core.SixOpenVPNService;

/** The older home screen HomeNewActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewActivityTest {
    /**
     * JUnit builds a new instance of the class for every test method, so each test gets its own
     * AppHost.
     */
    private final AppHost host = new AppHost();
    private HomeNewActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        // the splash screen's server-list request fills SixApp's list
        HttpNations.getInstance(null).getNations();
        // waitFor returns false when the 10 s run out, so setUp fails here rather than opening the
        // activity with a null server list.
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
        // Before any click, the name label already shows the country of the server chosen during
        // setUp.
        assertEquals("US", home.nameText.getText().toString());
        host.view("home_connect").performClick();
        // Allows 20 s for the connect to finish and the result screen to open. home still refers
        // to the same activity object, so its okLayout can be read after it leaves the top.
        assertTrue(host.waitFor(() -> host.top() instanceof CoordinateActivity, 20000));
        assertEquals(View.VISIBLE, home.okLayout.getVisibility());
        // State 2 is the connected value the other tests wait for. 1 is the connecting value and 0
        // is idle.
        assertEquals(2, SixApp.connectionState);
        // The result screen receives the chosen server's name through the "name" intent extra.
        assertEquals("US", host.top().getIntent().getStringExtra("name"));
    }

    @Test
    public void tcpAndUdpTakeTheFirstServerOfTheirListAndItsOwnCertificate() throws Exception {
        host.view("home_rb_tcp").performClick();
        // The radio click writes the TCP server's ip to preferences at once, so no wait is needed
        // here.
        assertEquals("127.0.1.2", PrefsUtils.get(home, "ip", ""));
        // that server's certificate, decoded and rewritten for the node, is what a connect hands over
        assertTrue(host.waitFor(() -> home.buildConfig((String) PrefsUtils.get(home, "CertificateData", ""))
                .equals("client\ndev tun\nproto tcp\nremote 127.0.1.2 11942\nresolv-retry infinite\nnobind\n"
                        + "persist-key\npersist-tun\nverb 3\n"), 10000));
        // UDP: the first UDP server, its city kept as the name the result screen shows
        host.view("home_rb_udp").performClick();
        // Compared against index 0 of udpServers rather than a literal, so the check holds
        // whatever order the UDP list is in.
        assertEquals(home.udpServers.get(0).getIp(), PrefsUtils.get(home, "ip", ""));
        assertEquals(home.udpServers.get(0).getCity(), PrefsUtils.get(home, "name", ""));
    }

    @Test
    public void groupChosenWhileIdleStaysOnRefreshAndACancelledSwitchAsksOnce() throws Exception {
        // idle: TCP is chosen, and a server-list refresh (event 8) keeps that group
        host.view("home_rb_tcp").performClick();
        // The handler is called directly rather than posted. Its payload is the current data
        // serialized with Gson, so the refresh carries an unchanged list.
        home.onReceiveStickyEvent(new EventMessage<>(8, new Gson().toJson(SixApp.getDataDto())));
        // "1" is the type value the TCP choice writes, and the refresh must not reset it.
        assertEquals("1", PrefsUtils.get(home, "type", ""));
        assertEquals(home.tcpServers.get(0).getIp(), PrefsUtils.get(home, "ip", ""));

        // connecting: UDP asks to cancel first; cancel puts TCP back and asks no more
        host.view("home_connect").performClick();
        // Waits for any non-zero state, so the UDP click below lands while a session is active.
        assertTrue(host.waitFor(() -> SixApp.connectionState != 0, 10000));
        home.findViewById(R.id.home_rb_udp).performClick();
        host.view("tv_cancel").performClick();
        // Lets the dialog dismissal and the radio reset run on the main looper before the checks.
        host.step();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((RadioButton) home.findViewById(R.id.home_rb_tcp)).isChecked());
        // Cancelling the switch leaves the session running.
        assertTrue(SixApp.connectionState != 0);
    }

    @Test
    public void newSettingConfirmedBeforeItsTimerReconnectsOnce() throws Exception {
        host.view("home_connect").performClick();
        assertTrue(host.waitFor(() -> ActivityTracker.running, 10000));
        // Counts the service starts that carried a config before the event, so the final check
        // measures only the restart.
        long starts = host.serviceIntents.stream().filter(i -> i.hasExtra(SixOpenVPNService.EXTRA_CONFIG)).count();
        // event 6: the VPN stops, and the popup's confirm and its 3 s timer both would reconnect
        home.onReceiveStickyEvent(new EventMessage<>(6, ""));
        host.view("tv_confirm").performClick();
        // Running 4000 ms passes the 3 s timer. The count rises by exactly one, which shows the
        // confirm and the timer do not both start the service.
        host.run(4000);
        assertEquals(starts + 1, host.serviceIntents.stream().filter(i -> i.hasExtra(SixOpenVPNService.EXTRA_CONFIG)).count());
    }

    @Test
    public void rateWithoutTheStoreAppOpensNothing() throws Exception {
        // With checkActivities(true), Robolectric refuses intents that no activity resolves, so
        // the rate intent is not recorded and the activity must cope with the failure.
        shadowOf(AppHost.app()).checkActivities(true);
        host.view("fd_like").performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
