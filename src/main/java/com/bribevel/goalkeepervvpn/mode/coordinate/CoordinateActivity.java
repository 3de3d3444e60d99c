/*
 * Shows the map and session screen for the current connection. initView wires the views, reads
 * intent extras and stored preferences, and configures the WebView; initData then calls loadMap.
 * loadMap asks ip-api.com for coordinates and loads a Google Maps page centered on them. While
 * connected, a one-second RxJava interval updates the elapsed-time label, and ActivityTracker
 * reports the upload and download figures. A sticky event with code 20, the connectionState-0
 * branch of loadMap and onDestroy each stop the timer; the first two also reset the labels. State
 * is shared through static SixApp fields such as connectionState and the can-show-ads flag.
 */
package com.bribevel.goalkeepervvpn.mode.coordinate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.base.BaseActivity;
import com.bribevel.goalkeepervvpn.bean.CoordinateBean;
import com.bribevel.goalkeepervvpn.bean.MapsBean;
import com.bribevel.goalkeepervvpn.mode.connect.NewConnectActivity;
import com.google.gson.Gson;

import ads.MapNativeAd;

import app.analytics.AnalyticsLogger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.ActivityHelper;
import app.util.ActivityTracker;
import app.util.EventMessage;
import app.util.PrefsUtils;

public class CoordinateActivity extends BaseActivity<CoordinatePresenter,ICoordinateView> implements ICoordinateView, ActivityTracker.VpnListener {
    /**
     * Created in initView. It is reloaded in onResume when its canLoad flag allows, and destroyed
     * in onDestroy.
     */
    private MapNativeAd mapNativeAd;
    private List<CoordinateBean> list = new ArrayList<>();
    private WebView webView;
    private ImageView mImg;
    private TextView mStates, mName;
    private TextView mTime;
    private TextView mDownload;
    private TextView mUpload;
    private ActivityTracker tracker;
    /**
     * Taken from the "mNationItem" extra; any value other than 3 records the current time under
     * "CoordinateOneTime".
     */
    private int mNationItem = 0;
    @NonNull
    private Disposable timeSubscribe;
    /**
     * Static, so other classes can reach this screen's layout. onDestroy clears it only when it
     * still points at this screen's own view.
     */
    public static RelativeLayout dinweiRel;
    private RelativeLayout loading;
    private CountDownTimer loadingTimer; //loading时长
    /**
     * In seconds; passed to setLoading, which builds the countdown that hides the overlay.
     */
    private Integer loadingTime; //loading时长

