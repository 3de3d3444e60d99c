/*
 * Home screen of a VPN client. It chooses a server from the backend list, rewrites the stored
 * tunnel config for that server, starts and stops the tunnel through ActivityTracker, and shows a
 * disconnected, connecting or connected state. Server lists come from SixApp's data in initData or
 * from a sticky event with code 8; each is split by protocol type and sorted by ping, and
 * applyServer writes the first entry of the chosen group to preferences. Every connect path reads
 * those preferences back through buildConfig, which calls loadNodeInfo and then rewriteConfig on
 * the stored certificate data. showConnecting, showConnected and showDisconnected set
 * SixApp.connectionState, run the 60-second timeout and the progress thread, and report timings to
 * AdStatsReporter and the config manager.
 */
package com.bribevel.goalkeepervvpn.mode.connect;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.analytics.AdStatsReporter;
import app.contract.ServerListener;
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.mxn.soul.flowingdrawer_core.ElasticDrawer;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import de.blinkt.openvpn.core.SixNativeUtils;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.utils.TotalTraffic;

import callback.ConnectListener;

import network.NetCheck;

import app.util.ActivityHelper;
import app.util.ActivityTracker;
import app.util.AdPlaceUtils;
import app.util.AesStringUtils;
import app.util.DeviceIds;
import app.util.EventMessage;
import app.util.PrefsUtils;
import app.util.TimeUtils;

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

/**
 * Activity that receives presenter results as a ServerListener, tunnel status strings as a
 * VpnStateListener, and every click on its own views; sticky EventBus messages are handled in
 * onReceiveStickyEvent.
 */
