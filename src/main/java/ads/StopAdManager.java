/*
 * Keeps at most one interstitial ad for the placement under key 4, loading it through the Mobile
 * Ads SDK and showing it over a NewConnectActivity. Its configuration comes from SixApp.adsById,
 * or from a locally built admob interstitial entry when that entry or its ad id is missing, so
 * adConfig is never null. loadAd, guarded by isAdReady and loadState, lets a call return early
 * while a request is pending and stores the loaded ad; showAd attaches a FullScreenContentCallback
 * and posts the show to the main thread. After dismissal or a failed show the ad is dropped and a
 * new load starts, while load, show, click and paid events go to the config manager,
 * AdStatsReporter and RecordReporter.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;
import com.bribevel.goalkeepervvpn.mode.connect.NewConnectActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import de.blinkt.openvpn.core.SixNativeAESUtils;

import app.analytics.AdStatsReporter;
import app.analytics.RecordReporter;

import app.util.AdPlaceUtils;
import app.util.TimeUtils;

import java.util.Date;

public class StopAdManager extends CountryPrefs {
    /**
     * Only used to look up the user country passed to each log call.
     */
    public Context context;
    /**
     * Initialised to 2, possibly overwritten from the global config in loadAdConfig, then reset to
     * 2 by the constructor if that gave 0.
     */
    public int preloadCount = 2;
    /**
     * Main-looper handler; SDK load, show and paid-listener setup are posted through it.
     */
    public Handler mainHandler;
    /**
     * Set once in the constructor and not reloaded, so later changes to SixApp.adsById do not
     * reach an existing instance.
     */
    public AdmobIDBean.DataDTO.AdsDTO adConfig;


    /**
     * Held from onAdLoaded until dismissal or a failed show; it remains non-null while on screen.
     */
    public InterstitialAd interstitialAd;

    /**
     * Reset by each new load and set when the ad appears, marking a held ad as already used.
     */
    public boolean shown = false;

    public int loadState = 0;  //用于标记是否正在加载广告 0,初始化 1，加载中 2，加载成功
    /**
     * Millis at the start of the latest load; load timings and both show callbacks measure from
     * it.
     */
    public long loadStartTime = 0;
    /**
     * Millis at which the ad appeared; clicks are timed from here.
     */
    public long showTime = 0;


    /**
     * loadAdConfig runs after field initialisation, so its preload count wins over the initial 2,
     * and a 0 from it is then put back to 2.
     */
    public StopAdManager(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        this.adConfig = loadAdConfig();
        if(preloadCount == 0){
            preloadCount = 2;
        }
    }

    /**
     * An entry whose ad id is null is treated the same as no entry and replaced by the fallback
     * built below.
     */
    public final AdmobIDBean.DataDTO.AdsDTO loadAdConfig(){
        if(SixApp.globalAdConfig != null){
            preloadCount = SixApp.globalAdConfig.getPreloadCount();
        }

        AdmobIDBean.DataDTO.AdsDTO dataDTO = SixApp.adsById.get(4);
        if(dataDTO == null || dataDTO.getAdId() == null){
            // The fallback sets fixed type, place, platform and name so the logging calls have
            // values; only the ad unit id comes from SixNativeAESUtils.getAdmobId(4).
            dataDTO = new AdmobIDBean.DataDTO.AdsDTO();
            String adUnitId = "";
            // If getAdmobId throws, the exception is discarded and the id keeps its initial value,
            // which is then used for every load request.
            try{
                adUnitId = SixNativeAESUtils.getAdmobId(4);
            }catch (Exception e){
                e.getMessage();
            }
            dataDTO.setAdId(adUnitId);
            dataDTO.setAdType(2);
            dataDTO.setAdPlace(4);
            dataDTO.setPlatForm("admob");
            dataDTO.setAdName("interstitialAd");
        }
        return dataDTO;
    }

    /**
     * No null check on adConfig is needed here because loadAdConfig always returns an object;
     * loadState becomes 1 before the post, so repeated calls stop at the state check.
     */
    public void loadAd() {
        if (isAdReady()) {   //已经准备好了广告没有被显示 不需要加载广告
            return;
        }
        if(loadState != 0){    //已经在加载广告 不进行重复加载
            return;
        }
        shown = false;          //准备加载广告
        loadState = 1;

        loadStartTime = new Date().getTime();

        AdRequest adRequest = new AdRequest.Builder().build();
        // The request runs on the main thread, and an exception thrown there puts loadState back
        // to 0 so the next call can try again.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    InterstitialAd.load(SixApp.getSharedInstance(), adConfig.getAdId(), adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            loadState = 2;         //设置已经加载完毕
                            StopAdManager.this.interstitialAd = interstitialAd;

                            AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(), adConfig.getAdPlace(), 1, true);

                            // Elapsed value from loadStartTime, logged as a string; success logs
                            // result 0 with an empty message, failure logs 1 with the SDK error
                            // message.
                            long loadTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadStartTime);

                            String deviceId = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                            SixApp.getConfigManager().logAdLoad(deviceId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0,loadTime+"",adConfig.getPlatForm(), 0, "");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            StopAdManager.this.interstitialAd = null;    //加载失败，不会继续加载 需要人为触发加载
                            loadState = 0;

                            long loadTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadStartTime);

                            String deviceId = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                            SixApp.getConfigManager().logAdLoad(deviceId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0,loadTime+"",adConfig.getPlatForm(), 1, loadAdError.getMessage());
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
     * Every refill, from showAd or the callbacks, goes through loadAd and its guards.
     */
    public final void reloadAd(){
        loadAd();
    }

    /**
     * False once the ad has appeared, even before dismissal clears interstitialAd.
     */
    public boolean isAdReady() {
        return interstitialAd != null && !shown;
    }


    /**
     * Example: with an ad loaded, loadState is 2 and shown is false, so the state is reset to 0
     * and the ad is shown; with nothing loaded and no request pending, the else branch starts a
     * load instead.
     */
    public void showAd(NewConnectActivity activity) {
        try {
            // A stale loaded state is cleared before the check, so the reloadAd below is not
            // blocked by it; a load still in flight keeps its state.
            if (loadState == 2) loadState = 0;
            if (isAdReady()) {
                // Set before the posted show so that the showed, dismissed, failed and clicked
                // events of this ad all reach this callback.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        long clickTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), showTime);

                        String deviceId = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                        SixApp.getConfigManager().logAdClick(deviceId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0,clickTime+"",adConfig.getPlatForm());

                        AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(), adConfig.getAdPlace(), 3, true);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the ad and loadState lets the following reloadAd pass both
                        // guards in loadAd.
                        StopAdManager.this.interstitialAd = null;
                        loadState = 0;
                        reloadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // The failed ad is dropped and a fresh one requested, as after
                        // dismissal.
                        StopAdManager.this.interstitialAd = null;
                        loadState = 0;

                        long loadTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadStartTime);

                        String deviceId = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                        SixApp.getConfigManager().logAdShow(deviceId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0,loadTime+"",adConfig.getPlatForm(), false, 1, adError.getMessage());
                        reloadAd();
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        showTime = System.currentTimeMillis();
                        // After this, isAdReady is false, so repeated showAd calls during display
                        // go to the reload branch rather than showing the ad again.
                        shown = true;
                        long showLoadTime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadStartTime);

                        String deviceId = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                        SixApp.getConfigManager().logAdShow(deviceId, getUserCountry(context), adConfig.getAdId(), adConfig.getAdType(), 0,showLoadTime+"",adConfig.getPlatForm(), false, 0, "");

                        AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(), adConfig.getAdPlace(), 2, true);

                        // Attaches the paid-event listener once the ad is visible, on the main
                        // thread; each paid event is sent with the ad unit id and the SDK's
                        // currency, precision and micros values.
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

                // The show is skipped for a null, finishing, destroyed or recreating activity; the
                // ad then stays ready, with shown still false, for a later call.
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
