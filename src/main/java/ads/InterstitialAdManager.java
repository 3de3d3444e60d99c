/*
 * Keeps one AdMob interstitial for ad place 1: it builds the ad config, loads the ad on the main
 * thread, and shows it over a HomeActivity or a NewConnectActivity, logging load, show, click and
 * paid events as it goes. All state lives in public fields shared by the load and show callbacks:
 * loadState (0 idle, 1 loading, 2 loaded), ad, adShowing and the two timestamps. loadAd moves
 * loadState from 0 to 1, and the load callback moves it to 2 or back to 0. showAd clears a 2,
 * attaches full-screen callbacks, then posts the show. Dismissal or a show failure drops the ad
 * and, when asked, posts an EventMessage with code 7.
 */
package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;
import com.bribevel.goalkeepervvpn.mode.connect.HomeActivity;
import com.bribevel.goalkeepervvpn.mode.connect.NewConnectActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.analytics.AdStatsReporter;
import app.analytics.RecordReporter;

import app.util.EventBusUtils;
import app.util.EventMessage;
import app.util.TimeUtils;

import de.blinkt.openvpn.core.SixNativeAESUtils;

import java.util.Date;

public class InterstitialAdManager extends BaseAdLoader {
    /**
     * Read only by getUserCountry in the log calls; loads use SixApp.getSharedInstance() instead.
     */
    public Context context;
    /**
     * Bound to the main looper; the load, the show and the paid-event listener setup all run
     * through it.
     */
    public Handler handler;

    public AdmobIDBean.DataDTO.AdsDTO adConfig;
    public boolean adShowing = false;
    public InterstitialAd ad;
    /**
     * 0 lets loadAd start, 1 means a load is in flight, 2 means a load finished; any value other
     * than 0 makes loadAd return at once.
     */
    public int loadState = 0;
    /**
     * Also the base for the show and show-failure costs, so those durations run from the load
     * start, not from the show call.
     */
    public long loadStartTime = 0;
    /**
     * Set when the ad appears; click cost is measured from it.
     */
    public long shownTime = 0;
    /**
     * Overwritten by buildAdConfig from the global config; nothing else in this class reads it.
     */
    public int preloadCount = 2;

    public InterstitialAdManager(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        // Runs before the check below, so a global preloadCount of 0 becomes 2; any other value,
        // negative ones included, is kept.
        this.adConfig = buildAdConfig();
        if (preloadCount == 0) {
            preloadCount = 2;
        }
    }

    /**
     * Prefers the SixApp.adsById entry for key 1 when it has a non-null ad id. Otherwise it builds
     * a fallback with the id from getAdmobId(1), type 2, place 1 and platform admob. If that
     * lookup throws, the id stays empty and loading is still attempted with it.
     */
    public final AdmobIDBean.DataDTO.AdsDTO buildAdConfig() {
        AdmobIDBean.DataDTO.GlobalDTO globalConfig = SixApp.globalAdConfig;
        if (globalConfig != null) {
            preloadCount = globalConfig.getPreloadCount();
        }

        // An entry whose ad id is null is ignored here, and the fallback below replaces it.
        AdmobIDBean.DataDTO.AdsDTO config = SixApp.adsById.get(1);
        if (config != null && config.getAdId() != null) return config;

        config = new AdmobIDBean.DataDTO.AdsDTO();
        String adId = "";
        try {
            adId = SixNativeAESUtils.getAdmobId(1);
        } catch (Exception e) {
            e.getMessage();
        }
        config.setAdId(adId);
        config.setAdType(2);
        config.setAdPlace(1);
        config.setPlatForm("admob");
        config.setAdName("interstitialAd");
        return config;
    }

