// Stand-in for the Tenjin attribution SDK (not rebuilt): no network. The members keep the names the callers use:
// fff(Context, String) gives the instance for an API key, ii(AppStoreType) sets the app store, dddddd() connects
// (here it only records that it did), eeeeeeeee() returns the app store set so far (null before ii).
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public class TenjinSDK {
    public static TenjinSDK instance;
    public static AppStoreType appStore;

    public final String apiKey;
    public boolean connected;

    public TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK fff(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK(apiKey);
        }
        return instance;
    }

    public void ii(AppStoreType type) {
        appStore = type;
    }

    public void dddddd() {
        connected = true;
        Log.i("TenjinSDK", "connect (stand-in, nothing sent)");
    }

    public static AppStoreType eeeeeeeee() {
        return appStore;
    }

    public enum AppStoreType {
        unspecified,
        googleplay
    }
}
