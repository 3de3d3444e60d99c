/*
 * Keeps at most one interstitial ad for the placement stored under key 6 in SixApp.adsById,
 * loading it through the Mobile Ads SDK and showing it on request. loadAd is guarded by isAdReady
 * and loadState, so a call made while a request is pending returns early; the load callback stores
 * the ad and sets loadState to 2. showAd attaches a FullScreenContentCallback and then posts the
 * show to the main thread. Dismissal or a failed show drops the ad and starts a new load, so the
 * manager refills itself after each use. Load, show, click and paid events are reported through
 * SixApp.getConfigManager, AdStatsReporter and RecordReporter.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;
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

import app.util.AdPlaceUtils;
import app.util.TimeUtils;

import java.util.Date;

public class NodeReturnAdManager extends CountryPrefs {
    /**
     * Used here only to look up the user country for the log calls.
     */
    public Context context;
    /**
     * Starts at 2, may be replaced by the global config value inside loadAdConfig, and the
     * constructor turns a resulting 0 back into 2.
     */
    public int preloadCount = 2;
    /**
     * Bound to the main looper, so SDK load, show and listener calls run on the UI thread
     * whichever thread calls loadAd or showAd.
     */
    public Handler mainHandler;

    /**
     * Set by onAdLoaded and kept while the ad is on screen; it is cleared only on dismissal or
     * show failure, so shown is what marks a held ad as used.
     */
    public InterstitialAd interstitialAd;

    /**
     * Cleared at the start of each load and set when the ad appears; together with interstitialAd
     * it decides isAdReady.
     */
    public boolean shown = false;

    public int loadState = 0;  //用于标记是否正在加载广告 0,初始化 1，加载中 2，加载成功
    /**
     * Wall-clock millis at the start of the latest load, the base for load timings and for the
     * timing in both show callbacks.
     */
    public long loadStartTime = 0;
    /**
     * Millis when the ad appeared, the base for the click timing.
     */
    public long showTime = 0;
    /**
     * Null when SixApp.adsById has no entry under key 6, in which case loadAd returns at once and
     * nothing is ever shown.
     */
    public AdmobIDBean.DataDTO.AdsDTO adConfig;


    /**
     * Field initializers run before this body, so loadAdConfig can overwrite the initial 2 and
     * only then is a zero value replaced.
     */
    public NodeReturnAdManager(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        this.adConfig = loadAdConfig();
        if(preloadCount == 0){
            preloadCount = 2;
        }
    }

    /**
     * Returns the key 6 entry with no fallback, so the result can be null; as a side effect it
     * copies the preload count from SixApp.globalAdConfig when that is set.
     */
    public final AdmobIDBean.DataDTO.AdsDTO loadAdConfig() {
        if (SixApp.globalAdConfig != null) {
            preloadCount = SixApp.globalAdConfig.getPreloadCount();
        }

        return SixApp.adsById.get(6);
    }

    /**
     * loadState is set to 1 on the calling thread before the request is posted, so a second call
     * made before the posted task runs already stops at the state check.
     */
    public void loadAd(){
        if(adConfig == null){
            return;
        }
        if (isAdReady()) {   //已经准备好了广告没有被显示 不需要加载广告
            return;
        }
        if (loadState != 0) {    //已经在加载广告 不进行重复加载
            return;
        }
        shown = false;          //准备加载广告
        loadState = 1;

        loadStartTime = new Date().getTime();

        AdRequest adRequest = new AdRequest.Builder().build();
        // The SDK call runs on the main thread; an exception thrown there resets loadState to 0 so
        // a later call can retry.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    InterstitialAd.load(SixApp.getSharedInstance(), adConfig.getAdId(), adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            loadState = 2;         //设置已经加载完毕
                            NodeReturnAdManager.this.interstitialAd = interstitialAd;

                            AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(), adConfig.getAdPlace(), 1, true);

                            // The elapsed value from loadStartTime is logged as a string with
                            // result 0 and an empty message; the failure branch logs result 1 with
                            // the SDK error message.
                            long loadTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadStartTime);

                            String deviceId = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                            SixApp.getConfigManager().logAdLoad(deviceId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0, loadTime + "", adConfig.getPlatForm(), 0, "");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            NodeReturnAdManager.this.interstitialAd = null;    //加载失败，不会继续加载 需要人为触发加载
                            loadState = 0;

                            long loadTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadStartTime);

                            String deviceId = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                            SixApp.getConfigManager().logAdLoad(deviceId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0, loadTime + "", adConfig.getPlatForm(), 1, loadAdError.getMessage());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    loadState = 0;
                }
            }
        });

    }

    /**
     * Used by the show callbacks and by showAd when no ad is ready, so every refill goes through
     * the guards in loadAd.
     */
    public final void reloadAd() {
            loadAd();
    }


    /**
     * A shown but not yet dismissed ad reports false here even though interstitialAd is still set.
     */
    public boolean isAdReady() {
        return interstitialAd != null && !shown;
    }


    /**
     * Shows the held ad when ready, otherwise asks for a load. Example: while a load is pending,
     * loadState is 1, the ad is not ready, and reloadAd returns at the state check, so the call
     * does nothing until onAdLoaded runs.
     */
    public void showAd(Activity activity) {
        try {
            // A stale loaded state is cleared before the check, so the reloadAd below is not
            // blocked by it; a load still in flight keeps its state.
            if (loadState == 2) loadState = 0;
            if (isAdReady()) {
                // The callback is set before the show is posted, so every full-screen event of
                // this ad reaches it.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        long clickTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), showTime);

                        String deviceId = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                        SixApp.getConfigManager().logAdClick(deviceId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0, clickTime + "", adConfig.getPlatForm());

                        AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(), adConfig.getAdPlace(), 3, true);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing both the ad and loadState lets reloadAd pass both guards in
                        // loadAd and fetch the next ad at once.
                        NodeReturnAdManager.this.interstitialAd = null;
                        loadState = 0;
                        reloadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // The failed ad is dropped and a fresh one requested, as after
                        // dismissal.
                        NodeReturnAdManager.this.interstitialAd = null;
                        loadState = 0;

                        long loadTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadStartTime);

                        String deviceId = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                        SixApp.getConfigManager().logAdShow(deviceId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0, loadTime + "", adConfig.getPlatForm(), false, 1, adError.getMessage());
                        reloadAd();
                    }

                    @Override
                    public void onAdImpression() {

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Setting shown makes isAdReady false right away, so further showAd calls
                        // while the ad is on screen take the reload branch instead of showing it
                        // again.
                        showTime = System.currentTimeMillis();
                        shown = true;
                        long showLoadTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadStartTime);

                        String deviceId = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                        SixApp.getConfigManager().logAdShow(deviceId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0, showLoadTime + "", adConfig.getPlatForm(), false, 0, "");

                        AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(), adConfig.getAdPlace(), 2, true);

                        // The paid-event listener is attached once the ad has appeared, on the
                        // main thread, and forwards the ad unit id with the SDK's currency,
                        // precision and micros values.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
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

                // If the activity is null, finishing, destroyed or being recreated, the show is
                // skipped; shown stays false and the same ad is still ready for the next call.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && !activity.isChangingConfigurations()) {
                             interstitialAd.show(activity);
                        }
                    }
                });
            } else {
                reloadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
