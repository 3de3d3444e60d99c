/*
 * Runs the VPN home screen: a progress ring with a start button, three connection-type cards
 * (auto, TCP, UDP) and a location row. A start asks for VPN consent through VpnService, fetches an
 * encrypted server config through HttpNations and hands the decrypted text to ActivityTracker,
 * while a 50 ms RxJava interval steps the ring. VpnStatus callbacks set the shared
 * SixApp.connectionState (0 after NOPROCESS, 1 after WAIT or AUTH, 2 after CONNECTED); the timer
 * reads it to let the ring pass its stops, and the click handlers read it to choose between acting
 * at once and asking to cancel first. Every cancel path clears vpnReady, reports elapsed time
 * through AdStatsReporter, stops the tunnel and calls updateConnectUi(0), which also logs the
 * disconnect with traffic totals. Sticky EventBus events reload servers, start or restart a
 * connection, or open the map screen, and onResume checks the remote config for an app update.
 */
package com.bribevel.goalkeepervvpn.mode.connect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.base.BaseActivity;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.bribevel.goalkeepervvpn.http.HttpNations;
import com.bribevel.goalkeepervvpn.mode.WangluoActivity;
import com.bribevel.goalkeepervvpn.mode.coordinate.CoordinateActivity;
import com.bribevel.goalkeepervvpn.mode.drawer.DrawerActivity;
import com.bribevel.goalkeepervvpn.mode.nation.NationActivity2;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import de.blinkt.openvpn.core.SixConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.utils.TotalTraffic;

import app.contract.ServerSelector;
import app.contract.ServerListener;

import callback.ConnectListener;

import ads.HomeNativeAdManager;
import ads.StopAdManager;

import app.analytics.AnalyticsLogger;
import app.analytics.AdStatsReporter;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.util.AdPlaceUtils;
import app.util.AesStringUtils;
import app.util.EventBusUtils;
import app.util.EventMessage;
import app.util.PrefsUtils;
import app.util.TimeUtils;
import app.util.ActivityTracker;
import app.util.ViewHelper;

import network.NetCheck;

