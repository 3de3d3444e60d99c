/*
 * Resolves an advertising identifier by reflection. The constructor runs resolveHuaweiAndMsa. It
 * first asks the AdvertisingIdClient class, if that class is on the classpath. It falls back to
 * the MdidSdkHelper route through MsaClient only while adId is still null. The id and the
 * limit-ad-tracking flag stay in public fields for callers to read.
 */
package app.identifier;

import android.content.Context;
import android.text.TextUtils;

public class AdIdResolver {
    public Boolean huaweiAvailable = false;
    public Boolean msaAvailable = false;
    public String adId;
    public boolean limitAdTracking;

    public AdIdResolver(Context context) throws InterruptedException {
        if (context == null) return;
        this.resolveHuaweiAndMsa(context);
    }

    public final void resolveHuaweiAndMsa(Context context) throws InterruptedException {
        huaweiAvailable = ReflectionUtil.classForName("com.huawei.hms.ads.identifier.AdvertisingIdClient") != null;
        if (huaweiAvailable) {
            if (TextUtils.isEmpty(adId)) {
                fetchHuaweiOaid(context);
            }
        }

        if (adId == null) {
            resolveMsaOaid(context);
        }
    }

    public final void resolveMsaOaid(Context context) throws InterruptedException {
        msaAvailable = ReflectionUtil.classForName("com.bun.miitmdid.core.MdidSdkHelper") != null;
        if (msaAvailable) {
            MsaClient client = new MsaClient(context);
            // Blocks the calling thread for up to 3000 ms. adId ends null on timeout, and empty
            // when the listener interface or its proxy cannot be made.
            adId = client.awaitOaid(3000);
        }
    }

    public String getAdId() {
        return adId;
    }

    public final void fetchHuaweiOaid(Context context) {
        final Object oaid = OaidFetcher.fetchOaidWithRetry(context, 3);
        if (oaid != null) {
            adId = OaidFetcher.getOaid(oaid);
            limitAdTracking = OaidFetcher.isLimitAdTracking(oaid);
        }
    }
}
