package com.bribevel.goalkeepervvpn.bean;

import android.graphics.drawable.Drawable;

/**
 * Pairs an app name and icon with an Unami. A Drawable is not serializable, so this type suits
 * in-memory use only.
 */
public class Qtays {
    private String appName;
    private Drawable appIcon;
    private Unami unami;

    public Drawable getAppIcon() {
        return this.appIcon;
    }

    public String getAppName() {
        return this.appName;
    }

    public Unami getUnami() {
        return this.unami;
    }

    public void setAppIcon(Drawable drawable) {
        this.appIcon = drawable;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUnami(Unami unami) {
        this.unami = unami;
    }

    public String toString() {
        // appIcon prints through the Drawable's own toString.
        return "Qtays{appName='" + this.appName + '\'' + ", appIcon=" + this.appIcon + ", unami=" + this.unami + '}';
    }
}
