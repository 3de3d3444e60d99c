/*
 * Picks one full-screen ad format for the welcome activity, loads it on the main thread, shows it
 * as soon as it arrives, and then hands control back to the activity through goToConnect. loadAd
 * builds adsConfig first, then branches on SixApp.openAdType to loadAppOpenAd or
 * loadInterstitialAd. Each load callback stores the ad, sets activity.readyStep and calls the
 * matching show method. lastLoadTime, lastShowTime, retryCount and adsConfig are shared by both
 * paths and feed the timing and event logs. Dismissal and show failure both clear the ad and end
 * in goToConnect, while a final load failure only sets readyStep to 3.
 */
package ads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;
import com.bribevel.goalkeepervvpn.mode.welcome.WelcomeActivity;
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

import app.analytics.AdStatsReporter;
import app.analytics.RecordReporter;

import java.util.Date;

import app.util.AdPlaceUtils;
import app.util.TimeUtils;

/**
 * Loads and shows the welcome screen's app open or interstitial ad.
 */
public class WelcomeAdLoader extends BaseAdLoader {

    /**
     * Replaced on every loadAppOpenAd call, including retries; the posted load task reads this
     * field when it runs.
     */
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Null until a load succeeds, and null again after dismissal or show failure; showAppOpenAd
     * treats null as nothing to show and goes straight to goToConnect.
     */
    public AppOpenAd appOpenAd = null;
    /**
     * Wall-clock milliseconds at the start of the latest load attempt, so a retry moves the start
     * point; load and show logs report elapsed time from here.
     */
    public long lastLoadTime = 0;
    /**
     * Stamped when a full-screen ad appears; click logs measure show-to-click time against it.
     */
    public long lastShowTime = 0;

    /**
     * Built by loadAd before either load starts; every callback reads id, type, place and platform
     * from it, so it must be set before any load method runs.
     */
    public AdmobIDBean.DataDTO.AdsDTO adsConfig;
    /**
     * Retries left after a failed load, shared by both formats and never reset in this class, so
     * one loader makes at most three load attempts in total.
     */
    public int retryCount = 2;

    /**
     * Screen that owns the flow: readyStep is written on it and goToConnect is called on it when
     * the ad flow ends.
     */
    public final WelcomeActivity activity;
    public InterstitialAd interstitialAd;
    /**
     * Interstitial load state as used below: 0 idle, 1 loading, 2 loaded; loadInterstitialAd
     * ignores calls unless it is 0, and dismissal or failure sets it back to 0.
     */
    public int interstitialState = 0;
    public Handler handler;

