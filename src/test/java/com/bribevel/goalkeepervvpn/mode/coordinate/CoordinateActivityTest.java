/*
 * Checks CoordinateActivity, the screen opened after a connect or from home's location row. It
 * looks up an ip and loads a map URL centred on the result into its WebView. It also shows city,
 * traffic and duration labels. Tests reach it through the home screen from host.home() and judge
 * it only by its views. They read the WebView's last loaded URL through its Robolectric shadow and
 * the text of each label.
 */
package com.bribevel.goalkeepervvpn.mode.coordinate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.bribevel.goalkeepervvpn.AppHost;
import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.mode.connect.NewConnectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import de.blinkt.openvpn.utils.TotalTraffic;

/** The map/result screen: ip lookup, map URL and the session labels. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateActivityTest {
    /**
     * Tests append "lat,lng" from the lookup answer to this prefix.
     */
    private static final String MAP = "https://www.google.com/maps/@?api=1&map_action=map&center=";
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

    private String mapUrl(CoordinateActivity map) throws Exception {
        WebView web = map.findViewById(R.id.wv_webview);
        // The URL is loaded only after the lookup answers, so this polls the shadow for up to 10
        // s.
        assertTrue(host.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
        return shadowOf(web).getLastLoadedUrl();
    }

    private String label(CoordinateActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    @Test
    public void connectedSessionShowsTheServersMapAndLiveLabels() throws Exception {
        host.view("new_connect_start").performClick();
        // once connected, the connect ad closes and the result screen opens
        assertTrue(host.waitFor(() -> host.top() instanceof CoordinateActivity, 30000));
        CoordinateActivity map = (CoordinateActivity) host.top();
        // the lookup of the server's ip (127.0.1.1, Dallas in the data)
        assertEquals(MAP + "32.78,-96.8", mapUrl(map));
        // coordinate_name shows the city from the lookup.
        assertEquals("Dallas", label(map, R.id.coordinate_name));

        // the tunnel's byte counts (the stand-in counts none) reach the labels through the tracker
        TotalTraffic.inTotal = 3 * 1048576;
        // Counts are in bytes, and the labels show MB to one decimal. So 3 × 1048576 bytes reads
        // "3.0MB" and 1048576 bytes reads "1.0MB".
        TotalTraffic.outTotal = 1048576;
        // The duration must also have left zero, which proves the session timer is running.
        assertTrue(host.waitFor(() -> label(map, R.id.coordinate_download).equals("↓ 3.0MB")
                && label(map, R.id.coordinate_upload).equals("↑ 1.0MB")
                && !label(map, R.id.coordinate_duration).equals("00:00:00"), 5000));

        // the session ends (cancel on home): NOPROCESS, event 20, labels back to zero
        home.startLayout.performClick();
        // Confirms the cancel dialog on home while the result screen object is still checked.
        host.view("tv_confirm").performClick();
        assertTrue(host.waitFor(() -> label(map, R.id.coordinate_duration).equals("00:00:00")
                && label(map, R.id.coordinate_download).equals("↓ 0.0MB"), 10000));
    }

    @Test
    public void theSessionTimerStopsWhenTheScreenCloses() throws Exception {
        host.view("new_connect_start").performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof CoordinateActivity, 30000));
        CoordinateActivity map = (CoordinateActivity) host.top();
        // Waits for a non-zero duration so the comparison below would catch a timer still ticking.
        assertTrue(host.waitFor(() -> !label(map, R.id.coordinate_duration).equals("00:00:00"), 5000));
        map.onBackPressed();
        host.step();
        assertTrue(map.isDestroyed());
        String time = label(map, R.id.coordinate_duration);
        // The duration shows whole seconds, so 2.5 s would change the text if the timer still ran
        // after destroy.
        host.run(2500);
        assertEquals(time, label(map, R.id.coordinate_duration));
    }

    @Test
    public void idleLookupCentresOnTheDevicesOwnAddress() throws Exception {
        // The location row opens the result screen without a session.
        host.view("new_connect_location").performClick();
        host.step();
        CoordinateActivity map = (CoordinateActivity) host.top();
        // no ip in the path: the lookup answers for the caller's address (127.0.0.1)
        assertEquals(MAP + "39.04,-77.49", mapUrl(map));
        host.run(1500);
        // With no session, the duration stays at zero after 1.5 s.
        assertEquals("00:00:00", label(map, R.id.coordinate_duration));
        // back goes home (singleTask) instead of finishing by itself
        map.onBackPressed();
        host.step();
        // Back returns to the same home instance and destroys the map screen.
        assertTrue(host.top() == home);
        assertTrue(map.isDestroyed());
    }
}
