// Replacement for the hjq permission library com.hjq.permissions (not served): the real permission check.
// As in the library, "android.permission.NOTIFICATION_SERVICE" is its name for the notification access
// (granted when the app's notifications are enabled); any other name is a runtime permission.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public final class XXPermissions {

    private static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            boolean granted = NOTIFICATION_SERVICE.equals(permission)
                    ? NotificationManagerCompat.from(context).areNotificationsEnabled()
                    : ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }
        return true;
    }
}
