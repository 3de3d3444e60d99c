/*
 * Loads and shows one full-screen interstitial ad using the ad configuration stored under key 5 in
 * SixApp.adsById, and logs load, show, click and failure results with their elapsed times. loadAd
 * starts a request on the main thread only when a config exists, no unshown ad is held and
 * loadState is 0. Its callback either stores the ad and sets state 2, or clears the ad and state
 * on failure. showAd attaches a content callback and shows the ad on a live activity, or requests
 * a load when no ad is ready. Dismissal or a failed display drops the ad, resets the state and
 * requests the next one, so interstitialAd, shown and loadState tie the load and show paths
 * together.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bribevel.goalkeepervvpn.app.SixApp;
import app.analytics.AdStatsReporter;
import app.analytics.RecordReporter;
import app.util.AdPlaceUtils;
import app.util.TimeUtils;
import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

public class MapReturnAdManager extends BaseAdLoader {


    private Context context;
    private Handler handler;
    AdmobIDBean.DataDTO.AdsDTO adConfig;
    private InterstitialAd interstitialAd;

    /**
     * Set true when the ad appears and false when a new load starts, so isAdReady reports a
     * displayed ad as not ready even though interstitialAd is still held until dismissal.
     */
    private boolean shown = false;

    /**
     * loadAd proceeds only from 0, so a pending or finished load blocks a second request until a
     * callback, an exception or showAd puts the state back to 0.
     */
    private int loadState = 0;//加载状态 0 未初始化 1 初始化中 2 初始化成功

    /**
     * Start time of the latest request; the load, show and failed-show latencies are all measured
     * from it.
     */
    private long loadTime = 0L;
    /**
     * Set when the ad appears; click latency is measured from it.
     */
    private long showTime = 0L;
    /**
     * Defaults to 2 and is overwritten from the global config in fetchAdConfig; a 0 from the
     * config is turned back into 2 by the constructor.
     */
    private int preloadCount = 2;

    public MapReturnAdManager(Context context) {
        this.context = context;
        // The main-looper handler makes the SDK load and show calls run on the main thread,
        // whichever thread calls loadAd or showAd.
        handler = new Handler(Looper.getMainLooper());
        adConfig = fetchAdConfig();
        if (preloadCount == 0) {
            preloadCount = 2;
        }
    }

    /**
     * Reads the preload count as a side effect and returns the entry for key 5, which may be null;
     * with a null config, loadAd and showAd do nothing.
     */
    private AdmobIDBean.DataDTO.AdsDTO fetchAdConfig() {
        if (SixApp.globalAdConfig != null) {
            preloadCount = SixApp.globalAdConfig.getPreloadCount();
        }
        return SixApp.adsById.get(5);
    }

    public void loadAd() {

        if (adConfig == null) return;

        if (isAdReady()) {
            return;
        }
        // This guard stops overlapping requests while a load is in flight or a loaded ad is
        // already held.
        if (loadState != 0) {
            return;
        }

        // A new ad starts out unshown, so isAdReady can report it once it loads.
        shown = false;
        loadState = 1;
        loadTime = new Date().getTime();


        AdRequest adRequest = new AdRequest.Builder().build();

        // 在主线程运行
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The application instance from SixApp is passed to the SDK, not the stored
                    // context.
                    InterstitialAd.load(SixApp.getSharedInstance(), adConfig.getAdId(), adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitial) {
                                    loadState = 2;
                                    interstitialAd = interstitial;

                                    AdStatsReporter.getInstance()
                                            .reportAd(adConfig.getPlatForm(), adConfig.getAdPlace(), 1, true);

                                    // Load latency runs from loadTime to now and is logged as a
                                    // string along with the IP-derived id and country code.
                                    long elapsedtime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadTime);
                                    String deviceId = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());

                                    SixApp.getConfigManager().logAdLoad(deviceId,
                                            BaseAdLoader.getCountryCode(context),
                                            adConfig.getAdId(),
                                            adConfig.getAdType(),
                                            0,
                                            "" + elapsedtime,
                                            adConfig.getPlatForm(),
                                            0,
                                            "");

                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Clearing the ad and returning to state 0 lets the next
                                    // loadAd call retry; the SDK error message is logged with the
                                    // failure.
                                    interstitialAd = null;
                                    loadState = 0;

                                    long elapsedtime = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadTime);
                                    String deviceId = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());

                                    SixApp.getConfigManager().logAdLoad(deviceId,
                                            BaseAdLoader.getCountryCode(context),
                                            adConfig.getAdId(),
                                            adConfig.getAdType(),
                                            0,
                                            "" + elapsedtime,
                                            adConfig.getPlatForm(),
                                            1,
                                            loadAdError.getMessage());
                                }
                            });
                } catch (Exception e) {
        e.printStackTrace();

        // Resetting here keeps the state from staying at 1 when the load call itself throws, which
        // would otherwise block every later loadAd.
        loadState = 0;
    }
}
                    });

        }

