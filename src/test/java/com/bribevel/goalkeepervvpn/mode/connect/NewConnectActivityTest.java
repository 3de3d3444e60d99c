/*
 * Exercises NewConnectActivity: GO through connect, the result screen, cancel and disconnect, the
 * protocol cards, and the paths that stop before connecting. setUp takes the home activity from
 * host.home() and records how many backend records already exist, so trafficRecords only sees what
 * this test produced. It also clears the captured Firebase events for the same reason. The connect
 * runs asynchronously, so each check polls with waitFor and a timeout. The polled values are
 * SixApp's static fields, the service's static instance, preferences and the activity's own
 * fields.
 */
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
import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.bribevel.goalkeepervvpn.mode.WangluoActivity;
import com.bribevel.goalkeepervvpn.mode.coordinate.CoordinateActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AesStringUtils;
import app.util.PrefsUtils;
import de.blinkt.openvpn.core.SixOpenVPNService;
import io.reactivex.rxjava3.disposables.Disposable;

/** The home screen's connect, cancel, protocol cards and the paths that do not connect. */
@RunWith(RobolectricTestRunner.class)
public class NewConnectActivityTest {
    private final AppHost host = new AppHost();
    private NewConnectActivity home;
    /**
     * An index into the backend's record list taken at setUp. Records before it came from
     * host.home() or earlier work.
     */
    private int firstRecord;

    @Before
    public void setUp() throws Exception {
        home = host.home();
        firstRecord = AppHost.backend.records().size();
        FirebaseAnalytics.events.clear();
    }

    @After
    public void closeAll() throws Exception {
        host.closeAll();
    }

    /** The traffic records (type 1) the backend received with the given klzx, as fields. */
    private List<String[]> trafficRecords(String klzx) {
        List<String[]> found = new ArrayList<>();
        // AppHost.records yields the type-"1" records from firstRecord onward as field arrays.
        // Field 12 holds klzx, where "1" marks the connect record and "5" the disconnect record in
        // these tests.
        for (String[] f : AppHost.records(firstRecord, "1")) {
            // Assumes every record has at least 13 fields. A shorter one would throw
            // ArrayIndexOutOfBoundsException.
            if (f[12].equals(klzx)) {
                found.add(f);
            }
        }
        return found;
    }

    @Test
    public void goConnectsWithTheServersConfigAndCancelStopsTheService() throws Exception {
        // the home screen saved the first server of the priority country
        assertEquals("US-DALLAS->", home.locationText.getText().toString());
        host.view("new_connect_start").performClick();
        // connectStage is the activity's own stage and reaches 2 on connect. 30 s covers the
        // config fetch and the VPN start.
        assertTrue(host.waitFor(() -> home.connectStage == 2, 30000));
        assertEquals(2, SixApp.connectionState);
        // When connected, the ring icon shows and the GO text is hidden.
        assertEquals(View.VISIBLE, home.progressIcon.getVisibility());
        assertEquals(View.GONE, home.progressText.getVisibility());
        assertTrue(SixOpenVPNService.sixOpenVpnService != null);
        // the config fetched for the server's certificate name (kept under name_Cversion)
        String config = AesStringUtils.decryptTunString((String) PrefsUtils.get(home, "us-udp_1", ""));
        // The stored config is encrypted and is read back here through AesStringUtils. Its remote
        // line carries the server's ip and port.
        assertTrue(config.contains("remote 127.0.1.1 11941"));

        // the result screen opens; back on home the session goes on: one connect report, one connect record
        assertTrue(host.waitFor(() -> host.top() instanceof CoordinateActivity, 30000));
        // Running 2500 ms guarantees at least two connected seconds, which the check on the
        // disconnect record below relies on.
        host.run(2500);
        host.top().onBackPressed();
        assertTrue(host.waitFor(() -> host.top() == home, 10000));
        // Exactly one success event, even though the result screen opened and home resumed
        // afterwards.
        assertEquals(1, FirebaseAnalytics.events.stream().filter(e -> e.name.equals("server_connect_success")).count());
        assertTrue(host.waitFor(() -> trafficRecords("1").size() == 1, 5000));

        // GO again asks to cancel; confirming stops the service and the ring is back on GO
        home.startLayout.performClick();
        // Confirm in the cancel dialog that GO opened.
        host.view("tv_confirm").performClick();
        // Both must hold: the static service instance cleared and the state back to 0.
        assertTrue(host.waitFor(() -> SixOpenVPNService.sixOpenVpnService == null && SixApp.connectionState == 0, 10000));
        // the disconnect record carries the whole session's connected seconds
        assertTrue(host.waitFor(() -> trafficRecords("5").size() == 1, 5000));
        // Field 14 is parsed as an int. At least 2 follows from the 2.5 s run while connected.
        assertTrue(Integer.parseInt(trafficRecords("5").get(0)[14]) >= 2);
        // The cancel adds only a disconnect record, so there is still exactly one connect record.
        assertEquals(1, trafficRecords("1").size());
        assertEquals("GO", home.progressText.getText().toString());
        assertEquals(View.VISIBLE, home.progressText.getVisibility());
        assertEquals(0, home.connectStage);
    }

