/*
 * Loads a native ad with the Google Mobile Ads AdLoader, shows it in the static
 * CoordinateActivity.dinweiRel container and reports its lifecycle. loadAd builds the request and
 * the listener, and each delivered ad goes to showNativeAd, which replaces the previous ad, binds
 * the medium template through NativeAdBinder and applies the click limit. That limit is state
 * shared between showNativeAd and onAdClicked, stored in app preferences as a window start time
 * under "mapblockMillRecord" and a click count under "mapblockNumRecord". Ad settings come from
 * resolveAdConfig once, in the constructor, and listener callbacks log load, show and click events
 * to the config manager and AdStatsReporter.
 */
package ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;
import com.bribevel.goalkeepervvpn.mode.coordinate.CoordinateActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import de.blinkt.openvpn.core.SixNativeAESUtils;

import app.analytics.AdStatsReporter;
import app.analytics.RecordReporter;

import java.util.Date;

import app.util.AdPlaceUtils;
import app.util.PrefsUtils;
import app.util.TimeUtils;

/**
 * Loads one native ad into CoordinateActivity.dinweiRel and limits clicks on its CTA per time
 * window. canLoad keeps at most one request in flight: it is cleared when a request starts and set
 * again on show, video end, close, failure or a load that arrives after the screen is gone.
 */
public class MapNativeAd extends CountryPrefs {
    /**
     * Used for lifecycle checks and logging; listener code reaches it as MapNativeAd.this.activity
     * because the parameter of loadAd shadows it there.
     */
    public final CoordinateActivity activity;
    /**
     * Time in milliseconds at which loadAd started the current request; the load, failure,
     * impression and open logs measure against it.
     */
    public long requestTime = 0;
    /**
     * Resolved once; wherever its block window or block count is null, the code uses 2 in its
     * place.
     */
    public AdmobIDBean.DataDTO.AdsDTO adConfig;

    public boolean canLoad = true;
    /**
     * Set true by onAdLoaded and false by onAdFailedToLoad.
     */
    public boolean adLoaded = false;
    /**
     * The ad currently shown; the previous one is released when a new ad arrives and again when
     * the ad is closed.
     */
    public NativeAd nativeAd;
    /**
     * Set on each impression; onAdClicked measures the click delay from it.
     */
    public long impressionTime = 0;

    /**
     * Inflated template holding the current ad; onAdClicked changes its CTA clickability and skips
     * the limit while this is still null.
     */
    public NativeAdView adView;


    public MapNativeAd(CoordinateActivity activity) {
        this.activity = activity;
        this.adConfig = resolveAdConfig();
    }

