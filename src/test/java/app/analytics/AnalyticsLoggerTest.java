/*
 * Checks the server_pings event built by AnalyticsLogger. A two-group server list is parsed with
 * Gson and passed to logServerPings, then the event's bundle is found in FirebaseAnalytics.events.
 * Each value is keyed PingList, then the group index, an underscore and the server's index within
 * its group.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsLoggerTest {
    /** server_pings names each server of each group by its ip, with its ping (-1000 when it has none). */
    @Test
    public void serverPingsReportEveryServerOfAGroup() {
        NewDataJson.DataDTO data = new Gson().fromJson("{\"serverList\":["
                + "{\"country\":\"US\",\"useServerList\":[{\"ip\":\"a.example\",\"ping\":\"80\"},{\"ip\":\"b.example\",\"ping\":\"\"}]},"
                + "{\"country\":\"DE\",\"useServerList\":[{\"ip\":\"c.example\",\"ping\":\"120\"}]}]}", NewDataJson.DataDTO.class);
        // Cleared just before logging, so the search below finds only this call's event.
        FirebaseAnalytics.events.clear();
        // Of the arguments, only the server list is checked here.
        AnalyticsLogger.getInstance().logServerPings("1", "us", 1, "600", "a.example", "600", "1000", data.getServerList());
        Bundle params = FirebaseAnalytics.events.stream().filter(e -> e.name.equals("server_pings")).findFirst().get().params;
        assertEquals("a.example-80", params.getString("PingList0_0"));
        assertEquals("b.example-1000", params.getString("PingList0_1"));
        // c.example, the first server of the second group, is under PingList1_0.
        assertEquals("c.example-120", params.getString("PingList1_0"));
    }
}