    @Test
    public void cancelWhileConnectingReportsNoConnectedTimeAndClosingStopsTheRingTimer() throws Exception {
        host.view("new_connect_start").performClick();
        // Waits for state 1 so the cancel hits the connecting phase, not a connected session.
        assertTrue(host.waitFor(() -> SixApp.connectionState == 1, 10000));
        // A card click while connecting opens the cancel dialog. Confirming it stops the session.
        host.view("new_connect_type2").performClick();
        host.view("tv_confirm").performClick();
        assertTrue(host.waitFor(() -> SixApp.connectionState == 0 && SixOpenVPNService.sixOpenVpnService == null, 10000));
        // the disconnect event of a session that never connected carries no connected time
        FirebaseAnalytics.Event dis = FirebaseAnalytics.events.stream()
                .filter(e -> e.name.equals("server_dis")).findFirst().get();
        // useTime is stored as a string parameter, so the check compares against "0".
        assertEquals("0", dis.params.getString("useTime"));

        // the screen closed while connecting: its ring timer stops
        host.step();
        // Starts a fresh connect. The timer read right after is that connect's ring timer.
        home.startLayout.performClick();
        Disposable timer = home.timerDisposable;
        assertTrue(timer != null && !timer.isDisposed());
        // the config answer is in and the VPN started, so no reply of this test reaches the next one
        assertTrue(host.waitFor(() -> SixOpenVPNService.sixOpenVpnService != null, 10000));
        home.finish();
        host.step();
        // Finishing the activity disposes the ring timer, so it cannot keep updating a destroyed
        // screen.
        assertTrue(timer.isDisposed());
    }

