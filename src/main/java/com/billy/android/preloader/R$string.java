/*
 * Holds a generated string resource id as a constant in a class that cannot be instantiated.
 */
package com.billy.android.preloader;

public final class R$string {

    private R$string() {
    }

    public static final int app_name = 2131820608;
}
