/*
 * Determines the target app store as an AppStoreType value. normalizeStoreName turns free-form
 * manifest text into the form that valueOf matches against the enum's constant names.
 */
package app.identifier;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tenjin.android.TenjinSDK;

/**
 * Resolution order: TenjinSDK.getAppStore(), then the TENJIN_APP_STORE manifest meta-data, then
 * unspecified. After construction with a non-null context, appStore is never null.
 */
public class AppStoreResolver {

    public TenjinSDK.AppStoreType appStore = null;

    public AppStoreResolver(Context context) {
        if (context == null) return;

        appStore = TenjinSDK.getAppStore();
        if (appStore == null) {
            readStoreFromManifest(context);
        }
        if (appStore == null) {
            appStore = TenjinSDK.AppStoreType.unspecified;
        }
    }

    public static String normalizeStoreName(final String storeName) {
        if (storeName == null) return "";
        // Lowercases the name and strips all whitespace, so "Google Play" becomes "googleplay". A
        // null name becomes the empty string.
        return storeName.toLowerCase().replaceAll("\\s", "");
    }

    /**
     * Throws NullPointerException if the constructor got a null context, because appStore then
     * stays null.
     */
    public String getAppStoreName() {
        return appStore.name();
    }

    public final void readStoreFromManifest(Context context) {
        final PackageManager pm = context.getPackageManager();
        final String pkgName = context.getPackageName();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            final Bundle bundle = appInfo.metaData;
            // A missing meta-data bundle, a missing key, or a value that matches no constant all
            // throw here. Each case ends in the catch with appStore null, so the constructor falls
            // back to unspecified.
            final String storeValue = bundle.getString("TENJIN_APP_STORE");
            this.appStore = TenjinSDK.AppStoreType.valueOf(normalizeStoreName(storeValue));
        } catch (Exception e) {
            this.appStore = null;
        }
    }
}
