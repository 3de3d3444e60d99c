// Replacement for the EasyHttp library com.zhouyou.http (not served): hands requests on to OkHttp, with the global
// retry settings. Setting: when the system property "easyhttp.host" (e.g. "http://127.0.0.1:8765") is set, every
// request goes to that scheme://host:port instead of the one in its url, keeping the path and query.
package com.zhouyou.http;

import android.app.Application;

import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class EasyHttp {

    public static final String HOST_PROPERTY = "easyhttp.host";

    private static volatile EasyHttp instance;
    private static Application context;

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private int retryCount = 3;
    private int retryDelay = 500;
    private int retryIncreaseDelay = 0;

    public static void init(Application app) {
        context = app;
    }

    public static EasyHttp getInstance() {
        if (instance == null) {
            synchronized (EasyHttp.class) {
                if (instance == null) {
                    instance = new EasyHttp();
                }
            }
        }
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    // Retries after a failed connection (not after an HTTP error answer).
    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    // Milliseconds before the first retry.
    public EasyHttp setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    // Milliseconds added to the delay for each further retry.
    public EasyHttp setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public int getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    // The url a request goes to, after the easyhttp.host setting.
    public static HttpUrl target(String url) {
        // Only absolute urls work here, since HttpUrl.get throws on a relative one; the library
        // joins a relative url to the base url set with setBaseUrl.
        HttpUrl httpUrl = HttpUrl.get(url);
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            return httpUrl;
        }
        HttpUrl to = HttpUrl.get(host);
        return httpUrl.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }
}
