/*
 * Runs the loading screen that gets ad configuration and the nation list, starts QuanJuService,
 * and holds the user on a stay timer while the welcome ad loads. Once nations are loaded it opens
 * NewConnectActivity. initData starts both requests, and their results come back through the
 * DataCallback methods. Either ad-config callback starts the service, a stay timer and the
 * connect-ad preload. The stay timer checks readyStep every 100 ms and calls goToConnect either at
 * step 3 or when it runs out. goToConnect waits for nationsLoaded and shows an exit-only network
 * dialog if the wait fails. An illegal-user result blocks this path with its own exit-only dialog.
 */
package com.bribevel.goalkeepervvpn.mode.welcome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.base.BaseActivity;
import com.bribevel.goalkeepervvpn.base.BasePresenter;
import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;
import com.bribevel.goalkeepervvpn.bean.AppsBean;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.bribevel.goalkeepervvpn.http.HttpCode;
import com.bribevel.goalkeepervvpn.http.HttpData;
import com.bribevel.goalkeepervvpn.mode.connect.NewConnectActivity;
import com.bribevel.goalkeepervvpn.server.AppsService;
import com.bribevel.goalkeepervvpn.server.QuanJuService;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import ads.WelcomeAdLoader;

import app.analytics.AnalyticsLogger;

import callback.DataCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 引导页
 */
public class WelcomeActivity extends BaseActivity implements AppsService.SyncCallback, DataCallback {
    /**
     * Stays null until startQuanJuService first runs. After that, its non-null value stops the
     * service from being started again by this activity.
     */
    public Intent serviceIntent;
    public TextView shimmerText;
    public ShimmerFrameLayout shimmerLayout;
    public List<PackageInfo> packageInfos;
    public List<AppsBean> appsBeans;
    public SharedPreferences.Editor prefsEditor;
    public Set<String> appsSet = new HashSet<>();
    public boolean canProceed = true;
    /**
     * 15000 ms by default. onAdmobIdAll replaces it with the server value, and startStayTimer
     * forces 10000.
     */
    public long openStayTime = 15 * 1000;
    public CountDownTimer stayTimer;
    /**
     * Set by onNationsSuccess and cleared by onNationsError. goToConnect navigates only while it
     * is true.
     */
    public boolean nationsLoaded = false;
    public CountDownTimer connectTimer;
    public WelcomeAdLoader welcomeAdLoader;
    /**
     * Set once NewConnectActivity is launched. Together with nationsLoaded, it makes onPause
     * finish this screen.
     */
    public boolean connectStarted = false;
    /**
     * Read by both stay timers. A value of 2 stops the timer without moving on, 3 stops it and
     * calls goToConnect, and any other value lets the timer run out, which also calls goToConnect.
     */
    public int readyStep = 0;

    public Handler handler;
    public HttpData httpData;
    public BasePopupView popupView;
    /**
     * Set to this in initView. It supplies the context for dialog strings and for WelcomeAdLoader.
     */
    public WelcomeActivity activityRef;

    @Override
    public void onPause() {
        super.onPause();
        if (connectStarted && nationsLoaded) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the timers here keeps their callbacks from calling goToConnect or opening
        // dialogs after the screen is destroyed.
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        if (popupView != null) {
            popupView.dismiss();
        }
        if (stayTimer != null) {
            stayTimer.cancel();
        }
        if (httpData != null) {
            httpData.getHttpDataDestroy();
        }
        super.onDestroy();
    }

    public final void cancelStayTimer() {
        // Setting the field to null matters because startStayTimer and onAdmobIdAll treat a null
        // stayTimer as "no timer running".
        if (stayTimer != null) {
            stayTimer.cancel();
            stayTimer = null;
        }
    }

