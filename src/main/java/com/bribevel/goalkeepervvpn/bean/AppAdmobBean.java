/*
 * Plain mutable holder: all three fields start null, and each getter returns exactly the object
 * its setter last stored, with no copying or checks.
 */
package com.bribevel.goalkeepervvpn.bean;

import android.graphics.drawable.Drawable;

/**
 * Pairs an app name and icon with an AdmobIDBeanHolder. A Drawable is not serializable, so this type suits
 * in-memory use only.
 */
public class AppAdmobBean {
    private String appName;
    private Drawable appIcon;
    private AdmobIDBeanHolder admobIDBeanHolder;

    public Drawable getAppIcon() {
        return this.appIcon;
    }

    public String getAppName() {
        return this.appName;
    }

    public AdmobIDBeanHolder getAdmobIDBeanHolder() {
        return this.admobIDBeanHolder;
    }

    public void setAppIcon(Drawable drawable) {
        this.appIcon = drawable;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAdmobIDBeanHolder(AdmobIDBeanHolder admobIDBeanHolder) {
        this.admobIDBeanHolder = admobIDBeanHolder;
    }

    /**
     * Overrides Object.toString; null fields print as null, and the holder prints through
     * AdmobIDBeanHolder.toString, with the bean's text nested inside.
     */
    public String toString() {
        // appIcon prints through the Drawable's own toString.
        return "AppAdmobBean{appName='" + this.appName + '\'' + ", appIcon=" + this.appIcon + ", admobIDBeanHolder=" + this.admobIDBeanHolder + '}';
    }
}