@Deprecated
public class HomeNewActivity extends BaseActivity<ConnectPresenter, ServerListener>
        implements
        ServerListener,
        ActivityTracker.VpnStateListener, View.OnClickListener, ConnectListener {
    /**
     * Shared tracker from SixApp. initView registers this activity as its state listener, so
     * onVpnStateChanged receives its status strings.
     */
    public ActivityTracker vpnManager;
    public FlowingDrawer drawer;
    /**
     * Static, so it holds the root view of whichever instance last ran initView.
     */
    public static RelativeLayout homeRoot;
    public RelativeLayout noLayout;
    public ImageView noImage;
    public RelativeLayout okLayout;
    public ImageView okImage;
    public ImageView flagImage;
    public TextView nameText;
    public TextView statusText;
    public ImageView downArrow;
    public ImageView downArrowTwo;
    public ImageView downArrowThree;
    /**
     * Views of the connecting state; showConnecting shows them and showConnected and
     * showDisconnected hide them.
     */
    public RelativeLayout loadingLayout;
    public TextView loadingText;
    public CircularFillableLoaders loaderView;
    /**
     * Created lazily by showConnecting and only paused, never cancelled, by the stop paths, so the
     * same set is restarted on the next attempt.
     */
    public AnimatorSet rotateAnimator;
    public BasePopupView settingPopup;

    /**
     * 1 when a connect came from sticky event code 3, 0 after a tap on the connect button or event
     * code 6; passed on to CoordinateActivity as mNationItem.
     */
    public int connectState = 0;
    /**
     * Built once by createConnectTimer and restarted by each showConnecting, so each attempt gets
     * a fresh 60 s window.
     */
    public CountDownTimer connectTimer;
    public ConfirmPopupView updatePopup;
    public NewDataJson.DataDTO dataDto;
    /**
     * Guards showConnected, so repeated success messages open CoordinateActivity only once per
     * connection; the disconnect message clears it.
     */
    public boolean vpnConnected;

    /**
     * Set by showConnecting and cleared only by showDisconnected; showConnected leaves it true, so
     * it stays set while connected as well as while connecting.
     */
    public boolean connecting = false;
    /**
     * Wall-clock milliseconds: startMillis from showConnecting, connectMillis from showConnected,
     * the other two from showDisconnected.
     */
    public long startMillis = 0, trafficEndMillis, stopMillis, connectMillis = 0;
    /**
     * Filled from preferences by loadNodeInfo; buildConfig and the sticky connect path pass
     * nodeType, nodeIp and nodePort to the tunnel.
     */
    public String nodeName, nodeIp, nodePort, nodeCertificate, nodeType;
    public String remoteIp, remotePort, countryName;
    /**
     * protocolType is 1 when the stored type is "1" and 0 otherwise; serverType is 3 for the "all"
     * group and otherwise the group number 1 or 2.
     */
    public int protocolType = 1, serverType = 0, nodeImage;
    public String lastMessage = "";
    /**
     * 0 for all servers, 1 for TCP, 2 for UDP, mirroring the "types" preference; initView and
     * initData set it to 0 before first use.
     */
    public int serverGroup = 1;
    /**
     * First argument of reportTraffic: 0 for the connect button, 1 for a sticky connect or the
     * nation list, 2 for a settings change, 3 for a group switch.
     */
    public int connectSource = 0;
    public int pendingAction = 0;
    public String connectInfo = "";
    public int retryCount = 0, failCount = 0;
    public String pendingCertificate = "";
    public int pendingSwitch = 0, pendingCount = 0;
    public String pendingUrl = "";
    public boolean initialLaunch = true;
    /**
     * Rebuilt from the backend data: allServers holds every server with a protocol type, and
     * tcpServers and udpServers hold those of type "1" and "2".
     */
    public List<NewDataJson.DataDTO.NewServer.NewUseServer> allServers = new ArrayList<>();
    public List<NewDataJson.DataDTO.NewServer.NewUseServer> tcpServers = new ArrayList<>();
    public List<NewDataJson.DataDTO.NewServer.NewUseServer> udpServers = new ArrayList<>();
    public int pendingPing = 0;
    /**
     * Last status string from the tracker; ProgressThread reads it to choose how far the
     * percentage may climb, and it is forwarded to CoordinateActivity.
     */
    public String vpnStatus = "";
    public int pendingIndex = 0, pendingFlag = 0, pendingType = 0;
    public String procType = "";
    public String pendingRemote = "";
    public String defaultProtocol = "2", pendingConfig = "";
    public boolean pendingReady = true;
    /**
     * Each step of ProgressThread adds one to progress and takes one from progressLimit, so after
     * the reset in startProgressThread their sum stays 100, for example 30 and 70.
     */
    public int progress = 0, progressLimit = 100;
    /**
     * Loop flag of ProgressThread; cleared by showConnected, showDisconnected and the handler once
     * progress reaches 98.
     */
    public boolean progressRunning = false;
    public BasePopupView popupView;
    /**
     * Volatile so the worker thread sees a replacement at once; each thread keeps looping only
     * while this field still refers to itself.
     */
    public volatile ProgressThread progressThread;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread running
     * the field initializer, and message 202 is handled there rather than on the worker thread.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 202:
                    // Values above 98 are not shown. For progress 30 the text reads "30%" while
                    // the loader receives progressLimit, which is 70.
                    if (progress <= 98) {
                        if (progress == 98) {
                            progressRunning = false;
                        }
                        loadingText.setText(progress + "%");
                        loaderView.setProgress(progressLimit);
                    }
                    break;
            }
        }
    };

    @Override
    public ConnectPresenter createPresenter() {
        return new ConnectPresenter<>();
    }

    @Override
    public void handleResult(String s) {

    }

    /**
     * The chosen server's certificate as the backend sends it (still encoded); buildConfig decodes
     * and rewrites it when a connection starts.
     */
    @Override
    public void onCertificateSuccess(String data) {
        // Overwrites the stored value; a connect started before this callback arrives builds its
        // config from the previous certificate data.
        PrefsUtils.put(HomeNewActivity.this, "CertificateData", data);
    }

    @Override
    public void onCertificateError() {
    }

    @Override
    public void onNationsSuccess(NewDataJson.DataDTO data) {
    }

    @Override
    public void onNationsError() {
    }

    @Override
    public void onIllegalUser() {
    }

    @Override
    public void initData() {

        List<NewDataJson.DataDTO.NewServer> list = dataDto.getServerList();
        if (list != null && list.size() > 0) {
            for (NewDataJson.DataDTO.NewServer s : list) {
                List<NewDataJson.DataDTO.NewServer.NewUseServer> newUseServers = s.getNewUseServers();
                for (NewDataJson.DataDTO.NewServer.NewUseServer server : newUseServers) {
                    // A server without a protocol type is skipped entirely; a type other than "1"
                    // or "2" puts it only into allServers.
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

            // Sorting depends only on the first group having a top-ping value; otherwise the lists
            // keep the backend's order.
            if (list.get(0).getTopPing() != null) {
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

            // Always starts on the "all" group. applyServer writes nothing unless all three lists
            // are non-empty and no attempt is running.
            serverGroup = 0;
            PrefsUtils.put(HomeNewActivity.this, "types", 0);
            applyServer(serverGroup + "");
        }
    }

    /**
     * Sorts in place by ascending ping. For pings "120" and "45" the difference is 75, so compare
     * returns 1 and "45" comes first. A null or empty ping compares equal to anything, and a
     * non-numeric ping makes Integer.valueOf throw NumberFormatException out of the sort.
     */
    public final void sortByPing(List<NewDataJson.DataDTO.NewServer.NewUseServer> mData) {
        if (mData.size() > 0) {
            Collections.sort(mData, new Comparator<NewDataJson.DataDTO.NewServer.NewUseServer>() {
                @Override
                public int compare(NewDataJson.DataDTO.NewServer.NewUseServer arg0, NewDataJson.DataDTO.NewServer.NewUseServer arg1) {
                    if (arg0.getPing() != null && arg1.getPing() != null && !"".equals(arg0.getPing()) && !"".equals(arg1.getPing())) {
                        int pingOne = Integer.valueOf(arg0.getPing());
                        int pingTwo = Integer.valueOf(arg1.getPing());
                        int diff = pingOne - pingTwo;

                        if (diff > 0) {
                            return 1;
                        } else if (diff < 0) {
                            return -1;
                        }
                    }
                    return 0;
                }
            });
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_connect;
    }

    @Override
    public void initView() {
        // Lets the presenter follow this activity's lifecycle.
        getLifecycle().addObserver(presenter);
        homeRoot = (RelativeLayout) findViewById(R.id.home_rel);
        dataDto = SixApp.getDataDto();

        // Starts the Google Mobile Ads SDK; the completion callback does nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        flagImage = findViewById(R.id.home_img);
        nameText = findViewById(R.id.home_name);
        statusText = findViewById(R.id.home_tv);
        downArrow = findViewById(R.id.iv_down);
        downArrowTwo = findViewById(R.id.iv_down2);
        downArrowThree = findViewById(R.id.iv_down3);

        // The tracker is shared through SixApp; this activity becomes its listener and then
        // initializes it. The tunnel log cache is placed in the app's cache directory.
        vpnManager = SixApp.getSdkManager();
        vpnManager.setStateListener(this);
        vpnManager.init();
        VpnStatus.initLogCache(this.getCacheDir());

        findViewById(R.id.home_nation).setOnClickListener(this);
        findViewById(R.id.home_location).setOnClickListener(this);
        findViewById(R.id.home_question).setOnClickListener(this);
        findViewById(R.id.home_share).setOnClickListener(this);

        RadioGroup radioGroup = findViewById(R.id.home_rg);
        RadioButton radioButtonA = radioGroup.findViewById(R.id.home_rb_a);
        RadioButton radioTcp = radioGroup.findViewById(R.id.home_rb_tcp);
        RadioButton radioUdp = radioGroup.findViewById(R.id.home_rb_udp);
        // The "all" button is checked before the listener is attached at the next step, so this
        // initial check does not run the switching logic.
        PrefsUtils.put(HomeNewActivity.this, "types", 0);
        serverGroup = 0;
        radioButtonA.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Re-checking the button of the current group, as onCancel below does, changes
                // nothing.
                if (checkedId == (serverGroup == 1 ? R.id.home_rb_tcp
                        : serverGroup == 2 ? R.id.home_rb_udp : R.id.home_rb_a)) {
                    return;
                }

                // connectionState is 0 when disconnected, 1 while connecting and 2 when connected, as
                // set by showDisconnected, showConnecting and showConnected.
                if (SixApp.connectionState != 0) {
                    // While connecting or connected, the switch waits for confirmation; cancelling
                    // restores the check of the current group.
                    popupView = new XPopup.Builder(HomeNewActivity.this)
                            .asConfirm(null, "Would you Like to cancel the current VPN connection?", "", "", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    if (rotateAnimator != null && rotateAnimator.isStarted()) {
                                        rotateAnimator.pause();
                                    }
                                    // firstTime defaults to 0 when the CoordinateOneTime key is
                                    // missing.
                                    long firstTime = (long) PrefsUtils.get(HomeNewActivity.this, "CoordinateOneTime", 0L);
                                    long nowTime = new Date().getTime();
                                    long diffTime = TimeUtils.timeDiffTruncated(nowTime, firstTime);
                                    connectSource = 3;

                                    // Not yet connected reports event 4 with the time spent
                                    // connecting; connected reports event 5 with the connected
                                    // time. If the difference is 15,500, the report carries "15".
                                    if (SixApp.connectionState != 2) {
                                        long connectTime = TimeUtils.timeDiffTruncated(nowTime, startMillis);
                                        AdStatsReporter.getInstance().reportTraffic(connectSource, 4, connectTime / 1000 + "", "0");
                                    } else {
                                        long networkTime = TimeUtils.timeDiffTruncated(nowTime, connectMillis);
                                        AdStatsReporter.getInstance().reportTraffic(connectSource, 5, "0", networkTime / 1000 + "");
                                    }

                                    // showDisconnected runs first so connecting is false when
                                    // applyServer checks it.
                                    showDisconnected();
                                    vpnManager.stopVpn();
                                    if (diffTime < 300000) {
                                        Set<String> selectUuid = SixApp.clickedServers;
                                    }

                                    String ca = (String) PrefsUtils.get(HomeNewActivity.this, "CertificateData", "");
                                    switch (checkedId) {
                                        case R.id.home_rb_a:
                                            serverGroup = 0;
                                            PrefsUtils.put(HomeNewActivity.this, "types", 0);
                                            applyServer(serverGroup + "");
                                            // The returned config is discarded; the call refreshes
                                            // the node fields and the flag and name views through
                                            // loadNodeInfo.
                                            buildConfig(ca);
                                            break;
                                        case R.id.home_rb_tcp:
                                            serverGroup = 1;
                                            PrefsUtils.put(HomeNewActivity.this, "types", 1);
                                            applyServer("1");
                                            buildConfig(ca);
                                            break;
                                        case R.id.home_rb_udp:
                                            serverGroup = 2;
                                            PrefsUtils.put(HomeNewActivity.this, "types", 2);
                                            applyServer(serverGroup + "");
                                            buildConfig(ca);
                                            break;
                                    }
                                }
                            }, new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    // Re-checks the button of the current group; the listener then
                                    // sees the current group and returns at once.
                                    if (serverGroup == 0) {
                                        radioButtonA.setChecked(true);
                                    } else if (serverGroup == 1) {
                                        radioTcp.setChecked(true);
                                    } else if (serverGroup == 2) {
                                        radioUdp.setChecked(true);
                                    }
                                }
                            }, false, R.layout.layout_stopvpn);
                    popupView.show();
                } else {
                    // When idle, the tunnel is still stopped and the state reset before the new
                    // group is applied.
                    showDisconnected();
                    vpnManager.stopVpn();
                    String ca = (String) PrefsUtils.get(HomeNewActivity.this, "CertificateData", "");
                    switch (checkedId) {
                        case R.id.home_rb_a:
                            serverGroup = 0;
                            PrefsUtils.put(HomeNewActivity.this, "types", 0);
                            applyServer("0");
                            buildConfig(ca);
                            break;
                        case R.id.home_rb_tcp:
                            serverGroup = 1;
                            PrefsUtils.put(HomeNewActivity.this, "types", 1);
                            applyServer("1");
                            buildConfig(ca);
                            break;
                        case R.id.home_rb_udp:
                            serverGroup = 2;
                            PrefsUtils.put(HomeNewActivity.this, "types", 2);
                            applyServer("2");
                            buildConfig(ca);
                            break;
                    }
                }
            }
        });

        findViewById(R.id.home_drawer).setOnClickListener(this);
        findViewById(R.id.home_connect).setOnClickListener(this);

        noLayout = findViewById(R.id.home_no);
        noImage = findViewById(R.id.home_no_img);
        okLayout = findViewById(R.id.home_ok);
        okImage = findViewById(R.id.home_ok_img);
        loadingLayout = findViewById(R.id.home_ljz);
        loadingText = findViewById(R.id.home_ljz_tv);
        loaderView = findViewById(R.id.home_ljz_img);
        // Initial fill of the loader before any connection attempt.
        loaderView.setProgress(80);

        findViewById(R.id.fd_member).setOnClickListener(this);
        findViewById(R.id.fd_privacy).setOnClickListener(this);
        findViewById(R.id.fd_suggest).setOnClickListener(this);
        findViewById(R.id.fd_like).setOnClickListener(this);
        findViewById(R.id.fd_setting).setOnClickListener(this);

        drawer = findViewById(R.id.drawerlayout);
        drawer.setTouchMode(ElasticDrawer.TOUCH_MODE_BEZEL);
        drawer.setOnDrawerStateChangeListener(new ElasticDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerStateChange(int oldState, int newState) {
            }

            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {
            }
        });
    }

    @Override
    public boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100006 is the request code used when VpnService.prepare returns a permission intent; a
        // result other than RESULT_OK leaves the screen as it was.
        if (requestCode == 100006) {
            if (resultCode == RESULT_OK) {
                // The server's certificate from the backend, rewritten for the node, as at every
                // place a connection is started.
                String vpnCertificate = buildConfig((String) PrefsUtils.get(this, "CertificateData", ""));
                String type = (String) PrefsUtils.get(this, "type", "");
                String ip = (String) PrefsUtils.get(this, "ip", "");
                String port = (String) PrefsUtils.get(this, "port", "");
                // The remote argument is the stored ip and port joined by a space, matching what
                // rewriteConfig writes into the remote line.
                vpnManager.startVpn(this, vpnCertificate, type, ip + " " + port);
                showConnecting();
            }
        }
    }

    /**
     * Returns "" when ca is null or any node preference required by loadNodeInfo is missing;
     * otherwise the rewritten config.
     */
    public final String buildConfig(String ca) {
        if (ca != null) {
            boolean nodeInfo = loadNodeInfo();
            if (nodeInfo) {
                // The remote value passed on is the node's ip and port separated by a space.
                return rewriteConfig(ca, nodeType, nodeIp + " " + nodePort);
            }
        }
        return "";
    }

    public final boolean loadNodeInfo() {
        // All six keys must exist; country is not required and defaults to "". Touching the flag
        // and name views means callers run on the UI thread.
        if (PrefsUtils.hasKey(HomeNewActivity.this, "img")
                && PrefsUtils.hasKey(HomeNewActivity.this, "name")
                && PrefsUtils.hasKey(HomeNewActivity.this, "certificate")
                && PrefsUtils.hasKey(HomeNewActivity.this, "port")
                && PrefsUtils.hasKey(HomeNewActivity.this, "ip")
                && PrefsUtils.hasKey(HomeNewActivity.this, "type")
        ) {
            nodeName = (String) PrefsUtils.get(this, "name", "");
            countryName = (String) PrefsUtils.get(this, "country", "");
            nodeImage = (int) PrefsUtils.get(this, "img", 0);
            nodeType = (String) PrefsUtils.get(this, "type", "");
            nodeIp = (String) PrefsUtils.get(this, "ip", "");
            nodePort = (String) PrefsUtils.get(this, "port", "");
            nodeCertificate = (String) PrefsUtils.get(this, "certificate", "");
            flagImage.setImageResource(nodeImage);
            // The visible label shows the upper-cased country, not the stored city name.
            String countrys = countryName.toUpperCase();
            nameText.setText(countrys);
            return true;
        }
        return false;
    }

    // Rewrites the proto and remote lines of the decrypted config for the chosen node.
    public final String rewriteConfig(String ca, String type, String server) {
        // Lines are matched by their first five or six characters. With type "1" a proto line
        // becomes "proto tcp", with "2" "proto udp", and with any other type just "proto". A
        // remote line becomes "remote " followed by the server value. Every output line, including
        // the last, ends with a newline.
        String decryptTunString = AesStringUtils.decryptTunString(ca);
        String newConfig = "";
        try {
            StringReader cfgReader = new StringReader(decryptTunString);
            BufferedReader reader = new BufferedReader(cfgReader);
            String line;
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (line.length() >= 5 && line.substring(0, 5).equals("proto")) {
                    line = line.substring(0, 5);
                    if (type.equals("1")) {
                        line += " tcp";
                    } else if (type.equals("2")) {
                        line += " udp";
                    }
                }
                if (line.length() >= 6 && line.substring(0, 6).equals("remote")) {
                    line = line.substring(0, 6);
                    line = line + " " + server;
                }
                newConfig += line + "\n";
            }
            reader.readLine();
            return newConfig;

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when reading throws IOException.
        return "";
    }

    public final void refreshAppState() {
        // Applies the window flags set by ActivityHelper on every start.
        ActivityHelper.applyWindowFlags(this);
    }

    @Override
    public void onVpnStateChanged(String message) {
        // Stored before matching so ProgressThread sees every status, including those that change
        // nothing here.
        vpnStatus = message;
        // The status string that leads to showConnected, run once until the disconnect string
        // clears vpnConnected.
        if (message.equals("连接成功")) {
            if (!vpnConnected) {
                vpnConnected = true;
                showConnected();
            }
        } else if (message.equals("连接断开")) {
            vpnConnected = false;
        } else if (message.equals("重新连接")) {
        } else if (message.equals("服务器验证")) {
            // These two statuses also raise the percentage cap in ProgressThread to 100 and 50.
            statusText.setText("Server Authentication...");
        } else if (message.equals("等待服务器连接")) {
            statusText.setText("Waiting for server connection...");
        }
    }


    @Override
    public void onReceiveStickyEvent(EventMessage messageEvent) {
        super.onReceiveStickyEvent(messageEvent);
        final int code = messageEvent.getCode();
        switch (code) {
            case 3:
                // Code 3 connects only when the data string is "3", but connectState is set to 1
                // whenever a config could be built.
                if (NetCheck.isNetworkAvailable(this)) {
                    String action = (String) messageEvent.getData();
                    loadNodeInfo();
                    String certificate = buildConfig((String) PrefsUtils.get(HomeNewActivity.this, "CertificateData", ""));
                    // An empty config, from missing node preferences or a null certificate, skips
                    // the connect silently.
                    if (!"".equals(certificate)) {
                        connectState = 1;
                        if (action.equals("3")) {
                            connectSource = 1;
                            AdStatsReporter.getInstance().reportTraffic(connectSource, 0, "0", "0");
                            // VpnService.prepare returns null when this app may already run a VPN;
                            // otherwise the permission screen opens and onActivityResult starts
                            // the tunnel.
                            Intent intent = VpnService.prepare(this);
                            if (intent != null) {
                                startActivityForResult(intent, 100006);
                            } else {
                                vpnManager.startVpn(this, certificate, nodeType, nodeIp + " " + nodePort);
                                showConnecting();
                            }
                        }
                    }
                } else {
                    // Without a network, the network screen opens instead of connecting.
                    startActivity(new Intent(HomeNewActivity.this, WangluoActivity.class));
                }
                break;
            case 4:
                try {
                    // Builds "version|country|package|device id", encrypts it and sends it through
                    // the presenter.
                    String vr = readAppVersion() + "|" + Locale.getDefault().getCountry().toLowerCase() + "|" + getPackageName() + "|" + DeviceIds.getDeviceId(SixApp.getSharedInstance());
                    connectInfo = vr;
                    String encryptString = AesStringUtils.encryptString(vr);
                    // Sent only while SixApp's ad index is 0, and the index is set to 1 first, so
                    // at most one request goes out until it is reset elsewhere.
                    if (SixApp.getCurrentAdIndex() == 0) {
                        SixApp.setCurrentAdIndex(1);
                        presenter.connect(encryptString);
                    } else {
                        connectInfo = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                // The raw JSON is saved under "getDatajson" before it is parsed.
                String result = (String) messageEvent.getData();
                PrefsUtils.put(HomeNewActivity.this, "getDatajson", result);
                Gson gson = new Gson();
                NewDataJson.DataDTO newDataJson = gson.fromJson(result, NewDataJson.DataDTO.class);
                List<NewDataJson.DataDTO.NewServer> serverList = newDataJson.getServerList();
                // The lists are cleared first so servers from earlier data do not remain or appear
                // twice.
                allServers.clear();
                tcpServers.clear();
                udpServers.clear();
                for (NewDataJson.DataDTO.NewServer s : serverList) {
                    List<NewDataJson.DataDTO.NewServer.NewUseServer> newUseServers = s.getNewUseServers();
                    for (NewDataJson.DataDTO.NewServer.NewUseServer server : newUseServers) {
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

                // Unlike initData, the rebuilt lists are always sorted by ping.
                if (allServers.size() > 0) {
                    sortByPing(allServers);
                }

                if (tcpServers.size() > 0) {
                    sortByPing(tcpServers);
                }

                if (udpServers.size() > 0) {
                    sortByPing(udpServers);
                }
                // Applies the currently selected group to the new data and refreshes the node
                // views.
                applyServer(serverGroup + "");
                String ca = (String) PrefsUtils.get(HomeNewActivity.this, "CertificateData", "");
                buildConfig(ca);
                break;
            case 6:
                // Handled only while ActivityTracker reports running; the connection is torn down,
                // reported, and restarted after a popup.
                if (ActivityTracker.running) {
                    connectState = 0;
                    drawer.closeMenu();
                    if (rotateAnimator.isStarted()) {
                        rotateAnimator.pause();
                    }
                    connectSource = 2;
                    long nowTime = new Date().getTime();
                    if (SixApp.connectionState != 2) {
                        long connectTime = TimeUtils.timeDiffTruncated(nowTime, startMillis);
                        AdStatsReporter.getInstance().reportTraffic(connectSource, 4, connectTime / 1000 + "", "0");
                    } else {
                        long networkTime = TimeUtils.timeDiffTruncated(nowTime, connectMillis);
                        AdStatsReporter.getInstance().reportTraffic(connectSource, 5, "0", networkTime / 1000 + "");
                    }

                    showDisconnected();
                    vpnManager.stopVpn();
                    // Reports a new connect start with source 2 right after the stop.
                    AdStatsReporter.getInstance().reportTraffic(connectSource, 0, "0", "0");
                    // Config and node preferences are read now, so the reconnect uses the node
                    // chosen at this moment even if preferences change during the popup.
                    String config = buildConfig((String) PrefsUtils.get(HomeNewActivity.this, "CertificateData", ""));
                    String type = (String) PrefsUtils.get(HomeNewActivity.this, "type", "");
                    String ip = (String) PrefsUtils.get(HomeNewActivity.this, "ip", "");
                    String port = (String) PrefsUtils.get(HomeNewActivity.this, "port", "");
                    settingPopup = new XPopup.Builder(HomeNewActivity.this)
                            .asConfirm(null, "Enabling new setting...", "", "", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    String ca = config;
                                    if (!"".equals(ca)) {
                                        vpnManager.startVpn(HomeNewActivity.this, ca, type, ip + " " + port);
                                        showConnecting();
                                    }
                                }
                            }, null, false, R.layout.layout_genxin);
                    // The popup's confirm reconnects at once; the timer below reconnects after
                    // three seconds otherwise.
                    settingPopup.show();
                    // Dismisses the popup after 3 s and reconnects, unless a confirm tap already
                    // did.
                    CountDownTimer countDownTimer = new CountDownTimer(3000L, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            settingPopup.dismiss();
                            String ca = config;
                            if (!"".equals(ca) && !connecting) {
                                vpnManager.startVpn(HomeNewActivity.this, ca, type, ip + " " + port);
                                showConnecting();
                            }
                        }
                    };
                    countDownTimer.start();
                }
                break;
            case 7:
                // Posted with "" after the interstitial: only the ad flag is reset.
                SixApp.isAdShowing = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // The update check runs on every resume, before the tracker is told this activity resumed.
        checkUpdate();
        ActivityTracker.getInstance().onActivityResumed();
        super.onResume();
    }

    @Override
    public void onStop() {
        // Tells the shared tracker this activity stopped, before the framework's own stop
        // handling.
        ActivityTracker.getInstance().onActivityStopped();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // initialLaunch is set to false on the first start and stays false.
        refreshAppState();
        if (initialLaunch) {
            initialLaunch = false;
        }
    }

    /**
     * Returns the versionName of this app's own package as read from PackageManager.
     */
    public final String readAppVersion() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    public final void checkUpdate() {

        // The update field holds two flags separated by a comma. For "1,0" the forced dialog
        // opens; for "0,1" an optional dialog opens only while adEnabled is set and the stored
        // updateVersion differs from the running version.
        if (SixApp.getDataDto().getUpdate() != null && !"".equals(SixApp.getDataDto().getUpdate())) {
            String mustUpdate = SixApp.getDataDto().getUpdate().substring(0, SixApp.getDataDto().getUpdate().indexOf(","));
            String lastUpdate = SixApp.getDataDto().getUpdate().substring(mustUpdate.length() + 1, SixApp.getDataDto().getUpdate().length());
            if (mustUpdate.equals("1")) {
                showUpdateDialog(true);
            } else if (lastUpdate.equals("1") && SixApp.adEnabled) {
                // Cancelling the optional dialog stores the current version, so it is not offered
                // again until the app version changes.
                if (PrefsUtils.hasKey(HomeNewActivity.this, "updateVersion")) {
                    String updateVersion = (String) PrefsUtils.get(HomeNewActivity.this, "updateVersion", "");
                    if (updateVersion != null && !updateVersion.equals(readAppVersion())) {
                        showUpdateDialog(false);
                    } else if (updateVersion == null) {
                        showUpdateDialog(false);
                    }
                } else {
                    showUpdateDialog(false);
                }
            }
        }
    }

    /**
     * Builds the popup once and reshows it later; must only affects the popup built on the first
     * call, where it is passed to asConfirm.
     */
    public final void showUpdateDialog(boolean must) {
        if (updatePopup != null) {
            if (!updatePopup.isShow()) {
                updatePopup.show();
            }
        } else {
            updatePopup = new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asConfirm(null,
                            "Looks like you are using an older version,Update now for less bugs batter performance,and the latest features."
                            , "", "",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Confirming and cancelling both clear adEnabled, so the
                                    // optional dialog does not reappear in this process.
                                    SixApp.adEnabled = false;
                                    openStorePage(HomeNewActivity.this);
                                }
                            }, new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            PrefsUtils.put(HomeNewActivity.this, "updateVersion", readAppVersion());
                            SixApp.adEnabled = false;
                        }
                    }, must, R.layout.layout_popup_update);
            updatePopup.show();
        }
    }

    public final void showConnected() {
        // Marks the state connected and stops the timeout and spinner; connecting is left true.
        SixApp.connectionState = 2;
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.pause();
        }
        noLayout.setVisibility(View.GONE);
        noImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        okLayout.setVisibility(View.VISIBLE);
        okImage.setVisibility(View.VISIBLE);
        statusText.setText("");
        loadingText.setText("0%");
        progress = 0;
        progressRunning = false;

        connectMillis = new Date().getTime();
        // Time from the start of the attempt to success, used both in the connect log and, divided
        // by 1000, in the report.
        long netTime = TimeUtils.timeDiffTruncated(connectMillis, startMillis);
        // Maps stored group 0 to serverType 3 and keeps 1 or 2 as is.
        int mtypes = (int) PrefsUtils.get(HomeNewActivity.this, "types", 0);
        if (mtypes == 0) {
            serverType = 3;
        } else {
            serverType = mtypes;
        }
        if (((String) PrefsUtils.get(this, "type", "")).equals("1")) {
            protocolType = 1;
        } else {
            protocolType = 0;
        }

        String country = Locale.getDefault().getCountry().toLowerCase();
        String userIp = AdPlaceUtils.getUserIp(this);
        // Status 0 here; the timeout path logs the same call with 1.
        SixApp.getConfigManager().logServerConnect(userIp, country, 0, serverType, protocolType, netTime + "", "", "", "");
        AdStatsReporter.getInstance().reportTraffic(connectSource, 1, netTime / 1000 + "", "0");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens CoordinateActivity with the node's country, flag, last status and
                // connectState.
                Intent intent = new Intent(HomeNewActivity.this, CoordinateActivity.class);
                intent.putExtra("name", countryName);
                intent.putExtra("img", nodeImage);
                intent.putExtra("vpnStartStr", vpnStatus);
                intent.putExtra("mNationItem", connectState);
                startActivity(intent);
            }
        });
    }

    public final void showConnecting() {
        // Marks the state connecting, records the start time and sets connecting so a second tap
        // asks to cancel instead.
        SixApp.connectionState = 1;
        startMillis = new Date().getTime();
        connecting = true;

        if (connectTimer == null) {
            createConnectTimer();
        }
        // Restarting the same timer restarts its 60 s countdown from zero.
        connectTimer.start();
        // The counters are reset before the loading views appear.
        startProgressThread();
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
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
        // The middle arrow turns clockwise and the other two counter-clockwise, each full turn
        // taking 1.5 s, repeating until paused.
        ObjectAnimator oaTwo = ObjectAnimator.ofFloat(downArrowTwo, "rotation", 0.f, 360.f);
        oaTwo.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(downArrow, "rotation", 360.f, 0.f);
        oa1.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator oaThree = ObjectAnimator.ofFloat(downArrowThree, "rotation", 360.f, 0.f);
        oaThree.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.playTogether(oa1, oaTwo, oaThree);
        rotateAnimator.setDuration(1500);

        rotateAnimator.start();
    }


    public final void connectVpn() {

        // Source 0 and the start event are reported before it is known whether a config can be
        // built.
        connectSource = 0;
        AdStatsReporter.getInstance().reportTraffic(connectSource, 0, "0", "0");
        String type = (String) PrefsUtils.get(this, "type", "");
        String ip = (String) PrefsUtils.get(this, "ip", "");
        String port = (String) PrefsUtils.get(this, "port", "");
        // The config is built from the stored certificate data and node preferences chosen by
        // applyServer.
        String vpnCertificate = buildConfig((String) PrefsUtils.get(this, "CertificateData", ""));
        if (!"".equals(vpnCertificate)) {
            Intent intent = VpnService.prepare(this);
            if (intent != null) {
                startActivityForResult(intent, 100006);
            } else {
                vpnManager.startVpn(this, vpnCertificate, type, ip + " " + port);
                showConnecting();
            }
        }
    }

    public final void createConnectTimer() {
        // A 60 s countdown whose ticks do nothing; onFinish runs only if neither showConnected nor
        // showDisconnected cancelled it first.
        connectTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (rotateAnimator.isStarted()) {
                    rotateAnimator.pause();
                }
                // Reports a timeout event with 60 seconds.
                AdStatsReporter.getInstance().reportTraffic(connectSource, 3, "60", "0");
                showDisconnected();
                vpnManager.stopVpn();

                new XPopup.Builder(HomeNewActivity.this)
                        .asConfirm(null, "Server request timed out, please try again later."
                                , "", "", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Confirming logs the timeout with status 1, the node's ip
                                        // and the last status, then runs showDisconnected and
                                        // stopVpn again.
                                        connectMillis = new Date().getTime();
                                        TimeUtils.timeDiffTruncated(connectMillis, startMillis);
                                        // Same group-to-serverType and type-to-protocol mapping as
                                        // in showConnected.
                                        int mtypes = (int) PrefsUtils.get(HomeNewActivity.this, "types", 0);
                                        if (mtypes == 0) {
                                            serverType = 3;
                                        } else {
                                            serverType = mtypes;
                                        }
                                        if (((String) PrefsUtils.get(HomeNewActivity.this, "type", "")).equals("1")) {
                                            protocolType = 1;
                                        } else {
                                            protocolType = 0;
                                        }
                                        String ip = (String) PrefsUtils.get(HomeNewActivity.this, "ip", "");
                                        String country = Locale.getDefault().getCountry().toLowerCase();
                                        String userIp = AdPlaceUtils.getUserIp(HomeNewActivity.this);
                                        SixApp.getConfigManager().logServerConnect(userIp, country, 1, serverType, protocolType, "60000ms", ip, vpnStatus, "连接超时");
                                        if (rotateAnimator.isStarted()) {
                                            rotateAnimator.pause();
                                        }
                                        showDisconnected();
                                        vpnManager.stopVpn();
                                    }
                                }, null, false, R.layout.layout_wangluo)
                        .show();
            }
        };
    }

    /**
     * Sets connectionState to 0 and clears connecting, which applyServer requires. Clearing
     * progressRunning ends the progress loop.
     */
    public final void showDisconnected() {
        SixApp.connectionState = 0;
        // Record when the attempt ended; the progress counters and views return to their idle
        // values.
        stopMillis = new Date().getTime();
        connecting = false;
        if (connectTimer != null) {
            connectTimer.cancel();
        }

        noLayout.setVisibility(View.VISIBLE);
        noImage.setVisibility(View.VISIBLE);
        okLayout.setVisibility(View.GONE);
        okImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        statusText.setText("");
        loadingText.setText("0%");
        progress = 0;
        progressLimit = 100;
        progressRunning = false;

        // Same group-to-serverType and type-to-protocol mapping as in showConnected.
        int mtypes = (int) PrefsUtils.get(HomeNewActivity.this, "types", 0);
        if (mtypes == 0) {
            serverType = 3;
        } else {
            serverType = mtypes;
        }

        if (((String) PrefsUtils.get(this, "type", "")).equals("1")) {
            protocolType = 1;
        } else {
            protocolType = 0;
        }

        String country = Locale.getDefault().getCountry().toLowerCase();
        String userIp = AdPlaceUtils.getUserIp(this);

        trafficEndMillis = new Date().getTime();
        // Both durations come from TimeUtils.timeDiffTruncated: from showConnecting and from
        // showConnected. connectMillis stays 0 if no connection succeeded in this activity.
        long netTime = TimeUtils.timeDiffTruncated(trafficEndMillis, startMillis);
        long initTime = TimeUtils.timeDiffTruncated(trafficEndMillis, connectMillis);
        // Traffic totals and rates are read from the "sp" preferences for the disconnect log, then
        // cleared by TotalTraffic.clearTotal.
        SharedPreferences data = getSharedPreferences("sp", Context.MODE_PRIVATE);
        long inTotal = data.getLong("inTotal", 0L);
        long outTotal = data.getLong("outTotal", 0L);
        long inTotalRate = data.getLong("ins", 0L);
        long outTotalRate = data.getLong("puts", 0L);
        SixApp.getConfigManager().logServerDisconnect(userIp, country, 0, serverType, protocolType, netTime + "", userIp, initTime + "", inTotal + "", outTotal + "", inTotalRate + "", outTotalRate + "");

        TotalTraffic.clearTotal(this);
    }

    /**
     * Does nothing unless no connection attempt is in progress and all three lists (all, TCP, UDP)
     * are non-empty; otherwise the stored node prefs and the flag and name views keep their old
     * values. This is why callers run showDisconnected, which clears connecting, before calling
     * this. The stored server's certificate is then asked of the backend, as HomeActivity does.
     */
    public final void applyServer(String type) {
        if (!connecting && allServers.size() > 0 && tcpServers.size() > 0 && udpServers.size() > 0) {
            // Group "0" takes the fastest server overall after the ping sort.
            if (type.equals("0")) {
                NewDataJson.DataDTO.NewServer.NewUseServer server = allServers.get(0);
                String city = server.getCity();
                String country = server.getCountry();
                int image = server.getCountryImage();
                procType = server.getProcType();
                remoteIp = server.getIp();
                remotePort = server.getPort();
                PrefsUtils.put(HomeNewActivity.this, "img", image);
                PrefsUtils.put(HomeNewActivity.this, "name", city);
                String certificate = server.getCertificate();
                // An empty certificate falls back to the first server of the third group in
                // dataDto; get(2) throws IndexOutOfBoundsException when fewer than three groups
                // exist.
                if ("".equals(certificate)) {
                    NewDataJson.DataDTO.NewServer.NewUseServer fallback = dataDto.getServerList().get(2).getNewUseServers().get(0);
                    PrefsUtils.put(HomeNewActivity.this, "certificate", fallback.getCertificate());
                } else {
                    PrefsUtils.put(HomeNewActivity.this, "certificate", server.getCertificate());
                }
                PrefsUtils.put(HomeNewActivity.this, "port", remotePort);
                PrefsUtils.put(HomeNewActivity.this, "ip", remoteIp);
                PrefsUtils.put(HomeNewActivity.this, "type", procType);
                PrefsUtils.put(HomeNewActivity.this, "country", country);
                HttpNations.getInstance(this).loadCertificate((String) PrefsUtils.get(this, "certificate", ""), String.valueOf(server.getCversion()));
                // The flag and name views are updated on the UI thread with the new server's image
                // and upper-cased country.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flagImage.setImageResource(image);
                        String countrys = country.toUpperCase();
                        nameText.setText(countrys);
                    }
                });

            } else if (type.equals("1")) {
                // The TCP group stores the certificate as it comes, with no fallback.
                NewDataJson.DataDTO.NewServer.NewUseServer server = tcpServers.get(0);
                String city = server.getCity();
                String country = server.getCountry();
                int image = server.getCountryImage();
                procType = server.getProcType();
                remoteIp = server.getIp();
                remotePort = server.getPort();
                PrefsUtils.put(HomeNewActivity.this, "img", image);
                PrefsUtils.put(HomeNewActivity.this, "name", city);
                PrefsUtils.put(HomeNewActivity.this, "certificate", server.getCertificate());
                PrefsUtils.put(HomeNewActivity.this, "port", remotePort);
                PrefsUtils.put(HomeNewActivity.this, "ip", remoteIp);
                PrefsUtils.put(HomeNewActivity.this, "type", procType);
                PrefsUtils.put(HomeNewActivity.this, "country", country);
                HttpNations.getInstance(this).loadCertificate((String) PrefsUtils.get(this, "certificate", ""), String.valueOf(server.getCversion()));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flagImage.setImageResource(image);
                        String countrys = country.toUpperCase();
                        nameText.setText(countrys);
                    }
                });
            } else if (type.equals("2")) {
                NewDataJson.DataDTO.NewServer.NewUseServer server = udpServers.get(0);
                // The visible label uses the upper-cased country in every branch.
                String city = server.getCity();
                String country = server.getCountry();
                int image = server.getCountryImage();
                procType = server.getProcType();
                remoteIp = server.getIp();
                remotePort = server.getPort();
                PrefsUtils.put(HomeNewActivity.this, "img", image);
                PrefsUtils.put(HomeNewActivity.this, "name", city);
                // The UDP group checks for null rather than empty and then stores the value from
                // SixNativeUtils.getA().
                if (server.getCertificate() != null) {
                    PrefsUtils.put(HomeNewActivity.this, "certificate", server.getCertificate());
                } else {
                    PrefsUtils.put(HomeNewActivity.this, "certificate", SixNativeUtils.getA());
                }
                PrefsUtils.put(HomeNewActivity.this, "port", remotePort);
                PrefsUtils.put(HomeNewActivity.this, "ip", remoteIp);
                PrefsUtils.put(HomeNewActivity.this, "type", procType);
                PrefsUtils.put(HomeNewActivity.this, "country", country);
                HttpNations.getInstance(this).loadCertificate((String) PrefsUtils.get(this, "certificate", ""), String.valueOf(server.getCversion()));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flagImage.setImageResource(image);
                        String countrys = country.toUpperCase();
                        nameText.setText(countrys);

                    }
                });
            }
        }
    }

    /**
     * The counters are reset before the new thread starts, so its first message shows 1%. A thread
     * whose reference is dropped here ends its loop, so only the new one advances the counters.
     */
    public final void startProgressThread() {
        progress = 0;
        progressLimit = 100;
        progressRunning = true;
        // Both branches start a new thread; the old one stops at its next loop check because the
        // field no longer refers to it.
        if (progressThread != null) {
            progressThread = null;
            progressThread = new ProgressThread();
            progressThread.start();
        } else {
            progressThread = new ProgressThread();
            progressThread.start();
        }
    }

    /**
     * Time of the last back press that opened the exit window.
     */
    public long exitTime;

    /**
     * For delta 2000: a press at 10,000 stores it; a press at 11,500 exits because 1,500 is below
     * 2,000; a press at 12,500 instead opens a new window.
     */
    public final void exitOnDoubleBack(long delta) {
        if (System.currentTimeMillis() - exitTime >= delta) {
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            SixApp.getSharedInstance().finishAllActivities();
            // finishAllActivities closes the app's activities and System.exit ends the process.
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here, so it never reaches the default handling.
            exitOnDoubleBack(2000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_nation:
                Intent intent = new Intent(HomeNewActivity.this, NationActivity2.class);
                // Opening the server list stops any connection first, asking for confirmation only
                // when one is running.
                if (SixApp.connectionState != 0) {
                    new XPopup.Builder(HomeNewActivity.this)
                            .asConfirm(null, "Would you Like to cancel the current VPN connection?", "", "", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {

                                    // Source 1 is used for stops caused by opening the server
                                    // list.
                                    connectSource = 1;
                                    long nowTime = new Date().getTime();
                                    if (SixApp.connectionState != 2) {
                                        long connectTime = TimeUtils.timeDiffTruncated(nowTime, startMillis);
                                        AdStatsReporter.getInstance().reportTraffic(connectSource, 4, connectTime / 1000 + "", "0");
                                    } else {
                                        long networkTime = TimeUtils.timeDiffTruncated(nowTime, connectMillis);
                                        AdStatsReporter.getInstance().reportTraffic(connectSource, 5, "0", networkTime / 1000 + "");
                                    }

                                    if (rotateAnimator.isStarted()) {
                                        rotateAnimator.pause();
                                    }
                                    showDisconnected();
                                    vpnManager.stopVpn();
                                    startActivity(intent);
                                }
                            }, null, false, R.layout.layout_stopvpn)
                            .show();
                } else {
                    if (rotateAnimator != null && rotateAnimator.isStarted()) {
                        rotateAnimator.pause();
                    }
                    showDisconnected();
                    vpnManager.stopVpn();
                    startActivity(intent);
                }
                break;
            case R.id.home_location:
                Intent mIntentMap = new Intent(HomeNewActivity.this, CoordinateActivity.class);
                // Passes the displayed name and mNationItem 3, unlike showConnected, which passes
                // connectState.
                mIntentMap.putExtra("name", nameText.getText().toString());
                mIntentMap.putExtra("img", nodeImage);
                mIntentMap.putExtra("vpnStartStr", vpnStatus);
                mIntentMap.putExtra("mNationItem", 3);
                startActivity(mIntentMap);
                break;
            case R.id.home_question:
                startActivity(new Intent(HomeNewActivity.this, FAQActivity.class));
                break;
            case R.id.home_share:
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The shared text is the share_text string followed by this app's package
                    // name.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + getPackageName());
                    shareIntent.setType("text/plain");
                    startActivity(Intent.createChooser(shareIntent, ""));
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case R.id.home_drawer:
                drawer.openMenu();
                break;
            case R.id.home_connect:
                if (NetCheck.isNetworkAvailable(this)) {
                    connectState = 0;
                    // Because showConnected leaves connecting set, a tap while connected also
                    // offers to cancel rather than connecting again.
                    if (connecting) {
                        new XPopup.Builder(this)
                                .asConfirm(null, "Would you like to cancel the current VPN connection?", "", "", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        if (rotateAnimator != null && rotateAnimator.isStarted()) {
                                            rotateAnimator.pause();
                                        }
                                        long firstTime = (long) PrefsUtils.get(HomeNewActivity.this, "CoordinateOneTime", 0L);
                                        long nowTime = new Date().getTime();
                                        long diffTime = TimeUtils.timeDiffTruncated(nowTime, firstTime);

                                        if (SixApp.connectionState != 2) {
                                            long connectTime = TimeUtils.timeDiffTruncated(nowTime, startMillis);
                                            // This path always reports source 0, independent of
                                            // connectSource.
                                            AdStatsReporter.getInstance().reportTraffic(0, 4, connectTime / 1000 + "", "0");
                                        } else {
                                            long networkTime = TimeUtils.timeDiffTruncated(nowTime, connectMillis);
                                            AdStatsReporter.getInstance().reportTraffic(0, 5, "0", networkTime / 1000 + "");
                                        }
                                        showDisconnected();
                                        vpnManager.stopVpn();
                                        if (diffTime < 300000) {
                                            Set<String> selectUuid = SixApp.clickedServers;
                                        }
                                    }
                                }, null, false, R.layout.layout_stopvpn)
                                .show();
                    } else {
                        // Idle: start a new connection with the current node preferences.
                        connectVpn();
                    }
                } else {
                    startActivity(new Intent(this, WangluoActivity.class));
                }
                break;
            case R.id.fd_member:
                // No action for this drawer item.
                break;
            case R.id.fd_privacy:
                startActivity(new Intent(HomeNewActivity.this, PrivacyActivity.class));
                break;
            case R.id.fd_suggest:
                startActivity(new Intent(HomeNewActivity.this, YijianActivity.class));
                break;
            case R.id.fd_like:
                openStorePage(this);
                break;
            case R.id.fd_setting:
                startActivity(new Intent(HomeNewActivity.this, SettingActivity.class));
                break;
        }
    }

    public static void openStorePage(Context context) {
        // Requires the Play Store app, since the package is set explicitly. Without it
        // startActivity throws; the exception is logged and nothing opens.
        try {
            // The market URI opens this app's own listing.
            final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances progress by one per loop pass with a 30 ms sleep, posting message 202 for each
     * step. The cap depends on vpnStatus: progress stops at 51 while waiting for the server, at
     * 101 during server authentication, and at 26 for any other non-empty status. For example,
     * while waiting it reaches 51 after about 1.5 s and stays there until the status changes.
     */
    public class ProgressThread extends Thread {
        @Override
        public void run() {
            super.run();
            do {
                // The catch also absorbs InterruptedException, so an interrupt does not end the
                // loop. Only progressRunning or a newer thread does.
                try {
                    // While no status has arrived yet, the loop advances nothing.
                    if (vpnStatus != null && !"".equals(vpnStatus)) {
                        if (vpnStatus.equals("等待服务器连接") && progress <= 50) {
                            progress++;
                            progressLimit--;
                            Thread.sleep(30);
                            Message msg = new Message();
                            msg.what = 202;
                            progressHandler.sendMessage(msg);
                        } else if (vpnStatus.equals("服务器验证") && progress <= 100) {
                            progress++;
                            progressLimit--;
                            Thread.sleep(30);
                            Message msg = new Message();
                            msg.what = 202;
                            progressHandler.sendMessage(msg);
                        } else {
                            // Any other status, including success, lets the count rise only to 26.
                            if (progress <= 25) {
                                progress++;
                                progressLimit--;
                                Thread.sleep(30);
                                Message msg = new Message();
                                msg.what = 202;
                                progressHandler.sendMessage(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            } while (progressRunning && progressThread == this);
        }
    }

    @Override
    public void onDestroy() {
        // Only the framework's own cleanup runs here.
        super.onDestroy();
    }
}