private void reloadAd() {
        loadAd();
        }

/**
 * True only for a loaded ad that has not yet appeared on screen.
 */
public boolean isAdReady() {
        return interstitialAd != null && !shown;
        }

public void showAd(final Activity activity) {

        try {
        if (adConfig == null) return;
        // A stale loaded state is reset before the readiness check so that the reload in the else
        // branch is not blocked by it; a load still in flight keeps its state.
        if (loadState == 2) loadState = 0;
        if (isAdReady()) {
        // The callback is attached before the show call so that the click, dismiss, failure and
        // show events of this display are captured.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdClicked() {

            // Click latency is measured from showTime, the moment the ad appeared.
            long elapsedClick = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), showTime);
            String deviceId = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());

            SixApp.getConfigManager().logAdClick(deviceId,
            BaseAdLoader.getCountryCode(context),
            adConfig.getAdId(),
            adConfig.getAdType(),
            0,
            "" + elapsedClick,
            adConfig.getPlatForm());

            AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(), adConfig.getAdPlace(), 3, true);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
        // After dismissal the used ad is dropped and state set to 0, so the immediate reload is
        // not blocked by either guard in loadAd.
        interstitialAd = null;
        loadState = 0;
        reloadAd();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull final AdError adError) {
        // The failed ad is dropped and a fresh one requested, as after dismissal.
        interstitialAd = null;
        loadState = 0;
        // Failure latency is measured from the start of the load, not from the show attempt.
        long elapsedShow = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadTime);
        String deviceId = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());

        SixApp.getConfigManager().logAdShow(deviceId,
        BaseAdLoader.getCountryCode(context),
        adConfig.getAdId(),
        adConfig.getAdType(),
        0,
        "" + elapsedShow,
        adConfig.getPlatForm(),
                false,
                1,
                adError.getMessage());
        reloadAd();
        }

        @Override
        public void onAdImpression() {
        }

        @Override
        public void onAdShowedFullScreenContent() {
        // Called when the interstitial ad appears on the screen.
        showTime = System.currentTimeMillis();
        // From here isAdReady returns false, so a later showAd goes to the reload branch instead
        // of showing this ad again.
        shown = true;
        long elapsedlStart = TimeUtils.timeDiffTruncated(System.currentTimeMillis(), loadTime);
        String deviceId = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());

        SixApp.getConfigManager().logAdShow(deviceId,
        BaseAdLoader.getCountryCode(context),
        adConfig.getAdId(),
        adConfig.getAdType(),
        0,
        "" + elapsedlStart,
        adConfig.getPlatForm(),
                false,
                0,
                "");

        AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(), adConfig.getAdPlace(), 2, true);

        // 支持广告精细化-展示
        handler.post(new Runnable() {
        @Override
        public void run() {
        try {

        interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
        @Override
        public void onPaidEvent(@NonNull AdValue adValue) {
        RecordReporter.sendRecord(
        adConfig.getAdId(),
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

        // The activity is checked when the posted runnable runs, because it may have finished in
        // between; if the check fails nothing is shown and the ad stays loaded.
        handler.post(new Runnable() {
        @Override
        public void run() {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && !activity.isChangingConfigurations()) {
        interstitialAd.show(activity);
        }
        }
        });

        }else{
        // With no ready ad, a load is requested, which loadAd ignores if one is already in flight.
        reloadAd();

        }

        } catch (Exception e) {

        // Any exception during show setup is printed and swallowed, so callers get no error.
        e.printStackTrace();
        }

        }


        }
