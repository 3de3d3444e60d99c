/*
 * Mutable holder for one per-app entry: a name, an icon Drawable, a package name, a proxy flag and
 * a long itme value, all set and read through plain accessors.
 */
package com.bribevel.goalkeepervvpn.bean;

import android.graphics.drawable.Drawable;

public class AppsBean {
    private String appName;
    private Drawable appIcon;
    private String packageName;

    /**
     * Defaults to false until setProxy is called, just as itme defaults to 0.
     */
    private boolean isProxy;
    private long itme;

    public boolean isProxy() {
        return isProxy;
    }

    public void setProxy(boolean proxy) {
        isProxy = proxy;
    }

    public void setItme(long itme) {
        this.itme = itme;
    }

    public long getItme() {
        return itme;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        // appIcon is printed through the Drawable's own toString inside quotes, so unless the
        // Drawable overrides it, the icon shows as a class name and hash code.
        return "AppsBean{" +
                "appName='" + appName + '\'' +
                ", appIcon='" + appIcon + '\'' +
                ", packageName='" + packageName + '\'' +
                ", isProxy=" + isProxy +
                ", itme=" + itme +
                '}';
    }
}
