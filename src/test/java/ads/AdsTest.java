/*
 * Drives the ad placements end to end under Robolectric. It covers loading and showing
 * interstitials from the server config, the funnel records the backend receives for each place,
 * the analytics events for each ad unit, the stored traffic upload queue, and edge cases in the ad
 * managers. setUp notes how many backend records already exist, so the record helpers read only
 * this test's records. It also clears the ad config, the reporter singleton and the logged events.
 * The EventBus subscriber is registered for each test and unregistered after it.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bribevel.goalkeepervvpn.AppHost;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;
import com.bribevel.goalkeepervvpn.mode.connect.NewConnectActivity;
import com.bribevel.goalkeepervvpn.mode.coordinate.CoordinateActivity;
import com.bribevel.goalkeepervvpn.mode.nation.NationActivity2;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAdViewHolder;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zhouyou.http.EasyHttp;

import ads.mediation.AdMobNativeAdMapper;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.analytics.AdStatsReporter;
import app.util.AesStringUtils;
import app.util.PrefsUtils;
import app.util.TimeUtils;

/** An ad placement through the ads stand-in, its funnel records and its analytics events. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A subscriber registered on the default EventBus; the tests check the event codes gathered in
     * its codes list.
     */
    final AppHost.Codes events = new AppHost.Codes();
    final AppHost host = new AppHost();
    /**
     * Backend record count at the start of the test. Records before this index came from earlier
     * tests and are skipped.
     */
    int firstRecord;

    @Before
    public void setUp() throws Exception {
        firstRecord = AppHost.backend().records().size();
        SixApp.adsById.clear();
        // Nulling the singleton makes getInstance build a fresh reporter, so flags such as test1_1
        // start unset.
        AdStatsReporter.mInstance = null;
        FirebaseAnalytics.events.clear();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /** The bodies of the ad records the server received for a place, oldest first. */
    List<String> adRecords(int place) {
        List<String> bodies = new ArrayList<>();
        // Only kind "0" records from this test are read. In each, field 12 is compared with the
        // place and field 13 is the body that is kept.
        for (String[] f : AppHost.records(firstRecord, "0")) {
            // The place is compared as a string: place 1 matches "1" but not "11".
            if (f[12].equals("" + place)) {
                bodies.add(f[13]);
            }
        }
        return bodies;
    }

    /** The names of the analytics events logged for an ad unit id. */
    static List<String> eventsFor(String adId) {
        List<String> names = new ArrayList<>();
        // Iterates over a copy, so an event logged while the loop runs cannot break the iteration.
        for (FirebaseAnalytics.Event e : new ArrayList<>(FirebaseAnalytics.events)) {
            if (adId.equals(e.params.getString("id"))) names.add(e.name);
        }
        return names;
    }

    @Test
    public void theConnectAdFromTheServerLoadsShowsAndReportsItsFunnel() throws Exception {
        // Starts the backend providers, launches the app and presses start. Once the connect
        // screen is on top, place 1 is mapped to test-unit-1.
        AppHost.startProviders();
        host.launch();
        host.step();
        host.view("start_btn").performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof NewConnectActivity, 30000));
        NewConnectActivity home = (NewConnectActivity) host.top();
        assertEquals("test-unit-1", SixApp.adsById.get(1).getAdId());

        SixApp app = SixApp.getInstance();
        app.loadConnectAd();
        // Waits for the reporter's flag for place 1 with status 1, the loaded status, before
        // showing.
        assertTrue(host.waitFor(() -> AdStatsReporter.getInstance().test1_1, 5000));
        // Cleared here, so the 7 awaited next can only come from this show.
        events.codes.clear();
        app.showConnectAd(home, true);
        // shown, then dismissed: event 7 lets home go on to the result screen
        assertTrue(host.waitFor(() -> events.codes.contains(7), 5000));
        // The records arrive asynchronously, so the test waits for three of them before comparing
        // the exact list.
        assertTrue(host.waitFor(() -> adRecords(1).size() == 3, 5000));

        // config received (0), loaded (1), shown (2)
        assertEquals(List.of("0", "1", "2"), adRecords(1));
        // interstitials log under place id 0 (as all the app's interstitial managers do)
        assertEquals(List.of("ads_load_success_0", "ads_show_success_0"), eventsFor("test-unit-1"));
        // After being shown, the interstitial is no longer held by the manager, so another show
        // needs a new load.
        assertNull(app.homeAdManager.ad);

        // the config answers every place of the asked types: back from the server picker shows the
        // node-return ad (place 6), back from the result screen the map-return ad (5), a disconnect the stop ad (4)
        assertTrue(host.waitFor(() -> host.top() instanceof CoordinateActivity, 10000));
        host.top().onBackPressed();
        assertTrue(host.waitFor(() -> host.top() == home, 10000));
        // Opens the server picker. The one-second run lets it settle before its back button is
        // pressed.
        host.view("new_connect_us_tv").performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof NationActivity2, 10000));
        host.run(1000);
        host.view("nation_back").performClick();
        assertTrue(host.waitFor(() -> shown("test-unit-6"), 10000));
        // Connecting again reaches the result screen; pressing back there must show the place-5
        // ad.
        host.view("new_connect_start").performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof CoordinateActivity, 30000));
        host.run(1000);
        host.top().onBackPressed();
        assertTrue(host.waitFor(() -> shown("test-unit-5"), 10000));
        // Tapping start while connected asks for confirmation. Confirming disconnects, which must
        // show the place-4 ad.
        home.startLayout.performClick();
        host.view("tv_confirm").performClick();
        assertTrue(host.waitFor(() -> shown("test-unit-4"), 10000));
        // Closes every activity, so the next test starts with none open.
        host.closeAll();
    }

    static boolean shown(String adId) {
        // Any show event counts, whatever place id ends its name.
        return eventsFor(adId).stream().anyMatch(name -> name.startsWith("ads_show_success"));
    }

    @Test
    public void anEmptyAdIdFailsAndTheFlowGoesOn() throws Exception {
        // A place-1, type-2 config with an empty id: loading fails at once, and the connect flow
        // must still go on.
        AdmobIDBean.DataDTO.AdsDTO empty = new AdmobIDBean.DataDTO.AdsDTO();
        empty.setAdId("");
        empty.setAdPlace(1);
        empty.setAdType(2);
        empty.setPlatForm("admob");
        SixApp.adsById.put(1, empty);
        SixApp app = SixApp.getInstance();
        app.loadConnectAd();
        host.run(500);
        assertEquals(0, app.homeAdManager.loadState);
        // The failure is logged under the empty id with place id 0, like every interstitial event.
        assertEquals(List.of("ads_load_failed_0"), eventsFor(""));

        // With no ad held, the show posts 7 before returning, even with a null activity, so the
        // caller moves on without an ad.
        app.showConnectAd(null, true);
        assertEquals(List.of(7), events.codes);
        host.run(500);
        // Even after another half second, no record for place 1 reaches the backend.
        assertTrue(adRecords(1).isEmpty());
    }

    @Test
    public void aRecordCarriesTheEarlierStatusesTheServerHasNotConfirmed() throws Exception {
        AdStatsReporter reporter = AdStatsReporter.getInstance();
        // Reporting status 3 first sends the earlier statuses along with it, joined by "^", so the
        // first record is "1^2^3".
        reporter.reportAd("admob", 4, 3, false);
        assertTrue(host.waitFor(() -> adRecords(4).size() == 1, 5000));
        reporter.reportAd("admob", 4, 1, false);
        // Waiting for test4_1 makes this report finish before the next one starts.
        assertTrue(host.waitFor(() -> reporter.test4_1, 5000));
        reporter.reportAd("admob", 4, 3, false);
        assertTrue(host.waitFor(() -> adRecords(4).size() == 3, 5000));
        // The third record is "2^3": status 1, confirmed when it was sent alone, is no longer
        // repeated, while 2 still is.
        assertEquals(List.of("1^2^3", "1", "2^3"), adRecords(4));
    }

    /** An encoded traffic record (kind 1) whose fourth field is tag. */
    static String traffic(String tag) {
        // The tag is the fourth "|"-separated field; the upload tests read it back as f[3] of each
        // kind "1" record.
        return AesStringUtils.encryptString("v0066|" + "1".repeat(32) + "|1|" + tag);
    }

    /** The traffic upload queue as stored. */
    @SuppressWarnings("unchecked")
    static Set<String> storedQueue() {
        // An empty set is the default, so a queue that was never stored reads as empty.
        return (Set<String>) PrefsUtils.get(SixApp.getSharedInstance(), "serverClick", new HashSet<>());
    }

    /** Uploads body while the backend cannot be reached, and waits until it is queued. */
    void uploadFailing(String body) throws Exception {
        int closed;
        // Binding port 0 gets a free port, and try-with-resources closes it at once. Connections
        // to it are then refused, so pointing EasyHttp's host there makes the upload fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty(EasyHttp.HOST_PROPERTY, "http://127.0.0.1:" + closed);
        try {
            AdStatsReporter.getInstance().sendPendingClicks(body);
            // Queue entries are a time stamp, an underscore and the body, so the body is matched
            // as a suffix.
            assertTrue(host.waitFor(() -> storedQueue().stream().anyMatch(c -> c.endsWith("_" + body)), 15000));
        } finally {
            // Restored in finally, so a failed wait cannot leave later tests pointed at the closed
            // port.
            System.setProperty(EasyHttp.HOST_PROPERTY, AppHost.backend().baseUrl());
        }
    }

    @Test
    public void aFailedTrafficUploadKeepsTheQueueStoredBefore() throws Exception {
        AppHost.backend();
        // left by an earlier run of the app
        PrefsUtils.put(SixApp.getSharedInstance(), "serverClick", Set.of("2026-01-01 10:00:00_" + traffic("A")));
        uploadFailing(traffic("B"));
        // B is added beside the stored A rather than replacing it: 1 + 1 = 2 entries.
        assertEquals(2, storedQueue().size());
        assertTrue(storedQueue().contains("2026-01-01 10:00:00_" + traffic("A")));
    }

    @Test
    public void aSuccessfulTrafficUploadSendsEachQueuedBodyOnceAndEmptiesTheQueue() throws Exception {
        AppHost.backend();
        PrefsUtils.put(SixApp.getSharedInstance(), "serverClick",
                Set.of("2026-01-01 10:00:00_" + traffic("A"), "2026-01-01 10:00:01_" + traffic("B")));
        // C fails and joins A and B in the queue. D then succeeds, and that success must also send
        // the three queued bodies.
        uploadFailing(traffic("C"));
        AdStatsReporter.getInstance().sendPendingClicks(traffic("D"));
        host.waitFor(() -> storedQueue().isEmpty() && AppHost.records(firstRecord, "1").size() >= 4, 10000);
        // The wait above is not asserted. The extra second lets any duplicate upload arrive before
        // the bodies are counted.
        host.run(1000);
        List<String> sent = new ArrayList<>();
        for (String[] f : AppHost.records(firstRecord, "1")) sent.add(f[3]);
        // Uploads may arrive in any order, so the tags are sorted before the comparison; a body
        // sent twice would show up as a repeated letter.
        Collections.sort(sent);
        assertEquals(List.of("A", "B", "C", "D"), sent);
        assertTrue(storedQueue().isEmpty());
        // a later failure queues only its own body
        uploadFailing(traffic("E"));
        // The queue was emptied, so only E's entry is stored: 1.
        assertEquals(1, storedQueue().size());
    }

    @Test
    public void aSuccessForAQueuedBodyTakesThatEntryOffTheQueue() throws Exception {
        AppHost.backend();
        PrefsUtils.put(SixApp.getSharedInstance(), "serverClick",
                Set.of("2026-01-01 10:00:00_" + traffic("A"), "2026-01-01 10:00:01_" + traffic("B")));
        // the entry the queue does not hold first
        Iterator<String> queued = new HashSet<>(storedQueue()).iterator();
        queued.next();
        String second = queued.next();
        // Cut at the first underscore, so only the time stamp is removed and an underscore inside
        // the body stays in it.
        AdStatsReporter.getInstance().sendPendingClicks(second.substring(second.indexOf("_") + 1));
        host.waitFor(() -> storedQueue().isEmpty(), 10000);
        host.run(1000);
        List<String> sent = new ArrayList<>();
        for (String[] f : AppHost.records(firstRecord, "1")) sent.add(f[3]);
        Collections.sort(sent);
        // Each body arrives once: the one sent directly is not uploaded again from the queue.
        assertEquals(List.of("A", "B"), sent);
    }

    @Test
    public void timingsAreTruncatedToWholeSeconds() {
        // start carries its own 123 ms. If each time were truncated before subtracting, start +
        // 999 would give 1000 rather than 0. So the second assert shows that the difference itself
        // is truncated.
        long start = 1_700_000_000_123L;
        long day = 86_400_000L, hour = 3_600_000L, minute = 60_000L;
        // 1 day, 2 h, 3 min and 4.567 s gives 86,400,000 + 7,200,000 + 180,000 + 4,000 =
        // 93,784,000 ms; the 567 ms are dropped.
        assertEquals(day + 2 * hour + 3 * minute + 4_000, TimeUtils.timeDiffTruncated(start + day + 2 * hour + 3 * minute + 4_567, start));
        assertEquals(0, TimeUtils.timeDiffTruncated(start + 999, start));
    }

    /**
     * The tests give type 2 to the interstitial places 1 and 5, and type 3 to the native map place
     * 3.
     */
    static AdmobIDBean.DataDTO.AdsDTO config(String adId, int place, int type) {
        AdmobIDBean.DataDTO.AdsDTO config = new AdmobIDBean.DataDTO.AdsDTO();
        config.setAdId(adId);
        config.setAdPlace(place);
        config.setAdType(type);
        config.setPlatForm("admob");
        return config;
    }

    /** An interstitial the SDK fails to show (for example when another app is in front). */
    static InterstitialAd failingToShow(String adId) {
        return new InterstitialAd(adId) {
            @Override
            public void show(Activity activity) {
                // Instead of showing, the ad reports a show failure through its
                // fullScreenContentCallback, which is the path a refused show takes.
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad can not be shown", "com.google.android.gms.ads"));
            }
        };
    }

    @Test
    public void anInterstitialThatFailsToShowIsDroppedAndANewOneLoads() throws Exception {
        SixApp.adsById.put(1, config("test-unit-1", 1, 2));
        SixApp.adsById.put(5, config("test-unit-5", 5, 2));
        NewConnectActivity home = Robolectric.buildActivity(NewConnectActivity.class).get();

        InterstitialAdManager connect = new InterstitialAdManager(AppHost.app());
        // Sets the failing ad directly in the manager's field, skipping a load.
        connect.ad = failingToShow("test-unit-1");
        connect.showAd(home, true);
        host.run(300);
        // The failed show posts 7, just as a dismissal does, and drops the ad, so the caller is
        // not left waiting.
        assertEquals(List.of(7), events.codes);
        assertNull(connect.ad);
        // A new load succeeds after the drop, so the failed ad leaves nothing that blocks loading.
        connect.loadAd();
        assertTrue(host.waitFor(() -> connect.ad != null, 5000));

        MapReturnAdManager mapReturn = new MapReturnAdManager(AppHost.app());
        // MapReturnAdManager keeps its ad in a private field, so the test reads and sets it
        // through reflection.
        Field held = MapReturnAdManager.class.getDeclaredField("interstitialAd");
        held.setAccessible(true);
        InterstitialAd failing = failingToShow("test-unit-5");
        held.set(mapReturn, failing);
        mapReturn.showAd(home);
        // With no load called here, the manager gets ready again on its own, holding a new ad
        // rather than the failing one.
        assertTrue(host.waitFor(() -> mapReturn.isAdReady(), 5000));
        assertNotSame(failing, held.get(mapReturn));
    }

    @Test
    public void aMapAdLoadedAfterTheScreenClosedIsReleasedAndLoadingGoesOn() throws Exception {
        SixApp.adsById.put(3, config("test-unit-3", 3, 3));
        CoordinateActivity map = Robolectric.buildActivity(CoordinateActivity.class).get();
        // The screen is finished before its ad is loaded, so the ad arrives for a closed screen.
        map.finish();
        MapNativeAd mapAd = new MapNativeAd(map);
        mapAd.loadAd(map);
        host.run(300);
        // canLoad is true again: the late ad did not leave the loader marked busy.
        assertTrue(mapAd.canLoad);
    }

    /** A rendered native ad view of the SDK, which is given the ad it shows. */
    static class RenderedAdView extends View implements UnifiedNativeAdView {
        UnifiedNativeAd ad;

        RenderedAdView() {
            super(AppHost.app());
        }

        @Override
        public void setNativeAd(UnifiedNativeAd ad) {
            this.ad = ad;
        }
    }

    @Test
    public void theMediationMapperGivesItsAdToTheRenderedViewOrItsHolder() {
        // A minimal ad with a headline and a call to action; its other getters return null.
        UnifiedNativeAd ad = new UnifiedNativeAd() {
            public String getHeadline() { return "Test ad"; }
            public List<NativeAd.Image> getImages() { return null; }
            public String getBody() { return null; }
            public NativeAd.Image getIcon() { return null; }
            public String getCallToAction() { return "Open"; }
            public String getAdvertiser() { return null; }
            public Double getStarRating() { return null; }
            public String getStore() { return null; }
            public String getPrice() { return null; }
            public Object zza() { return null; }
            public VideoController getVideoController() { return null; }
        };
        AdMobNativeAdMapper mapper = new AdMobNativeAdMapper(ad);
        RenderedAdView rendered = new RenderedAdView();
        // A view that is itself a UnifiedNativeAdView receives the ad through setNativeAd.
        mapper.trackViews(rendered, new HashMap<>(), new HashMap<>());
        assertSame(ad, rendered.ad);

        View registered = new View(AppHost.app());
        NativeAdViewHolder holder = new NativeAdViewHolder();
        // A plain view is mapped to its holder in NativeAdViewHolder.zza; trackViews must then set
        // the ad on that holder.
        NativeAdViewHolder.zza.put(registered, holder);
        mapper.trackViews(registered, new HashMap<>(), new HashMap<>());
        assertSame(ad, holder.nativeAd);
    }
}
