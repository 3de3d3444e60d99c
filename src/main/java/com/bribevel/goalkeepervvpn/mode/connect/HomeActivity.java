/*
 * Runs the main VPN screen. It splits the server data into all, TCP and UDP lists sorted by ping,
 * saves the chosen server to preferences, and starts or stops the VPN through the ActivityTracker
 * taken from SixApp. A connect runs startConnecting, which starts a 60 s timeout, a ProgressThread
 * that feeds progressHandler, and a 15 s ping timer. updateState stores each VPN state in
 * vpnState; the thread reads it to pace the progress, and updateState checks it against the ping
 * count. showConnected and showDisconnected switch the views, set SixApp.connectionState (0 idle,
 * 1 connecting, 2 connected) and report durations. Sticky events reconnect, restart or replace the
 * server lists, and every cancel dialog stops the VPN before it does anything else.
 */
package com.bribevel.goalkeepervvpn.mode.connect;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.base.BaseActivity;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.bribevel.goalkeepervvpn.http.HttpNations;
import com.bribevel.goalkeepervvpn.mode.WangluoActivity;
import com.bribevel.goalkeepervvpn.mode.coordinate.CoordinateActivity;
import com.bribevel.goalkeepervvpn.mode.faq.FAQActivity;
import com.bribevel.goalkeepervvpn.mode.nation.NationActivity2;
import com.bribevel.goalkeepervvpn.mode.privacy.PrivacyActivity;
import com.bribevel.goalkeepervvpn.mode.setting.SettingActivity;
import com.bribevel.goalkeepervvpn.mode.yijian.YijianActivity;
import com.bribevel.goalkeepervvpn.module.admob.AppOpenManager;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.mxn.soul.flowingdrawer_core.ElasticDrawer;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import de.blinkt.openvpn.core.SixConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.utils.TotalTraffic;

import app.contract.ServerListener;

import ads.HomeNativeAdManager;

import app.analytics.AnalyticsLogger;
import app.analytics.AdStatsReporter;

import callback.ConnectListener;

import network.NetCheck;