    /**
     * Splits a second count into hours, minutes and seconds, each padded to at least two digits.
     * For example, 3725 gives 1, 125 / 60 = 2 and 3725 % 60 = 5, so "01:02:05". Hours do not wrap:
     * 360000 gives "100:00:00".
     */
    private String formatTime(Long seconds) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("00");
        }
        return decimalFormat.format(seconds / 3600) + ":" + decimalFormat.format((seconds % 3600) / 60) + ":" + decimalFormat.format(seconds % 60);
    }

    private DecimalFormat decimalFormat;

    /**
     * Runs only while SixApp allows ads. It shows the loading overlay for the configured number of
     * seconds; a config value of 0, or no config at all, gives 3. setLoading must come before
     * start because it creates the timer. Afterwards the flag is cleared, so later calls do
     * nothing until something sets it again, as onNewIntent does.
     */
    private void showLoading() {
        SixApp.getSharedInstance();
        if (SixApp.getCanShowAds()) {
            loading = findViewById(R.id.dinwei_loading);
            loading.setVisibility(View.VISIBLE);
            //获取时间值，并设置默认值
            if (SixApp.globalAdConfig != null) {
                loadingTime = SixApp.globalAdConfig.getLoadingTime();
                if (loadingTime == 0) {
                    loadingTime = 3;
                }
            } else {
                loadingTime = 3;
            }
            setLoading(loadingTime);
            loadingTimer.start();
            SixApp.getSharedInstance();
            SixApp.setCanShowAds(false);
        }

    }

    /**
     * The HTTP call is queued on OkHttp's own threads, with a 5-second connect timeout. The JSON
     * is parsed into MapsBean there, and the WebView is only touched inside runOnUiThread. A
     * failed request or parse leaves the WebView showing whatever it had before.
     */
    private void loadMap() {

        try {
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(5, TimeUnit.SECONDS).build();
            Request request;
            // With connectionState 0 the path carries no IP, so the lookup is for the device's own
            // address and the timer and labels are reset. Otherwise the stored "ip" is looked up
            // and the timer runs.
            if (SixApp.connectionState == 0) {

                request = new Request.Builder()
                        .url("http://www.ip-api.com/json/")
                        .build();
                if (timeSubscribe != null && !timeSubscribe.isDisposed()) {
                    timeSubscribe.dispose();
                    timeSubscribe = null;
                }
                mTime.setText("00:00:00");
                mDownload.setText("↓ 0.0MB");
                mUpload.setText("↑ 0.0MB");
            } else {
                String ip = (String) PrefsUtils.get(this, "ip", "");
                request = new Request.Builder()
                        .url("http://www.ip-api.com/json/" + ip)
                        .build();
                // startTime does nothing if a timer is already running, so calling loadMap again
                // does not restart the elapsed count.
                startTime();
            }
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {

                    try {
                        // Reads the whole body as one string; a null body or bad JSON throws into
                        // the catch below.
                        String string = response.body().string();
                        Gson gson = new Gson();
                        MapsBean mapsBean = gson.fromJson(string, MapsBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String baseurl = "https://www.google.com/maps/@?api=1&map_action=map&center=" + mapsBean.getLat() + "," + mapsBean.getLon();

                                    // This client replaces the one set in setUpWebView(), so its error
                                    // and SSL overrides no longer apply after the first response.
                                    webView.setWebViewClient(new WebViewClient() {

                                        @Nullable
                                        @Override
                                        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                                            // Requests whose URL contains "map" load normally. All
                                            // others get a text/html response with no data stream
                                            // instead of going to the network.
                                            if (request.getUrl().toString().contains("map")) {
                                                return null;
                                            } else {
                                                return new WebResourceResponse("text/html", "UTF-8", null);
                                            }

                                        }

                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            try {
                                                webView.loadUrl(baseurl);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            return true;
                                        }
                                    });

                                    webView.loadUrl(baseurl);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * interval first emits 0 one second after subscribing, then 1, 2 and so on. The label
     * therefore reads "00:00:00" after one second and "00:00:01" after two, counting from when
     * this subscription starts. Emissions arrive off the main thread, so the label is set through
     * runOnUiThread.
     */
    private void startTime() {
        if (timeSubscribe == null || timeSubscribe.isDisposed()) {
            timeSubscribe = Observable.interval(1, TimeUnit.SECONDS)
                    .doOnNext(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            final String time = formatTime(aLong);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTime.setText(time);
                                }
                            });
                        }
                    })
                    .subscribe();
        }
    }


    /**
     * Wide viewport and overview mode fit the page to the view's width, and JavaScript is enabled
     * for the map page. Content debugging is turned on only when the app is built debuggable.
     * Errors are swallowed, and SSL errors fall through to the default handling, which cancels the
     * load. Link taps load in this same WebView instead of opening a browser.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setUpWebView() {
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setAccessibilityDelegate(new View.AccessibilityDelegate());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            @Deprecated
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request.getUrl().toString().contains("map")) {
                    return null;
                } else {
                    return new WebResourceResponse("text/html", "UTF-8", null);
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    webView.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        });

    }


    @Override
    public void showErrorMessage(String msg) {

    }

    @Override
    public boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public CoordinatePresenter createPresenter() {
        return new CoordinatePresenter();
    }


    /**
     * 设置Loading加载时长
     */
    private void setLoading(int countDownTime) {
        // Runs for countDownTime seconds (3 gives 3000 ms) with one-second ticks that do nothing.
        // When it finishes, the loading overlay found in showLoading is hidden.
        loadingTimer = new CountDownTimer(1000L * countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) { //倒计时回调

            }

            @Override
            public void onFinish() { //结束回调
                loading.setVisibility(View.GONE);
            }
        };
    }

    @Override
    public int initLayout() {
        return R.layout.activity_coordinate;
    }

    /**
     * showLoading runs before the WebView and labels are looked up, because it needs only the
     * overlay. The VPN listener is registered so that onSessionData receives traffic figures. Name
     * and flag image are restored from preferences only when those keys exist. setUpWebView comes
     * last, once webView has been assigned.
     */
    @Override
    public void initView() {
        SixApp.getSharedInstance().appOpenManager.setCurrentActivity(this);
        AnalyticsLogger.getInstance().logScreen("CoordinateActivity");

        dinweiRel = findViewById(R.id.dinwei_rel);
        mapNativeAd = new MapNativeAd(this);
        TextView mTittle = findViewById(R.id.coordinate_bar_title);
        mTittle.setText("PARTICULARS");

        showLoading();
        webView = findViewById(R.id.wv_webview);
        mImg = findViewById(R.id.coordinate_img);
        mStates = findViewById(R.id.coordinate_states);
        mName = findViewById(R.id.coordinate_name);
        mTime = findViewById(R.id.coordinate_duration);
        mDownload = findViewById(R.id.coordinate_download);
        mUpload = findViewById(R.id.coordinate_upload);

        tracker = ActivityTracker.getInstance();
        tracker.setVpnListener(this);

        Intent intent = getIntent();
        String loaction = intent.getStringExtra("name");
        mNationItem = intent.getIntExtra("mNationItem", 0);

        // A connectionState of 2 asks the app to load the map ad.
        if (SixApp.connectionState == 2) {
            SixApp.getSharedInstance().loadMapAd();
        }

        if (mNationItem != 3) {
            PrefsUtils.put(this, "CoordinateOneTime", new Date().getTime());
        }
        if (null != mStates && null != loaction)
            mStates.setText(loaction.toUpperCase());
        boolean has = PrefsUtils.hasKey(this, "name");
        boolean h = PrefsUtils.hasKey(this, "img");
        if (has) {
            String name = (String) PrefsUtils.get(this, "name", "");
            mName.setText(name);
        }

        if (h) {
            int img = (int) PrefsUtils.get(this, "img", 0);
            mImg.setImageResource(img);
        }

        // The back arrow opens NewConnectActivity with "showMapReturnAd" set to 1, matching
        // onBackPressed apart from the isAdShowing flag.
        findViewById(R.id.coordinate_fanghui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoordinateActivity.this, NewConnectActivity.class);
                intent.putExtra("showMapReturnAd", 1);
                startActivity(intent);
            }
        });
        // This mask consumes every touch, so the map underneath cannot be panned, zoomed or
        // clicked.
        findViewById(R.id.wv_webview_mask).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        setUpWebView();


    }

    @Override
    public void initData() {
        loadMap();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * On each resume, when canLoad allows, the previous native ad is destroyed before a new one is
     * requested.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mapNativeAd != null && mapNativeAd.canLoad) {
            mapNativeAd.destroyNativeAd();
            mapNativeAd.loadAd(this);
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        // The activity is reused, so the setup from initView is repeated with the new extras and
        // the map is fetched again. mapNativeAd must already exist from initView.
        super.onNewIntent(intent);
        setIntent(intent);
        AnalyticsLogger.getInstance().logScreen("CoordinateActivity");
        ActivityHelper.bringToFront(this);
        String loaction = intent.getStringExtra("name");
        mNationItem = intent.getIntExtra("mNationItem", 0);

        // When no ad has loaded, the ads flag is set again so showLoading shows the overlay while a
        // new load runs.
        if (!mapNativeAd.adLoaded) {
            SixApp.setCanShowAds(true);
            mapNativeAd.loadAd(this);
            showLoading();
        }
        if (SixApp.connectionState == 2) {
            SixApp.getSharedInstance().loadMapAd();
        }


        if (mNationItem != 3) {
            PrefsUtils.put(this, "CoordinateOneTime", new Date().getTime());
        }
        if (null != mStates && null != loaction)
            mStates.setText(loaction.toUpperCase());
        boolean has = PrefsUtils.hasKey(this, "name");
        boolean h = PrefsUtils.hasKey(this, "img");
        if (has) {
            String name = (String) PrefsUtils.get(this, "name", "");
            mName.setText(name);
        }

        if (h) {
            int img = (int) PrefsUtils.get(this, "img", 0);
            mImg.setImageResource(img);
        }
        loadMap();


    }


    /**
     * Left empty: this screen gets its coordinates from loadMap, not from the presenter.
     */
    @Override
    public void getCenter(MapsBean mapsBean) {

    }

    /**
     * Code 20 stops the elapsed timer and zeroes the labels. The null checks cover events
     * delivered before initView has assigned the views.
     */
    @Override
    public void onReceiveStickyEvent(EventMessage event) {
        super.onReceiveStickyEvent(event);
        if (event.getCode() == 20) {
            try {
                if (timeSubscribe != null && !timeSubscribe.isDisposed()) {
                    timeSubscribe.dispose();
                    timeSubscribe = null;
                }
                if (mTime != null && mDownload != null && mUpload != null) {
                    mTime.setText("00:00:00");
                    mDownload.setText("↓ 0.0MB");
                    mUpload.setText("↑ 0.0MB");
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }


    @Override
    public void onDestroy() {
        try {
            if (mapNativeAd != null) {
                mapNativeAd.destroyNativeAd();
            }
            if (loadingTimer != null) {
                loadingTimer.cancel();
            }
            // The session timer stops with the screen; a new one starts it again in loadMap.
            if (timeSubscribe != null && !timeSubscribe.isDisposed()) {
                timeSubscribe.dispose();
                timeSubscribe = null;
            }
            // The static layout is dropped unless a newer screen has already set its own.
            if (dinweiRel == findViewById(R.id.dinwei_rel)) {
                dinweiRel = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * super is not called, so the activity is not finished here. NewConnectActivity is started
     * instead, with the same extra as the back arrow, and the app-wide isAdShowing flag is set
     * first.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, NewConnectActivity.class);
        intent.putExtra("showMapReturnAd", 1);
        SixApp.isAdShowing = true;

        startActivity(intent);
    }

    /**
     * Only the traffic labels change here; the elapsed time comes from startTime rather than the
     * time argument.
     */
    @Override
    public void onSessionData(String time, String uploadSpeed, String downloadSpeed) {
        mDownload.setText(downloadSpeed);
        mUpload.setText(uploadSpeed);
    }

}