    // 加载广告的方法
    public void loadAd() {
        // Example: two quick calls. The first sets loadState to 1, so the second returns here
        // before a duplicate request can start.
        if(isAdReady()) return ;
        if (loadState != 0) return;

        adShowing = false;
        // Set before the post, so any call made before the runnable runs is already blocked by the
        // check above.
        loadState = 1;
        loadStartTime = new Date().getTime();

        AdRequest adRequest = new AdRequest.Builder().build();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    InterstitialAd.load(SixApp.getSharedInstance(), adConfig.getAdId(), adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // After this, loadAd stays blocked until showAd clears the 2 or a
                            // callback resets it to 0.
                            loadState = 2;
                            ad = interstitialAd;

                            AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(),adConfig.getAdPlace(),1,false);

                            // Load time from loadStartTime to now, converted to text for the load
                            // log.
                            long cost = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadStartTime);
                            String pageId = app.util.AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                            SixApp.getConfigManager().logAdLoad(pageId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0, cost + "", adConfig.getPlatForm(), 0, "");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ad = null;
                            // Only resets the state; there is no retry here, so the next load
                            // comes from a later loadAd or preloadIfNeeded call.
                            loadState = 0;

                            long cost = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadStartTime);
                            String pageId = app.util.AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                            SixApp.getConfigManager().logAdLoad(pageId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0, cost + "", adConfig.getPlatForm(), 1, loadAdError.getMessage());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A synchronous throw from InterstitialAd.load would otherwise leave loadState
                    // at 1 and block every later load.
                    loadState = 0;
                }
            }
        });
    }

    /**
     * Loads only while SixApp.connectionState equals 2; for any other state nothing is fetched.
     */
    public final void preloadIfNeeded() {
        if (SixApp.connectionState == 2) {
            loadAd();
        }
    }

    // 检查广告是否准备好展示的方法
    public boolean isAdReady() {
        // adShowing is only cleared in loadAd, but dismissal and show failure null the ad, so this
        // still turns false after a show.
        return ad != null && !adShowing;
    }

    // 展示广告的方法
    public void showAd(final HomeActivity activity, final boolean notifyResult) {
        try {
            // Cleared up front so the 2 left by a successful load does not block the loadAd calls
            // made from the paths below; a load still in flight keeps its 1.
            if (loadState == 2) loadState = 0;
            // With no ready ad the else branch runs instead, reporting at once and trying a
            // preload.
            if (isAdReady()) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Click cost is measured from the moment the ad appeared, not from the
                        // load.
                        long cost = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), shownTime);
                        String pageId = app.util.AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                        SixApp.getConfigManager().logAdClick(pageId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0, cost + "", adConfig.getPlatForm());

                        AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(),adConfig.getAdPlace(),3,false);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A preload starts here only after the ad closes, and only when
                        // preloadIfNeeded's connection check passes.
                        ad = null;
                        loadState = 0;
                        preloadIfNeeded();
                        if (notifyResult) {
                            EventBusUtils.post(new EventMessage<>(7, ""));
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // The spent ad is dropped, so isAdReady turns false and loadAd can fetch a
                        // new one.
                        ad = null;
                        loadState = 0;
                        if (notifyResult) {
                            EventBusUtils.post(new EventMessage<>(7, ""));
                        }

                        // Unlike the click cost, this duration is measured from loadStartTime.
                        long cost = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadStartTime);
                        String pageId = app.util.AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                        SixApp.getConfigManager().logAdShow(pageId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0, cost + "", adConfig.getPlatForm(), false, 1, adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        shownTime = System.currentTimeMillis();
                        // Makes isAdReady false while the ad is on screen, so a second showAd call
                        // takes the else branch.
                        adShowing = true;

                        long cost = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadStartTime);
                        String pageId = app.util.AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                        SixApp.getConfigManager().logAdShow(pageId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0, cost + "", adConfig.getPlatForm(), false, 0, "");
                        AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(),adConfig.getAdPlace(),2,false);

                        // The paid listener is attached only after the ad has appeared; revenue
                        // events arriving before that are not recorded.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ad.setOnPaidEventListener(new OnPaidEventListener() {
                                        @Override
                                        public void onPaidEvent(@NonNull AdValue adValue) {
                                            RecordReporter.sendRecord(adConfig.getAdId(), adValue.getCurrencyCode(), adValue.getPrecisionType(), adValue.getValueMicros());
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });

                // If the activity is gone, finishing or mid configuration change, show is skipped.
                // Then no full-screen callback runs and event 7 is not posted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && !activity.isChangingConfigurations()) {
                            ad.show(activity);
                        }
                    }
                });
            } else {
                // The caller is told at once so it does not wait for an ad that will not appear.
                if (notifyResult) {
                    EventBusUtils.post(new EventMessage<>(7, ""));
                }
                preloadIfNeeded();
            }
        } catch (Exception e) {
            // Any exception while setting up the show still sends event 7 when requested, but
            // starts no preload.
            e.printStackTrace();
            if (notifyResult) {
                EventBusUtils.post(new EventMessage<>(7, ""));
            }
        }
    }

    /**
     * Same flow as the HomeActivity overload; only the activity type passed to ad.show differs.
     */
    public void showAd(final NewConnectActivity activity, final boolean notifyResult) {
        try {
            // Clears a finished load so loadAd calls from this method's paths are not blocked,
            // while a load still in flight keeps its 1.
            if (loadState == 2) loadState = 0;
            if (isAdReady()) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Click cost runs from shownTime, set in onAdShowedFullScreenContent
                        // below.
                        long cost = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), shownTime);
                        String pageId = app.util.AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                        SixApp.getConfigManager().logAdClick(pageId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0, cost + "", adConfig.getPlatForm());

                        AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(),adConfig.getAdPlace(),3,false);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dropping the ad and resetting the state lets preloadIfNeeded fetch a new
                        // one right away.
                        ad = null;
                        loadState = 0;
                        preloadIfNeeded();
                        if (notifyResult) {
                            EventBusUtils.post(new EventMessage<>(7, ""));
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Same reset as dismissal, but no preload is started on a show failure.
                        ad = null;
                        loadState = 0;
                        if (notifyResult) {
                            EventBusUtils.post(new EventMessage<>(7, ""));
                        }

                        // Failure cost runs from loadStartTime and is logged with result code 1
                        // and the error message.
                        long cost = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadStartTime);
                        String pageId = app.util.AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                        SixApp.getConfigManager().logAdShow(pageId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0, cost + "", adConfig.getPlatForm(), false, 1, adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        shownTime = System.currentTimeMillis();
                        // From here isAdReady returns false until the ad is cleared.
                        adShowing = true;

                        long cost = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadStartTime);
                        String pageId = app.util.AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                        SixApp.getConfigManager().logAdShow(pageId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0, cost + "", adConfig.getPlatForm(), false, 0, "");
                        AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(),adConfig.getAdPlace(),2,false);

                        // Posted to the main handler; an exception from setting the listener is
                        // printed and otherwise ignored.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ad.setOnPaidEventListener(new OnPaidEventListener() {
                                        @Override
                                        public void onPaidEvent(@NonNull AdValue adValue) {
                                            RecordReporter.sendRecord(adConfig.getAdId(), adValue.getCurrencyCode(), adValue.getPrecisionType(), adValue.getValueMicros());
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });

                // Posted after the callback is attached, so every full-screen event for this show
                // reaches it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && !activity.isChangingConfigurations()) {
                            ad.show(activity);
                        }
                    }
                });
            } else {
                // With no ready ad, event 7 goes out at once and a new load may start.
                if (notifyResult) {
                    EventBusUtils.post(new EventMessage<>(7, ""));
                }
                preloadIfNeeded();
            }
        } catch (Exception e) {
            // Setup failures are printed and, when requested, still reported through event 7.
            e.printStackTrace();
            if (notifyResult) {
                EventBusUtils.post(new EventMessage<>(7, ""));
            }
        }
    }
}