import app.util.AesStringUtils;
import app.util.DeviceIds;
import app.util.EventMessage;
import app.util.AdPlaceUtils;
import app.util.ActivityHelper;
import app.util.PrefsUtils;
import app.util.TimeUtils;
import app.util.ActivityTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HomeActivity extends BaseActivity<ConnectPresenter, ServerListener> implements ServerListener, ActivityTracker.VpnListener, View.OnClickListener, ConnectListener, VpnStatus.StateListener {

    /**
     * The view fields are bound in initView. showConnected and startConnecting null-check them,
     * but showDisconnected does not, so it must not run before initView.
     */
    public FlowingDrawer drawer;
    public RelativeLayout noLayout;
    public ImageView noImage;
    public RelativeLayout okLayout;
    public ImageView okImage;
    public TextView statusText;
    public TextView nameText;
    public RelativeLayout progressLayout;
    public CircularFillableLoaders progressLoader;
    public ImageView arrowImage;
    public ImageView arrowImage2;
    public ImageView arrowImage3;

    public ImageView flagImage;
    public TextView progressText;
    /**
     * Obtained in initView with this activity passed in. connectVpn, applyServer and event 3 call
     * loadCertificate on it.
     */
    public HttpNations httpNations;
    /**
     * Taken from SixApp in initView. initData reads its server list, so it needs this set first.
     */
    public NewDataJson.DataDTO dataDto;
    /**
     * type, serverIp, serverPort, certificate and cversion are filled only by loadSavedServer from
     * preferences. The ip and port fields below them are filled by applyServer from the chosen
     * server.
     */
    public String type;
    public String ip;
    public String port;
    public String serverIp;
    public String serverPort;
    /**
     * Created lazily by the first startConnecting and reused after that. showConnected and
     * showDisconnected cancel it.
     */
    public CountDownTimer connectTimer;
    /**
     * Created by the first startConnecting and reused. Each later start adds three fresh rotation
     * animators to it with playTogether before starting it.
     */
    public AnimatorSet rotateAnimator;

    /**
     * Set in initView from SixApp.getSdkManager. startVpn takes the config text, the protocol type
     * and the address as "ip port".
     */
    public ActivityTracker vpnController;
    public String certificate;
    public String cversion;
    /**
     * Cached so that showUpdatePopup keeps a single popup instance and only reshows it.
     */
    public ConfirmPopupView updatePopup;
    public HomeNativeAdManager nativeAdManager;

    /**
     * Set to 0 by the connect button and event 6, and to 1 by event 3. openCoordinate sends it as
     * the mNationItem extra.
     */
    public int connectMode = 0;
    /**
     * Time of the last back press that did not exit. handleBackPress compares the next press
     * against it.
     */
    public long lastBackTime;

    /**
     * True from startConnecting until showDisconnected; while true, selectServerByType changes
     * nothing.
     */
    public boolean connecting = false;
    /**
     * connectStartTime is set by startConnecting. vpnStartTime is set by showConnected and by the
     * timeout confirm. Cancel reports subtract one of them from the current time.
     */
    public long connectStartTime = 0;
    public long vpnStartTime = 0;
    public long progressStartTime;
    public long progressBeginTime;
    public CountDownTimer pingTimer;
    /**
     * Written by updateState for every state, before its switch. ProgressThread reads it, and it
     * is passed to CoordinateActivity and to the timeout log.
     */
    public String vpnState = "";
    /**
     * Set from the chosen server in applyServer and saved under the preference key "type".
     */
    public String procType = "";
    /**
     * progress counts up from 0 and is shown as text; progressTarget counts down from 100 and goes
     * to progressLoader. They move one step together: after 30 steps progress is 30 and
     * progressTarget is 70.
     */
    public int progress = 0;
    public int progressTarget = 100;
    /**
     * Raised by one on each 1 s ping tick. The CONNECTED case in updateState shows the connected
     * state at once only when this is at least 15.
     */
    public long elapsedSeconds = 0;
    /**
     * Keeps ProgressThread looping. startProgress sets it; the handler at 98%, showConnected and
     * showDisconnected clear it.
     */
    public boolean progressRunning = false;
    /**
     * Volatile so that the running thread sees when startProgress replaces it, because its loop
     * ends once progressThread no longer equals itself.
     */
    public volatile ProgressThread progressThread;

    /**
     * protoType is 1 when the saved type is "1" and 0 otherwise. transportType is 3 when the saved
     * types value is 0 (auto) and otherwise that value, 1 or 2. Both are sent with connect and
     * disconnect logs.
     */
    public int protoType = 1;
    public int transportType = 0;
    /**
     * Passed to showHomeAd. showConnected sets it to true, and the user stop paths set it to
     * false.
     */
    public boolean vpnRequested = false;

    /**
     * 0 auto, 1 TCP, 2 UDP. It is mirrored in the preference "types", used to restore the radio
     * button when a switch is cancelled, and used to select again after events 8 and 10 replace
     * the lists.
     */
    public int selectedType = 1;
    public String name;
    public String country;
    public int flagResId;
    /**
     * Set only when the switch dialog is cancelled. The radio listener acts only when the time
     * difference from this value exceeds 10.
     */
    public long lastSwitchTime = 0;
    /**
     * First argument of reportTraffic. It is 0 for connectVpn, 1 for event 3 and for the nation
     * cancel, 2 for event 6 and 3 for the radio-switch cancel.
     */
    public int sessionType = 0;

    public String versionName = "";

    /**
     * Filled by initData and rebuilt by events 8 and 10. Servers with a null procType are never
     * added.
     */
    public List<NewDataJson.DataDTO.NewServer.NewUseServer> allServers = new ArrayList<>();
    public List<NewDataJson.DataDTO.NewServer.NewUseServer> tcpServers = new ArrayList<>();
    public List<NewDataJson.DataDTO.NewServer.NewUseServer> udpServers = new ArrayList<>();

    public BasePopupView statusPopup;
    /**
     * In updateState it blocks repeated CONNECTED handling after the first one. NOPROCESS,
     * connectVpn and the event 6 confirm clear it.
     */
    public boolean reconnecting = false;
    public BasePopupView exitPopup;

    /**
     * Static. CONNECTED sets it and NOPROCESS clears it. The ping timer's finish and event 7 read
     * it.
     */
    public static boolean vpnConnected;
    public static RelativeLayout homeLayout;

    @Override
    public void handleResult(String s) {
    }

    @Deprecated
    public void onLegacyResult(String s) {
    }

    /**
     * Counts connection time in 1 s ticks for up to 15 s. When it finishes while vpnConnected is
     * set, showConnected runs; a later CONNECTED shows the connected state itself.
     */
    public final void startPingTimer() {
        if (pingTimer != null) {
            // elapsedSeconds is reset only when an earlier timer exists. On the first start it
            // keeps its initial 0. The earlier timer is stopped, so it neither counts nor finishes.
            pingTimer.cancel();
            pingTimer = null;
            elapsedSeconds = 0;
        }
        pingTimer = new CountDownTimer(PING_TIMEOUT_MS, PING_INTERVAL_MS) {
            @Override
            public void onTick(long l) {
                elapsedSeconds++;
            }

            @Override
            public void onFinish() {
                if (vpnConnected) {
                    showConnected();
                }
            }
        };
        pingTimer.start();
    }

    /**
     * Back press and outside touch are disabled, so only the buttons close the popup. Confirm
     * opens the store page. Cancel saves the current version under updateVersion, which
     * checkUpdate compares so that the optional prompt is skipped until the version changes. Both
     * buttons set SixApp.adEnabled to false. forceUpdate is passed as the asConfirm flag that
     * XPopup uses to hide the cancel button.
     */
    public final void showUpdatePopup(boolean forceUpdate) {
        try {
            if (updatePopup != null) {
                if (!updatePopup.isShow()) {
                    updatePopup.show();
                }
                return;
            }

            updatePopup = new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asConfirm(null, "Looks like you are using an older version,Update now for less bugs batter performance,and the latest features.", "", "", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            SixApp.adEnabled = false;
                            openMarket(HomeActivity.this);
                        }
                    }, new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            PrefsUtils.put(HomeActivity.this, "updateVersion", getAppVersion());
                            SixApp.adEnabled = false;
                        }
                    }, forceUpdate, R.layout.layout_popup_update);
            updatePopup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a session of type 0. Asks httpNations to re-check the stored certificate, then
     * connects with whatever CertificateData is stored at that moment; nothing happens if it is
     * empty. If VpnService.prepare returns an intent, the user must grant VPN permission first,
     * and onActivityResult continues the connection.
     */
    public final void connectVpn() {
        sessionType = 0;
        reconnecting = false;
        try {
            // Both values are read inside the try, so a failed read or a failed loadCertificate is
            // swallowed and the connect still goes on with whatever CertificateData holds.
            String storedCertificate = (String) PrefsUtils.get(HomeActivity.this, "certificate", "");
            int storedCversion = (int) PrefsUtils.get(HomeActivity.this, "Cversion", 1);

            if (httpNations != null) {
                httpNations.loadCertificate(storedCertificate, "" + storedCversion);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        String ovpnConfig = (String) PrefsUtils.get(HomeActivity.this, "CertificateData", "");
        String protocolType = (String) PrefsUtils.get(HomeActivity.this, "type", "");
        String serverIp = (String) PrefsUtils.get(HomeActivity.this, "ip", "");
        String serverPort = (String) PrefsUtils.get(HomeActivity.this, "port", "");

        // An empty config means onCertificateSuccess has not stored a built config yet, so the
        // button does nothing at all.
        if (!"".equals(ovpnConfig)) {
            // prepare returns null once the user has already granted VPN permission to this app,
            // so the VPN can start at once.
            Intent prepareIntent = VpnService.prepare(HomeActivity.this);
            if (prepareIntent != null) {
                // 100006 equals REQUEST_CODE_VPN, which onActivityResult checks before it starts
                // the VPN.
                startActivityForResult(prepareIntent, 100006);
            } else {
                vpnController.startVpn(HomeActivity.this, ovpnConfig, protocolType, serverIp + " " + serverPort);
                startConnecting();
            }
        }
    }

    /**
     * Built once and reused; startConnecting restarts it. If it is not cancelled within 60 s, it
     * pauses the animation, reports the timeout, resets the screen through showDisconnected, stops
     * the VPN and shows a timeout popup whose confirm reports the failure.
     */
    public final void createConnectTimer() {
        // The 1000 ms tick interval does nothing. Only onFinish at 60 s acts.
        connectTimer = new CountDownTimer(CONNECT_TIMEOUT_MS, TICK_MS) {
            @Override
            public void onTick(long l) {
                // The 15 s ping timer keeps running, so a connection made before it ends shows
                // as connected when it finishes.
            }

            @Override
            public void onFinish() {
                // The animator is dereferenced here without a null check. It exists because
                // startConnecting creates it before it starts this timer.
                if (rotateAnimator.isStarted()) {
                    rotateAnimator.pause();
                }

                // Reported before showDisconnected, which reads the traffic counters and then clears
                // them.
                AdStatsReporter.getInstance().reportTraffic(sessionType, 3, "60", "0");
                showDisconnected();
                // stopVpn comes after showDisconnected, so the screen is already idle when the VPN
                // stops.
                vpnController.stopVpn();

                // The popup has no cancel listener. Only the confirm tap sends the timeout log;
                // closing the popup another way sends nothing.
                new XPopup.Builder(HomeActivity.this).asConfirm(null, "Server request timed out, please try again later.", "", "", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        try {
                            // Resetting vpnStartTime here makes the next disconnect report measure
                            // from this confirm tap.
                            vpnStartTime = (new Date()).getTime();
                            int types = (int) PrefsUtils.get(HomeActivity.this, "types", 0);
                            if (types == 0) {
                                transportType = 3;
                            } else if (types != 0) {
                                transportType = types;
                            }
                            String protocol = (String) PrefsUtils.get(HomeActivity.this, "type", "");
                            if (protocol.equals("1")) {
                                protoType = 1;
                            } else {
                                protoType = 0;
                            }
                            String ipaddress = (String) PrefsUtils.get(HomeActivity.this, "ip", "");
                            String country = Locale.getDefault().getCountry().toLowerCase();
                            String userIp = AdPlaceUtils.getUserIp(HomeActivity.this);

                            // Uses the same codes as showDisconnected: stored types 0 is sent as 3
                            // and other values unchanged; type "1" gives protoType 1, anything
                            // else 0. The wait is sent as "60000ms".
                            SixApp.getConfigManager().logServerConnect(userIp, country, 1, transportType, protoType, AD_WAIT_TIME_MS + "ms", ipaddress, vpnState, "connect time out.");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null, false, R.layout.layout_wangluo).show();
            }
        };
    }

    @Override
    public ConnectPresenter createPresenter() {
        return new ConnectPresenter();
    }

    @Override
    public void initData() {
        // initData reads the field captured in initView, while the intent extra below uses a fresh
        // SixApp.getDataDto. With an empty or null server list, nothing here runs, including the
        // service start.
        List<NewDataJson.DataDTO.NewServer> serverList = dataDto.getServerList();
        if (serverList != null && serverList.size() > 0) {
            for (NewDataJson.DataDTO.NewServer item : serverList) {
                for (NewDataJson.DataDTO.NewServer.NewUseServer server : item.getNewUseServers()) {
                    // Servers without a procType are skipped. procType "1" goes to tcpServers and
                    // "2" to udpServers; any other value appears only in allServers.
                    if (server.getProcType() != null) {
                        allServers.add(server);
                        if (server.getProcType().equals("1")) {
                            tcpServers.add(server);
                        } else if (server.getProcType().equals("2")) {
                            udpServers.add(server);
                        }
                    }
                }
            }

            // Sorting happens only when the first server group has a topPing value. Otherwise each
            // list keeps the order of the data.
            if (serverList.get(0).getTopPing() != null) {
                if (allServers.size() > 0) {
                    sortByPing(allServers);
                }
                if (tcpServers.size() > 0) {
                    sortByPing(tcpServers);
                }
                if (udpServers.size() > 0) {
                    sortByPing(udpServers);
                }
            }

            // Auto mode is forced on every initData, whatever type was saved before. This matches
            // initView, which also checks the auto button.
            selectedType = 0;
            PrefsUtils.put(HomeActivity.this, "types", 0);
            // Because connecting is false at this point, this picks and saves the first auto
            // server.
            selectServerByType("0");
            NewDataJson.DataDTO dataDto = SixApp.getDataDto();
            // setPackage makes the service intent explicit to this app's package, which Android
            // requires before startService accepts an action intent.
            Intent service = new Intent("cn.test.ping2");
            service.setPackage("com.bribevel.goalkeepervvpn");
            Bundle b = new Bundle();
            b.putSerializable("youXianIntentServiceName", dataDto);
            service.putExtras(b);
            startService(service);
        }
    }

    /**
     * Exits on a double press. The first press only records the time; a second press within
     * interval finishes every activity and ends the process. With interval 2000, presses at 0 ms
     * and 1500 ms exit, while presses at 0 ms and 2500 ms just record the second time.
     */
    public final void handleBackPress(long interval) {
        if ((System.currentTimeMillis() - this.lastBackTime) >= interval) {
            this.lastBackTime = System.currentTimeMillis();
        } else {
            finish();
            SixApp.getSharedInstance().finishAllActivities();
            System.exit(0);
        }
    }

    /**
     * Succeeds only when all seven keys exist, the ones applyServer writes except country. country
     * is read with a default of "" and is not part of the check. On false, the fields and views
     * stay as they were. Cversion is read as a String, which matches how applyServer stores it.
     */
    public final boolean loadSavedServer() {
        boolean hasImg = PrefsUtils.hasKey(HomeActivity.this, "img");
        boolean hasName = PrefsUtils.hasKey(HomeActivity.this, "name");
        boolean hasCert = PrefsUtils.hasKey(HomeActivity.this, "certificate");
        boolean hasPort = PrefsUtils.hasKey(HomeActivity.this, "port");
        boolean hasIp = PrefsUtils.hasKey(HomeActivity.this, "ip");
        boolean hasType = PrefsUtils.hasKey(HomeActivity.this, "type");
        boolean hasCversion = PrefsUtils.hasKey(HomeActivity.this, "Cversion");

        if (hasImg && hasName && hasCert && hasPort && hasIp && hasType && hasCversion) {
            name = (String) PrefsUtils.get(HomeActivity.this, "name", "");
            country = (String) PrefsUtils.get(HomeActivity.this, "country", "");
            flagResId = (int) PrefsUtils.get(HomeActivity.this, "img", 0);
            type = (String) PrefsUtils.get(HomeActivity.this, "type", "");
            serverIp = (String) PrefsUtils.get(HomeActivity.this, "ip", "");
            serverPort = (String) PrefsUtils.get(HomeActivity.this, "port", "");
            certificate = (String) PrefsUtils.get(HomeActivity.this, "certificate", "");
            cversion = (String) PrefsUtils.get(HomeActivity.this, "Cversion", "");

            // Updates the views directly, unlike applyServer, so it has to be called where
            // touching views is allowed.
            flagImage.setImageResource(this.flagResId);

            String upperCaseCountry = country.toUpperCase();
            nameText.setText(upperCaseCountry);
            return true;
        }
        return false;
    }

    /**
     * Ignored while a connection attempt runs. type must be a numeric string: "0" is auto, "1"
     * picks from tcpServers and "2" from udpServers. A non-numeric value throws before the try
     * block.
     */
    public final void selectServerByType(String type) {
        if (this.connecting) {
            return;
        }

        selectedType = Integer.parseInt(type);
        PrefsUtils.put(HomeActivity.this, "types", selectedType);

        try {
            NewDataJson.DataDTO dataDto = SixApp.getDataDto();

            // Computed once. All three branches use it to decide whether the priority country list
            // applies.
            final boolean hasPriorityCountries =
                    (dataDto.getPriorityCountry() != null
                            && dataDto.getPriorityCountry().size() > 0);

            if (type.equals("0")) {
                if (hasPriorityCountries) {
                    // With priority countries, auto takes the first server of the first group as
                    // it arrives, not the head of the sorted allServers.
                    applyServer(dataDto.getServerList().get(0).getNewUseServers().get(0));
                } else {
                    // Without priority countries, auto takes the lowest-ping server. An empty list
                    // throws here, the catch below swallows it, and the previous server stays
                    // saved.
                    applyServer(allServers.get(0));
                }
                return;
            }

            if (type.equals("1")) {
                if (hasPriorityCountries
                        && dataDto.getServerList().get(0).getNewUseServers() != null) {
                    if (tcpServers != null && tcpServers.size() > 0) {
                        for (int i = 0; i < tcpServers.size(); i++) {
                            for (int j = 0; j < dataDto.getPriorityCountry().size(); j++) {
                                // The first match is saved; with none, the first server of the
                                // list. The country is lower-cased; the priority entries are
                                // compared as they are.
                                if (tcpServers.get(i).getCountry().toLowerCase()
                                        .equals(dataDto.getPriorityCountry().get(j))) {
                                    applyServer(tcpServers.get(i));
                                    return;
                                } else if (i == tcpServers.size() - 1
                                        && j == dataDto.getPriorityCountry().size() - 1) {
                                    applyServer(tcpServers.get(0));
                                }
                            }
                        }
                    }
                } else {
                    // With no priority list, the head of the ping-sorted TCP list is saved. If
                    // that list is empty, the exception is swallowed below.
                    applyServer(tcpServers.get(0));
                }

            } else if (type.equals("2")) {
                if (hasPriorityCountries
                        && dataDto.getServerList().get(0).getNewUseServers() != null) {
                    if (udpServers != null && udpServers.size() > 0) {
                        for (int i = 0; i < udpServers.size(); i++) {
                            for (int j = 0; j < dataDto.getPriorityCountry().size(); j++) {
                                // Same matching as the TCP branch: the first server whose
                                // lower-cased country is in the priority list wins. Otherwise the
                                // first UDP server is saved on the last pair.
                                if (udpServers.get(i).getCountry().toLowerCase()
                                        .equals(dataDto.getPriorityCountry().get(j))) {
                                    applyServer(udpServers.get(i));
                                    return;
                                } else if (i == udpServers.size() - 1
                                        && j == dataDto.getPriorityCountry().size() - 1) {
                                    applyServer(udpServers.get(0));
                                }
                            }
                        }
                    }
                } else {
                    applyServer(udpServers.get(0));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts in place by numeric ping, lowest first. If either ping is null or empty, the pair
     * compares as equal. Collections.sort is stable, so such ties keep their order. Example: "120"
     * against "45" gives 75, which returns 1, so 45 comes first. A non-numeric ping makes parseInt
     * throw out of the sort to the caller.
     */
    public final void sortByPing(List<NewDataJson.DataDTO.NewServer.NewUseServer> list) {
        if (list.size() > 0) {
            Collections.sort(list, new Comparator<NewDataJson.DataDTO.NewServer.NewUseServer>() {
                @Override
                public int compare(NewDataJson.DataDTO.NewServer.NewUseServer o1, NewDataJson.DataDTO.NewServer.NewUseServer o2) {
                    if (o1.getPing() != null && o2.getPing() != null && !"".equals(o1.getPing()) && !"".equals(o2.getPing())) {
                        int a = Integer.parseInt(o1.getPing()) - Integer.parseInt(o2.getPing());
                        if (a > 0) {
                            return 1;
                        } else if (a < 0) {
                            return -1;
                        }
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Returns "1.0.0" when the package info cannot be read. checkUpdate and event 4 use the
     * result.
     */
    public final String getAppVersion() {
        try {
            android.content.pm.PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "1.0.0";
        }
    }

    /**
     * Shown by the connect button when selectAll is false and apps_set is empty.
     */
    public final void showNoAppsPopup() {
        AnalyticsLogger.getInstance().logDialog("HomeActivity", "noApps");
        new XPopup.Builder(this).maxWidth(500).asConfirm(null, "Unable to connect, please select at least one product", "", "", new OnConfirmListener() {
            @Override
            public void onConfirm() {
            }
        }, null, false, R.layout.layout_connect_null).show();
    }

    /**
     * Acts only when the global ad config enables updates and the data has a non-empty update
     * string of the form "forced,optional". "1,0" shows the forced prompt. "0,1" shows the
     * optional prompt when ads are enabled and the saved updateVersion is missing or differs from
     * the current version. A string with no comma makes indexOf return -1, and the substring call
     * then throws.
     */
    public final void checkUpdate() {
        if (SixApp.globalAdConfig != null && SixApp.globalAdConfig.getUpdate()) {
            if (SixApp.getDataDto().getUpdate() != null && !"".equals(SixApp.getDataDto().getUpdate())) {
                String status = SixApp.getDataDto().getUpdate().substring(0, SixApp.getDataDto().getUpdate().indexOf(","));

                // Everything after the first comma: for "0,1" the status is "0" and this is "1".
                String adUpdate = SixApp.getDataDto().getUpdate().substring(status.length() + 1, SixApp.getDataDto().getUpdate().length());

                if (status.equals("1")) {
                    showUpdatePopup(true);
                } else if (adUpdate.equals("1")) {
                    if (SixApp.adEnabled) {
                        if (PrefsUtils.hasKey(HomeActivity.this, "updateVersion")) {
                            String savedVersion = (String) PrefsUtils.get(HomeActivity.this, "updateVersion", "");
                            if (savedVersion != null && !savedVersion.equals(getAppVersion())) {
                                showUpdatePopup(false);
                            } else if (savedVersion == null) {
                                showUpdatePopup(false);
                            }
                        } else {
                            showUpdatePopup(false);
                        }
                    }
                }
            }
        }
    }

    public final void attachActivityHelper() {
        ActivityHelper.applyWindowFlags(HomeActivity.this);
    }

    /**
     * Sets connectionState to 2, so the cancel dialogs measure from vpnStartTime instead of
     * connectStartTime. Shows the ok views, reports the session and shows the home ad.
     */
    public final void showConnected() {
        SixApp.connectionState = 2;

        if (connectTimer != null) {
            connectTimer.cancel();
        }

        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.pause();
        }

        if (noLayout != null) {
            noLayout.setVisibility(View.GONE);
        }
        if (noImage != null) {
            noImage.setVisibility(View.GONE);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        if (progressText != null) {
            progressText.setVisibility(View.GONE);
            progressText.setText("0%");
        }

        if (okLayout != null) {
            okLayout.setVisibility(View.VISIBLE);
        }
        if (okImage != null) {
            okImage.setVisibility(View.VISIBLE);
        }
        if (statusText != null) {
            statusText.setText("");
        }

        progress = 0;
        progressRunning = false;

        // Later cancel paths measure from this time while connectionState is 2.
        vpnStartTime = (new Date()).getTime();
        // The time from the start of the attempt to now. It is logged whole and, divided by 1000,
        // passed to reportTraffic.
        long vpnDuration = TimeUtils.timeDiffTruncated(vpnStartTime, connectStartTime);

        int types = (int) PrefsUtils.get(HomeActivity.this, "types", 0);
        if (types == 0) {
            transportType = 3;
        } else if (types != 0) {
            transportType = types;
        }
        String protocol = (String) PrefsUtils.get(HomeActivity.this, "type", "");
        if (protocol.equals("1")) {
            protoType = 1;
        } else {
            protoType = 0;
        }

        String country = Locale.getDefault().getCountry().toLowerCase();
        String userIp = AdPlaceUtils.getUserIp(HomeActivity.this);

        // The third argument is 0 here, while the timeout log in createConnectTimer sends 1.
        SixApp.getConfigManager().logServerConnect(userIp, country, 0, transportType, protoType, "" + vpnDuration, "", "", "");

        AdStatsReporter.getInstance().reportTraffic(sessionType, 1, (vpnDuration / 1000) + "", "0");

        vpnRequested = true;
        // Called with true, unlike the user stop paths, which pass false.
        SixApp.getSharedInstance().showHomeAd(HomeActivity.this, vpnRequested);
    }

    /**
     * Saves the choice under the keys loadSavedServer reads, asks httpNations to check the
     * certificate, then updates the flag and country on the UI thread. Cversion is saved as a
     * String.
     */
    public final void applyServer(NewDataJson.DataDTO.NewServer.NewUseServer server) {
        // The values come straight from the server object. The city is saved as "name" and shown
        // nowhere on this screen.
        String city = server.getCity();
        String country = server.getCountry();
        int countryImage = server.getCountryImage();

        procType = server.getProcType();
        ip = server.getIp();
        port = server.getPort();

        String certificateData = server.getCertificate();
        String cVersion = String.valueOf(server.getCversion());
        PrefsUtils.put(HomeActivity.this, "img", countryImage);
        PrefsUtils.put(HomeActivity.this, "name", city);
        PrefsUtils.put(HomeActivity.this, "certificate", certificateData);
        PrefsUtils.put(HomeActivity.this, "Cversion", cVersion);
        PrefsUtils.put(HomeActivity.this, "port", port);
        PrefsUtils.put(HomeActivity.this, "ip", ip);
        PrefsUtils.put(HomeActivity.this, "type", procType);
        PrefsUtils.put(HomeActivity.this, "country", country);

        // The certificate is checked with the values just saved. httpNations is used without a
        // null check, so initView must have run.
        httpNations.loadCertificate(server.getCertificate(), String.valueOf(server.getCversion()));

        // Posted to the UI thread so that applyServer can be called from any thread. The lambda
        // captures the local flag resource and country.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flagImage.setImageResource(countryImage);
                String upperCaseCountry = country.toUpperCase();
                nameText.setText(upperCaseCountry);
            }
        });
    }

    // Decrypts the config and rewrites its proto and remote lines for the chosen server.
    public final String buildConfig(String config, String type, String serverAddress) {
        String tempConfig = "";
        String line = "";
        try {
            config = AesStringUtils.decryptTunString(config);
            StringReader reader = new StringReader(config);
            BufferedReader in = new BufferedReader(reader);
            while ((line = in.readLine()) != null) {
                // The match is on the prefix only, so a line such as "protocol x" is rewritten as
                // well.
                if (line.length() >= 5) {
                    if (line.substring(0, 5).equals("proto")) {
                        line = line.substring(0, 5);
                        if (type.equals("1")) {
                            line = line + " " + "tcp";
                        } else if (type.equals("2")) {
                            line = line + " " + "udp";
                        }
                    }
                }
                if (line.length() >= 6) {
                    if (line.substring(0, 6).equals("remote")) {
                        line = line.substring(0, 6) + " " + serverAddress;
                    }
                }
                tempConfig = tempConfig + line + "\n";
            }
            in.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }
        return tempConfig;
    }

    /**
     * Returns "" when certStr is null or the saved server is incomplete. onCertificateSuccess
     * stores the result as CertificateData, so an empty result stops connectVpn from starting.
     */
    public final String buildOvpnConfig(String certStr) {
        if (certStr != null && loadSavedServer()) {
            return buildConfig(certStr, type, serverIp + " " + serverPort);
        }
        return "";
    }

    /**
     * Returns the screen to idle: connectionState 0, connecting false, connect timer cancelled,
     * no-views shown and progress reset. Clearing progressRunning ends the ProgressThread loop.
     * Then reports the session and clears the traffic totals.
     */
    public final void showDisconnected() {
        SixApp.connectionState = 0;
        // progressBeginTime and progressStartTime are both set to the current time here. The
        // durations below subtract the start times from progressStartTime.
        progressBeginTime = (new Date()).getTime();
        connecting = false;
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        noLayout.setVisibility(View.VISIBLE);
        noImage.setVisibility(View.VISIBLE);
        okLayout.setVisibility(View.GONE);
        okImage.setVisibility(View.GONE);

        progressLayout.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        statusText.setText("");
        progressText.setText("0%");

        progress = 0;
        progressTarget = 100;
        progressRunning = false;

        int currentTypes = (int) PrefsUtils.get(HomeActivity.this, "types", 0);
        if (currentTypes == 0) {
            transportType = 3;
        } else if (currentTypes != 0) {
            transportType = currentTypes;
        }
        String protocol = (String) PrefsUtils.get(HomeActivity.this, "type", "");
        if (protocol.equals("1")) {
            protoType = 1;
        } else {
            protoType = 0;
        }

        String country = Locale.getDefault().getCountry().toLowerCase();
        String userIp = AdPlaceUtils.getUserIp(HomeActivity.this);

        progressStartTime = (new Date()).getTime();
        // Measured from the start of the attempt, set by startConnecting.
        long totalDuration = TimeUtils.timeDiffTruncated(progressStartTime, connectStartTime);
        // Measured from the last vpnStartTime, set by showConnected or the timeout confirm.
        long activeDuration = TimeUtils.timeDiffTruncated(progressStartTime, vpnStartTime);

        // These counters are read from the "sp" preferences before clearTotal runs below, so the
        // log carries the totals of the session that just ended.
        SharedPreferences pref = getSharedPreferences("sp", MODE_PRIVATE);
        long inTotal = pref.getLong("inTotal", 0);
        long outTotal = pref.getLong("outTotal", 0);
        long ins = pref.getLong("ins", 0);
        long puts = pref.getLong("puts", 0);

        SixApp.getConfigManager().logServerDisconnect(userIp, country, 0, transportType, protoType, "" + totalDuration, userIp, "" + activeDuration, "" + inTotal, "" + outTotal, "" + ins, "" + puts);
        TotalTraffic.clearTotal(HomeActivity.this);
    }

    @Override
    public void onCertificateError() {
    }

    @Override
    public void onCertificateSuccess(String certStr) {
        try {
            String ovpnConfig = buildOvpnConfig(certStr);
            PrefsUtils.put(SixApp.getSharedInstance(), "CertificateData", ovpnConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIllegalUser() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress(2000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNationsError() {
    }

    @Override
    public void onNationsSuccess(NewDataJson.DataDTO bean) {
    }

    /**
     * The connect timing values are in milliseconds: the ping timer counts 15 ticks of 1 s, and
     * the connect timeout is 60 s.
     */
    private static final int REQUEST_CODE_VPN = 100006;
    private static final int MSG_PROGRESS_UPDATE = 202;
    private static final long PING_TIMEOUT_MS = 15000L;
    private static final long PING_INTERVAL_MS = 1000L;
    private static final long CONNECT_TIMEOUT_MS = 60000L;
    private static final long TICK_MS = 1000L;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a granted permission continues. A denial leaves the screen idle, with no timer or
        // animation running.
        if (requestCode == REQUEST_CODE_VPN && resultCode == RESULT_OK) {
            // The same values as connectVpn read, taken again because the permission screen has
            // run in between.
            String ovpnConfig = (String) PrefsUtils.get(HomeActivity.this, "CertificateData", "");
            String protocolType = (String) PrefsUtils.get(HomeActivity.this, "type", "");
            String serverIp = (String) PrefsUtils.get(HomeActivity.this, "ip", "");
            String serverPort = (String) PrefsUtils.get(HomeActivity.this, "port", "");
            vpnController.startVpn(HomeActivity.this, ovpnConfig, protocolType, serverIp + " " + serverPort);
            startConnecting();
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_connect;
    }

    @Override
    public boolean isRegisteredEventBus() {
        return true;
    }

    /**
     * Bound to the main looper, so view updates from ProgressThread happen on the UI thread.
     */
    public Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(@androidx.annotation.NonNull Message msg) {
            super.handleMessage(msg);
            // Messages that find progress above 98 are ignored, including the CONNECTED step that
            // sets 100. When progress is exactly 98, the thread loop is stopped. The text shows
            // progress while the loader gets progressTarget, so 40% text goes with a loader value
            // of 60.
            if (msg.what == MSG_PROGRESS_UPDATE && progress <= 98) {
                if (progress == 98) {
                    progressRunning = false;
                }
                progressText.setText(progress + "%");
                progressLoader.setProgress(progressTarget);
            }
        }
    };

    @Override
    public void initView() {
        // The presenter observes this lifecycle. Its connect call is used by event 4.
        getLifecycle().addObserver(presenter);

        homeLayout = (RelativeLayout) findViewById(R.id.home_rel);
        nativeAdManager = new HomeNativeAdManager(this);
        dataDto = SixApp.getDataDto();
        httpNations = HttpNations.getInstance(this);
        AnalyticsLogger.getInstance().logScreen("HomeActivity");
        flagImage = (ImageView) findViewById(R.id.home_img);
        nameText = (TextView) findViewById(R.id.home_name);
        statusText = (TextView) findViewById(R.id.home_tv);
        arrowImage = (ImageView) findViewById(R.id.iv_down);
        arrowImage2 = (ImageView) findViewById(R.id.iv_down2);
        arrowImage3 = (ImageView) findViewById(R.id.iv_down3);

        // The listener is set before init, so state callbacks during init already reach this
        // activity.
        vpnController = SixApp.getSdkManager();
        vpnController.setVpnListener(this);
        vpnController.init();
        // The log cache lives in the app cache directory. updateState receives states once
        // onResume has registered this activity.
        VpnStatus.initLogCache(getCacheDir());
        findViewById(R.id.home_nation).setOnClickListener(this);
        findViewById(R.id.home_location).setOnClickListener(this);
        findViewById(R.id.home_question).setOnClickListener(this);
        findViewById(R.id.home_share).setOnClickListener(this);

        RadioGroup group = (RadioGroup) findViewById(R.id.home_rg);

        RadioButton rbAuto = (RadioButton) group.findViewById(R.id.home_rb_a);
        RadioButton rbTcp = (RadioButton) group.findViewById(R.id.home_rb_tcp);
        RadioButton rbUdp = (RadioButton) group.findViewById(R.id.home_rb_udp);

        // Auto mode is saved and checked before the listener is attached, so checking rbAuto here
        // triggers no selection.
        PrefsUtils.put(HomeActivity.this, "types", 0);
        selectedType = 0;
        rbAuto.setChecked(true);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // connectionState != 0 means an attempt is running or the VPN is up, so a switch first
                // asks to stop it. Both branches act only when TimeUtils.diff against
                // lastSwitchTime exceeds 10.
                long timeS = (new Date()).getTime();
                if (SixApp.connectionState != 0) {
                    if (TimeUtils.timeDiffTruncated(timeS, lastSwitchTime) > 10) {
                        AnalyticsLogger.getInstance().logDialog("HomeActivity", "type");
                        exitPopup = new XPopup.Builder(HomeActivity.this).asConfirm(null, "Would you Like to cancel the current VPN connection?", "", "", new OnConfirmListener() {
                            @SuppressLint("NonConstantResourceId")
                            @Override
                            public void onConfirm() {
                                try {
                                    if (rotateAnimator != null && rotateAnimator.isStarted()) {
                                        rotateAnimator.pause();
                                    }

                                    long currentTime = (new Date()).getTime();
                                    // sessionType is set before the report, so this switch is
                                    // reported with code 3.
                                    sessionType = 3;
                                    // connectionState 2 means showConnected has run. The time is
                                    // then counted from vpnStartTime and sent in the last slot.
                                    // Otherwise it is counted from connectStartTime and sent in
                                    // the third slot.
                                    if (SixApp.connectionState != 2) {
                                        long duration = TimeUtils.timeDiffTruncated(currentTime, connectStartTime);
                                        AdStatsReporter.getInstance().reportTraffic(sessionType, 4, (duration / 1000) + "", "0");
                                    } else {
                                        long duration = TimeUtils.timeDiffTruncated(currentTime, vpnStartTime);
                                        AdStatsReporter.getInstance().reportTraffic(sessionType, 5, "0", (duration / 1000) + "");
                                    }
                                    // showDisconnected sets connecting to false. It must run before
                                    // selectServerByType, which returns early while connecting is
                                    // true.
                                    showDisconnected();
                                    vpnController.stopVpn();

                                    vpnRequested = false;
                                    SixApp.getSharedInstance().showHomeAd(HomeActivity.this, vpnRequested);

                                    switch (checkedId) {
                                        case R.id.home_rb_a:
                                            SixApp.getConfigManager().logButtonClick("auto");
                                            selectServerByType("0");

                                            break;
                                        case R.id.home_rb_tcp:
                                            SixApp.getConfigManager().logButtonClick("tcp");
                                            selectServerByType("1");
                                            break;
                                        case R.id.home_rb_udp:
                                            SixApp.getConfigManager().logButtonClick("udp");
                                            selectServerByType("2");
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                try {
                                    // Checking the previous button again fires onCheckedChanged.
                                    // lastSwitchTime is set first, so that call is measured
                                    // against a fresh time by the exceeds-10 check.
                                    lastSwitchTime = (new Date()).getTime();
                                    if (selectedType == 0) {
                                        rbAuto.setChecked(true);
                                    } else if (selectedType == 1) {
                                        rbTcp.setChecked(true);
                                    } else if (selectedType == 2) {
                                        rbUdp.setChecked(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, false, R.layout.layout_stopvpn);
                        exitPopup.show();
                    }

                } else {
                    if (TimeUtils.timeDiffTruncated(timeS, lastSwitchTime) > 10) {
                        switch (checkedId) {
                            case R.id.home_rb_a:
                                SixApp.getConfigManager().logButtonClick("auto");
                                selectServerByType("0");
                                break;
                            case R.id.home_rb_tcp:
                                SixApp.getConfigManager().logButtonClick("tcp");
                                selectServerByType("1");
                                break;
                            case R.id.home_rb_udp:
                                SixApp.getConfigManager().logButtonClick("udp");
                                selectServerByType("2");
                                break;
                        }
                    }
                }


            }
        });


        findViewById(R.id.home_drawer).setOnClickListener(this);
        findViewById(R.id.home_connect).setOnClickListener(this);
        noLayout = (RelativeLayout) findViewById(R.id.home_no);
        noImage = (ImageView) findViewById(R.id.home_no_img);
        okLayout = (RelativeLayout) findViewById(R.id.home_ok);
        okImage = (ImageView) findViewById(R.id.home_ok_img);
        progressLayout = (RelativeLayout) findViewById(R.id.home_ljz);
        progressText = (TextView) findViewById(R.id.home_ljz_tv);
        progressLoader = (CircularFillableLoaders) findViewById(R.id.home_ljz_img);
        // Starts the loader at 80 until the first progress message sets progressTarget.
        progressLoader.setProgress(80);
        findViewById(R.id.fd_member).setOnClickListener(this);
        findViewById(R.id.fd_privacy).setOnClickListener(this);
        findViewById(R.id.fd_suggest).setOnClickListener(this);
        findViewById(R.id.fd_like).setOnClickListener(this);
        findViewById(R.id.fd_setting).setOnClickListener(this);

        drawer = (FlowingDrawer) this.findViewById(R.id.drawerlayout);
        // Bezel mode lets the menu be dragged open from the screen edge. The drawer button also
        // opens it with openMenu.
        drawer.setTouchMode(ElasticDrawer.TOUCH_MODE_BEZEL);
        drawer.setOnDrawerStateChangeListener(new ElasticDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerStateChange(int oldState, int newState) {
            }

            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {
            }
        });

        // Loads an app-open ad with the application instance on every initView.
        new AppOpenManager(SixApp.getSharedInstance()).loadAppOpenAd();
    }

    /**
     * Called only by event 7, while vpnConnected is set. It sends the country from loadSavedServer
     * rather than the shown text.
     */
    public void openCoordinate() {
        try {
            Intent intent = new Intent(HomeActivity.this, CoordinateActivity.class);
            intent.putExtra("name", country);
            intent.putExtra("img", flagResId);
            intent.putExtra("vpnStartStr", vpnState);
            intent.putExtra("mNationItem", connectMode);

            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fd_like:
                SixApp.getConfigManager().logButtonClick("like");
                openMarket(HomeActivity.this);
                break;
            case R.id.home_drawer:
                SixApp.getConfigManager().logButtonClick("drawer");
                drawer.openMenu();
                break;
            case R.id.home_question:
                SixApp.getConfigManager().logButtonClick("question");
                startActivity(new Intent(HomeActivity.this, FAQActivity.class));
                break;
            case R.id.home_location:
                SixApp.getConfigManager().logButtonClick("location");
                // Unlike openCoordinate, this sends the shown country text and the fixed
                // mNationItem 3.
                Intent intent = new Intent(HomeActivity.this, CoordinateActivity.class);
                intent.putExtra("name", nameText.getText().toString());
                intent.putExtra("img", flagResId);
                intent.putExtra("vpnStartStr", vpnState);
                intent.putExtra("mNationItem", 3);
                startActivity(intent);
                break;
            case R.id.home_nation:
                SixApp.getConfigManager().logButtonClick("nation");
                Intent intent2 = new Intent(HomeActivity.this, NationActivity2.class);

                // While an attempt runs or the VPN is up, opening the server list first asks to
                // stop. The confirm reports with sessionType 1, resets the screen, stops the VPN
                // and only then opens the list. The cancel button leaves everything as it is.
                if (SixApp.connectionState != 0) {
                    new XPopup.Builder(HomeActivity.this).asConfirm(null, "Would you Like to cancel the current VPN connection?", "", "", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                sessionType = 1;
                                long currentTime = (new Date()).getTime();
                                if (SixApp.connectionState != 2) {
                                    long duration = TimeUtils.timeDiffTruncated(currentTime, connectStartTime);
                                    AdStatsReporter.getInstance().reportTraffic(sessionType, 4, (duration / 1000) + "", "0");
                                } else {
                                    long duration = TimeUtils.timeDiffTruncated(currentTime, vpnStartTime);
                                    AdStatsReporter.getInstance().reportTraffic(sessionType, 5, "0", (duration / 1000) + "");
                                }

                                if (rotateAnimator != null && rotateAnimator.isStarted()) {
                                    rotateAnimator.pause();
                                }

                                showDisconnected();
                                vpnController.stopVpn();
                                startActivity(intent2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, null, false, R.layout.layout_stopvpn).show();
                } else {
                    if (rotateAnimator != null && rotateAnimator.isStarted()) {
                        rotateAnimator.pause();
                    }
                    // When idle, the list opens at once; a paused or absent animator changes
                    // nothing.
                    startActivity(intent2);
                }
                break;
            case R.id.home_share:
                SixApp.getConfigManager().logButtonClick("share");
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The shared text is the share_text string followed by this app's package
                    // name.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + getPackageName());
                    sendIntent.setType("text/plain");

                    startActivity(Intent.createChooser(sendIntent, ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.fd_setting:
                SixApp.getConfigManager().logButtonClick("setting");
                startActivity(new Intent(HomeActivity.this, SettingActivity.class));
                break;
            case R.id.fd_suggest:
                SixApp.getConfigManager().logButtonClick("suggest");
                startActivity(new Intent(HomeActivity.this, YijianActivity.class));
                break;
            case R.id.fd_privacy:
                SixApp.getConfigManager().logButtonClick("privacy");
                startActivity(new Intent(HomeActivity.this, PrivacyActivity.class));
                break;
            case R.id.home_connect:
                SixApp.getConfigManager().logButtonClick("connect");
                boolean isOnline = NetCheck.isNetworkAvailable(HomeActivity.this);

                if (isOnline) {
                    connectMode = 0;
                    // connecting stays true after showConnected and is cleared only by
                    // showDisconnected. So pressing connect while connected also shows this cancel
                    // dialog.
                    if (connecting) {
                        AnalyticsLogger.getInstance().logDialog("HomeActivity", "CancelVPN");
                        new XPopup.Builder(HomeActivity.this).asConfirm(null, "Would you like to cancel the current VPN connection?", "", "", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                                if (rotateAnimator != null && rotateAnimator.isStarted()) {
                                    rotateAnimator.pause();
                                }
                                long currentTime = (new Date()).getTime();
                                if (SixApp.connectionState != 2) {
                                    long duration = TimeUtils.timeDiffTruncated(currentTime, connectStartTime);
                                    // Reported with a literal 0 as the first argument, the same
                                    // sessionType that connectVpn sets.
                                    AdStatsReporter.getInstance().reportTraffic(0, 4, (duration / 1000) + "", "0");
                                } else {
                                    long duration = TimeUtils.timeDiffTruncated(currentTime, vpnStartTime);
                                    AdStatsReporter.getInstance().reportTraffic(0, 5, "0", (duration / 1000) + "");
                                }
                                vpnRequested = false;
                                // The home ad is shown only when stopping from the connectionState 2
                                // state.
                                if (SixApp.connectionState == 2) {
                                    SixApp.getSharedInstance().showHomeAd(HomeActivity.this, vpnRequested);
                                }
                                showDisconnected();
                                vpnController.stopVpn();
                            }
                        }, null, false, R.layout.layout_stopvpn).show();
                    } else {
                        SharedPreferences preferences = getSharedPreferences("sp", Context.MODE_PRIVATE);
                        // selectAll defaults to true. With it false, the connect goes ahead only
                        // when apps_set has at least one entry.
                        boolean isSelectAll = preferences.getBoolean("selectAll", true);
                        Set<String> set = preferences.getStringSet("apps_set", null);
                        if (isSelectAll) {
                            connectVpn();
                        } else {
                            if (set.size() > 0) {
                                connectVpn();
                            } else {
                                showNoAppsPopup();
                            }
                        }
                    }

                } else {
                    // With no network, the button opens WangluoActivity instead of connecting.
                    startActivity(new Intent(HomeActivity.this, WangluoActivity.class));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (nativeAdManager != null) {
                nativeAdManager.destroyNativeAd();
            }

            if (exitPopup != null) {
                exitPopup.dismiss();
            }

            if (statusPopup != null) {
                statusPopup.dismiss();
            }

            if (progressThread != null) {
                // Interrupting the thread wakes it from its 30 ms sleep.
                progressThread.interrupt();
            }

            // Removes the state listener that onResume adds.
            VpnStatus.removeStateListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onReceiveStickyEvent(EventMessage event) {
        super.onReceiveStickyEvent(event);
        // Codes: 3 connects to the saved server, 4 sends the encrypted device key once, 6 restarts
        // the connection when ActivityTracker.running is set, 7 opens the coordinate screen when
        // connected, and 8 and 10 replace the server lists.
        switch (event.getCode()) {
            case 3:
                if (NetCheck.isNetworkAvailable(HomeActivity.this)) {
                    // The event data must be a String. Only action "3" connects; any other value
                    // only reloads the saved server and asks for the certificate.
                    String action = (String) event.getData();
                    loadSavedServer();
                    // Uses the certificate and cversion that loadSavedServer just read. The config
                    // check below reads whatever CertificateData already holds.
                    httpNations.loadCertificate(certificate, cversion);
                    String certStr = (String) PrefsUtils.get(HomeActivity.this, "CertificateData", "");
                    if (!"".equals(certStr)) {
                        connectMode = 1;
                        switch (action) {
                            case "3":
                                sessionType = 1;
                                Intent vpnIntent = VpnService.prepare(HomeActivity.this);
                                if (vpnIntent != null) {
                                    startActivityForResult(vpnIntent, REQUEST_CODE_VPN);
                                } else {

                                    // Unlike connectVpn, this passes the type field from
                                    // loadSavedServer rather than reading the preference again.
                                    vpnController.startVpn(HomeActivity.this, certStr, type, serverIp + " " + serverPort);
                                    startConnecting();
                                }
                                break;
                        }
                    }
                } else {
                    startActivity(new Intent(HomeActivity.this, WangluoActivity.class));
                }
                break;
            case 4:
                try {
                    // Builds "version|country|package|deviceId", for example "2.0|us|pkg|id", and
                    // encrypts it as the key.
                    String version = getAppVersion();
                    String country = Locale.getDefault().getCountry().toLowerCase();
                    String packageName = getPackageName();
                    String deviceId = DeviceIds.getDeviceId(SixApp.getSharedInstance());
                    versionName = version + "|" + country + "|" + packageName + "|" + deviceId;
                    String key = AesStringUtils.encryptString(versionName);
                    // The app-wide ad index acts as a once-only gate. The first time it is 0, it
                    // is set to 1 and the key is sent; every later event 4 only clears
                    // versionName.
                    if (SixApp.getCurrentAdIndex() == 0) {
                        SixApp.setCurrentAdIndex(1);
                        this.presenter.connect(key);
                    } else {
                        versionName = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                if (ActivityTracker.running) {
                    connectMode = 0;
                    drawer.closeMenu();
                    // rotateAnimator is dereferenced without a null check, so this path expects an
                    // earlier startConnecting.
                    if (rotateAnimator.isStarted()) {
                        rotateAnimator.pause();
                    }
                    sessionType = 2;
                    long currentTime = (new Date()).getTime();
                    if (SixApp.connectionState != 2) {
                        long duration = TimeUtils.timeDiffTruncated(currentTime, connectStartTime);
                        AdStatsReporter.getInstance().reportTraffic(sessionType, 4, (duration / 1000) + "", "0");
                    } else {
                        long duration = TimeUtils.timeDiffTruncated(currentTime, vpnStartTime);
                        AdStatsReporter.getInstance().reportTraffic(sessionType, 5, "0", (duration / 1000) + "");
                    }

                    showDisconnected();

                    vpnController.stopVpn();

                    // These are read right after the stop and captured for both the confirm and
                    // the timer below, so both reconnect to the same server.
                    String certStr = (String) PrefsUtils.get(HomeActivity.this, "CertificateData", "");
                    String protocolType = (String) PrefsUtils.get(HomeActivity.this, "type", "");
                    String serverIp = (String) PrefsUtils.get(HomeActivity.this, "ip", "");
                    String serverPort = (String) PrefsUtils.get(HomeActivity.this, "port", "");
                    statusPopup = new XPopup.Builder(HomeActivity.this).asConfirm(null, "Enabling new setting...", "", "", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (!"".equals(certStr)) {
                                // Cleared so that the next CONNECTED state is handled by
                                // updateState again.
                                reconnecting = false;
                                vpnController.startVpn(HomeActivity.this, certStr, protocolType, serverIp + " " + serverPort);
                                startConnecting();
                            }
                        }
                    }, null, false, R.layout.layout_genxin);
                    statusPopup.show();
                    // After RECONNECT_DELAY_MS (3 s) the popup closes and the connection restarts
                    // by itself.
                    CountDownTimer timer = new CountDownTimer(RECONNECT_DELAY_MS, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            statusPopup.dismiss();

                            // A confirm tap before the timer ends has already reconnected.
                            if (!"".equals(certStr) && !connecting) {
                                vpnController.startVpn(HomeActivity.this, certStr, protocolType, serverIp + " " + serverPort);
                                startConnecting();
                            }
                        }
                    };
                    timer.start();
                }
                break;
            case 7:
                if (vpnConnected) {
                    openCoordinate();
                }
                break;
            case 8:
                String jsonStr = (String) event.getData();
                // The raw JSON is saved under getDatajson before it is parsed. Event 10 does not
                // save it.
                PrefsUtils.put(HomeActivity.this, "getDatajson", jsonStr);
                NewDataJson.DataDTO newDataJson = new Gson().fromJson(jsonStr, NewDataJson.DataDTO.class);
                List<NewDataJson.DataDTO.NewServer> serverList = newDataJson.getServerList();
                allServers.clear();
                tcpServers.clear();
                udpServers.clear();
                for (NewDataJson.DataDTO.NewServer item : serverList) {
                    for (NewDataJson.DataDTO.NewServer.NewUseServer server : item.getNewUseServers()) {
                        if (server.getProcType() != null) {
                            allServers.add(server);
                            if (server.getProcType().equals("1")) {
                                tcpServers.add(server);
                            } else if (server.getProcType().equals("2")) {
                                udpServers.add(server);
                            }
                        }
                    }
                }

                // Unlike initData, the lists are sorted here without checking topPing.
                if (allServers.size() > 0) {
                    sortByPing(allServers);
                }
                if (tcpServers.size() > 0) {
                    sortByPing(tcpServers);
                }
                if (udpServers.size() > 0) {
                    sortByPing(udpServers);
                }
                // Selects again with the current type, so the saved server follows the new lists.
                // While connecting, selectServerByType returns at once and the old server stays
                // saved.
                selectServerByType("" + selectedType);
                break;
            case 10:
                String buyJsonStr = (String) event.getData();
                // Parsed the same way as event 8 and used to rebuild the lists, but the JSON is
                // not saved to preferences.
                NewDataJson.DataDTO buyNewDataJson = new Gson().fromJson(buyJsonStr, NewDataJson.DataDTO.class);
                List<NewDataJson.DataDTO.NewServer> buyServerList = buyNewDataJson.getServerList();
                allServers.clear();
                tcpServers.clear();
                udpServers.clear();
                for (NewDataJson.DataDTO.NewServer item : buyServerList) {
                    for (NewDataJson.DataDTO.NewServer.NewUseServer server : item.getNewUseServers()) {
                        if (server.getProcType() != null) {
                            allServers.add(server);
                            if (server.getProcType().equals("1")) {
                                tcpServers.add(server);
                            } else if (server.getProcType().equals("2")) {
                                udpServers.add(server);
                            }
                        }
                    }
                }

                if (allServers.size() > 0) {
                    sortByPing(allServers);
                }
                if (tcpServers.size() > 0) {
                    sortByPing(tcpServers);
                }
                if (udpServers.size() > 0) {
                    sortByPing(udpServers);
                }
                selectServerByType("" + selectedType);
                break;
        }
    }

    @Override
    public void onResume() {
        // The update check runs on every resume. showUpdatePopup reuses its cached popup, so
        // repeated resumes do not stack popups.
        checkUpdate();
        ActivityTracker.getInstance().onActivityResumed();
        this.nativeAdManager.loadAd();
        // The listener is added on every resume and removed only in onDestroy.
        VpnStatus.addStateListener(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        attachActivityHelper();
    }

    @Override
    public void onStop() {
        // Paired with onActivityResumed in onResume.
        ActivityTracker.getInstance().onActivityStopped();
        super.onStop();
    }

    @Override
    public void setConnectedVPN(String uuid) {
    }

    /**
     * Opens this app's page through a market URI, limited to the Play Store package. If no app can
     * handle it, the exception is caught and nothing opens.
     */
    public static void openMarket(Context context) {
        try {
            String packageName = context.getPackageName();
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            intent.setPackage("com.android.vending");

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updateState(String state, final String logMessage, int i, SixConnectionStatus connectionStatus, Intent intent) {
        try {
            // Set before the switch, so ProgressThread sees each state, including ones this switch
            // ignores such as GET_CONFIG and ASSIGN_IP.
            this.vpnState = state;

            switch (state) {
                case "WAIT":
                    // State callbacks can arrive off the main thread, so the text update is posted
                    // with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statusText.setText("Waiting for server connection...");
                        }
                    });
                    break;
                case "AUTH":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statusText.setText("Server Authentication...");
                        }
                    });
                    break;
                case "NOPROCESS":
                    vpnConnected = false;
                    // Clearing reconnecting lets a later CONNECTED be handled again.
                    if (reconnecting) {
                        reconnecting = false;
                    }
                    break;
                case "CONNECTED":
                    // Only the first CONNECTED after a reset acts. reconnecting stays true until
                    // NOPROCESS, connectVpn or the event 6 confirm clears it.
                    if (vpnConnected || reconnecting) {
                        return;
                    }

                    vpnConnected = true;
                    reconnecting = true;
                    // Acts once the 15 ping-timer ticks are counted; earlier, the ping timer's
                    // finish shows the connected state.
                    if (elapsedSeconds >= 15) {
                        showConnected();
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Marks the attempt as started: connectionState 1, connectStartTime recorded, connecting true. The
     * cancel dialogs measure from connectStartTime while connectionState is not 2.
     */
    public final void startConnecting() {
        // Reports the start of the attempt with code 0 and the current sessionType before any
        // state changes.
        AdStatsReporter.getInstance().reportTraffic(sessionType, 0, "0", "0");
        SixApp.connectionState = 1;
        connectStartTime = (new Date()).getTime();
        connecting = true;
        if (connectTimer == null) {
            createConnectTimer();
        }
        // start restarts the shared timer, so each attempt gets a full 60 s.
        connectTimer.start();
        // Resets the progress, starts a new thread and restarts the ping timer before the views
        // switch.
        startProgress();
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        if (progressText != null) {
            progressText.setVisibility(View.VISIBLE);
        }

        if (noLayout != null) {
            noLayout.setVisibility(View.GONE);
        }
        if (noImage != null) {
            noImage.setVisibility(View.GONE);
        }

        if (okLayout != null) {
            okLayout.setVisibility(View.GONE);
        }
        if (okImage != null) {
            okImage.setVisibility(View.GONE);
        }
        if (rotateAnimator == null) {
            rotateAnimator = new AnimatorSet();
        }
        // arrowImage2 turns clockwise and the other two arrows turn back, all repeating without
        // end at 1500 ms per turn until a pause.
        ObjectAnimator machineAnim = ObjectAnimator.ofFloat(arrowImage2, "rotation", new float[]{0.0F, 360.0F});
        machineAnim.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator roadAnim = ObjectAnimator.ofFloat(arrowImage, "rotation", new float[]{360.0F, 0.0F});
        roadAnim.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator copterAnim = ObjectAnimator.ofFloat(arrowImage3, "rotation", new float[]{360.0F, 0.0F});
        copterAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.playTogether(new Animator[]{roadAnim, machineAnim, copterAnim});
        rotateAnimator.setDuration(1500L);
        rotateAnimator.start();

        // Loads the connect ad on every attempt.
        SixApp.getSharedInstance().loadConnectAd();
    }

    public final void startProgress() {
        // The counters are reset before the new thread starts, so it counts from 0 against the
        // current vpnState.
        progress = 0;
        progressTarget = 100;
        progressRunning = true;
        // A thread replaced here ends its loop (see ProgressThread).
        if (progressThread != null) {
            progressThread = null;
        }
        progressThread = new ProgressThread();
        progressThread.start();
        startPingTimer();
    }

    // Advances the progress up to a cap that depends on the current VPN state.
    public class ProgressThread extends Thread {
        @Override
        public void run() {
            // Pacing example: from 0 in WAIT, each step sleeps 30 ms, so reaching the cap of 50
            // takes about 51 steps, roughly 1.5 s.
            super.run();
            // Loops until progressRunning is cleared, by the handler at 98% or by showDisconnected or
            // showConnected, or until startProgress replaces this thread. Each state has a
            // ceiling: unknown states 25, WAIT 50, AUTH 75, GET_CONFIG 85 and ASSIGN_IP 98. Once
            // progress passes the ceiling, nothing more is sent until the state changes.
            do {
                try {
                    // With an empty state, the loop spins without sleeping until updateState sets
                    // one.
                    if (vpnState != null && !"".equals(vpnState)) {
                        Message msg = new Message();
                        msg.what = MSG_PROGRESS_UPDATE;
                        String state = vpnState;
                        switch (state) {
                            case "NOPROCESS":
                                // NOPROCESS sends nothing, so the text keeps its last value.
                                break;
                            case "WAIT":
                                if (progress <= 50) {
                                    progress++;
                                    progressTarget--;
                                    Thread.sleep(PROGRESS_SLEEP_MS);
                                    progressHandler.sendMessage(msg);
                                }
                                break;
                            case "AUTH":
                                if (progress <= 75) {
                                    progress++;
                                    progressTarget--;
                                    Thread.sleep(PROGRESS_SLEEP_MS);
                                    progressHandler.sendMessage(msg);
                                }
                                break;
                            case "GET_CONFIG":
                                if (progress <= 85) {
                                    progress++;
                                    progressTarget--;
                                    Thread.sleep(PROGRESS_SLEEP_MS);
                                    progressHandler.sendMessage(msg);
                                }
                                break;
                            case "ASSIGN_IP":
                                if (progress <= 98) {
                                    progress++;
                                    progressTarget--;
                                    Thread.sleep(PROGRESS_SLEEP_MS);
                                    progressHandler.sendMessage(msg);
                                }
                                break;
                            case "CONNECTED":
                                // progress is set straight to 100, above the handler's 98 limit,
                                // so this step no longer updates the views and does not stop the
                                // loop.
                                progress = 100;
                                progressTarget--;
                                Thread.sleep(PROGRESS_SLEEP_MS);
                                progressHandler.sendMessage(msg);
                                break;
                            default:
                                if (progress <= 25) {
                                    progress++;
                                    progressTarget--;
                                    Thread.sleep(PROGRESS_SLEEP_MS);
                                    progressHandler.sendMessage(msg);
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (progressRunning && progressThread == this);
        }
    }

    /**
     * RECONNECT_DELAY_MS is the event 6 wait before the automatic reconnect. PROGRESS_SLEEP_MS is
     * the pause before each progress message. AD_WAIT_TIME_MS is only written into the timeout log
     * as "60000ms".
     */
    private static final long RECONNECT_DELAY_MS = 3000L;
    private static final long PROGRESS_SLEEP_MS = 30L;
    private static final long AD_WAIT_TIME_MS = 60000L;

}
