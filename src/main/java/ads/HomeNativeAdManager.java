/*
 * Loads one Google Mobile Ads native ad for the home screen, inflates the home_native layout for
 * it and puts it in NewConnectActivity.adContainer. The canRefreshAd flag lets only one request
 * run at a time: loadAd clears it, and the load, failure, close and video-end callbacks set it
 * again. Most child views of the ad are made non-clickable. Whether home_cta can be clicked
 * depends on a click window stored in PrefsUtils under homeblockMillRecord and homeblockNumRecord,
 * checked against the blockMill minutes and blockNum count in adConfig. Listener callbacks report
 * load, show, click and paid events, with timings measured from loadTime and impressionTime.
 */
package ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;
import com.bribevel.goalkeepervvpn.mode.connect.NewConnectActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import de.blinkt.openvpn.core.SixNativeAESUtils;

import app.analytics.RecordReporter;
import app.analytics.AdStatsReporter;

import java.util.Date;
import java.util.Objects;

import app.util.PrefsUtils;
import app.util.AdPlaceUtils;
import app.util.TimeUtils;

public class HomeNativeAdManager extends BaseAdLoader {
    /**
     * Set in the constructor. It supplies the id, type, place and platform for every log call, and
     * the blockMill and blockNum limits for the click window.
     */
    public AdmobIDBean.DataDTO.AdsDTO adConfig;
    /**
     * The ad currently shown. Each successful load destroys the previous ad before replacing it,
     * and onAdImpression attaches the paid-event listener to it.
     */
    public NativeAd nativeAd;

    /**
     * The view inflated for the current ad. onAdClicked checks it for null before changing
     * home_cta.
     */
    public NativeAdView adView;

    /**
     * Epoch milliseconds when the latest request started. Load, show and open timings are measured
     * from it.
     */
    public long loadTime = 0;
    /**
     * Set in onAdImpression and used as the base for the click delay. It stays 0 until the first
     * impression.
     */
    public long impressionTime = 0;

    // 为 true 时才允许发起新的广告请求
    public boolean canRefreshAd = true;

    public final Activity activity;

    /**
     * The config is resolved once here, so this instance does not see later changes to
     * SixApp.adsById unless adConfig is reassigned.
     */
    public HomeNativeAdManager(Activity activity) {
        this.activity = activity;
        adConfig = loadAdConfig();
    }

    /**
     * Exceptions are printed and swallowed. The field still refers to the destroyed ad until the
     * next load assigns a new one.
     */
    public void destroyNativeAd() {
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the entry stored under key 2 in SixApp.adsById when it has an ad id. Otherwise it
     * builds a fallback with the id from SixNativeAESUtils.getAdmobId(2), type 3, place 2, and
     * blockMill and blockNum both 2. If the id lookup throws, the exception is swallowed and the
     * fallback is still returned.
     */
    public AdmobIDBean.DataDTO.AdsDTO loadAdConfig() {
        AdmobIDBean.DataDTO.AdsDTO dataDTO = SixApp.adsById.get(2);
        if (null != dataDTO && null != dataDTO.getAdId()) {
            return dataDTO;
        }
        dataDTO = new AdmobIDBean.DataDTO.AdsDTO();
        String id = "";
        try {
            id = SixNativeAESUtils.getAdmobId(2);
        } catch (Exception e) {
            e.getMessage();
        }
        dataDTO.setAdId(id);
        dataDTO.setAdType(3);
        dataDTO.setAdPlace(2);
        dataDTO.setPlatForm("admob");
        dataDTO.setAdName("mainNativeAd");
        dataDTO.setBlockMill(2);
        dataDTO.setBlockNum(2);
        return dataDTO;
    }

    /**
     * For a video ad, canRefreshAd is set to true again only when playback ends. For an ad with no
     * video it is set at once.
     */
    public final void watchVideoEnd() {
        try {
            MediaContent mediaContent = nativeAd.getMediaContent();
            // When there is no media content this throws, the catch below prints it, no callback
            // is registered and canRefreshAd is left unchanged.
            Objects.requireNonNull(mediaContent);
            VideoController videoController = mediaContent.getVideoController();
            if (videoController.hasVideoContent()) {
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        canRefreshAd = true;
                        super.onVideoEnd();
                    }
                });

            } else {
                canRefreshAd = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the work to the main looper, so it can be called from any thread. The request is built
     * and sent inside the runnable.
     */
    public void loadAd() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both the check and the set of canRefreshAd run on the main thread, so two queued
                // loadAd calls cannot both start a request. Only onNativeAdLoaded,
                // onAdFailedToLoad, onAdClosed and watchVideoEnd set it back to true.
                if (!canRefreshAd) {
                    return;
                }
                canRefreshAd = false;
                loadTime = (new Date()).getTime();
                // The loader is built with the application instance from SixApp, not the activity,
                // and uses the ad id from adConfig.
                AdLoader.Builder builder2 = new AdLoader.Builder(SixApp.getSharedInstance(), adConfig.getAdId());
                builder2.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd ad) {
                        // This path releases the ad held from an earlier load and the newly
                        // loaded one, which is not stored, and allows a new request.
                        if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.isChangingConfigurations()) {
                            destroyNativeAd();
                            ad.destroy();
                            canRefreshAd = true;
                            return;
                        }
                        // Releases the earlier ad before the new one is stored in its place.
                        destroyNativeAd();

