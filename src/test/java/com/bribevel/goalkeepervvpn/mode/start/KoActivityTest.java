/*
 * Drives the app under Robolectric through AppHost to check how AppOpenManager shows its ads. The
 * first test gives the manager a loaded app-open ad through the manager's own load callback. It
 * then sends the process to the background and brings it back, which should open KoActivity, and
 * waits for the ads_show_success_0 analytics event. The second test plants an interstitial whose
 * show fails at once and checks that the manager drops it and resets loadState to 0. Analytics
 * events are read from the shared FirebaseAnalytics.events list.
 */
package com.bribevel.goalkeepervvpn.mode.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bribevel.goalkeepervvpn.AppHost;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.mode.setting.SettingActivity;
import com.bribevel.goalkeepervvpn.module.admob.AppOpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Back in the foreground the app opens KoActivity, whose countdown end shows the launch ad held. */
@RunWith(RobolectricTestRunner.class)
public class KoActivityTest {
    private static boolean logged(String name) {
        // Holds the list's own lock while streaming, so a concurrent add cannot break the scan
        // partway through.
        synchronized (FirebaseAnalytics.events) {
            return FirebaseAnalytics.events.stream().anyMatch(e -> e.name.equals(name));
        }
    }

    @Test
    public void comingBackToTheForegroundOpensKoWhichShowsTheLoadedAd() throws Exception {
        AppHost.startProviders();
        AppHost host = new AppHost();
        host.launch();                                   // consent screen: no splash on the first start
        // SettingActivity is started on top of the first screen, and then index 0, the oldest
        // entry, is finished. After that, stack.get(0) below is the setting screen, which is the
        // only one left.
        host.start(new Intent(AppHost.app(), SettingActivity.class));
        host.stack.get(0).get().finish();
        host.step();
        AppOpenManager manager = SixApp.getSharedInstance().appOpenManager;

        // Connected (connectionState 2), the manager loads its launch ad. Its own unit id comes from the native
        // getter, which the stand-in leaves empty, so the ad is loaded into its callback with a server unit id.
        SixApp.connectionState = 2;
        manager.loadAd();
        host.run(100);
        AppOpenAd.load(AppHost.app(), "test-unit-0", new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, manager.loadCallback);
        host.step();
        assertTrue(manager.isAdAvailable());
        // The instance is kept because manager.appOpenAd is cleared once the ad is shown and
        // dismissed, and the last check still needs the ad.
        AppOpenAd ad = manager.appOpenAd;

        ActivityController<? extends Activity> setting = host.stack.get(0);
        // ProcessLifecycleOwner reports the stop only after a short delay, so the test polls for
        // up to 5000 ms instead of checking once.
        setting.pause().stop();
        assertTrue(host.waitFor(() -> !ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED), 5000));  // the process goes to the background
        // A stack of size 1 shows that going to the background opened nothing new.
        assertEquals(1, host.stack.size());
        // Restarting the same activity brings the process back to the foreground, which is the
        // event the test expects to push KoActivity.
        setting.restart().resume();
        host.step();
        assertTrue(host.top() instanceof KoActivity);

        assertTrue(host.waitFor(() -> logged("ads_show_success_0"), 5000));
        assertEquals(1, host.stack.size());               // KoActivity closed at the end of its countdown
        assertNull(manager.appOpenAd);                    // shown and dismissed
        assertNotNull(ad.onPaidEventListener);            // its revenue is reported
    }

    @Test
    public void anInterstitialThatFailsToShowIsDroppedSoANewOneCanLoad() throws Exception {
        AppHost host = new AppHost();
        AppOpenManager manager = SixApp.getSharedInstance().appOpenManager;
        // Puts the manager by hand into the state a load would leave, with a current activity, an
        // ads config and loadState 2, so that showInterstitialAd goes straight to showing.
        manager.setCurrentActivity(Robolectric.buildActivity(SettingActivity.class).get());
        manager.adsConfig = manager.createAdsConfig();
        manager.loadState = 2;
        // The anonymous subclass reports a failure right away through fullScreenContentCallback,
        // which the test expects the manager to have set before calling show.
        manager.interstitialAd = new InterstitialAd("test-unit-0") {
            @Override
            public void show(Activity activity) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad can not be shown", "com.google.android.gms.ads"));
            }
        };
        manager.showInterstitialAd();
        // 300 ms lets the failure callback's follow-up work run on the looper before the checks.
        host.run(300);
        assertNull(manager.interstitialAd);
        assertEquals(0, manager.loadState);
    }
}
