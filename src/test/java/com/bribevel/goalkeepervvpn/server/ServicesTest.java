/*
 * Exercises the app's background services under Robolectric against the loopback backend.
 * QuanJuService is started by the boot broadcast and refreshes SixApp's server list on a repeating
 * thread. The two ping IntentServices ping one country's servers and post an EventBus code.
 * AppsService builds the app list and the saved proxy selection. setUp clears SixApp's shared
 * server data, ad config and app list, and installs two packages, so every test starts from the
 * same state.
 */
package com.bribevel.goalkeepervvpn.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The server-list refresh service, its boot receiver, the ping services, and the app-list builder. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    final AppHost host = new AppHost();
    /**
     * The sp preferences file, in which AppsService keeps selectAll and apps_set.
     */
    SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        SixApp.setDataDto(new NewDataJson.DataDTO());
        SixApp.globalAdConfig = null;
        SixApp.setAppList(new ArrayList<>());
        sp = AppHost.app().getSharedPreferences("sp", 0);
        // The third argument decides whether the package should appear in AppsService's list: Mail
        // (true) is expected there, and Clock (false) is not.
        AppsActivityTest.install("com.example.mail", "Mail", true);
        AppsActivityTest.install("com.example.clock", "Clock", false);
    }

    @Test
    public void aBootBroadcastStartsTheRefreshServiceWhichFetchesTheServerList() throws Exception {
        // Nothing else starts a service here, so the first service the host records is taken as
        // the one the broadcast started.
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(host.waitFor(() -> !host.services.isEmpty(), 3000));
        QuanJuService service = (QuanJuService) host.services.get(0);
        // Checks that the service went to the foreground with its fixed notification id.
        assertEquals(-1881808682, shadowOf(service).getLastForegroundNotificationId());
        // its loop refreshes every flushMinutes; one refresh through the service's own method
        service.refreshServerData();
        // setUp put an empty DataDTO in place, so a non-null server list means the refresh has
        // finished.
        assertTrue(host.waitFor(() -> SixApp.getDataDto().getServerList() != null, 10000));
        List<NewDataJson.DataDTO.NewServer> servers = SixApp.getDataDto().getServerList();
        // one row per country, the priority country first, its servers of both protocols together
        assertEquals(4, servers.size());
        assertEquals("US", servers.get(0).getCountry().toUpperCase());
        // The backend sends one group per country and procType, so a country with both protocols
        // arrives as two groups. The app must merge them, which gives US three servers in one row
        // and four rows in all.
        assertEquals(3, servers.get(0).getNewUseServers().size());
    }

    @Test
    public void theRefreshIntervalComesFromTheConfigAndZeroOrNoneMeansTenMinutes() throws Exception {
        QuanJuService service = (QuanJuService) host.startService(new Intent(AppHost.app(), QuanJuService.class));
        // The interval is 10 when no global config exists, since setUp cleared globalAdConfig.
        assertEquals(10, service.flushMinutes);
        SixApp.globalAdConfig = new AdmobIDBean.DataDTO.GlobalDTO();
        SixApp.globalAdConfig.setFlushTime(3);
        // Each onStartCommand call reads the config again; startIds 2 and 3 stand for later
        // starts.
        service.onStartCommand(null, 0, 2);
        assertEquals(3, service.flushMinutes);
        // A flush time of 0 falls back to 10 as well, rather than giving a zero interval.
        SixApp.globalAdConfig.setFlushTime(0);
        service.onStartCommand(null, 0, 3);
        assertEquals(10, service.flushMinutes);
    }

    /**
     * Counts live threads whose current stack includes a method named runPeriodically. This is how
     * the refresh loop is recognised without a handle to its thread.
     */
    static long refreshThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(e -> e.getMethodName().equals("runPeriodically"))).count();
    }

    @Test
    public void repeatedStartsKeepOneRefreshThreadWhichEndsWithTheService() throws Exception {
        long before = refreshThreads();
        QuanJuService service = (QuanJuService) host.startService(new Intent(AppHost.app(), QuanJuService.class));
        service.onStartCommand(null, 0, 2);
        service.onStartCommand(null, 0, 3);
        // The host's start plus two more onStartCommand calls must add exactly one such thread,
        // and onDestroy must take it away again. Comparing against before leaves out threads left
        // over from other tests.
        assertTrue(host.waitFor(() -> refreshThreads() == before + 1, 5000));
        service.onDestroy();
        assertTrue(host.waitFor(() -> refreshThreads() == before, 5000));
    }

    /** One country's servers, all at the backend stand-in, not pinged yet. */
    static NewDataJson.DataDTO pingData(String country, int servers) {
        // Every server gets loopback and the backend's own HTTP port, so each one has an open port
        // to answer.
        List<NewDataJson.DataDTO.NewServer.NewUseServer> list = new ArrayList<>();
        for (int i = 0; i < servers; i++) {
            NewDataJson.DataDTO.NewServer.NewUseServer server = new NewDataJson.DataDTO.NewServer.NewUseServer();
            server.setIp("127.0.0.1");
            server.setPort(String.valueOf(AppHost.backend.port()));
            server.setProcType("0");
            server.setCountry(country);
            list.add(server);
        }
        NewDataJson.DataDTO.NewServer group = new NewDataJson.DataDTO.NewServer();
        group.setCountry(country);
        group.setNewUseServers(list);
        NewDataJson.DataDTO data = new NewDataJson.DataDTO();
        data.setServerList(new ArrayList<>(Arrays.asList(group)));
        data.setPriorityCountry(new ArrayList<>(Arrays.asList(country)));
        return data;
    }

    /** Waits for the pings without running the main looper, so their callbacks stay pending. */
    static void awaitPings(NewDataJson.DataDTO data) throws Exception {
        // Gives up after 10 s at most; the loop ends earlier once every server in the first row
        // has a ping value.
        long end = System.currentTimeMillis() + 10000;
        while (data.getServerList().get(0).getNewUseServers().stream().anyMatch(s -> s.getPing() == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /**
     * Shared by both ping services. It sends a request for JP (3 servers) and waits for its pings,
     * then sends a second request for DE (2 servers) while the first request's callbacks are still
     * undelivered. It then expects exactly one event with the given code and DE published to
     * SixApp. A code seen twice, or JP in SixApp, would mean the stale first request was also
     * published.
     */
    void aSecondPingRequestPublishesItsOwnServers(Class<? extends IntentService> type, String extra, int code) throws Exception {
        SixApp.setDataDto(new NewDataJson.DataDTO());
        AppHost.Codes events = new AppHost.Codes();
        // The listener is registered before any start so no event is missed, and unregistered
        // before counting so later posts cannot change the count.
        EventBus.getDefault().register(events);
        NewDataJson.DataDTO first = pingData("JP", 3);
        NewDataJson.DataDTO second = pingData("DE", 2);
        // The service is only created, not started, and onStartCommand is called directly with
        // startIds 1 and 2.
        IntentService service = Robolectric.buildService(type).create().get();
        service.onStartCommand(new Intent(AppHost.app(), type).putExtra(extra, first), 0, 1);
        awaitPings(first);
        service.onStartCommand(new Intent(AppHost.app(), type).putExtra(extra, second), 0, 2);
        awaitPings(second);
        assertTrue(host.waitFor(() -> events.codes.contains(code), 5000));
        // Another 300 ms after the first event gives a duplicate post time to arrive before
        // counting.
        host.run(300);
        EventBus.getDefault().unregister(events);
        assertEquals(1, Collections.frequency(events.codes, code));
        assertEquals("DE", SixApp.getDataDto().getServerList().get(0).getCountry());
    }

    @Test
    public void aSecondPingRequestWhileTheFirstsAnswersArePendingPublishesTheSecond() throws Exception {
        aSecondPingRequestPublishesItsOwnServers(myIntentService.class, "taskName", 8);
        aSecondPingRequestPublishesItsOwnServers(youXianIntentService.class, "youXianIntentServiceName", 10);
    }

    /**
     * Returns the package names of the entries in SixApp's app list that are marked to go through
     * the proxy.
     */
    Set<String> proxied() {
        Set<String> names = new HashSet<>();
        for (AppsBean bean : SixApp.getAppList()) {
            if (bean.isProxy()) names.add(bean.getPackageName());
        }
        return names;
    }

    void buildAppList() throws Exception {
        host.startService(new Intent(AppHost.app(), AppsService.class));
        // Waits for both the list (the app's own package plus Mail, so 2) and the saved apps_set,
        // because the checks read both.
        assertTrue(host.waitFor(() -> SixApp.getAppList().size() == 2 && sp.getStringSet("apps_set", null) != null, 10000));
    }

    @Test
    public void appsServiceListsTheNetworkAppsAllSelectedAtFirst() throws Exception {
        buildAppList();
        // With no saved choice, every listed app is selected, the app's own package included.
        Set<String> all = new HashSet<>(Arrays.asList(AppHost.app().getPackageName(), "com.example.mail"));
        assertEquals(all, proxied());
        assertEquals(all, sp.getStringSet("apps_set", null));
    }

    @Test
    public void appsServiceKeepsASavedSelection() throws Exception {
        Set<String> saved = new HashSet<>(Arrays.asList("com.example.mail"));
        // commit writes the values synchronously, so they are stored before the service starts.
        sp.edit().putBoolean("selectAll", false).putStringSet("apps_set", saved).commit();
        buildAppList();
        assertEquals(saved, proxied());
        assertEquals(saved, sp.getStringSet("apps_set", null));
    }

    @Test
    public void appsServiceWithSelectAllOffAndNoSavedSetSelectsNone() throws Exception {
        // With selectAll false and no saved set, nothing is selected, and an empty set is saved
        // rather than left missing.
        sp.edit().putBoolean("selectAll", false).commit();
        buildAppList();
        assertEquals(Collections.emptySet(), proxied());
        assertEquals(Collections.emptySet(), sp.getStringSet("apps_set", null));
    }
}
