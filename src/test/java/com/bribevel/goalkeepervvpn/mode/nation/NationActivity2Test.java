/*
 * Covers NationActivity2, the server picker opened from home's location row. It lists countries,
 * expands a country into its servers and shows pings. A pick writes the server's fields to
 * preferences and closes the picker so home connects. openPicker waits for the pings before
 * anything reads the rows. The helpers read titles straight from the RecyclerView's laid-out
 * children. The tall screen qualifier keeps every row laid out, so a title's position matches its
 * child index.
 */
package com.bribevel.goalkeepervvpn.mode.nation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bribevel.goalkeepervvpn.AppHost;
import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.bribevel.goalkeepervvpn.mode.connect.NewConnectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.util.PrefsUtils;

/** The server picker, its ping service and the pick that connects the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h780dp") // the whole list on screen
public class NationActivity2Test {
    private final AppHost host = new AppHost();
    private NewConnectActivity home;

    @Before
    public void setUp() throws Exception {
        // Set before host.home() starts the home screen.
        SixApp.isFirstRun = true;
        home = host.home();
    }

    @After
    public void closeAll() throws Exception {
        host.closeAll();
    }

    /** Opens the picker from the home screen's location row and waits for the pings (event 8). */
    private NationActivity2 openPicker() throws Exception {
        host.view("new_connect_us_tv").performClick();
        host.step();
        NationActivity2 nation = (NationActivity2) host.top();
        // pingShow turns visible once the pings are in. The step after it lets the list redraw
        // with them.
        assertTrue(host.waitFor(() -> nation.pingShow.getVisibility() == View.VISIBLE, 15000));
        host.step();
        return nation;
    }

    /**
     * Reads tv_tittle from each laid-out child in order. Rows off-screen would be missed.
     */
    private static List<String> titles(NationActivity2 nation) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < nation.recyclerView.getChildCount(); i++) {
            titles.add(((TextView) nation.recyclerView.getChildAt(i).findViewById(R.id.tv_tittle)).getText().toString());
        }
        return titles;
    }

    private static View row(NationActivity2 nation, String title) {
        RecyclerView list = nation.recyclerView;
        // indexOf returns -1 for a missing title, and getChildAt(-1) returns null, so callers
        // would then fail with a NullPointerException.
        return list.getChildAt(titles(nation).indexOf(title));
    }

    private static TextView ping(NationActivity2 nation, String country) {
        return row(nation, country).findViewById(R.id.iv_ping);
    }

    @Test
    public void treeShowsTheServersAndAPickConnectsHome() throws Exception {
        NationActivity2 nation = openPicker();
        // the priority country first, then by country code
        assertEquals(List.of("US", "DE", "JP", "SG"), titles(nation));
        // Expanding DE inserts its servers under it: 4 countries plus 2 DE servers gives 6 rows.
        row(nation, "DE").performClick();
        host.step();
        assertEquals(6, titles(nation).size());
        row(nation, "Berlin").performClick();
        host.step();
        assertTrue(nation.isFinishing());
        // The pick saves ip, port, type, certificate, Cversion and country. certificate and
        // Cversion together form the "de-tcp_1" key checked below.
        assertEquals("127.0.2.2", PrefsUtils.get(home, "ip", ""));
        assertEquals("11952", PrefsUtils.get(home, "port", ""));
        assertEquals("1", PrefsUtils.get(home, "type", ""));
        assertEquals("de-tcp", PrefsUtils.get(home, "certificate", ""));
        assertEquals("1", PrefsUtils.get(home, "Cversion", ""));
        assertEquals("DE", PrefsUtils.get(home, "country", ""));
        // event 3: home connects to the picked server with its config
        assertTrue(host.waitFor(() -> SixApp.connectionState == 2, 10000));
        // The label joins the country and the upper-cased city with "->".
        assertEquals("DE-BERLIN->", home.locationText.getText().toString());
        assertTrue(PrefsUtils.hasKey(home, "de-tcp_1"));
    }

    @Test
    public void pingServiceSortsEachCountryByPing() throws Exception {
        NationActivity2 nation = openPicker();
        // SG's first server in the data is offline: after the sort its online one leads the group
        List<NewDataJson.DataDTO.NewServer.NewUseServer> sg = SixApp.getDataDto().getServerList().get(3).getNewUseServers();
        // SG sits at index 3 of the server list, and its servers are reordered by ping inside the
        // group.
        assertEquals("sg-tcp", sg.get(0).getCertificate());
        assertTrue(Integer.parseInt(sg.get(0).getPing()) < 1500);
        assertEquals("9999", sg.get(1).getPing());
        // A country's topPing equals its leading server's ping, which the country row shows with
        // "ms".
        assertEquals(sg.get(0).getPing(), SixApp.getDataDto().getServerList().get(3).getTopPing());
        assertEquals(sg.get(0).getPing() + "ms", ping(nation, "SG").getText().toString());
        assertEquals("9999ms", ping(nation, "JP").getText().toString());
        int red = ContextCompat.getColor(nation, R.color.gnt_red);
        // JP's 9999 ping is drawn in gnt_red, while SG's reachable ping is not.
        assertEquals(red, ping(nation, "JP").getCurrentTextColor());
        assertTrue(red != ping(nation, "SG").getCurrentTextColor());
        // home got event 8 too: its server list is sorted by ping, unreachable ones last
        assertEquals("9999", SixApp.freeServerList.get(SixApp.freeServerList.size() - 1).getPing());
        assertTrue(Integer.parseInt(SixApp.freeServerList.get(0).getPing()) < 1500);
    }

    @Test
    public void listFollowsTheProtocolAndFastestRowConnects() throws Exception {
        // The TCP card is chosen before opening the picker, so the list shows TCP servers.
        host.view("new_connect_type2").performClick(); // TCP
        NationActivity2 nation = openPicker();
        row(nation, "US").performClick();
        host.step();
        // US expanded under TCP has a single server, New York.
        assertEquals(List.of("US", "New York", "DE", "JP", "SG"), titles(nation));
        // back: the picker closes and home stays idle
        host.view("nation_back").performClick();
        host.step();
        // Running 300 ms gives a connect time to begin if closing had started one. progress 0
        // shows none did.
        host.run(300);
        assertEquals(0, home.progress);

        host.view("new_connect_type3").performClick(); // UDP
        nation = openPicker();
        // The UDP list leaves out JP, which has no UDP server.
        assertEquals(List.of("US", "DE", "SG"), titles(nation));
        // the fastest-server row takes the priority country's first server and connects to it
        host.view("wangluo").performClick();
        host.step();
        assertTrue(nation.isFinishing());
        assertEquals("2", PrefsUtils.get(home, "type", ""));
        assertEquals("US", PrefsUtils.get(home, "country", ""));
        // The fastest-server pick connects home without any further click.
        assertTrue(host.waitFor(() -> SixApp.connectionState == 2, 10000));
    }
}
