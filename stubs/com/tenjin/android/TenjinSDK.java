// Stand-in for the Tenjin attribution SDK (not rebuilt): no network. The members the callers use, under the SDK's
// names: getInstance(Context, String) gives the instance for an API key, setAppStore(AppStoreType) sets the app
// store, connect() connects (here it only records that it did), getAppStore() returns the app store set so far
// (null before setAppStore).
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

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK(apiKey);
        }
        return instance;
    }

    public void setAppStore(AppStoreType type) {
        appStore = type;
    }

    public void connect() {
        connected = true;
        Log.i("TenjinSDK", "connect (stand-in, nothing sent)");
    }

    public static AppStoreType getAppStore() {
        return appStore;
    }

    public enum AppStoreType {
        unspecified,
        googleplay
    }
}