    public void loadAppOpenAd() {

        lastLoadTime = (new Date()).getTime();
        // A fresh callback per attempt; both of its branches log the load with the elapsed time
        // and the user IP and country taken from the activity.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        // The ad is shown before the load is logged, so the logging below runs
                        // only after showAppOpenAd returns.
                        activity.readyStep = 2;
                        appOpenAd = ad;
                        showAppOpenAd();

                        // Elapsed load time from TimeUtils between now and lastLoadTime, sent to
                        // the log as a string.
                        long adCostTime = TimeUtils.timeDiffTruncated((new Date()).getTime(), lastLoadTime);

                        String from = AdPlaceUtils.getUserIp(activity);
                        String country = BaseAdLoader.getUserCountry(activity);
                        // Status 0 with an empty message marks a successful load; the failure
                        // branch passes 1 and the SDK error text.
                        SixApp.getConfigManager().logAdLoad(from, country, adsConfig.getAdId(), adsConfig.getAdType(), adsConfig.getAdPlace(), adCostTime + "", adsConfig.getPlatForm(), 0, "");
                        // The stats reporter gets event code 1 from load paths, 2 from show
                        // callbacks and 3 from clicks.
                        AdStatsReporter.getInstance().reportAd(adsConfig.getPlatForm(), adsConfig.getAdPlace(), 1, false);
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // With retryCount starting at 2, the first and second failures each start
                        // a new attempt and the third falls through; returning here keeps retried
                        // failures out of the load log.
                        if (retryCount > 0) {
                            retryCount--;
                            loadAppOpenAd();
                            return;
                        }
                        // Final failure: readyStep becomes 3 and no goToConnect call follows from
                        // this loader.
                        activity.readyStep = 3;
                        appOpenAd = null;
                        long adCostTime = TimeUtils.timeDiffTruncated((new Date()).getTime(), lastLoadTime);
                        String from = AdPlaceUtils.getUserIp(activity);
                        String country = BaseAdLoader.getUserCountry(activity);
                        SixApp.getConfigManager().logAdLoad(from, country, adsConfig.getAdId(), adsConfig.getAdType(), adsConfig.getAdPlace(), adCostTime + "", adsConfig.getPlatForm(), 1,loadAdError.getMessage());
                    }

                };
        // The request is built before posting; the load itself runs in a main-looper task with the
        // activity as context and portrait orientation.
        AdRequest request = buildAdRequest();
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppOpenAd.load(
                        activity, adsConfig.getAdId(), request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            }
        });

    }

    /**
     * The handler is bound to the main looper, so every task posted below runs on the UI thread
     * whatever thread called in.
     */
    public WelcomeAdLoader(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Shows the app open ad.
     */
    public final void showAppOpenAd() {
        // A destroyed activity gets neither the ad nor a goToConnect call.
        if (activity.isDestroyed()) {
            return;
        }
        // Only show ad if there is something to show.

        if (appOpenAd != null) {
            // Both callbacks that end the ad, dismissal and show failure, clear appOpenAd before
            // calling goToConnect.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            //ad消失，进入应用
                            appOpenAd = null;
                            if (activity != null) {
                                activity.goToConnect();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            //ad显示失败，进入应用
                            long adCostTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), lastLoadTime);
                            // Show failures log status 1 with the SDK message; the elapsed time
                            // still runs from lastLoadTime, so it covers load plus the show
                            // attempt.
                            String from = AdPlaceUtils.getUserIp(activity);
                            String country = BaseAdLoader.getUserCountry(activity);
                            SixApp.getConfigManager().logAdShow(from, country, adsConfig.getAdId(), adsConfig.getAdType(), adsConfig.getAdPlace(), adCostTime + "", adsConfig.getPlatForm(), false, 1, adError.getMessage());
                            appOpenAd = null;
                            if (activity != null) {
                                activity.goToConnect();
                            }
                        }

                        @Override
                        public void onAdImpression() {
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // lastShowTime is stamped here so onAdClicked can measure
                            // show-to-click time.
                            lastShowTime = System.currentTimeMillis();
                            long adCostTime = TimeUtils.timeDiffTruncated((new Date()).getTime(), lastLoadTime);
                            String from = AdPlaceUtils.getUserIp(activity);
                            String country = BaseAdLoader.getUserCountry(activity);
                            // A successful show logs false with status 0; the failure handler
                            // passes false with status 1.
                            SixApp.getConfigManager().logAdShow(from, country, adsConfig.getAdId(), adsConfig.getAdType(), adsConfig.getAdPlace(), adCostTime + "", adsConfig.getPlatForm(), false, 0, "");
                            AdStatsReporter.getInstance().reportAd(adsConfig.getPlatForm(), adsConfig.getAdPlace(), 2, false);
                            // The paid-event listener is attached in a later main-looper task and
                            // only while the ad is still held, because dismissal nulls appOpenAd.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (appOpenAd != null) {
                                        appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                                            @Override
                                            public void onPaidEvent(@NonNull AdValue adValue) {
                                                // Each paid event forwards the ad id together with
                                                // the SDK's currency code, precision type and value
                                                // in micros.
                                                RecordReporter.sendRecord(adsConfig.getAdId(), adValue.getCurrencyCode(), adValue.getPrecisionType(), adValue.getValueMicros());
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdClicked() {
                            AdStatsReporter.getInstance().reportAd(adsConfig.getPlatForm(), adsConfig.getAdPlace(), 3, false);

                            // Click latency runs from lastShowTime, not from the load start.
                            long adCostTime = TimeUtils.timeDiffTruncated((new Date()).getTime(), lastShowTime);
                            String from = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                            String country = BaseAdLoader.getUserCountry(activity);
                            SixApp.getConfigManager().logAdClick(from, country, adsConfig.getAdId(), adsConfig.getAdType(), adsConfig.getAdPlace(), adCostTime + "", adsConfig.getPlatForm());
                        }
                    };
            // The callback is attached before show so that every full-screen event reaches it.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(activity);

        } else {
            // No loaded ad: the activity proceeds at once.
            if (activity != null) {
                activity.goToConnect();
            }
        }

    }

    /**
     * Does nothing without an activity; adsConfig is built first because both load paths and all
     * their callbacks read it.
     */
    public void loadAd() {
        if (activity != null) {
            adsConfig = buildAdsConfig();
            // SixApp.openAdType 0 selects the app open ad and any other value the interstitial;
            // buildAdsConfig applies the same test to choose the id and type.
            if (SixApp.openAdType == 0) {
                loadAppOpenAd();
            } else {
                loadInterstitialAd();
            }
        }
    }

    /**
     * Creates and returns ad request.
     */
    public final AdRequest buildAdRequest() {
        // A plain request with no extras; the interstitial path builds an identical one inline.
        return new AdRequest.Builder().build();
    }


    /**
     * Fills a config for place 0 on the admob platform. openAdType 0 fetches the id with argument
     * 0 and sets type 0; any other value fetches with -1 and sets type 2. If the fetch throws, the
     * exception is dropped, the id stays the empty string and setAdType is skipped, so the type
     * keeps whatever the new object holds.
     */
    public AdmobIDBean.DataDTO.AdsDTO buildAdsConfig() {

        AdmobIDBean.DataDTO.AdsDTO dataDTO = new AdmobIDBean.DataDTO.AdsDTO();
        String admobId = "";
        if (SixApp.openAdType == 0) {
            try {
                admobId = SixNativeAESUtils.getAdmobId(0);
                dataDTO.setAdType(0);
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            try {
                admobId = SixNativeAESUtils.getAdmobId(-1);
                dataDTO.setAdType(2);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        dataDTO.setAdId(admobId);
        dataDTO.setAdPlace(0);
        dataDTO.setPlatForm("admob");
        dataDTO.setAdName("mainNativeAd");
        return dataDTO;
    }

    //插屏
    public void loadInterstitialAd() {
        // The state check runs inside a main-looper task, so calls are serialized there: the first
        // sets state 1, and later ones return until a failure or dismissal resets it to 0.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialState != 0) {
                    return;
                }
                interstitialState = 1;
                lastLoadTime = (new Date()).getTime();
                // The load is posted once more, so it runs in a later main-looper task after the
                // state and timestamp are set.
                AdRequest adRequest = new AdRequest.Builder().build();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Loads with the application context rather than the activity; an
                            // exception thrown by the load call itself is caught and printed.
                            InterstitialAd.load(SixApp.getSharedInstance(), adsConfig.getAdId(), adRequest, new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                                            // Loaded: readyStep 2 and state 2, then the load is
                                            // logged before showing, the reverse of the app open
                                            // order.
                                            activity.readyStep = 2;
                                            interstitialState = 2;
                                            interstitialAd = ad;
                                            AdStatsReporter.getInstance().reportAd(adsConfig.getPlatForm(), adsConfig.getAdPlace(), 1, false);
                                            long adCostTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), lastLoadTime);
                                            String from = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                                            String country = BaseAdLoader.getUserCountry(SixApp.appContext);
                                            // Place is passed as a literal 0 here; buildAdsConfig
                                            // also sets it to 0, so the two agree.
                                            SixApp.getConfigManager().logAdLoad(from, country, adsConfig.getAdId(), adsConfig.getAdType(), 0, adCostTime + "", adsConfig.getPlatForm(), 0, "");
                                            showInterstitialAd();
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            if (retryCount > 0) {
                                                retryCount--;
                                                // The retry loads the interstitial again, so the
                                                // state goes back to idle first.
                                                interstitialState = 0;
                                                loadInterstitialAd();
                                                return;
                                            }
                                            // Final failure: readyStep 3 and the state goes back
                                            // to idle, so a later loadInterstitialAd call can
                                            // start again; retryCount stays at 0, so that call
                                            // gets no retries.
                                            activity.readyStep = 3;
                                            interstitialAd = null;
                                            interstitialState = 0;
                                            long adCostTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), lastLoadTime);
                                            String from = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                                            String country = BaseAdLoader.getUserCountry(SixApp.appContext);
                                            SixApp.getConfigManager().logAdLoad(from, country, adsConfig.getAdId(), adsConfig.getAdType(), 0, adCostTime + "", adsConfig.getPlatForm(), 1, loadAdError.getMessage());
                                        }
                                    }
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });

    }


    //显示插屏
    public void showInterstitialAd() {
        // All work happens in a posted main-looper task; when interstitialAd is null the task does
        // nothing and goToConnect is not called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (interstitialAd != null) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissal clears the ad and resets the state to idle before the
                                // activity moves on.
                                interstitialAd = null;
                                interstitialState = 0;
                                if (activity != null) {
                                    activity.goToConnect();
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // A show failure reports the error and, like dismissal, drops
                                // the ad and moves on.
                                long adCostTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), lastLoadTime);
                                String from = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                                String country = BaseAdLoader.getUserCountry(SixApp.appContext);
                                SixApp.getConfigManager().logAdShow(from, country, adsConfig.getAdId(), adsConfig.getAdType(), 0, adCostTime + "", adsConfig.getPlatForm(), false, 1, adError.getMessage());
                                interstitialAd = null;
                                interstitialState = 0;
                                if (activity != null) {
                                    activity.goToConnect();
                                }
                            }

                            @Override
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Stamped for the click handler's latency; the show log's elapsed
                                // time still runs from lastLoadTime.
                                lastShowTime = System.currentTimeMillis();
                                long adCostTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), lastLoadTime);
                                String from = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                                String country = BaseAdLoader.getUserCountry(SixApp.appContext);
                                SixApp.getConfigManager().logAdShow(from, country, adsConfig.getAdId(), adsConfig.getAdType(), 0, adCostTime + "", adsConfig.getPlatForm(), false, 0, "");
                                AdStatsReporter.getInstance().reportAd(adsConfig.getPlatForm(), adsConfig.getAdPlace(), 2, false);
                                // The paid listener is attached in a later task, inside a try, so
                                // any exception there is printed and ignored.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                                @Override
                                                public void onPaidEvent(@NonNull AdValue adValue) {
                                                    RecordReporter.sendRecord(adsConfig.getAdId(), adValue.getCurrencyCode(), adValue.getPrecisionType(), adValue.getValueMicros());
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onAdClicked() {
                                // Click latency runs from lastShowTime; here the stats event
                                // follows the click log, the reverse of the app open click order.
                                long adCostTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), lastShowTime);
                                String from = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                                String country = BaseAdLoader.getUserCountry(SixApp.appContext);
                                SixApp.getConfigManager().logAdClick(from, country, adsConfig.getAdId(), adsConfig.getAdType(), 0, adCostTime + "", adsConfig.getPlatForm());
                                AdStatsReporter.getInstance().reportAd(adsConfig.getPlatForm(), adsConfig.getAdPlace(), 3, false);
                            }
                        });
                        //显示插屏
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The show runs in its own task after the callback is set, and is
                                // skipped if the activity is destroyed, finishing or changing
                                // configuration; then nothing here calls goToConnect.
                                if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && !activity.isChangingConfigurations()) {
                                    interstitialAd.show(activity);
                                }
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

}