                        canRefreshAd = true;
                        HomeNativeAdManager.this.nativeAd = ad;

                        // Inflated with no parent. It is attached to the container only after
                        // binding.
                        HomeNativeAdManager.this.adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.home_native, null);
                        NativeAdBinder.bindNativeAd(ad, adView, 0);
                        watchVideoEnd();

                        // adContainer is static on the activity. Clearing it first keeps a
                        // single ad view shown.
                        NewConnectActivity.adContainer.removeAllViews();
                        NewConnectActivity.adContainer.addView(adView);

                        // 将点击事件排除掉
                        adView.findViewById(R.id.background1).setClickable(false);
                        adView.findViewById(R.id.background2).setClickable(false);
                        adView.findViewById(R.id.home_media).setClickable(false);

                        adView.findViewById(com.lxj.xpopup.R.id.content).setClickable(false);
                        adView.findViewById(R.id.headline).setClickable(false);
                        adView.findViewById(R.id.home_primary).setClickable(false);
                        adView.findViewById(R.id.row_two).setClickable(false);
                        adView.findViewById(R.id.ad_notification_view).setClickable(false);
                        adView.findViewById(R.id.home_rating_bar).setClickable(false);
                        adView.findViewById(R.id.home_body).setClickable(false);

                        // If no click has been recorded yet (either key is missing), home_cta
                        // keeps its layout default. Example with blockMill 2 and blockNum 2: a
                        // last click 1 minute ago with count 1 makes it clickable. A click 5
                        // minutes ago resets the count to 0 and makes it clickable. A click 1
                        // minute ago with count 2 disables it.
                        long currentTime = System.currentTimeMillis();
                        if (!PrefsUtils.hasKey(SixApp.getSharedInstance(), "homeblockMillRecord") ||
                                !PrefsUtils.hasKey(SixApp.getSharedInstance(), "homeblockNumRecord")) {
                            return;
                        }
                        long homeLastPopClickTime = (long) PrefsUtils.get(SixApp.getSharedInstance(), "homeblockMillRecord",0L);

                        int homePopClickCount = (int) PrefsUtils.get(SixApp.getSharedInstance(), "homeblockNumRecord", 0);
                        // Integer division truncates, so 119 seconds becomes 1 minute.
                        long diffMills = (currentTime - homeLastPopClickTime) / 1000L / 60L; //单位：分钟

                        // A null blockMill or blockNum falls back to 2 here and in every
                        // comparison below.
                        if ((diffMills < (null != adConfig.getBlockMill() ? adConfig.getBlockMill() : 2)) && (homePopClickCount < (null != adConfig.getBlockNum() ? adConfig.getBlockNum() : 2))) {
                            //小于分钟数且小于次数，显示按钮
                            adView.findViewById(R.id.home_cta).setClickable(true);
                        } else if (diffMills > (null != adConfig.getBlockMill() ? adConfig.getBlockMill() : 2)) {
                            //大于分钟数的显示，重置homeblockNumRecord为0
                            PrefsUtils.put(SixApp.getSharedInstance(), "homeblockNumRecord",0);
                            adView.findViewById(R.id.home_cta).setClickable(true);
                        } else if (homePopClickCount >= (null != adConfig.getBlockNum() ? adConfig.getBlockNum() : 2)) {
                            //大于次数的不显示
                            adView.findViewById(R.id.home_cta).setClickable(false);
                        }

                    }
                });

                // Video ads start muted, and the AdChoices icon is placed in the top-right corner.
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();

                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build();

                builder2.withNativeAdOptions(adOptions);

                // AdStatsReporter codes sent by these callbacks: 1 for load, 2 for impression, 3
                // for click.
                AdListener listener = new AdListener() {
                    @Override
                    public void onAdClicked() {
                        long currentTime = new Date().getTime();
                        // The click delay is measured from impressionTime. The window logic
                        // follows, and it runs only once an ad view exists.
                        long diffclick = TimeUtils.timeDiffTruncated(currentTime, impressionTime);
                        String placeName = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                        SixApp.getConfigManager().logAdClick(placeName, BaseAdLoader.getUserCountry(activity), adConfig.getAdId(), adConfig.getAdType(), adConfig.getAdPlace(), "" + diffclick, adConfig.getPlatForm());
                        AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(), adConfig.getAdPlace(), 3, false);
                        if(null != adView) {
                            long currentClickTime = System.currentTimeMillis();
                            // The first click ever recorded starts the window now with count 1.
                            if (!PrefsUtils.hasKey(SixApp.getSharedInstance(), "homeblockMillRecord")) {
                                PrefsUtils.put(SixApp.getSharedInstance(), "homeblockMillRecord", currentClickTime);
                                PrefsUtils.put(SixApp.getSharedInstance(), "homeblockNumRecord", 1);
                                adView.findViewById(R.id.home_cta).setClickable(true);
                                return;
                            }
                            // The window start is reset only after the window expires, so it is
                            // measured from the first click in the window, not the latest one.
                            long homeLastClickTime = (long) PrefsUtils.get(SixApp.getSharedInstance(), "homeblockMillRecord",0L);
                            long diffClickMills = (currentClickTime - homeLastClickTime) / 1000L / 60L; // 转化成分钟
                            if (diffClickMills < (null != adConfig.getBlockMill() ? adConfig.getBlockMill() : 2)) {
                                if (!PrefsUtils.hasKey(SixApp.getSharedInstance(), "homeblockNumRecord")) {
                                    // The time key exists but the count key does not, so counting
                                    // starts at 1.
                                    PrefsUtils.put(SixApp.getSharedInstance(), "homeblockNumRecord", 1);
                                } else {
                                    int clickCount = (int) PrefsUtils.get(SixApp.getSharedInstance(), "homeblockNumRecord",0);
                                    PrefsUtils.put(SixApp.getSharedInstance(), "homeblockNumRecord", clickCount + 1);
                                    // clickCount is the count before this click. With blockNum
                                    // 2, the first click in a window stores 1. The second click
                                    // reads 1, stores 2 and disables home_cta because 1 == 2 - 1.
                                    if (clickCount == (null != adConfig.getBlockNum() ? adConfig.getBlockNum() : 2) - 1) {
                                        adView.findViewById(R.id.home_cta).setClickable(false);
                                    }
                                }
                            } else {
                                // The window has expired, so a new one starts at this click with
                                // count 1 and home_cta is enabled again.
                                PrefsUtils.put(SixApp.getSharedInstance(), "homeblockMillRecord", currentClickTime);
                                PrefsUtils.put(SixApp.getSharedInstance(), "homeblockNumRecord", 1);
                                adView.findViewById(R.id.home_cta).setClickable(true);
                            }
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        // Lets the next loadAd go ahead and releases the held ad.
                        canRefreshAd = true;
                        destroyNativeAd();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Lets loadAd retry. The failure is logged with status 1 and the error
                        // message, where onAdLoaded uses status 0 and an empty message.
                        canRefreshAd = true;

                        long currentTime = (new Date()).getTime();
                        long diffLoad = TimeUtils.timeDiffTruncated(currentTime, loadTime);
                        String placeName = AdPlaceUtils.getUserIp(activity);
                        SixApp.getConfigManager().logAdLoad(placeName, BaseAdLoader.getUserCountry(activity), adConfig.getAdId(), adConfig.getAdType(), adConfig.getAdPlace(), "" + diffLoad, adConfig.getPlatForm(), 1, loadAdError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {

                        // Attaches the paid listener on the main thread after the impression. Each
                        // paid event sends the ad id, currency code, precision type and value in
                        // micros.
                        Handler handler2 = new Handler(Looper.getMainLooper());
                        handler2.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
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

                        // onAdClicked later uses this value as the base for its click delay.
                        impressionTime = (new Date()).getTime();
                        long diffshow = TimeUtils.timeDiffTruncated(impressionTime, loadTime);
                        String placeName = AdPlaceUtils.getUserIp(activity);
                        SixApp.getConfigManager().logAdShow(placeName, BaseAdLoader.getUserCountry(activity), adConfig.getAdId(), adConfig.getAdType(), adConfig.getAdPlace(), "" + diffshow, adConfig.getPlatForm(), false, 0, "");
                        AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(), adConfig.getAdPlace(), 2, false);
                    }

                    @Override
                    public void onAdLoaded() {
                        // Logs how long the load took, measured from loadTime, with success status
                        // 0.
                        long currentTime = (new Date()).getTime();
                        long diffload = TimeUtils.timeDiffTruncated(currentTime, loadTime);
                        String placeName = AdPlaceUtils.getUserIp(activity);
                        SixApp.getConfigManager().logAdLoad(placeName, BaseAdLoader.getUserCountry(activity), adConfig.getAdId(), adConfig.getAdType(), adConfig.getAdPlace(), "" + diffload, adConfig.getPlatForm(), 0, "");
                        AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(), adConfig.getAdPlace(), 1, false);
                    }

                    @Override
                    public void onAdOpened() {
                        // Opening is logged as a click, but its delay is measured from loadTime
                        // instead of impressionTime.
                        long currentTime = (new Date()).getTime();
                        long diffopen = TimeUtils.timeDiffTruncated(currentTime, loadTime);
                        String placeName = AdPlaceUtils.getUserIp(activity);
                        SixApp.getConfigManager().logAdClick(placeName, BaseAdLoader.getUserCountry(activity), adConfig.getAdId(), adConfig.getAdType(), adConfig.getAdPlace(), "" + diffopen, adConfig.getPlatForm());
                    }
                };
                builder2.withAdListener(listener);
                AdLoader adLoader = builder2.build();
                // Sends a single request built with default AdRequest settings. The results arrive
                // through the native-ad listener and the AdListener above.
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        });
    }
}