/** VPN home: status ring, city row, bottom cards. */
public class NewConnectActivity extends BaseActivity<ConnectPresenter, ServerListener>
        implements ServerListener, View.OnClickListener, ConnectListener, VpnStatus.StateListener {
    /**
     * Static, so other classes can reach it as NewConnectActivity.adContainer without holding this
     * activity. It is assigned in initView each time the screen is created.
     */
    public static RelativeLayout adContainer;
    public CardView type1Card;
    public CardView type2Card;
    public CardView type3Card;
    public ImageView type1Icon;
    public ImageView type2Icon;
    public ImageView type3Icon;
    public TextView type1Text;
    public TextView type2Text;
    public TextView type3Text;
    public TextView locationText;
    public TextView progressText;
    public ImageView progressIcon;
    public ImageView shareIcon;
    public ImageView locationIcon;
    public ImageView drawerIcon;
    public RelativeLayout startLayout;
    public CircularRingPercentageView progressView;
    /**
     * Wall-clock time of the last back press that did not exit. It starts at 0, so the first press
     * after launch only records a time.
     */
    public long lastBackPressTime;
    public HttpNations httpNations;
    /**
     * Protocol, server IP and port, read from preferences by checkCertificate.
     * onCertificateSuccess passes type on and joins ip and port with a space as the server label.
     */
    public String type;
    public String ip;
    public String port;
    /**
     * Ring position from 0 to 100, changed only inside updateConnectUi on the UI thread. The click
     * handlers treat progress <= 0 together with an idle state as permission to act without a
     * cancel dialog.
     */
    public int progress = 0;

    /**
     * Source of the current attempt, passed to reportTraffic. It is set to 0 by the start button,
     * 1 by the nation dialog or event 3, 2 by event 6 and 3 by the type-switch dialog, and it
     * keeps its last value until another path sets it.
     */
    public int connectSource = 0;
    /**
     * Epoch milliseconds from Date.getTime(), set by startVpn. It is the base for time-to-connect
     * and for elapsed time when a cancel comes before CONNECTED.
     */
    public long connectStartTime = 0;
    /**
     * Set when the CONNECTED state arrives and in the timeout dialog's confirm handler. Case 0 of
     * updateConnectUi compares it with connectStartTime to tell whether the session reached
     * CONNECTED at all.
     */
    public long connectedSince = 0;
    public boolean pendingConnect = false;
    public NewDataJson.DataDTO dataDto;
    /**
     * Last explicit type card (0 auto, 1 TCP, 2 UDP). A call to updateTypeUi with -1 leaves it
     * unchanged, and event 8 uses it to reselect the server after reloading the list.
     */
    public int selectedType = 0;
    /**
     * Raw state name from the last updateState call, forwarded to the map screen and to the
     * timeout log.
     */
    public String vpnState;
    public boolean autoRetry = false;
    /**
     * 1 when the stored "type" preference is exactly "1", otherwise 0. It is recomputed before
     * each connect, disconnect and timeout log.
     */
    public int useTcp = 1;
    public int serverType = 0; // 1tcp 2udp 3 auto
    /**
     * 1 while the ring is stepping and 2 once it shows connected. Location and drawer taps are
     * ignored at 1, and the start button begins a new attempt only at 0.
     */
    public int connectStage = 0; // 0,1,2
    /**
     * Starts true, but initView's updateConnectUi(-1) clears it, so the first connected state can
     * show the connect ad. The flag then stays true until the next reset.
     */
    public boolean connectAdShown = true;
    /**
     * Sent as mNationItem when event 7 opens the map. Event 6 resets it to 0, and no other code in
     * this class assigns it.
     */
    public int nationIndex = 0;
    /**
     * Gate for the delayed start from scheduleVpnStart. Event 6 sets it, and confirming the
     * enabling popup clears it so the delayed start does not begin a second connect.
     */
    public boolean resetPending = true;
    /**
     * Checked by every timer tick and by ring step 1. Each cancel, error and timeout clears it
     * before the UI reset, and startVpn sets it after the timer has been created.
     */
    public boolean vpnReady = true;
    public StopAdManager stopAdManager;
    /**
     * Each popup is kept so a second tap while it is showing does not stack a duplicate. The show
     * methods build a fresh one whenever the stored one is null or no longer showing.
     */
    public BasePopupView cancelPopup, typeSwitchPopup, nationPopup, enablingPopup;
    public ConfirmPopupView updatePopup;
    public HomeNativeAdManager nativeAdManager;
    /**
     * Handle of the ring interval. It is null when no timer runs, and disposeTimer relies on that.
     */
    public Disposable timerDisposable;

    @Override
    public void onNewIntent(Intent intent) {
        // The return ad is released only when the extra asks for it and the connection is up
        // (connectionState 2).
        if (intent.getIntExtra("showMapReturnAd", 0) == 1) {
            if (SixApp.connectionState == 2) {
                SixApp.getSharedInstance().showMapReturnAd(this);
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    public void initData() {
        // Servers are loaded with "-1" and server "0", the auto card, is selected before any tap,
        // so a start with no card chosen uses auto. The native ad is then requested and the
        // stop-ad manager created.
        httpNations = HttpNations.getInstance(this);
        dataDto = SixApp.getDataDto();
        ServerSelector.loadServers("-1");
        ServerSelector.selectServer("0");
        nativeAdManager = new HomeNativeAdManager(this);
        nativeAdManager.loadAd();
        httpNations = HttpNations.getInstance(this);
        stopAdManager = new StopAdManager(NewConnectActivity.this);
        updateLocationText();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_new_connect;
    }

    @Override
    public void initView() {
        // Registers this screen with the app-open ad manager before the views are bound.
        SixApp.getSharedInstance().appOpenManager.setCurrentActivity(this);
        progressView = findViewById(R.id.new_connect_crpv);
        drawerIcon = (ImageView) findViewById(R.id.new_connect_drawer);
        type1Card = findViewById(R.id.new_connect_type1);
        type2Card = findViewById(R.id.new_connect_type2);
        type3Card = findViewById(R.id.new_connect_type3);
        locationText = (TextView) findViewById(R.id.new_connect_us_tv);
        shareIcon = (ImageView) findViewById(R.id.new_connect_share);
        locationIcon = (ImageView) findViewById(R.id.new_connect_location);
        progressText = findViewById(R.id.new_connect_progress_tv);
        progressIcon = findViewById(R.id.new_connect_progress_icon);
        adContainer = (RelativeLayout) findViewById(R.id.new_connect_ad_rel);
        // Each card holds the same item layout, so icon and text are looked up inside their card;
        // a lookup on the activity would return only the first match of these ids.
        type1Icon = type1Card.findViewById(R.id.new_connect_item_icon);
        type1Text = type1Card.findViewById(R.id.new_connect_item_tv);
        type2Icon = type2Card.findViewById(R.id.new_connect_item_icon);
        type2Text = type2Card.findViewById(R.id.new_connect_item_tv);
        type3Icon = type3Card.findViewById(R.id.new_connect_item_icon);
        type3Text = type3Card.findViewById(R.id.new_connect_item_tv);
        startLayout = (RelativeLayout) findViewById(R.id.new_connect_start);
        ViewHelper.applyTouchEffect(type1Card);
        ViewHelper.applyTouchEffect(type2Card);
        ViewHelper.applyTouchEffect(type3Card);
        ViewHelper.applyTouchEffect(startLayout);
        ViewHelper.applyTouchEffect(locationText);
        ViewHelper.applyTouchEffect(shareIcon);
        ViewHelper.applyTouchEffect(locationIcon);
        ViewHelper.applyTouchEffect(drawerIcon);
        type1Card.setOnClickListener(this);
        type2Card.setOnClickListener(this);
        type3Card.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        locationText.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        locationIcon.setOnClickListener(this);
        drawerIcon.setOnClickListener(this);
        // updateConnectUi(-1) draws the idle GO state without logging a disconnect, and
        // setConnectionType(-1) highlights the auto card and selects server "0".
        updateConnectUi(-1);
        setConnectionType(-1);
    }

    public final void handleBackPress(long doubleClickInterval) {
        // With an interval of 2000, a press at 10000 ms only records. A second press at 11500 ms
        // is 1500 ms later and exits, while one at 12500 ms would just record again.
        if (System.currentTimeMillis() - lastBackPressTime >= doubleClickInterval) {
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Exit runs in order: finish this screen, finish every activity the app tracks, then
            // end the process.
            finish();
            SixApp.getSharedInstance().finishAllActivities();
            System.exit(0);
        }
    }


    // ================= Server / cert =================

    public final void checkCertificate() {
        // Certificate and client version are read through the application context, while protocol,
        // IP and port are read through this activity.
        String cerStr = (String) PrefsUtils.get(SixApp.appContext, "certificate", "");
        String clientVersion = (String) PrefsUtils.get(SixApp.appContext, "Cversion", "");
        type = (String) PrefsUtils.get(NewConnectActivity.this, "type", "");
        ip = (String) PrefsUtils.get(NewConnectActivity.this, "ip", "");
        port = (String) PrefsUtils.get(NewConnectActivity.this, "port", "");
        // The config request goes out only when all three server fields are non-empty. Otherwise
        // nothing is fetched and the ring started by startVpn stalls at 30 until its 60 s limit
        // ends the attempt.
        if (ip != null && !ip.isEmpty() && type != null && !type.isEmpty() && port != null && !port.isEmpty()) {
            httpNations.loadCertificate(cerStr, clientVersion);
        }
    }

    @Override
    public void onCertificateError() {
        // A failed config request stops the timer and returns the ring to GO, reporting the
        // session like a disconnect. vpnReady is cleared first, so steps already posted do not
        // move the ring after the reset.
        vpnReady = false;
        disposeTimer();
        updateConnectUi(0);
    }

    @Override
    public void onCertificateSuccess(String data) {
        try {
            // The config arrives encrypted, and AesStringUtils turns it into the text given to
            // ActivityTracker.startVpn with the protocol and the "ip port" label. Null or empty
            // data starts nothing, and a failure to decrypt or start is swallowed, so the timer
            // runs on to its limit.
            if (data != null && !data.isEmpty()) {
                String decoded = AesStringUtils.decryptTunString(data);
                ActivityTracker.getInstance().startVpn(NewConnectActivity.this, decoded, type, ip + " " + port);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Nation list results are not used on this screen.
     */
    @Override
    public void onNationsError() {
    }

    @Override
    public void onNationsSuccess(NewDataJson.DataDTO dataDTO) {
    }

    @Override
    public void handleResult(String data) {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view id; each case ends with break.
        switch (v.getId()) {
            case R.id.new_connect_type1:
                // Type changes apply directly only when idle (connectionState 0 and ring at 0).
                // Otherwise the user must confirm stopping the current connection first.
                if (SixApp.connectionState == 0 && progress <= 0) {
                    setConnectionType(0);
                } else {
                    showSwitchTypePopup(0);
                }
                break;
            case R.id.new_connect_type2:
                // Same rule as the first card, for the TCP card and server "1".
                if (SixApp.connectionState == 0 && progress <= 0) {
                    setConnectionType(1);
                } else {
                    showSwitchTypePopup(1);
                }
                break;
            case R.id.new_connect_type3:
                // Same rule again, for the UDP card and server "2".
                if (SixApp.connectionState == 0 && progress <= 0) {
                    setConnectionType(2);
                } else {
                    showSwitchTypePopup(2);
                }
                break;
            case R.id.new_connect_us_tv:
                // Opens the nation list directly when idle, otherwise asks to cancel first.
                showNationOrCancelPopup();
                break;
            case R.id.new_connect_location:
                // Location taps do nothing while the ring is stepping; from stage 0 or 2 they open
                // the map with the fixed item 3.
                if (connectStage != 1) {
                    SixApp.getConfigManager().logButtonClick("location");
                    openCoordinateActivity(0);
                }
                break;
            case R.id.new_connect_share:
                SixApp.getConfigManager().logButtonClick("share");
                try {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The shared text is the share_text string followed by this package name.
                    share.putExtra(Intent.EXTRA_TEXT,
                            getResources().getString(R.string.share_text) + getPackageName());
                    share.setType("text/plain");
                    // The chooser has an empty title; any failure to start it is only printed.
                    startActivity(Intent.createChooser(share, ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.new_connect_drawer:
                // Drawer taps are ignored while the ring is stepping, like location taps.
                if (connectStage != 1) {
                    SixApp.getConfigManager().logButtonClick("drawer");
                    startActivity(new Intent(this, DrawerActivity.class));
                }
                break;
            case R.id.new_connect_start:
                SixApp.getConfigManager().logButtonClick("connect");
                // Without a network, WangluoActivity opens instead. With one, a fresh start needs
                // stage 0 and the ring at 0; a stepping or connected ring leads to the cancel
                // dialog.
                if (NetCheck.isNetworkAvailable(this)) {
                    if (connectStage == 0 && progress <= 0) {
                        connectSource = 0;
                        startVpn();
                    } else {
                        showCancelConnectPopup();
                    }
                } else {
                    startActivity(new Intent(this, WangluoActivity.class));
                }
                break;
            default:
                break;
        }
    }

    // ================= Cancel popups =================

    public final void showCancelConnectPopup() {
        // The dialog is logged on each call, even when the popup is already showing and no new one
        // is built.
        AnalyticsLogger.getInstance().logDialog("HomeActivity", "CancelVPN");
        if (cancelPopup == null || !cancelPopup.isShow()) {
            // Arguments to asConfirm: no title, the question, empty button texts, the confirm
            // handler, no cancel handler, false so the cancel button stays, and layout_stopvpn as
            // the bound layout.
            cancelPopup = new XPopup.Builder(this).asConfirm(null,
                    "Would you like to cancel the current VPN connection?",
                    "",
                    "",
                    new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // vpnReady is cleared first so ring steps already posted become
                            // no-ops. This dialog reports with a literal 0 as source, not
                            // connectSource.
                            vpnReady = false;
                            final long disconnectTime = new Date().getTime();
                            if (SixApp.connectionState != 2) {
                                // Before CONNECTED, elapsed time since connectStartTime goes in
                                // the third argument; a difference of 4500 is sent as "4" by
                                // integer division, with "0" in the fourth. After CONNECTED, time
                                // since connectedSince goes in the fourth argument instead.
                                long connectTime = TimeUtils.timeDiffTruncated(disconnectTime, connectStartTime);
                                AdStatsReporter.getInstance().reportTraffic(0, 4, connectTime / 1000 + "", "0");
                            } else {
                                long usedTime = TimeUtils.timeDiffTruncated(disconnectTime, connectedSince);
                                AdStatsReporter.getInstance().reportTraffic(0, 5, "0", usedTime / 1000 + "");
                            }
                            // The stop ad is shown only when an established connection is
                            // cancelled; connectionState is read before stopVpn is called.
                            if (SixApp.connectionState == 2) {
                                if (stopAdManager != null) {
                                    stopAdManager.showAd(NewConnectActivity.this);
                                }
                            }
                            // Stop the tunnel, then reset; updateConnectUi(0) also logs the
                            // disconnect with traffic totals and clears them.
                            ActivityTracker.getInstance().stopVpn();
                            updateConnectUi(0);
                        }
                    }, null, false, R.layout.layout_stopvpn).show();
        }
    }

    /**
     * Inside this method, type is the int card index argument, which hides the String protocol
     * field of the same name.
     */
    public final void showSwitchTypePopup(final int type) {
        if (typeSwitchPopup == null || !typeSwitchPopup.isShow()) {
            typeSwitchPopup = new XPopup.Builder(this).asConfirm(
                    null,
                    "Would you Like to cancel the current VPN connection?",
                    "",
                    "",
                    new OnConfirmListener() {
                        @SuppressLint("NonConstantResourceId")
                        @Override
                        public void onConfirm() {
                            try {
                                long cancelTime = new Date().getTime();
                                // connectSource becomes 3 before the report and keeps that value
                                // for later reports until another path sets it.
                                connectSource = 3;
                                long connectTime;
                                if (SixApp.connectionState != 2) {
                                    connectTime = TimeUtils.timeDiffTruncated(cancelTime, connectStartTime);
                                    AdStatsReporter.getInstance().reportTraffic(connectSource, 4,
                                            connectTime / 1000 + "", "0");
                                } else {
                                    connectTime = TimeUtils.timeDiffTruncated(cancelTime, connectedSince);
                                    AdStatsReporter.getInstance().reportTraffic(connectSource, 5, "0",
                                            connectTime / 1000 + "");
                                }
                                // Unlike the start-button dialog, this one requests the stop ad
                                // whatever the connection state. The new type is applied last, so
                                // the next start uses the new server selection.
                                ActivityTracker.getInstance().stopVpn();
                                vpnReady = false;
                                updateConnectUi(0);
                                if (stopAdManager != null) {
                                    stopAdManager.showAd(NewConnectActivity.this);
                                }
                                setConnectionType(type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    null,
                    false, R.layout.layout_stopvpn).show();
        }
    }

    public final void showNationOrCancelPopup() {
        SixApp.getConfigManager().logButtonClick("nation");
        // When idle the nation list opens at once. Otherwise the same cancel dialog runs with
        // source 1 and opens the list after the tunnel is stopped and the ring reset.
        if (SixApp.connectionState == 0 && progress <= 0) {
            startActivity(new Intent(this, NationActivity2.class));
        } else {
            if (nationPopup == null || !nationPopup.isShow()) {
                nationPopup = new XPopup.Builder(this).asConfirm(
                        null,
                        "Would you Like to cancel the current VPN connection?",
                        "",
                        "",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                try {
                                    connectSource = 1;
                                    final long cancelTime = new Date().getTime();
                                    long connectTime;
                                    if (SixApp.connectionState != 2) {
                                        connectTime = TimeUtils.timeDiffTruncated(cancelTime, connectStartTime);
                                        AdStatsReporter.getInstance().reportTraffic(connectSource, 4,
                                                connectTime / 1000 + "", "0");
                                    } else {
                                        connectTime = TimeUtils.timeDiffTruncated(cancelTime, connectedSince);
                                        AdStatsReporter.getInstance().reportTraffic(connectSource, 5, "0",
                                                connectTime / 1000 + "");
                                    }
                                    ActivityTracker.getInstance().stopVpn();
                                    vpnReady = false;
                                    updateConnectUi(0);
                                    // The nation button is logged a second time on confirm,
                                    // besides the log at the top of this method.
                                    SixApp.getConfigManager().logButtonClick("nation");
                                    Intent nationIntent = new Intent(NewConnectActivity.this, NationActivity2.class);
                                    NewConnectActivity.this.startActivity(nationIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        null,
                        false, R.layout.layout_stopvpn).show();
            }
        }
    }

    public final void showEnablingPopup() {
        if (enablingPopup == null || !enablingPopup.isShow()) {
            enablingPopup = new XPopup.Builder(this).asConfirm(
                    null,
                    "Enabling new setting...",
                    "",
                    "",
                    new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm starts at once and clears resetPending, so the delayed start
                            // from scheduleVpnStart finds it false and skips.
                            resetPending = false;
                            startVpn();
                        }
                    },
                    null,
                    false, R.layout.layout_genxin).show();
        }
    }


    // ================= Update / timeout =================

    public final void showServerTimeout() {
        // The caller is the timer's doOnNext, which Observable.interval runs on RxJava's
        // computation scheduler, so the work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // Reports code 3 with "60" as elapsed seconds, matching the timer limit, then
                // stops the tunnel and resets the ring before the dialog appears.
                AdStatsReporter.getInstance().reportTraffic(connectSource, 3, "60", "0");
                ActivityTracker.getInstance().stopVpn();
                vpnReady = false;
                updateConnectUi(0);
                new XPopup.Builder(NewConnectActivity.this)
                        .asConfirm(null,
                                "Server request timed out, please try again later.",
                                "", "",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        try {
                                            // Confirm only logs: it records now as connectedSince,
                                            // reports stored "types" 0 as 3 and maps "type" "1" to
                                            // useTcp 1, then logs the failed connect with a fixed
                                            // "60000ms", the server IP, the last state name and a
                                            // message.
                                            connectedSince = new Date().getTime();
                                            serverType = (int) PrefsUtils.get(
                                                    NewConnectActivity.this, "types", 0);
                                            if (serverType == 0) {
                                                serverType = 3;
                                            }
                                            String protocol = (String) PrefsUtils.get(NewConnectActivity.this,
                                                    "type", "");
                                            if (protocol.equals("1")) {
                                                useTcp = 1;
                                            } else {
                                                useTcp = 0;
                                            }
                                            String serverIp = (String) PrefsUtils.get(NewConnectActivity.this,
                                                    "ip", "");
                                            String locale = Locale.getDefault().getCountry().toLowerCase();
                                            String userIp = AdPlaceUtils.getUserIp(NewConnectActivity.this);
                                            SixApp.getConfigManager().logServerConnect(userIp, locale, 1, serverType, useTcp,
                                                    "60000ms",
                                                    serverIp,
                                                    vpnState,
                                                    "connect time out.");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                null,
                                false, R.layout.layout_wangluo).show();
            }
        });
    }

    /**
     * Falls back to "1.0.0" when the package lookup throws.
     */
    public final String getVersionName() {
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "1.0.0";
        }
    }

    public final void checkForUpdate() {
        // Runs on every onResume. Nothing happens unless the remote ad config exists, its update
        // switch is on and the data's update string is non-empty.
        if (SixApp.globalAdConfig != null &&
                SixApp.globalAdConfig.getUpdate()
                && SixApp.getDataDto().getUpdate() != null
                && !"".equals(SixApp.getDataDto().getUpdate())) {
            // The update value must contain a comma. Text before the first comma is the forced
            // flag and the rest is the optional flag. For "0,1", forceFlag is "0" and optionalFlag
            // is "1", so an optional prompt may follow.
            String forceFlag = SixApp.getDataDto().getUpdate().substring(0, SixApp.getDataDto().getUpdate().indexOf(","));
            String optionalFlag = SixApp.getDataDto().getUpdate().substring(forceFlag.length() + 1,
                    SixApp.getDataDto().getUpdate().length());
            // A forced update is prompted whatever adEnabled is and whatever version was stored as
            // skipped.
            if (forceFlag.equals("1")) {
                showUpdatePopup(true);
            } else if (optionalFlag.equals("1")) {
                // The optional prompt needs adEnabled, which both buttons of the update popup
                // clear, so once answered it does not come back while that flag stays false.
                if (SixApp.adEnabled) {
                    // "updateVersion" is written by the popup's cancel button. Stored "2.1.0" with
                    // "2.1.0" running shows nothing, while running "2.2.0" prompts again; a
                    // missing key or null value also prompts.
                    if (PrefsUtils.hasKey(NewConnectActivity.this, "updateVersion")) {
                        String localVersion = (String) PrefsUtils.get(NewConnectActivity.this, "updateVersion", "");
                        if (localVersion != null) {
                            String currentVersion = getVersionName();
                            if (!localVersion.equals(currentVersion)) {
                                showUpdatePopup(false);
                            }
                        } else {
                            showUpdatePopup(false);
                        }
                    } else {
                        showUpdatePopup(false);
                    }
                }
            }
        }

    }

    public final void showUpdatePopup(boolean forceUpdate) {
        try {
            // Once built, the popup is reused and shown again; the forceUpdate of later calls is
            // not applied to it.
            if (updatePopup != null) {
                if (!updatePopup.isShow()) {
                    updatePopup.show();
                }
            } else {
                // Back presses and outside taps do not close it, and forceUpdate is passed as
                // asConfirm's isHideCancel argument, so a forced update offers only the confirm
                // button.
                updatePopup = new XPopup.Builder(this).dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .asConfirm(null,
                                "Looks like you are using an older version,Update now for less bugs batter performance,and the latest features.",
                                "",
                                "",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Confirm clears adEnabled and opens the store page for
                                        // this package.
                                        SixApp.adEnabled = false;
                                        openMarket(NewConnectActivity.this);
                                    }
                                },
                                new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        // Cancel stores the running version so checkForUpdate
                                        // skips the optional prompt for it, and clears adEnabled.
                                        PrefsUtils.put(NewConnectActivity.this, "updateVersion", getVersionName());
                                        SixApp.adEnabled = false;
                                    }
                                },
                                forceUpdate, R.layout.layout_popup_update);
                updatePopup.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openMarket(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            marketIntent.setPackage("com.android.vending");
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ================= Connection orchestration =================

    public final void scheduleVpnStart() {
        // Acts only if connectStage is already 0. The 1 s ticks do nothing, and after 3 s startVpn
        // runs if resetPending is still set; event 6 calls this right after updateConnectUi(0).
        if (connectStage == 0) {
            new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    if (resetPending) {
                        // startVpn begins with dismissPopups, so a delayed start also closes the
                        // enabling popup if it is still showing.
                        startVpn();
                    }
                }
            }.start();
        }
    }

    // -1: idle, 0: disconnected (reports the session), 1: one progress step, 2: connected
    public final void updateConnectUi(final int status) {
        runOnUiThread(new Runnable() {
            // Fields of the posted Runnable. pollNow holds one timestamp so both durations in case
            // 0 are measured to the same instant.
            public long connectDuration;
            public long pollNow;

            @Override
            public void run() {
                switch (status) {
                    case -1:
                        // connectAdShown is cleared on every reset so the next connected state can
                        // show the connect ad again. State 2 sets it back, so the ad appears once
                        // per connection.
                        if (connectAdShown) {
                            connectAdShown = false;
                        }
                        // Status -1 resets the ring and stage without logging anything; initView
                        // uses it to draw the first state.
                        disposeTimer();
                        progressText.setText("GO");
                        progressText.setVisibility(View.VISIBLE);
                        progressIcon.setVisibility(View.GONE);
                        progressView.setProgress(0);
                        progress = 0;
                        connectStage = 0;
                        break;
                    case 0:
                        if (connectAdShown) {
                            connectAdShown = false;
                        }
                        connectStage = 0;
                        // Status 0 resets like -1, then gathers what the disconnect log needs.
                        disposeTimer();
                        connectDuration = new Date().getTime();
                        progressText.setVisibility(View.VISIBLE);
                        progressText.setText("GO");
                        progressIcon.setVisibility(View.GONE);
                        progressView.setProgress(0);
                        progress = 0;
                        // Stored "types" is 0 for auto, 1 for TCP and 2 for UDP, as written by
                        // updateTypeUi. 0 is reported as 3, so TCP logs 1 and auto logs 3.
                        serverType = (int) PrefsUtils.get(NewConnectActivity.this, "types", 0);
                        if (serverType == 0) {
                            serverType = 3;
                        }
                        // "type" is the protocol stored with the server, and only "1" counts as
                        // TCP.
                        String protocol = (String) PrefsUtils.get(NewConnectActivity.this, "type", "");
                        if (protocol.equals("1")) {
                            useTcp = 1;
                        } else {
                            useTcp = 0;
                        }
                        String locale = Locale.getDefault().getCountry().toLowerCase();
                        String userIp = AdPlaceUtils.getUserIp(NewConnectActivity.this);
                        // Total attempt time, measured from connectStartTime to pollNow.
                        long duration
                                = TimeUtils.timeDiffTruncated(pollNow = new Date().getTime(), connectStartTime);
                        // A session that never reached CONNECTED reports no connected time.
                        long connectedTime = connectedSince > connectStartTime
                                ? TimeUtils.timeDiffTruncated(pollNow, connectedSince) : 0;
                        // Traffic counters are read from the "sp" preferences and sent with the
                        // disconnect. TotalTraffic.clearTotal then resets them for the next
                        // session.
                        SharedPreferences trafficPrefs = getSharedPreferences("sp", MODE_PRIVATE);
                        long inTotal = trafficPrefs.getLong("inTotal", 0);
                        long outTotal = trafficPrefs.getLong("outTotal", 0);
                        long in = trafficPrefs.getLong("ins", 0);
                        long out = trafficPrefs.getLong("puts", 0);
                        SixApp.getConfigManager().logServerDisconnect(userIp, locale, 0, serverType, useTcp, duration + "",
                                userIp, connectedTime + "", inTotal + "",
                                outTotal + "", in + "", out + "");
                        TotalTraffic.clearTotal(NewConnectActivity.this);
                        break;
                    case 1:
                        // A step counts only while vpnReady is set. Each step adds exactly 1 and
                        // shows the value as text, so progress 42 reads "42%".
                        if (vpnReady) {
                            connectStage = 1;
                            progress = progress + 1;
                            progressText.setText(progress + "%");
                            progressText.setVisibility(View.VISIBLE);
                            progressIcon.setVisibility(View.GONE);
                            progressView.setProgress(progress);
                        }
                        break;
                    case 2:
                        // Connected: the ring fills, the icon replaces the percent text and the
                        // stage becomes 2. The connect ad is shown at most once until the next
                        // reset, and the timer is disposed so no more steps arrive.
                        progressView.setProgress(100);
                        progressIcon.setVisibility(View.VISIBLE);
                        progressText.setVisibility(View.GONE);
                        connectStage = 2;
                        if (!connectAdShown) {
                            connectAdShown = true;
                            pendingConnect = true;
                            SixApp.getSharedInstance().showConnectAd(NewConnectActivity.this,
                                    pendingConnect);
                        }
                        disposeTimer();
                        break;
                }
            }
        });
    }

    // ================= Timer loop =================

    // Ticks every 50 ms to advance the progress ring; gives up after 60 s.
    public final void startConnectTimer() {
        // Each call assigns a new handle to timerDisposable. The ticks run off the UI thread, and
        // every view change goes through updateConnectUi, which posts to the UI thread.
        timerDisposable = Observable.interval(50, TimeUnit.MILLISECONDS)
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        // Ticks count from 0 at 50 ms each, so tick 20 is 1 s, tick 300 is 15 s
                        // and tick 1200 reaches the 60 s limit.
                        long elapsedSeconds = tick * 50 / 1000;
                        if (vpnReady) {
                            if (elapsedSeconds < 60) {
                                // The first 30 steps, about 1.5 s, need no state. Steps up to 60
                                // need connectionState 1 or 2, and connectionState 2 carries the
                                // ring to 98. At 98 it waits until 15 s after the timer began,
                                // then takes one step to 99 and marks connected; a connect at 3 s
                                // gives about 98% near 5 s and full at 15 s.
                                if (progress < 30) {
                                    updateConnectUi(1);
                                } else if (progress < 60 && SixApp.connectionState == 1) {
                                    updateConnectUi(1);
                                } else if (progress < 100 && SixApp.connectionState == 2) {
                                    if (progress < 98) {
                                        updateConnectUi(1);
                                    } else if (elapsedSeconds >= 15) {
                                        updateConnectUi(1);
                                        updateConnectUi(2);
                                    }
                                }
                            } else {
                                // Past 60 s with no finished connection, later ticks change
                                // nothing, and showServerTimeout stops the tunnel, reports once
                                // and shows the timeout dialog.
                                vpnReady = false;
                                showServerTimeout();
                            }
                        }
                    }
                })
                .subscribe();
    }

    public final void disposeTimer() {
        // Disposes and nulls only a live timer, so repeated calls, or calls with no timer, do
        // nothing.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    public final void dismissPopups() {
        // Only popups that are showing are dismissed and dropped; the show methods rebuild any
        // popup that is not showing anyway.
        if (cancelPopup != null && cancelPopup.isShow()) {
            cancelPopup.dismiss();
            cancelPopup = null;
        }
        if (typeSwitchPopup != null && typeSwitchPopup.isShow()) {
            typeSwitchPopup.dismiss();
            typeSwitchPopup = null;
        }
        if (nationPopup != null && nationPopup.isShow()) {
            nationPopup.dismiss();
            nationPopup = null;
        }
        if (enablingPopup != null && enablingPopup.isShow()) {
            enablingPopup.dismiss();
            enablingPopup = null;
        }
    }

    public final void startVpn() {
        // VpnService.prepare returns an intent while the app lacks VPN consent. The system
        // dialog's result comes back to onActivityResult, which calls this method again once
        // consent is granted; a null intent means consent already exists.
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            // request code of the VPN permission dialog, handled in onActivityResult
            startActivityForResult(intent, 100006);
        } else {
            // Order: close popups, request the server config, start the ring timer, log and report
            // code 0 with the current source, then record the start time and set vpnReady. The
            // first tick is scheduled 50 ms after subscribing, normally after these assignments.
            dismissPopups();
            checkCertificate();
            startConnectTimer();
            SixApp.getConfigManager().logButtonClick("connect");
            AdStatsReporter.getInstance().reportTraffic(connectSource, 0, "0", "0");
            connectStartTime = new Date().getTime();
            vpnReady = true;
        }
    }

    // ================= Data/UI refresh =================

    public final void updateLocationText() {
        try {
            String city = (String) PrefsUtils.get(this, "name", "");
            String country = (String) PrefsUtils.get(this, "country", "");
            // Country "us" and city "dallas" show "US-DALLAS->". With both preferences missing the
            // row reads "-->". Failures are swallowed.
            locationText.setText(country.toUpperCase() + "-" + city.toUpperCase() + "->");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void openCoordinateActivity(int value) {
        try {
            Intent coordinateIntent = new Intent(this, CoordinateActivity.class);
            // The image value is an int read from preferences and passed on as-is.
            coordinateIntent.putExtra("name", (String) PrefsUtils.get(SixApp.appContext, "country", ""));
            coordinateIntent.putExtra("img", (int) PrefsUtils.get(SixApp.appContext, "img", 0));
            coordinateIntent.putExtra("vpnStartStr", vpnState);
            // Value 0, from the location icon, sends the fixed item 3; any other value, from event
            // 7, sends nationIndex.
            if (value == 0) {
                coordinateIntent.putExtra("mNationItem", 3);
            } else {
                coordinateIntent.putExtra("mNationItem", nationIndex);
            }
            startActivity(coordinateIntent);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void setConnectionType(int type) {
        // Both -1 and 0 pick server "0" and log "auto". Values outside -1 to 2 select no server
        // but still reach updateTypeUi, which then changes only the labels and location row.
        switch (type) {
            case -1:
            case 0:
                SixApp.getConfigManager().logButtonClick("auto");
                ServerSelector.selectServer("0");
                break;
            case 1:
                SixApp.getConfigManager().logButtonClick("tcp");
                ServerSelector.selectServer("1");
                break;
            case 2:
                SixApp.getConfigManager().logButtonClick("udp");
                ServerSelector.selectServer("2");
                break;
        }
        updateTypeUi(type);
    }

    public final void updateTypeUi(int currentType) {
        // -1 leaves selectedType as it was, and only the -1 branch also resets connectStage to 0.
        if (currentType != -1) {
            selectedType = currentType;
        }
        switch (currentType) {
            case -1:
                type1Icon.setImageDrawable(getDrawable(R.drawable.ic_auto_sel));
                type2Icon.setImageDrawable(getDrawable(R.drawable.ic_feiji_nor));
                type3Icon.setImageDrawable(getDrawable(R.drawable.ic_safe_nor));
                type1Text.setTextColor(getResources().getColor(R.color.black));
                type2Text.setTextColor(getResources().getColor(R.color.type_no));
                type3Text.setTextColor(getResources().getColor(R.color.type_no));
                // The "types" value written in each branch is what the connect, disconnect and
                // timeout logs read back.
                PrefsUtils.put(this, "types", 0);
                connectStage = 0;
                break;
            case 0:
                SixApp.getConfigManager().logButtonClick("auto");
                type1Icon.setImageDrawable(getDrawable(R.drawable.ic_auto_sel));
                type2Icon.setImageDrawable(getDrawable(R.drawable.ic_feiji_nor));
                type3Icon.setImageDrawable(getDrawable(R.drawable.ic_safe_nor));
                type1Text.setTextColor(getResources().getColor(R.color.black));
                type2Text.setTextColor(getResources().getColor(R.color.type_no));
                type3Text.setTextColor(getResources().getColor(R.color.type_no));
                PrefsUtils.put(this, "types", 0);
                break;
            case 1:
                SixApp.getConfigManager().logButtonClick("tcp");
                type1Icon.setImageDrawable(getDrawable(R.drawable.ic_auto_nor));
                type2Icon.setImageDrawable(getDrawable(R.drawable.ic_feiji_sel));
                type3Icon.setImageDrawable(getDrawable(R.drawable.ic_safe_nor));
                type1Text.setTextColor(getResources().getColor(R.color.type_no));
                type2Text.setTextColor(getResources().getColor(R.color.black));
                type3Text.setTextColor(getResources().getColor(R.color.type_no));
                PrefsUtils.put(this, "types", 1);
                break;
            case 2:
                SixApp.getConfigManager().logButtonClick("udp");
                type1Icon.setImageDrawable(getDrawable(R.drawable.ic_auto_nor));
                type2Icon.setImageDrawable(getDrawable(R.drawable.ic_feiji_nor));
                type3Icon.setImageDrawable(getDrawable(R.drawable.ic_safe_sel));
                type1Text.setTextColor(getResources().getColor(R.color.type_no));
                type2Text.setTextColor(getResources().getColor(R.color.type_no));
                type3Text.setTextColor(getResources().getColor(R.color.black));
                PrefsUtils.put(this, "types", 2);
                break;
        }
        // Card labels are set on every call, and the location row is refreshed from preferences.
        type1Text.setText("AUTO");
        type2Text.setText("TCP");
        type3Text.setText("UDP");
        updateLocationText();
    }

    @Override
    public void onReceiveStickyEvent(EventMessage value) {
        super.onReceiveStickyEvent(value);
        // Handles sticky event codes 8, 3, 6 and 7; any other code is passed to the base class and
        // ignored here.
        switch (value.getCode()) {
            case 8:
                // Code 8: the event data is passed to loadServers as a string, then selectedType
                // is reselected so the chosen card still applies to the new list.
                ServerSelector.loadServers((String) value.getData());
                ServerSelector.selectServer(selectedType + "");
                break;
            case 3:
                // Code 3 needs a network and refreshes the location row. Action "3" starts a
                // connect with source 1, action "4" only shows the node return ad, and other
                // actions do nothing more.
                if (NetCheck.isNetworkAvailable(this)) {
                    String action = (String) value.getData();
                    updateLocationText();
                    if (action.equals("3")) {
                        connectSource = 1;
                        startVpn();
                    } else if (action.equals("4")) {
                        SixApp.getSharedInstance().showNodeReturnAd(this);
                    }
                } else {
                    startActivity(new Intent(this, WangluoActivity.class));
                }
                break;
            case 6:
                // Code 6 acts only when not idle. It reports the stopped session with source 2,
                // stops the tunnel, resets the ring, shows the enabling popup and schedules a
                // start in 3 s; confirming the popup starts at once instead.
                if (SixApp.connectionState != 0) {
                    nationIndex = 0;
                    connectSource = 2;
                    final long disconnectTime = new Date().getTime();
                    if (SixApp.connectionState != 2) {
                        long connectedTime = TimeUtils.timeDiffTruncated(disconnectTime, connectStartTime);
                        AdStatsReporter.getInstance().reportTraffic(connectSource, 4, connectedTime / 1000 + "", "0");
                    } else {
                        long usedTime = TimeUtils.timeDiffTruncated(disconnectTime, connectedSince);
                        AdStatsReporter.getInstance().reportTraffic(connectSource, 5, "0", usedTime / 1000 + "");
                    }
                    ActivityTracker.getInstance().stopVpn();
                    vpnReady = false;
                    resetPending = true;
                    updateConnectUi(0);
                    showEnablingPopup();
                    scheduleVpnStart();
                }
                break;
            case 7:
                // Code 7 opens the map screen with the current nationIndex.
                openCoordinateActivity(1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; two presses within 2000 ms exit the app.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress(2000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The update check runs on every resume. VPN status is refreshed and this screen registers
        // for state callbacks, which onDestroy removes.
        checkForUpdate();
        ActivityTracker.getInstance().refreshVpnStatus();
        VpnStatus.addStateListener(this);
    }

    @Override
    public boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ring timer would otherwise keep ticking into the destroyed screen.
        disposeTimer();
        // Releases the native ad held by the home ad manager.
        if (nativeAdManager != null) {
            nativeAdManager.destroyNativeAd();
        }
        VpnStatus.removeStateListener(this);
    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId,
                            SixConnectionStatus level,
                            Intent intent) {
        try {
            vpnState = state;
            int vpnStatus;
            // State names map to numbers, but only 0 (NOPROCESS), 2 and 3 (WAIT, AUTH) and 6
            // (CONNECTED) change anything. GET_CONFIG, ASSIGN_IP, VPN_GENERATE_CONFIG and unknown
            // names leave connectionState as it was.
            switch (state) {
                case "WAIT":
                    vpnStatus = 2;
                    break;
                case "AUTH":
                    vpnStatus = 3;
                    break;
                case "GET_CONFIG":
                    vpnStatus = 4;
                    break;
                case "ASSIGN_IP":
                    vpnStatus = 5;
                    break;
                case "CONNECTED":
                    vpnStatus = 6;
                    break;
                case "VPN_GENERATE_CONFIG":
                    vpnStatus = 1;
                    break;
                case "NOPROCESS":
                    vpnStatus = 0;
                    break;
                default:
                    vpnStatus = -1;
            }
            if (vpnStatus != 0) {
                if (vpnStatus != 6) {
                    if (vpnStatus == 2 || vpnStatus == 3) {
                        // connectionState 1 marks connecting; the timer uses it to let the ring pass
                        // 30.
                        SixApp.connectionState = 1;
                    }
                } else {
                    // connectionState 2 marks connected. The cancel dialogs use it to choose between
                    // time since start and time since connect.
                    SixApp.connectionState = 2;
                    // Time to connect runs from connectStartTime to now. If the difference is
                    // 4200, the connect log gets "4200" and the traffic report code 1 gets "4".
                    connectedSince = new Date().getTime();
                    final long connectedTime = TimeUtils.timeDiffTruncated(connectedSince, connectStartTime);
                    serverType = (int) PrefsUtils.get(this, "types", 0);
                    if (serverType == 0) {
                        serverType = 3;
                    }
                    String protocol = (String) PrefsUtils.get(this, "type", "");
                    if (protocol.equals("1")) {
                        useTcp = 1;
                    } else {
                        useTcp = 0;
                    }
                    String locale = Locale.getDefault().getCountry().toLowerCase();
                    String userIp = AdPlaceUtils.getUserIp(this);
                    SixApp.getConfigManager().logServerConnect(userIp, locale, 0, serverType, useTcp, connectedTime + "", "", "", "");
                    AdStatsReporter.getInstance().reportTraffic(connectSource, 1, connectedTime / 1000 + "", "0");
                    // Once connected, the connect, stop, native and app-open ads are preloaded for
                    // later display.
                    SixApp.getSharedInstance().loadConnectAd();
                    if (stopAdManager != null) {
                        stopAdManager.loadAd();
                    }
                    if (nativeAdManager != null) {
                        nativeAdManager.loadAd();
                    }
                    SixApp.getSharedInstance().appOpenManager.loadAd();
                }
            } else {
                // NOPROCESS resets connectionState to 0, which lets the type cards and location row
                // switch directly again, and stops the progress timer.
                SixApp.connectionState = 0;
                disposeTimer();
                // Posts an EventBus message with code 20 and data 0.
                EventBusUtils.post(new EventMessage<>(20, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setConnectedVPN(String uuid) {
    }

    @Override
    public ConnectPresenter createPresenter() {
        return new ConnectPresenter<>();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onIllegalUser() {
    }

    @Override
    public void onActivityResult(int request, int result, @Nullable Intent data) {
        super.onActivityResult(request, result, data);
        // 100006 is the request code startVpn uses. A declined consent does nothing more, so the
        // ring stays idle.
        if (request == 100006 && result == RESULT_OK) {
            startVpn();
        }
    }
}
