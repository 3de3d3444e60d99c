package com.bribevel.goalkeepervvpn.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.bribevel.goalkeepervvpn.AppHost;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;
import com.bribevel.goalkeepervvpn.bean.AppsBean;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.bribevel.goalkeepervvpn.mode.apps.AppsActivityTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the server-list refresh service, its boot receiver, and the app-list builder. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    final AppHost host = new AppHost();
    SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        SixApp.setDataDto(new NewDataJson.DataDTO());
        SixApp.globalAdConfig = null;
        SixApp.setAppList(new ArrayList<>());
        sp = AppHost.app().getSharedPreferences("sp", 0);
        AppsActivityTest.install("com.example.mail", "Mail", true);
        AppsActivityTest.install("com.example.clock", "Clock", false);
    }

    @Test
    public void aBootBroadcastStartsTheRefreshServiceWhichFetchesTheServerList() throws Exception {
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(host.waitFor(() -> !host.services.isEmpty(), 3000));
        QuanJuService service = (QuanJuService) host.services.get(0);
        assertEquals(-1881808682, shadowOf(service).getLastForegroundNotificationId());
        // its loop refreshes every flushMinutes; one refresh through the service's own method
        service.refreshServerData();
        assertTrue(host.waitFor(() -> SixApp.getDataDto().getServerList() != null, 10000));
        List<NewDataJson.DataDTO.NewServer> servers = SixApp.getDataDto().getServerList();
        // one row per country, the priority country first, its servers of both protocols together
        assertEquals(4, servers.size());
        assertEquals("US", servers.get(0).getCountry().toUpperCase());
        assertEquals(3, servers.get(0).getNewUseServers().size());
    }

    @Test
    public void theRefreshIntervalComesFromTheConfigAndZeroOrNoneMeansTenMinutes() throws Exception {
        QuanJuService service = (QuanJuService) host.startService(new Intent(AppHost.app(), QuanJuService.class));
        assertEquals(10, service.flushMinutes);
        SixApp.globalAdConfig = new AdmobIDBean.DataDTO.GlobalDTO();
        SixApp.globalAdConfig.setFlushTime(3);
        service.onStartCommand(null, 0, 2);
        assertEquals(3, service.flushMinutes);
        SixApp.globalAdConfig.setFlushTime(0);
        service.onStartCommand(null, 0, 3);
        assertEquals(10, service.flushMinutes);
    }

    Set<String> proxied() {
        Set<String> names = new HashSet<>();
        for (AppsBean bean : SixApp.getAppList()) {
            if (bean.isProxy()) names.add(bean.getPackageName());
        }
        return names;
    }

    void buildAppList() throws Exception {
        host.startService(new Intent(AppHost.app(), AppsService.class));
        assertTrue(host.waitFor(() -> SixApp.getAppList().size() == 2 && sp.getStringSet("apps_set", null) != null, 10000));
    }

    @Test
    public void appsServiceListsTheNetworkAppsAllSelectedAtFirst() throws Exception {
        buildAppList();
        Set<String> all = new HashSet<>(Arrays.asList(AppHost.app().getPackageName(), "com.example.mail"));
        assertEquals(all, proxied());
        assertEquals(all, sp.getStringSet("apps_set", null));
    }

    @Test
    public void appsServiceKeepsASavedSelection() throws Exception {
        Set<String> saved = new HashSet<>(Arrays.asList("com.example.mail"));
        sp.edit().putBoolean("selectAll", false).putStringSet("apps_set", saved).commit();
        buildAppList();
        assertEquals(saved, proxied());
        assertEquals(saved, sp.getStringSet("apps_set", null));
    }
}