    @Test
    public void protocolCardsSwitchProtocolAndAskFirstWhileConnecting() throws Exception {
        host.view("new_connect_type2").performClick();
        // The cards store "types" as 0, 1 or 2. The TCP and UDP cards also store "type" as "1" and
        // "2".
        assertEquals(1, PrefsUtils.get(home, "types", -1));
        assertEquals("1", PrefsUtils.get(home, "type", ""));
        host.view("new_connect_type3").performClick();
        assertEquals(2, PrefsUtils.get(home, "types", -1));
        assertEquals("2", PrefsUtils.get(home, "type", ""));
        host.view("new_connect_type1").performClick();
        assertEquals(0, PrefsUtils.get(home, "types", -1));

        // while the VPN connects, a card asks to cancel first and switches only on confirm
        host.view("new_connect_start").performClick();
        assertTrue(host.waitFor(() -> SixApp.connectionState == 1, 10000));
        host.view("new_connect_type2").performClick();
        // While connecting, the card click only opens the dialog, so "types" stays 0 until
        // confirm.
        assertEquals(0, PrefsUtils.get(home, "types", -1));
        host.view("tv_confirm").performClick();
        assertTrue(host.waitFor(() -> SixApp.connectionState == 0 && SixOpenVPNService.sixOpenVpnService == null, 10000));
        assertEquals(1, PrefsUtils.get(home, "types", -1));
        // selectedType follows the confirmed switch along with the stored "types".
        assertEquals(1, home.selectedType);
        assertEquals("GO", home.progressText.getText().toString());
        // the next GO connects over TCP with the TCP server of the priority country
        assertEquals("1", PrefsUtils.get(home, "type", ""));
        // Lets the dialog close before the next GO.
        host.step();
        home.startLayout.performClick();
        assertTrue(host.waitFor(() -> SixApp.connectionState == 2, 30000));
        // The last recorded service intent is this connect's start, and the config travels as
        // EXTRA_CONFIG.
        String config = host.serviceIntents.get(host.serviceIntents.size() - 1).getStringExtra(SixOpenVPNService.EXTRA_CONFIG);
        // With "type" "1", the config uses "tcp-client" and the TCP server's address.
        assertTrue(config.contains("proto tcp-client") && config.contains("remote 127.0.1.2 11942"));
    }

    @Test
    public void tcpAndUdpCardsTakeTheFirstServerOfAPriorityCountryElseTheFirstOfTheirList() throws Exception {
        // the ping-sorted UDP list; the priority country (us) has two UDP servers
        List<NewDataJson.DataDTO.NewServer.NewUseServer> udp = SixApp.premiumServerList;
        // Takes the first US entry in list order, which is the ping-sorted order.
        String firstUs = udp.stream().filter(s -> s.getCountry().equals("US")).findFirst().get().getIp();
        host.view("new_connect_type3").performClick();
        assertEquals(firstUs, PrefsUtils.get(home, "ip", ""));
        // a priority country with no UDP server: the first of the UDP list, not the TCP server saved before
        host.view("new_connect_type2").performClick();
        // The TCP card ran first and saved a TCP server's ip, so the check below proves the UDP
        // fallback does not keep that ip.
        SixApp.getDataDto().setPriorityCountry(Arrays.asList("jp"));
        host.view("new_connect_type3").performClick();
        // With no priority match, the UDP card takes index 0 of the UDP list.
        assertEquals(udp.get(0).getIp(), PrefsUtils.get(home, "ip", ""));
        assertEquals("2", PrefsUtils.get(home, "type", ""));
    }

    @Test
    public void noNetworkOpensOfflineScreenAndUnknownConfigLeavesItIdle() throws Exception {
        // The current network info is saved here so it can be restored at the end of the offline
        // part.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.view("new_connect_start").performClick();
        host.step();
        assertTrue(host.top() instanceof WangluoActivity);
        // progress stays 0, so no connect began.
        assertEquals(0, home.progress);
        host.top().finish();
        shadowOf(cm).setActiveNetworkInfo(info);
        // Lets the offline screen finish closing before the next GO.
        host.step();

        // a config name the backend does not know: HTTP 404, onCertificateError, back on GO
        PrefsUtils.put(home, "certificate", "xx-none");
        host.view("new_connect_start").performClick();
        host.step(); // the VPN consent, then the start
        // The ring timer starts before the config request answers. The error path sets it back to
        // null.
        assertTrue(home.timerDisposable != null);
        assertTrue(host.waitFor(() -> home.timerDisposable == null, 10000));
        // Gives any UI reset after the error time to finish before the idle checks.
        host.run(500);
        assertEquals(0, home.progress);
        assertEquals("GO", home.progressText.getText().toString());
        assertEquals(0, SixApp.connectionState);
        assertNull(SixOpenVPNService.sixOpenVpnService);
    }
}
