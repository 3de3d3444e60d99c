/*
 * retrieve builds a fresh ReferralData in one call from the package manager, reading the app's own
 * package info and its installer name.
 */
package referral;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * What the device knows about how the app was installed: the installer package (null for a
 * side-loaded app) and the first install time.
 */
public class ReferralData {
    public String installer;
    public long installTime;

    /**
     * Throws if the package manager cannot resolve the app's own package name; the caller must
     * handle it.
     */
    public static ReferralData retrieve(Context context) throws Exception {
        String packageName = context.getPackageName();
        PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
        ReferralData data = new ReferralData();
        data.installer = context.getPackageManager().getInstallerPackageName(packageName);
        data.installTime = info.firstInstallTime;
        return data;
    }
}
