/*
 * Wraps a loaded unified native ad as a mediation mapper. The constructor copies the ad's
 * headline, images, body, icon, call to action, advertiser, rating, store and price into the
 * mapper, and marks impression recording and click handling as overridden. Later, trackViews hands
 * the same ad object to the view the mediation layer rendered, and that binding is the only link
 * this class makes between the ad and the user's view.
 */
package ads.mediation;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAdViewHolder;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import java.util.Map;

public final class AdMobNativeAdMapper extends UnifiedNativeAdMapper {
    /**
     * Kept so trackViews can attach the original ad object, not just the copied fields, to the
     * rendered view.
     */
    public final UnifiedNativeAd nativeAd;

    public AdMobNativeAdMapper(UnifiedNativeAd unifiedNativeAd) {
        this.nativeAd = unifiedNativeAd;
        setHeadline(unifiedNativeAd.getHeadline());
        setImages(unifiedNativeAd.getImages());
        setBody(unifiedNativeAd.getBody());
        setIcon(unifiedNativeAd.getIcon());
        setCallToAction(unifiedNativeAd.getCallToAction());
        setAdvertiser(unifiedNativeAd.getAdvertiser());
        setStarRating(unifiedNativeAd.getStarRating());
        setStore(unifiedNativeAd.getStore());
        setPrice(unifiedNativeAd.getPrice());
        zzd(unifiedNativeAd.zza());
        setOverrideImpressionRecording(true);
        setOverrideClickHandling(true);
        zze(unifiedNativeAd.getVideoController());
    }

    @Override // com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
    public final void trackViews(View view, Map<String, View> clickableAssetViews, Map<String, View> nonClickableAssetViews) {
        // The rendered view, or the holder registered for it, is given the ad.
        if (view instanceof UnifiedNativeAdView) {
            ((UnifiedNativeAdView) view).setNativeAd(nativeAd);
        } else if (NativeAdViewHolder.zza.get(view) != null) {
            // The lookup is repeated rather than cached; if the view is neither an ad view nor
            // registered, nothing is bound and the call does nothing.
            NativeAdViewHolder.zza.get(view).setNativeAd(nativeAd);
        }
    }
}