    /**
     * Receives each ad delivered by the AdLoader. If either stored limit key is absent, the CTA is
     * left as the template inflates it.
     */
    private void showNativeAd(NativeAd nativeAd) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.isChangingConfigurations()) {
            // Both the held ad and the one just delivered are released, and loading is allowed again.
            destroyNativeAd();
            nativeAd.destroy();
            canLoad = true;
            return;
        }
        // Releases the previous ad before holding the new one, so it is not left live.
        destroyNativeAd();
        canLoad = true;
        this.nativeAd = nativeAd;
        // Inflated without a parent; it is attached to dinweiRel below, after binding.
        adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.gnt_medium_template_view, null);
        if (adView == null) return;
        NativeAdBinder.bindNativeAd(nativeAd, adView, 1);
        setVideoEndListener();
        // dinweiRel is static, so clearing it removes whatever ad view was placed there before.
        CoordinateActivity.dinweiRel.removeAllViews();
        CoordinateActivity.dinweiRel.addView(adView);

        // Each of these children is made non-clickable, so among the views handled here only the
        // CTA can take a click when the limit allows it.
        adView.findViewById(R.id.background).setClickable(false);
        adView.findViewById(R.id.dinwei_test).setClickable(false);
        adView.findViewById(R.id.ding_media_view).setClickable(false);
        adView.findViewById(R.id.ad_notification_view).setClickable(false);
        adView.findViewById(R.id.dinwei_body).setClickable(false);
        adView.findViewById(R.id.ding_icon).setClickable(false);
        adView.findViewById(R.id.body_lin).setClickable(false);
        adView.findViewById(R.id.ding_primary).setClickable(false);
        adView.findViewById(R.id.ding_rating_bar).setClickable(false);
        adView.findViewById(R.id.ding_body).setClickable(false);

        //block click
        long currentTime = System.currentTimeMillis();
        if (PrefsUtils.hasKey(SixApp.getSharedInstance(), "mapblockMillRecord") && PrefsUtils.hasKey(SixApp.getSharedInstance(), "mapblockNumRecord")) {
            long allClickTime = (long) PrefsUtils.get(SixApp.getSharedInstance(), "mapblockMillRecord", 0L);
            int clickCount = (int) PrefsUtils.get(SixApp.getSharedInstance(), "mapblockNumRecord", 0);
            // Whole minutes since the window began, truncated: 119999 ms gives 1. With the
            // defaults of 2 minutes and 2 clicks: a window that began 1 minute ago with 1 click
            // leaves the CTA clickable; one that began 3 minutes ago resets the count to 0 and
            // makes it clickable; one that began exactly 2 minutes ago with 2 clicks blocks it.
            long timeInterval = (currentTime - allClickTime) / 1000 / 60;
            if (timeInterval < (adConfig.getBlockMill() != null ? adConfig.getBlockMill() : 2) && clickCount < (adConfig.getBlockNum() != null ? adConfig.getBlockNum() : 2)) {
                adView.findViewById(R.id.ding_cta).setClickable(true);
            } else {
                // Reached when the window is not shorter than its length or the count is at its
                // limit. At exactly the window length with a count under the limit, clickability
                // is not changed.
                if (timeInterval > (adConfig.getBlockMill() != null ? adConfig.getBlockMill() : 2)) {
                    // Only the count is reset here; the window start moves on the next click, in
                    // onAdClicked.
                    PrefsUtils.put(SixApp.getSharedInstance(), "mapblockNumRecord", 0);
                    adView.findViewById(R.id.ding_cta).setClickable(true);
                } else {
                    if (clickCount >= (adConfig.getBlockNum() != null ? adConfig.getBlockNum() : 2)) {
                        adView.findViewById(R.id.ding_cta).setClickable(false);
                    }
                }
            }
        }
    }

    /**
     * Exceptions from destroy are printed rather than thrown.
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
     * Looks up the settings stored under key 3 in SixApp.adsById. If none exist or they lack an ad
     * id, it builds a default whose id comes from SixNativeAESUtils.getAdmobId(3), with a 2-minute
     * block window and a 2-click limit. If that lookup throws, an empty id is used so construction
     * does not fail.
     */
    public AdmobIDBean.DataDTO.AdsDTO resolveAdConfig() {
        AdmobIDBean.DataDTO.AdsDTO adConfig = SixApp.adsById.get(3);
        if (adConfig == null || adConfig.getAdId() == null) {
            adConfig = new AdmobIDBean.DataDTO.AdsDTO();
            String adId = "";
            try {
                adId = SixNativeAESUtils.getAdmobId(3);
            } catch (Exception e) {
                adId = "";
            }
            adConfig.setAdId(adId);
            adConfig.setAdType(3);
            adConfig.setAdPlace(3);
            adConfig.setPlatForm("admob");
            adConfig.setAdName("mapNativeAd");
            adConfig.setBlockMill(2);
            adConfig.setBlockNum(2);
        }
        return adConfig;
    }


    /**
     * With video content, canLoad is set again when playback ends; without video it is set at
     * once. Any exception is printed and leaves canLoad unchanged.
     */
    public final void setVideoEndListener() {
        try {
            VideoController videoController = nativeAd.getMediaContent().getVideoController();
            if (videoController.hasVideoContent()) {
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        canLoad = true;
                        super.onVideoEnd();
                    }
                });
            } else {
                canLoad = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while a request is in flight. The activity passed here builds the loader and is
     * reused by onAdClosed to reload; it need not be the field.
     */
    public void loadAd(Activity activity) {
        if (!canLoad) return;
        canLoad = false;
        requestTime = new Date().getTime();
        // Each loaded ad is handed to showNativeAd.
        AdLoader.Builder builder = new AdLoader.Builder(activity, adConfig.getAdId()).forNativeAd(
                this::showNativeAd);

        //ad choice position
        NativeAdOptions.Builder builder1 = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT);
        //video set
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        // The AdChoices icon goes to the top right corner, and video ads start muted.
        builder.withNativeAdOptions(builder1.setVideoOptions(videoOptions)
                .build());
        AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // The click delay is measured from the last impression, not from the
                        // request.
                        long currentTime = new Date().getTime();
                        long val = TimeUtils.timeDiffTruncated(currentTime, impressionTime);
                        String place = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                        SixApp.getConfigManager().logAdClick(place, CountryPrefs.getUserCountry(MapNativeAd.this.activity),
                                adConfig.getAdId(), adConfig.getAdType(), adConfig.getAdPlace(), val + "",
                                adConfig.getPlatForm());
                        // The third argument differs per callback: 1 on load, 2 on impression, 3
                        // on click.
                        AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(), adConfig.getAdPlace(), 3, false);

                        //block click
                        if (adView != null) {
                            long currentTime1 = System.currentTimeMillis();
                            // If a window start is stored, the click is counted within it or opens
                            // a new window; if not, this click starts a window.
                            if (PrefsUtils.hasKey(SixApp.getSharedInstance(), "mapblockMillRecord")) {
                                long allClickTime = (long) PrefsUtils.get(SixApp.getSharedInstance(), "mapblockMillRecord", 0L);
                                // Uses the same truncated minute count as showNativeAd. Example
                                // with a limit of 2: the first click stores count 1; a second
                                // click 1 minute later reads 1, which equals 2 − 1, so the count
                                // becomes 2 and the CTA is blocked.
                                long timeInterval = (currentTime1 - allClickTime) / 1000 / 60;
                                if (timeInterval < (adConfig.getBlockMill() != null ? adConfig.getBlockMill() : 2)) {
                                    //less than block mill

                                    if (!PrefsUtils.hasKey(SixApp.getSharedInstance(), "mapblockNumRecord")) {
                                        // When a window start exists but the count is missing,
                                        // this click counts as the first and no block check is
                                        // made.
                                        PrefsUtils.put(SixApp.getSharedInstance(), "mapblockNumRecord", 1);
                                    } else {
                                        int clickCount = (int) PrefsUtils.get(SixApp.getSharedInstance(), "mapblockNumRecord", 0);
                                        PrefsUtils.put(SixApp.getSharedInstance(), "mapblockNumRecord", clickCount + 1);

                                        // clickCount is the count before this click, hence the
                                        // comparison with the limit minus one.
                                        if (clickCount == (adConfig.getBlockNum() != null ? adConfig.getBlockNum() : 2) - 1) {
                                            //click limit reached, block further clicks
                                            adView.findViewById(R.id.ding_cta).setClickable(false);
                                        }
                                    }
                                } else {
                                    //more than block mill
                                    PrefsUtils.put(SixApp.getSharedInstance(), "mapblockMillRecord", currentTime1);
                                    // The window has elapsed, so this click starts a fresh window
                                    // with count 1.
                                    PrefsUtils.put(SixApp.getSharedInstance(), "mapblockNumRecord", 1);
                                    adView.findViewById(R.id.ding_cta).setClickable(true);

                                }
                            } else {
                                PrefsUtils.put(SixApp.getSharedInstance(), "mapblockMillRecord", currentTime1);
                                PrefsUtils.put(SixApp.getSharedInstance(), "mapblockNumRecord", 1);
                                adView.findViewById(R.id.ding_cta).setClickable(true);
                            }
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        // Closing releases the ad and requests a new one at once, using the
                        // activity parameter of loadAd.
                        canLoad = true;
                        destroyNativeAd();
                        loadAd(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failure frees the loader for another attempt and logs flag 1 with the
                        // error message, where onAdLoaded passes 0 and an empty string.
                        adLoaded = false;
                        canLoad = true;
                        long currentTime = new Date().getTime();
                        long val = TimeUtils.timeDiffTruncated(currentTime, requestTime);
                        String place = AdPlaceUtils.getUserIp(MapNativeAd.this.activity);
                        SixApp.getConfigManager().logAdLoad(place, CountryPrefs.getUserCountry(MapNativeAd.this.activity),
                                adConfig.getAdId(), adConfig.getAdType(), adConfig.getAdPlace(), val + "",
                                adConfig.getPlatForm(), 1, loadAdError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        // The paid-event listener is attached on the main thread after this
                        // callback returns. Each paid event forwards the currency, precision and
                        // micros, with the ad id, to RecordReporter.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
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

                        // onAdClicked reads this to compute its delay.
                        impressionTime = new Date().getTime();//record impression time
                        long val = TimeUtils.timeDiffTruncated(impressionTime, requestTime);
                        String place = AdPlaceUtils.getUserIp(MapNativeAd.this.activity);
                        SixApp.getConfigManager().logAdShow(place, CountryPrefs.getUserCountry(MapNativeAd.this.activity),
                                adConfig.getAdId(), adConfig.getAdType(), adConfig.getAdPlace(), val + "",
                                adConfig.getPlatForm(), false, 0, "");
                        AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(), adConfig.getAdPlace(), 2, false);
                    }

                    @Override
                    public void onAdLoaded() {
                        adLoaded = true;
                        long currentTime = new Date().getTime();
                        long val = TimeUtils.timeDiffTruncated(currentTime, requestTime);
                        String place = AdPlaceUtils.getUserIp(MapNativeAd.this.activity);
                        SixApp.getConfigManager().logAdLoad(place, CountryPrefs.getUserCountry(MapNativeAd.this.activity),
                                adConfig.getAdId(), adConfig.getAdType(), adConfig.getAdPlace(), val + "",
                                adConfig.getPlatForm(), 0, "");
                        AdStatsReporter.getInstance().reportAd(adConfig.getPlatForm(), adConfig.getAdPlace(), 1, false);
                    }

                    @Override
                    public void onAdOpened() {
                        // Unlike onAdClicked, this click log measures from the request time and is
                        // not reported to AdStatsReporter.
                        long currentTime = new Date().getTime();
                        long val = TimeUtils.timeDiffTruncated(currentTime, requestTime);
                        String place = AdPlaceUtils.getUserIp(MapNativeAd.this.activity);
                        SixApp.getConfigManager().logAdClick(place, CountryPrefs.getUserCountry(MapNativeAd.this.activity),
                                adConfig.getAdId(), adConfig.getAdType(), adConfig.getAdPlace(), val + "",
                                adConfig.getPlatForm());
                    }
                })
                .build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }
}
