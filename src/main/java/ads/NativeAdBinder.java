/*
 * Fills a NativeAdView from a NativeAd using one of two layouts, chosen by adStyle: 0 selects the
 * home_ views and any other value selects the ding_ views, which also include an icon. The asset
 * views are first registered on the ad view, then each registered view is filled from the matching
 * ad asset, and icon, rating, body and call-to-action views whose asset is null are hidden.
 * setNativeAd is called only after all views are filled. Any exception is printed and leaves the
 * view partly bound.
 */
package ads;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribevel.goalkeepervvpn.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * 统一管理广告
 */
public class NativeAdBinder {
    public static void bindNativeAd(NativeAd nativeAd, NativeAdView adView, int adStyle) {
        // 这里只是为了统一管理，可以加入默认值（比如广告素材为空时，是不是隐藏或者显示默认文案）
        try {
            // Style 0 registers no icon view in this method, so the icon step below depends on
            // what the ad view already holds.
            if (adStyle == 0) {
                adView.setMediaView((MediaView) adView.findViewById(R.id.home_media));
                adView.setHeadlineView(adView.findViewById(R.id.home_primary));
                adView.setCallToActionView(adView.findViewById(R.id.home_cta));
                adView.setBodyView(adView.findViewById(R.id.home_body));
                adView.setStarRatingView(adView.findViewById(R.id.home_rating_bar));

            } else {
                adView.setMediaView((MediaView) adView.findViewById(R.id.ding_media_view));
                adView.setHeadlineView(adView.findViewById(R.id.ding_primary));
                adView.setCallToActionView(adView.findViewById(R.id.ding_cta));
                adView.setBodyView(adView.findViewById(R.id.ding_body));
                adView.setIconView(adView.findViewById(R.id.ding_icon));
                adView.setStarRatingView(adView.findViewById(R.id.ding_rating_bar));
            }

            // Media content is set only when both the view and the content exist; a missing video
            // or image leaves the media view as it is rather than hiding it.
            if (adView.getMediaView() != null) {
                if (nativeAd.getMediaContent() != null) {
                    adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
                }
            }

            // Set other ad assets.
            if (adView.getHeadlineView() != null) {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }

            // A missing icon hides the view; otherwise it is made visible again, since a reused
            // view may have been hidden by an earlier ad.
            if (adView.getIconView() != null) {
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    adView.getIconView().setVisibility(View.VISIBLE);
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            nativeAd.getIcon().getDrawable());
                }
            }
            // 星级
            if (adView.getStarRatingView() != null) {
                // The rating view is cast to MaterialRatingBar, so the layout's rating bar must be
                // that type or the cast throws into the catch below.
                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.GONE);
                } else {
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                    ((MaterialRatingBar) adView.getStarRatingView())
                            .setRating(nativeAd.getStarRating().floatValue());
                }
            }
            if (adView.getBodyView() != null) {
                // The body is hidden when absent and shown again when present, for the same reuse
                // reason as the icon.
                if (nativeAd.getBody() == null) {
                    adView.getBodyView().setVisibility(View.GONE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                }
            }
            // With no call-to-action text, the button is hidden like the other missing assets.
            if (nativeAd.getCallToAction() != null) {
                if (adView.getCallToActionView() != null) {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }
            } else if (adView.getCallToActionView() != null) {
                adView.getCallToActionView().setVisibility(View.GONE);
            }

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(nativeAd);

        } catch (Exception e) {
            // An exception here, such as a failed cast of a layout view, is printed and swallowed,
            // and setNativeAd is then skipped for this ad.
            e.printStackTrace();
        }
    }
}
