/*
 * Tests the per-app proxy selection screen. Three packages are installed: two that request
 * INTERNET and one that does not. open runs AppsService to fill SixApp's app list with the app
 * itself and the two network apps, then starts AppsActivity. shown reads the labels of the
 * RecyclerView's rows. Leaving through img1 is judged by the saved "apps_set" and "selectAll"
 * preferences, the EventBus codes collected, and whether NewConnectActivity is started and the
 * screen finishes.
 */
package com.bribevel.goalkeepervvpn.mode.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribevel.goalkeepervvpn.AppHost;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.mode.connect.NewConnectActivity;
import com.bribevel.goalkeepervvpn.server.AppsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The per-app proxy selection screen. */
@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {
    /**
     * Registered in setUp and unregistered in tearDown, so each test sees only its own posts.
     */
    final AppHost.Codes events = new AppHost.Codes();
    final AppHost host = new AppHost();
    /**
     * The preferences file the screen saves its selection to; tests seed it before open to
     * simulate an earlier choice.
     */
    SharedPreferences sp;

    /** Two installed apps that use the network and one that does not, beside the app itself. */
    public static void install(String pkg, String label, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // An empty array makes the package one that requests no network permission.
        info.requestedPermissions = internet ? new String[] {Manifest.permission.INTERNET} : new String[0];
        shadowOf(AppHost.app().getPackageManager()).installPackage(info);
    }

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        install("com.example.mail", "Mail", true);
        install("com.example.maps", "Maps", true);
        install("com.example.clock", "Clock", false);
        // Empties the static list, so the wait in open sees the list the service builds and not
        // one left from an earlier test.
        SixApp.setAppList(new ArrayList<>());
        sp = AppHost.app().getSharedPreferences("sp", 0);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /** Builds the list with AppsService, then opens the screen; answers the labels shown. */
    List<String> open() throws Exception {
        host.startService(new Intent(AppHost.app(), AppsService.class));
        // 3 is the app itself plus Mail and Maps; Clock is left out.
        assertTrue(host.waitFor(() -> SixApp.getAppList().size() == 3, 10000));
        host.start(new Intent(AppHost.app(), AppsActivity.class));
        // The step lets the adapter lay out its rows before shown reads them.
        host.step();
        return shown();
    }

    List<String> shown() {
        RecyclerView list = (RecyclerView) host.view("apps_rec");
        List<String> labels = new ArrayList<>();
        // Only attached rows are read, which is every row for three apps on this screen size.
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(
                    AppHost.app().getResources().getIdentifier("apps_item_name", "id", AppHost.app().getPackageName())))
                    .getText().toString());
        }
        return labels;
    }

    void search(String text) throws Exception {
        ((EditText) host.view("apps_search_edi")).setText(text);
        // The step lets the filter update the list before shown is called.
        host.step();
    }

    @Test
    public void listsNetworkAppsAndLeavingWithAFilteredDeselectionReconnects() throws Exception {
        assertEquals(Arrays.asList("Goalkeeper VPN", "Mail", "Maps"), open());
        // "MA" matches Mail and Maps but not "Goalkeeper VPN", so the match ignores case.
        search("MA");
        assertEquals(Arrays.asList("Mail", "Maps"), shown());
        // Tapping select-all while filtered deselects only the two shown apps; after clearing the
        // search, all three rows return and only the app's own package stays selected.
        host.view("apps_allimg").performClick();
        search("");
        assertEquals(3, shown().size());
        host.view("img1").performClick();

        assertEquals(new HashSet<>(Arrays.asList(AppHost.app().getPackageName())), sp.getStringSet("apps_set", null));
        assertFalse(sp.getBoolean("selectAll", true));
        // One post with code 6, the reconnect signal, because the selection changed.
        assertEquals(Arrays.asList(6), events.codes);
        Intent next = shadowOf(host.top()).getNextStartedActivity();
        assertEquals(NewConnectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(host.top().isFinishing());
    }

    @Test
    public void aReloadKeepsTheSavedSelectionAndLeavingUnchangedDoesNotReconnect() throws Exception {
        Set<String> saved = new HashSet<>(Arrays.asList("com.example.mail"));
        sp.edit().putBoolean("selectAll", false).putStringSet("apps_set", saved).commit();
        open();
        // img2 reloads the list; the waits let the reload finish before checking that the saved
        // selection survived.
        host.view("img2").performClick();
        assertTrue(host.waitFor(() -> SixApp.getAppList().size() == 3, 10000));
        host.run(300);
        assertEquals(saved, sp.getStringSet("apps_set", null));
        host.view("img1").performClick();
        assertEquals(saved, sp.getStringSet("apps_set", null));
        // Leaving with an unchanged selection posts nothing but still finishes the screen.
        assertTrue(events.codes.isEmpty());
        assertTrue(host.top().isFinishing());
    }

    @Test
    public void swappingOneSelectedAppForAnotherReconnects() throws Exception {
        sp.edit().putBoolean("selectAll", false).putStringSet("apps_set", new HashSet<>(Arrays.asList("com.example.mail"))).commit();
        assertEquals(Arrays.asList("Goalkeeper VPN", "Mail", "Maps"), open());
        RecyclerView list = (RecyclerView) host.view("apps_rec");
        // Rows follow the order shown: 0 is the app, 1 Mail, 2 Maps. Tapping 1 deselects Mail and
        // tapping 2 selects Maps, so only Maps is saved.
        list.getChildAt(1).performClick();
        host.step();
        list.getChildAt(2).performClick();
        host.step();
        host.view("img1").performClick();

        assertEquals(new HashSet<>(Arrays.asList("com.example.maps")), sp.getStringSet("apps_set", null));
        assertEquals(Arrays.asList(6), events.codes);
        Intent next = shadowOf(host.top()).getNextStartedActivity();
        assertEquals(NewConnectActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingWithNoAppSelectedIsRefused() throws Exception {
        open();
        // With nothing selected, leaving is refused: a popup shows tv_content, nothing is posted
        // and the screen stays open.
        host.view("apps_allimg").performClick();
        host.view("img1").performClick();
        host.step();
        assertEquals("Unable to connect, please select at least one product",
                ((TextView) host.view("tv_content")).getText().toString());
        assertTrue(events.codes.isEmpty());
        assertFalse(host.top().isFinishing());
    }
}
