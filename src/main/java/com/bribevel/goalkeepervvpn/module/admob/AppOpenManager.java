/*
 * Loads and shows one full-screen ad at a time, either an app open ad or an interstitial, and logs
 * each load, show and click to SixApp's config manager and AdStatsReporter. loadAd is the entry
 * point: it rebuilds adsConfig through createAdsConfig, then hands off to loadAppOpenAd or
 * loadInterstitialAd, and both post their work to mainHandler. showAd displays whichever ad is
 * ready on currentActivity, so setCurrentActivity has to be called first. Dismissal callbacks call
 * loadAd again, so a new ad is fetched after each one closes, and paid events on shown ads go to
 * RecordReporter.
 */
package com.bribevel.goalkeepervvpn.module.admob;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;
import com.bribevel.goalkeepervvpn.mode.start.KoActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import de.blinkt.openvpn.core.SixNativeAESUtils;

import ads.BaseAdLoader;

import app.analytics.AdStatsReporter;
import app.analytics.RecordReporter;

import java.util.Date;

import app.util.AdPlaceUtils;
import app.util.TimeUtils;

/**
 * Serves either an app open ad or an interstitial, chosen by SixApp.openAdType (0 means app
 * open, anything else interstitial). It also watches the whole process lifecycle so it can open
 * KoActivity when the app returns to the foreground. All SDK calls are posted to the main looper.
 */
public class AppOpenManager extends BaseAdLoader implements DefaultLifecycleObserver {
    /**
     * Activity that ads are shown on, and the gate for all ad work. While it is null, showAd,
     * loadAd and the posted app open load return without doing anything, and onStart opens
     * nothing.
     */
    public Activity currentActivity;
    public final SixApp app;
    /**
     * Bound to the main looper, so each posted Runnable runs on the UI thread in the order it was
     * posted. That ordering also keeps the field updates made inside those Runnables in sequence.
     */
    public Handler mainHandler;

    /**
     * Replaced by loadAd on every call. The callbacks read this field when they fire, so they log
     * whatever config the latest loadAd set.
     */
    public AdmobIDBean.DataDTO.AdsDTO adsConfig;

    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Millisecond timestamps. loadTime feeds the four-hour freshness check, requestTime is the
     * start point for load and show durations, and showTime is the start point for click
     * durations.
     */
    public long loadTime = 0;
    public long requestTime = 0;
    public long showTime = 0;

    public InterstitialAd interstitialAd;

    /**
     * Interstitial state: 0 means idle, 1 means a request is in flight, 2 means an ad is loaded.
     * loadInterstitialAd only starts from 0, so extra calls do nothing while a request is pending
     * or an ad is held. A failed load, a failed show and a dismissal all return it to 0.
     */
    public int loadState = 0;
    /** Set by showAd when it has no interstitial to show, so the load it starts shows its ad. */
    public boolean showWhenLoaded = false;