    public void goToConnect() {
        // Once a user is marked illegal, every attempt to move on shows the exit dialog again
        // instead of navigating.
        if (illegalUser) {
            onIllegalUser();
            return;
        }
        if (stayTimer != null) {
            stayTimer.cancel();
            stayTimer = null;
        }
        if (nationsLoaded) {
            startActivity(new Intent(this, NewConnectActivity.class));
            connectStarted = true;
        } else {
            // Only one wait timer is ever created. Because the field is not cleared after cancel,
            // later calls that find nations not loaded return here.
            if (connectTimer != null) {
                return;
            }
            // The timer is created through the main-looper handler, so it and its callbacks run on
            // the main thread whichever thread calls goToConnect.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This timer polls every 500 ms for up to 30000 ms. On the first tick that
                        // sees nationsLoaded it re-enters goToConnect, which then takes the
                        // navigation branch. If nations are still missing at 30 s, the network
                        // error dialog is shown.
                        connectTimer = new CountDownTimer(30000L, 500L) {
                            public void onTick(long millisUntilFinished) {
                                if (nationsLoaded) {
                                    connectTimer.cancel();
                                    goToConnect();
                                }
                            }

                            public void onFinish() {
                                if (nationsLoaded) {
                                    connectTimer.cancel();
                                    goToConnect();
                                } else {
                                    showNetworkErrorDialog();
                                }
                            }
                        };
                        connectTimer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initView() {
        activityRef = this;
        // The handler is created here because goToConnect posts to it, and this runs before
        // initData starts any request.
        handler = new Handler(Looper.getMainLooper());
        shimmerText = findViewById(R.id.shimmer_tv);
        shimmerLayout = findViewById(R.id.shimmer_frame_layout);
        shimmerLayout.startShimmer();

        AnalyticsLogger.getInstance().logScreen("WelcomeActivity");
        TextView welcome_name = findViewById(R.id.welcome_name);
        welcome_name.setText(getResources().getString(R.string.app_name));
        TextView welcome_version = findViewById(R.id.welcome_version);
        try {
            welcome_version.setText("version:" + HttpCode.getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike KoActivity, a failed version lookup here stops the flow with the exit-only
            // network dialog.
            showNetworkErrorDialog();
        }
    }

    @Override
    public void initData() {
        // The activity is passed to HttpData, and both requests are started together. The
        // ad-config result and the nation result can arrive in either order.
        httpData = HttpData.getInstance(this);
        httpData.getHttpAdmobIdAll();
        httpData.getHttpNations();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onSyncFinished() {
    }

    @Override
    public void onNationsSuccess(NewDataJson.DataDTO result) {
        new StringBuilder().append("=======getNations:").append(result.toString());
        nationsLoaded = true;
    }

    @Override
    public void onNationsError() {
        nationsLoaded = false;
        // A failed nation request shows the exit-only dialog right away, without waiting for the
        // connect timer.
        showNetworkErrorDialog();
    }

    public boolean illegalUser = false;

    @Override
    public void onIllegalUser() {
        // The flag is set before the dialog is posted, so any goToConnect that follows is blocked.
        // The dialog is run on the UI thread.
        illegalUser = true;
        runOnUiThread(() -> showIllegalUserDialog());
    }

    @Override
    public void onAdmobIdAll(AdmobIDBean result) {
        new StringBuilder().append("=======getAdmobDataSuccess:").append(result.toString());
        startQuanJuService();
        List<AdmobIDBean.DataDTO> data = result.getData();
        // An empty list skips this block and falls through to the fixed 10 s timer.
        if (data.size() > 0) {
            for (AdmobIDBean.DataDTO bean : data) {
                if (bean.getGlobal() != null) {
                    // The first entry with a non-null global setting wins, and its value is taken
                    // as seconds. For example, 8 gives 8000 ms. If no entry has one, openStayTime
                    // keeps its previous value, normally 15000 ms.
                    openStayTime = bean.getGlobal().getOpenStayTime() * 1000;
                    break;
                }
            }
            if (openStayTime == 0) {
                openStayTime = 10000;
            }
            // Any timer already running is discarded, so the check below always passes and the
            // server-based duration replaces it.
            cancelStayTimer();
            if (stayTimer == null) {
                stayTimer = new CountDownTimer(openStayTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        try {
                            if (readyStep == 2) {
                                cancelStayTimer();
                            } else if (readyStep == 3) {
                                cancelStayTimer();
                                goToConnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        goToConnect();
                    }
                };
                stayTimer.start();
                loadWelcomeAd();
                // The connect ad is preloaded here too, as on the fallback below.
                loadConnectAd();
                return;
            }
        }
        // This is reached only when the data list is empty.
        startStayTimer();
        loadConnectAd();
    }

    @Override
    public void onAdmobErrorAll() {
        // The error path skips the server duration but otherwise matches the empty-data path: it
        // starts the service, a 10 s stay timer and the connect-ad preload.
        startQuanJuService();
        startStayTimer();
        loadConnectAd();
    }

    /**
     * On message 200, the set is saved under "apps_set" only when the two lists have the same
     * size. Any exception is printed and nothing is saved.
     */
    public Handler appsSyncHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 200) {
                    if (packageInfos.size() == appsBeans.size()) {
                        prefsEditor.putStringSet("apps_set", appsSet).commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void showIllegalUserDialog() {
        try {
            // The dialog ignores back presses and outside touches, so its Exit button, which
            // finishes and ends the process, is the only way out.
            popupView = new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asConfirm(null, activityRef.getString(R.string.illegal_user), "", "Exit", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                            System.exit(0);
                        }
                    }, null, false, R.layout.layout_welcome_item).show();
            AnalyticsLogger.getInstance().logDialog("WelcomeActivity", "illegalUser");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadConnectAd() {
        SixApp.getSharedInstance().loadConnectAd();
    }


    public final void startQuanJuService() {
        try {
            if (serviceIntent == null) {
                serviceIntent = new Intent(this, QuanJuService.class);
                // From Android O on, startForegroundService is required to start the service from
                // the app here, and the service must then call startForeground promptly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startStayTimer() {
        try {
            if (stayTimer != null) {
                // An existing timer, such as the one built from the server duration, is kept. So
                // this fallback never shortens or restarts it.
                return;
            }
            // This overwrites any server or default value with 10000 ms before the timer is built.
            openStayTime = 10 * 1000;
            cancelStayTimer();
            stayTimer = new CountDownTimer(openStayTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (readyStep == 2) {
                        cancelStayTimer();
                    } else if (readyStep == 3) {
                        cancelStayTimer();
                        goToConnect();
                    }
                }

                @Override
                public void onFinish() {
                    goToConnect();
                }
            };
            stayTimer.start();
            loadWelcomeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadWelcomeAd() {
        // The loader is created once and reused, but each call asks it to load an ad again.
        if (welcomeAdLoader == null) {
            welcomeAdLoader = new WelcomeAdLoader(activityRef);
        }
        welcomeAdLoader.loadAd();
    }

    @Override
    public void finish() {
        super.finish();
        // The HTTP helper is released when the screen finishes and then nulled, so onDestroy does
        // not release it a second time.
        if (httpData != null) {
            httpData.getHttpDataDestroy();
            httpData = null;
        }
    }

    public final void showNetworkErrorDialog() {
        try {
            // Like the illegal-user dialog, this one cannot be dismissed, and its single confirm
            // action finishes and ends the process.
            popupView = new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asConfirm(null, "Rquest failed,please check network settings", "", "", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                            System.exit(0);
                        }
                    }, null, false, R.layout.layout_welcome_item).show();
            AnalyticsLogger.getInstance().logDialog("WelcomeActivity", "network");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