    public AppOpenManager(SixApp sixApp) {
        this.app = sixApp;
        // Observes the process lifecycle rather than a single activity, so onStart fires whenever
        // the app as a whole comes back to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public  void loadAppOpenAd() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the request while an app open ad is loaded and less than four hours old.
                if (isAdAvailable()) {
                    return;
                }
                requestTime = new Date().getTime();
                // The callback is built and stored first. The actual load is posted as a second
                // task, so it runs after any tasks already queued on the main looper.
                loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {

                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();


                        // Load duration, computed by TimeUtils from the current time and
                        // requestTime, is logged as a string.
                        long timeDiff = TimeUtils.timeDiffTruncated(new Date().getTime(),requestTime);
                        // The status argument 0 marks a successful load. onAdFailedToLoad passes 1
                        // together with the error message.
                        SixApp.getConfigManager().logAdLoad(AdPlaceUtils.getUserIp(SixApp.appContext),BaseAdLoader.getUserCountry(SixApp.appContext), adsConfig.getAdId(),adsConfig.getAdType(),adsConfig.getAdPlace(),timeDiff + "",adsConfig.getPlatForm(),0,"");

                        // Across the reportAd calls, event code 1 is used for loads, 2 for shows
                        // and 3 for clicks.
                        AdStatsReporter.getInstance().reportAd(adsConfig.getPlatForm(),adsConfig.getAdPlace(), 1,false);

                        // Callbacks are attached as soon as the ad loads, so show events are
                        // captured whenever showAd later displays it.
                        attachAppOpenCallback();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the ad lets the next loadAppOpenAd pass the isAdAvailable check
                        // and request a new one.
                        appOpenAd = null;
                        long timeDiff = TimeUtils.timeDiffTruncated(new Date().getTime(),requestTime);
                        
                        SixApp.getConfigManager().logAdLoad(AdPlaceUtils.getUserIp(SixApp.appContext),BaseAdLoader.getUserCountry(SixApp.appContext), adsConfig.getAdId(),adsConfig.getAdType(),adsConfig.getAdPlace(),timeDiff + "",adsConfig.getPlatForm(),1,loadAdError.getMessage());
                    }
                };

                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when this task runs rather than when the outer task was posted,
                        // so an activity cleared in between stops the load.
                        if (currentActivity == null) {
                            return;
                        }
                        AdRequest request = newAdRequest();
                        // Requested in portrait orientation with the application context, not the
                        // activity.
                        AppOpenAd.load(
                                SixApp.appContext, adsConfig.getAdId(), request,
                                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                                loadCallback);
                    }
                });

            }
        });

    }


    /** Builds a default ad request. */
    public final AdRequest newAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Whether the app open ad was loaded less than the given number of hours ago. */
    public final boolean isLoadedWithinHours(long hours) {
        // Example with hours = 4: the limit is 4 × 3,600,000 = 14,400,000 ms. If loadTime is still
        // 0 (nothing loaded yet), the difference equals the current epoch time, which is far above
        // the limit, so the method returns false.
        return new Date().getTime() - loadTime < hours * DateUtils.HOUR_IN_MILLIS;
    }


    public void showAd() {
        if (currentActivity == null) {
            return;
        }
        // The app open path needs both openAdType 0 and a loaded ad. With type 0 but no app open
        // ad, control goes to the interstitial branch.
        if (SixApp.openAdType == 0 && appOpenAd != null) {
            appOpenAd.show(currentActivity);
        } else {
            if (interstitialAd != null) {
                // A preloaded interstitial gets its callbacks here before it is shown.
                showInterstitialAd();
            } else {
                // Makes the next successful interstitial load show its ad at once. loadAd can
                // return early without starting a request, and in that case the flag stays set for
                // a later load.
                showWhenLoaded = true;
                loadAd();
            }

        }
    }

    public final void attachAppOpenCallback() {
        // Callbacks are attached only to a fresh ad. Otherwise a new load is started instead.
        if (isAdAvailable()) {
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The ad is cleared before loadAd so that the availability check in
                    // loadAppOpenAd does not skip the new request.
                    appOpenAd = null;
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                    // Measured from requestTime, so the duration includes the time the ad sat
                    // loaded before the show was attempted.
                    long timeDiff = TimeUtils.timeDiffTruncated(System.currentTimeMillis(),requestTime);
                    SixApp.getConfigManager().logAdShow(AdPlaceUtils.getUserIp(SixApp.appContext),BaseAdLoader.getUserCountry(SixApp.appContext), adsConfig.getAdId(), adsConfig.getAdType(), adsConfig.getAdPlace(), timeDiff+"", adsConfig.getPlatForm(),false,1,adError.getMessage());
                    appOpenAd = null;

                    loadAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {

                    // Recorded so that onAdClicked can measure the delay from show to click.
                    showTime = System.currentTimeMillis();
                    long timeDiff = TimeUtils.timeDiffTruncated(new Date().getTime(),requestTime);
                    SixApp.getConfigManager().logAdShow(AdPlaceUtils.getUserIp(SixApp.appContext),BaseAdLoader.getUserCountry(SixApp.appContext), adsConfig.getAdId(), adsConfig.getAdType(), adsConfig.getAdPlace(), timeDiff+"", adsConfig.getPlatForm(),false,0,"");

                    AdStatsReporter.getInstance().reportAd(adsConfig.getPlatForm(),adsConfig.getAdPlace(), 2,false);

                    // The shown ad is kept for the posted task, as appOpenAd is cleared below.
                    final AppOpenAd shownAd = appOpenAd;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (shownAd != null) {
                                shownAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(@NonNull AdValue adValue) {

                                        RecordReporter.sendRecord(  adsConfig.getAdId(),
                                                adValue.getCurrencyCode(),
                                                adValue.getPrecisionType(),
                                                adValue.getValueMicros());
                                    }
                                });
                            }
                        }
                    });

                    // Cleared once shown, so the same ad is not shown twice and the next
                    // loadAppOpenAd is not skipped.
                    appOpenAd = null;
                }

                @Override
                public void onAdClicked() {
                    AdStatsReporter.getInstance().reportAd(adsConfig.getPlatForm(),adsConfig.getAdPlace(), 3,false);

                    // Delay from the showTime set in onAdShowedFullScreenContent to the click.
                    long timeDiff = TimeUtils.timeDiffTruncated(new Date().getTime(),showTime);
                    SixApp.getConfigManager().logAdClick(AdPlaceUtils.getUserIp(SixApp.appContext),BaseAdLoader.getUserCountry(SixApp.appContext), adsConfig.getAdId(), adsConfig.getAdType(), adsConfig.getAdPlace(), timeDiff+"", adsConfig.getPlatForm());
                }

                @Override
                public void onAdImpression() {
                }
            });

        } else {
            loadAd();
        }

    }

    /** Attaches the callbacks to the loaded interstitial ad and shows it on the current activity. */
    public void showInterstitialAd() {
        // Runs on the main looper. The callback is set in this task and the show is posted as a
        // later task, so the callback is in place before show is called.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (interstitialAd != null) {
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        long timeDiff = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), showTime);
                                        // The ad place is passed as the literal 0, which matches
                                        // createAdsConfig, since it sets place 0 for every config.
                                        SixApp.getConfigManager().logAdClick(AdPlaceUtils.getUserIp(SixApp.appContext), BaseAdLoader.getUserCountry(SixApp.appContext), adsConfig.getAdId(), adsConfig.getAdType(), 0, timeDiff + "", adsConfig.getPlatForm());

                                        AdStatsReporter.getInstance().reportAd(adsConfig.getPlatForm(), adsConfig.getAdPlace(), 3, false);
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Reset to idle before loadAd so that the loadState check
                                        // in loadInterstitialAd lets a new request start.
                                        interstitialAd = null;
                                        loadState = 0;
                                        loadAd();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                                        long timeDiff = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), requestTime);
                                        SixApp.getConfigManager().logAdShow(AdPlaceUtils.getUserIp(SixApp.appContext), BaseAdLoader.getUserCountry(SixApp.appContext), adsConfig.getAdId(), adsConfig.getAdType(), 0, timeDiff + "", adsConfig.getPlatForm(), false, 1, adError.getMessage());
                                        // The dead ad is dropped and the state goes back to idle,
                                        // so a later loadAd fetches a new one.
                                        interstitialAd = null;
                                        loadState = 0;
                                    }

                                    @Override
                                    public void onAdImpression() {
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // The start point for the click delay logged in
                                        // onAdClicked.
                                        showTime = System.currentTimeMillis();
                                        long timeDiff = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), requestTime);
                                        SixApp.getConfigManager().logAdShow(AdPlaceUtils.getUserIp(SixApp.appContext), BaseAdLoader.getUserCountry(SixApp.appContext), adsConfig.getAdId(), adsConfig.getAdType(), 0, timeDiff + "", adsConfig.getPlatForm(), false, 0, "");

                                        AdStatsReporter.getInstance().reportAd(adsConfig.getPlatForm(), adsConfig.getAdPlace(), 2, false);

                                        // Posted as a separate task. interstitialAd is read when
                                        // that task runs, and the try block keeps any exception
                                        // from the listener setup out of the show callback.
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                                        @Override
                                                        public void onPaidEvent(@NonNull AdValue adValue) {

                                                            RecordReporter.sendRecord(adsConfig.getAdId(),
                                                                    adValue.getCurrencyCode(),
                                                                    adValue.getPrecisionType(),
                                                                    adValue.getValueMicros());
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    }
                                });
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Does not show on an activity that is missing, destroyed,
                                // finishing or being recreated. The ad stays held with loadState
                                // 2, so a later showAd can still show it.
                                if (currentActivity == null || currentActivity.isDestroyed() || currentActivity.isFinishing() || currentActivity.isChangingConfigurations()) {
                                    return;
                                }
                                // show runs with the callbacks attached above already in place.
                                interstitialAd.show(currentActivity);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }


    /**
     * Requests an ad only when an activity is set and SixApp.connectionState is 2. The config is rebuilt
     * on every call, so the ad type and id follow the current isStartOpenType.
     */
    public void loadAd() {
        if (currentActivity == null) {
            return;
        }

        // Loading happens only when SixApp.connectionState is 2. Any other value returns before
        // adsConfig is replaced.
        if (SixApp.connectionState != 2) {
            return;
        }

        // The config is rebuilt before the branch, so the load about to start reads an ad id
        // matching the current openAdType.
        adsConfig = createAdsConfig();
        if (SixApp.openAdType == 0) {
            loadAppOpenAd();
        } else {
            loadInterstitialAd();
        }

    }

    public boolean isAdAvailable() {
        // Example: an ad loaded five hours ago counts as unavailable even though appOpenAd is
        // non-null, so loadAppOpenAd requests a new one.
        return appOpenAd != null && isLoadedWithinHours(4);
    }

    /** Loads an interstitial ad; it is shown once it has loaded only when showAd asked for it. */
    public void loadInterstitialAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (loadState != 0) return;

                // Set to 1 before the request is posted, so a second loadInterstitialAd queued
                // behind this task sees 1 and returns.
                loadState = 1;
                requestTime = new Date().getTime();
                AdRequest adRequest = new AdRequest.Builder().build();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // adsConfig is read when this task runs, after loadAd has set it. The
                            // try block catches exceptions thrown by the load call itself.
                            InterstitialAd.load(SixApp.appContext, adsConfig.getAdId(), adRequest,
                                    new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                                            // Moving to state 2 blocks further requests until the
                                            // ad is dismissed or fails to show.
                                            loadState = 2;
                                            interstitialAd = ad;
                                            AdStatsReporter.getInstance().reportAd(adsConfig.getPlatForm(), adsConfig.getAdPlace(), 1, false);

                                            long timeDiff = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), requestTime);
                                            SixApp.getConfigManager().logAdLoad(AdPlaceUtils.getUserIp(SixApp.appContext), BaseAdLoader.getUserCountry(SixApp.appContext), adsConfig.getAdId(), adsConfig.getAdType(), 0, timeDiff+"", adsConfig.getPlatForm(), 0, "");
                                            // An interstitial loaded for showAd is shown as soon
                                            // as it loads; other loads (on connect, after a
                                            // dismissal) only keep it for the next showAd.
                                            if (showWhenLoaded) {
                                                showWhenLoaded = false;
                                                showInterstitialAd();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            // Failure clears the ad and returns to idle, so the
                                            // next loadAd can retry.
                                            interstitialAd = null;
                                            loadState = 0;
                                            long timeDiff = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), requestTime);
                                            SixApp.getConfigManager().logAdLoad(AdPlaceUtils.getUserIp(SixApp.appContext), BaseAdLoader.getUserCountry(SixApp.appContext), adsConfig.getAdId(), adsConfig.getAdType(), 0, timeDiff+"", adsConfig.getPlatForm(), 1, loadAdError.getMessage());
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a new config each call from openAdType. Type 0 uses key index 0 and ad type 0; any
     * other type uses index -1 and ad type 2. The place is fixed at 0 and the platform at admob.
     */
    public AdmobIDBean.DataDTO.AdsDTO createAdsConfig() {

        AdmobIDBean.DataDTO.AdsDTO newAdsDTO = new AdmobIDBean.DataDTO.AdsDTO();

        String adId = "";
        if (SixApp.openAdType == 0) {
            // If the id lookup throws, the id falls back to the empty string and a config is still
            // returned.
            try {
                adId = SixNativeAESUtils.getAdmobId(0);
            } catch (Exception e) {
                e.getMessage();
                adId = "";
            }
        } else {
            try {
                adId = SixNativeAESUtils.getAdmobId(-1);
            } catch (Exception e) {
                e.getMessage();
                adId = "";
            }
        }


        if (SixApp.openAdType == 0) {
            newAdsDTO.setAdType(0);
        } else {
            newAdsDTO.setAdType(2);
        }
        newAdsDTO.setAdId(adId);
        newAdsDTO.setAdPlace(0);
        newAdsDTO.setPlatForm("admob");
        newAdsDTO.setAdName("mainNativeAd");

        return newAdsDTO;
    }


    @Override
    public void onStart(@NonNull LifecycleOwner lifecycleOwner) {
        // Opens KoActivity each time the app returns to the foreground. It does nothing before any
        // activity has been set, and nothing when the last recorded activity is one of the listed
        // start, data or welcome screens or the ad SDK's own AdActivity. getLocalClassName gives
        // names relative to the package, which is why the app screens are matched in that form.
        if (currentActivity != null && !currentActivity.getLocalClassName().equals("mode.start.StartActivity") && !currentActivity.getLocalClassName().equals("mode.start.DataActivity") && !currentActivity.getLocalClassName().equals("mode.welcome.WelcomeActivity") && !currentActivity.getLocalClassName().equals("com.google.android.gms.ads.AdActivity")) {
            Intent intent = new Intent(currentActivity, KoActivity.class);
            currentActivity.startActivity(intent);
        }
    }


}
