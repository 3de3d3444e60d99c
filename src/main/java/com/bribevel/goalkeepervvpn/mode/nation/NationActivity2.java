/*
 * Shows the server list screen. It takes the server data held app-wide in SixApp, keeps only the
 * entries of the protocol type saved under the "types" preference, and hands the result to
 * DeptListShowAdapter as expandable country groups. showData, and applyServerData when a sticky
 * event with code 8 carries fresh JSON, both run the same chain: filterServersByType copies
 * matching entries into NewDataJson2 beans, buildServerList turns them into adapter nodes, and
 * showFastestServer picks oneDataBean and shows its ping. The refresh button calls getNations,
 * whose decrypted reply replaces the app-wide data and reruns showData, while a ten-second
 * countdown keeps that button disabled. An item click, the ping row and the back button each close
 * the screen and post an EventBus message with code 3.
 */
package com.bribevel.goalkeepervvpn.mode.nation;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.base.BaseActivity;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.bribevel.goalkeepervvpn.bean.NewDataJson2;
import com.bribevel.goalkeepervvpn.http.HttpCode;
import com.bribevel.goalkeepervvpn.mode.nation.adapter.DeptListShowAdapter;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import com.chad.library.adapter.base.entity.node.BaseNode;

import mvp.BaseCallback;

import app.server.ServerListProcessor;
import app.analytics.AnalyticsLogger;
import app.util.AesStringUtils;
import app.util.EventBusUtils;
import app.util.EventMessage;
import app.util.PrefsUtils;
import app.util.ActivityTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 国家界面
 */
public class NationActivity2 extends BaseActivity<NationPresenter, BaseCallback> implements BaseCallback, View.OnClickListener {

    /**
     * Loading spinner shown while no ping is known; showFastestServer or a failed request hides it
     * and shows pingShow instead.
     */
    public AVLoadingIndicatorView avi;
    public TextView pingShow;
    public DeptListShowAdapter deptListShowAdapter = new DeptListShowAdapter(this);
    public RecyclerView recyclerView;
    public ImageView sub;
    public String types = "";

    /**
     * 刷新过滤后的list
     */
    public NewDataJson2.DataDTO dataDto;
    //刷新计时
    public CountDownTimer countDownTimer = new CountDownTimer(10 * 1000,
            1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Called every second of the ten-second countdown started by a refresh click, so the
            // refresh button stays disabled the whole time.
            sub.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // After the ten seconds, refresh works again and the rotation started in onClick
            // stops.
            sub.setEnabled(true);
            sub.clearAnimation();
        }
    };
    /**
     * Starts as an empty bean with null fields, so the ping-row click's field check fails and does
     * nothing until showFastestServer replaces it with a real server.
     */
    public NewDataJson2.DataDTO.NewServer.NewUseServer oneDataBean = new NewDataJson2.DataDTO.NewServer.NewUseServer();
    public ExpandableListView explist;
    public NewDataJson2.DataDTO.NewServer.NewUseServer oneDataBeanSpare = new NewDataJson2.DataDTO.NewServer.NewUseServer();

    @Override
    public void initData() {
        showData();
        // Picking any server row closes the screen and posts code 3 with payload "3", the same
        // message the ping row sends after saving its server.
        deptListShowAdapter.setItemClickListener(new DeptListShowAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                finish();
                EventBusUtils.post(new EventMessage<>(3, "3"));
            }
        });
    }

    public final void showData() {
        // If the app holds no server data yet, nothing is shown and the spinner from initView
        // keeps running.
        NewDataJson.DataDTO dataDTO1 = SixApp.getDataDto();
        if (dataDTO1 != null) {
            // isFirstRun is set again by getNations after new data arrives, so the ping service is
            // started once per fresh data set and not on every showData call.
            if (SixApp.isFirstRun) {
                Intent startIntent = new Intent("cn.test.ping");
                startIntent.setPackage("com.bribevel.goalkeepervvpn");
                Bundle bundle = new Bundle();
                bundle.putSerializable("taskName", dataDTO1);
                startIntent.putExtras(bundle);
                startService(startIntent);
                SixApp.isFirstRun = false;
            }

            // The stored "types" value must be an Integer for the cast; with no key, type 0 keeps
            // every protocol.
            if (PrefsUtils.hasKey(NationActivity2.this, "types")) {
                dataDto = filterServersByType(dataDTO1, (Integer) PrefsUtils.get(NationActivity2.this, "types", 0));
            } else {
                dataDto = filterServersByType(dataDTO1, 0);
            }

            // Any exception from building the list or showing the ping is caught and printed,
            // leaving the adapter's previous contents on screen.
            try {
                List<BaseNode> objectList = buildServerList(dataDto);
                if (objectList != null) {
                    deptListShowAdapter.setList(objectList);
                }
                showFastestServer(dataDto);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one adapter node per country group: each group is collapsed and gets its servers
     * attached as child nodes. The beans are newly made by filterServersByType on each pass, so
     * children are attached once. Returns null for null data or an empty list, and the caller then
     * keeps the current adapter contents.
     */
    public final List<BaseNode> buildServerList(NewDataJson2.DataDTO dataDto) {
        if (dataDto != null) {
            List<BaseNode> objectList = new ArrayList<>();
            if (dataDto.getServerList() != null && dataDto.getServerList().size() > 0) {
                // Loop through each server object in the list
                for (int index = 0; index < dataDto.getServerList().size(); index++) {
                    NewDataJson2.DataDTO.NewServer serverObj = dataDto.getServerList().get(index);
                    serverObj.setExpanded(false);

                    for (int childIndex = 0; childIndex < serverObj.getNewUseServers().size(); childIndex++) {
                        NewDataJson2.DataDTO.NewServer.NewUseServer childServerObj = serverObj.getNewUseServers().get(childIndex);
                        serverObj.addChildNode(childServerObj);
                    }

                    objectList.add(serverObj);
                }
                return objectList;
            }
        }
        return null;
    }

    /**
     * 获取国家列表http
     */
    public void getNations() {
        String nationCode = HttpCode.getHttpNationCode();
        // The request body is the nation code string from HttpCode, and a failed call is retried
        // up to three times.
        PostRequest requestUrl = EasyHttp.post("https://api.vpnservice.example/uqqnb/cv6iy");

        requestUrl.upString(nationCode).retryCount(3)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // The list is unchanged, so its ping shows again in place of the loading
                        // indicator.
                        avi.setVisibility(View.GONE);
                        pingShow.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The reply body is AES-encrypted JSON and must be decrypted before Gson
                        // can parse it.
                        String decryptedJson = AesStringUtils.decryptString(response);

                        // 用 Gson 解析
                        Gson gson = new Gson();
                        NewDataJson json = gson.fromJson(decryptedJson, NewDataJson.class);

                        // Only code 200 replaces the data; any other code is logged as the code
                        // followed directly by the message, e.g. 500 and "err" give "500err".
                        if (json.getCode() == 200) {
                            NewDataJson.DataDTO dataDTO = json.getData();
                            // The reply is reordered by ServerListProcessor before it becomes the
                            // app-wide data that showData reads.
                            SixApp.setDataDto(new ServerListProcessor().arrangeServers(dataDTO));

                            SixApp.isFirstRun = true;
                            NationActivity2.this.showData();
                        } else {
                            AnalyticsLogger analytics = AnalyticsLogger.getInstance();
                            analytics.logRequestFailed(json.getCode() + json.getMsg());
                        }
                    }
                });
    }

    /**
     * 按类型过滤服务器
     */
    public final NewDataJson2.DataDTO filterServersByType(NewDataJson.DataDTO data, int type) {
        // Copies the raw data into NewDataJson2 beans, keeping only the servers of one protocol
        // type. Type 0 keeps every server; any other type keeps servers whose procType parses to
        // that number, so procType must be a decimal integer string or parseInt throws. Example:
        // type 2 with a group holding procTypes "1" and "2" keeps that group with one server.
        // Groups left empty are dropped, and with a null or empty input list the returned object's
        // server list is never set.
        NewDataJson2.DataDTO serverInfo = new NewDataJson2.DataDTO();
        List<NewDataJson.DataDTO.NewServer> servers = data.getServerList();
        List<NewDataJson2.DataDTO.NewServer> serverList = new ArrayList<>();

        if (servers != null && servers.size() > 0) {

            for (int index = 0; index < servers.size(); index++) {
                List<NewDataJson.DataDTO.NewServer.NewUseServer> clients =
                        servers.get(index).getNewUseServers();
                NewDataJson.DataDTO.NewServer serverData = servers.get(index);

                NewDataJson2.DataDTO.NewServer serverEntity = new NewDataJson2.DataDTO.NewServer();
                List<NewDataJson2.DataDTO.NewServer.NewUseServer> clientList = new ArrayList<>();

                for (int clientIndex = 0; clientIndex < clients.size(); clientIndex++) {
                    NewDataJson.DataDTO.NewServer.NewUseServer currentClient = clients.get(clientIndex);
                    NewDataJson2.DataDTO.NewServer.NewUseServer clientInfo =
                            new NewDataJson2.DataDTO.NewServer.NewUseServer();

                    // With type 0 a server whose procType is "0" enters this branch and the rest
                    // enter the next, so both copy the same fields and every server is kept.
                    if (type == Integer.parseInt(currentClient.getProcType())) {
                        clientInfo.setCountrys(currentClient.getCountrys());
                        clientInfo.setCountry(currentClient.getCountry());
                        clientInfo.setVip(currentClient.getVip());
                        clientInfo.setProcType(currentClient.getProcType());
                        clientInfo.setPort(currentClient.getPort());
                        clientInfo.setIp(currentClient.getIp());
                        clientInfo.setCversion(currentClient.getCversion());
                        clientInfo.setPing(currentClient.getPing());
                        clientInfo.setCountryImage(currentClient.getCountryImage());
                        clientInfo.setCity(currentClient.getCity());
                        clientInfo.setCertificate(currentClient.getCertificate());
                        clientList.add(clientInfo);
                    } else if (type == 0) {
                        clientInfo.setCountrys(currentClient.getCountrys());
                        clientInfo.setCountry(currentClient.getCountry());
                        clientInfo.setVip(currentClient.getVip());
                        clientInfo.setProcType(currentClient.getProcType());
                        clientInfo.setPort(currentClient.getPort());
                        clientInfo.setIp(currentClient.getIp());
                        clientInfo.setCversion(currentClient.getCversion());
                        clientInfo.setPing(currentClient.getPing());
                        clientInfo.setCountryImage(currentClient.getCountryImage());
                        clientInfo.setCity(currentClient.getCity());
                        clientInfo.setCertificate(currentClient.getCertificate());
                        clientList.add(clientInfo);
                    }
                }
                // A group is kept only if at least one of its servers passed, and it takes its
                // country, image, type and topPing from the source group.
                if (clientList.size() > 0) {
                    serverEntity.setCountrys(serverData.getCountrys());
                    serverEntity.setProcType(serverData.getProcType());
                    serverEntity.setCountryImage(serverData.getCountryImage());
                    serverEntity.setNewUseServers(clientList);
                    serverEntity.setCountry(serverData.getCountry());
                    serverEntity.setTopPing(serverData.getTopPing());
                    serverList.add(serverEntity);
                }
            }

            serverInfo.setServerList(serverList);
        }
        return serverInfo;
    }

    /*
     * Picks the fastest server by ping (or the first one when priority
     * countries exist) and shows its ping.
     */
    public final void showFastestServer(NewDataJson2.DataDTO first) {
        // Servers with a null or empty ping are left out, so they can never be chosen as fastest.
        List<NewDataJson2.DataDTO.NewServer.NewUseServer> allClients = new ArrayList<>();
        for (NewDataJson2.DataDTO.NewServer server : first.getServerList()) {
            for (NewDataJson2.DataDTO.NewServer.NewUseServer client : server.getNewUseServers()) {
                if (client.getPing() != null && !"".equals(client.getPing())) {
                    allClients.add(client);
                }
            }
        }

        if (allClients.size() > 0) {
            // Sort clients by ping from smallest to largest
            Collections.sort(allClients, new Comparator<NewDataJson2.DataDTO.NewServer.NewUseServer>() {
                @Override
                public int compare(NewDataJson2.DataDTO.NewServer.NewUseServer o1, NewDataJson2.DataDTO.NewServer.NewUseServer o2) {
                    if (o1.getPing() == null || o2.getPing() == null || "".equals(o1.getPing()) || "".equals(o2.getPing())) {
                        return 0;
                    }
                    // Pings are compared as whole numbers, not text, so "45" sorts before "120";
                    // equal pings keep their list order because Collections.sort is stable.
                    int pingDiff = Integer.valueOf(o1.getPing()) - Integer.valueOf(o2.getPing());
                    if (pingDiff > 0) {
                        return 1;
                    } else if (pingDiff < 0) {
                        return -1;
                    }
                    return 0;
                }
            });

            // Check if there are any priority countries defined
            NewDataJson.DataDTO firstData = SixApp.getDataDto();
            // The priority list is read from the unfiltered app-wide data, not from the filtered
            // list passed in.
            if (firstData.getPriorityCountry() != null && firstData.getPriorityCountry().size() > 0) {
                // Select the first server in the first group if priority exists
                oneDataBean = first.getServerList().get(0).getNewUseServers().get(0);
            } else {
                // Otherwise, select the fastest server based on ping
                oneDataBean = allClients.get(0);
            }

            // Adjust color based on ping value
            if (Integer.valueOf(oneDataBean.getPing()) < 300) {
                // Below 300 ms uses gnt_green, 300 to 499 uses gnt_huanse and 500 or more uses
                // gnt_red; e.g. a ping of 350 is shown in gnt_huanse.
                pingShow.setTextColor(ContextCompat.getColor(NationActivity2.this, R.color.gnt_green));
            } else if (Integer.valueOf(oneDataBean.getPing()) >= 300 &&
                    Integer.valueOf(oneDataBean.getPing()) < 500) {
                pingShow.setTextColor(ContextCompat.getColor(NationActivity2.this, R.color.gnt_huanse));
            } else if (Integer.valueOf(oneDataBean.getPing()) >= 500) {
                pingShow.setTextColor(ContextCompat.getColor(NationActivity2.this, R.color.gnt_red));
            }

            // The ping is shown as its stored text plus "ms", e.g. "45" becomes "45ms".
            pingShow.setText(oneDataBean.getPing() + "ms");
            avi.setVisibility(View.GONE);
            pingShow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_nation;
    }

    @Override
    public boolean isShowSubtitle() {
        return true;
    }

    @Override
    public void initView() {
        // Registers this screen as the current activity with the app's appOpenManager.
        SixApp.getSharedInstance().appOpenManager.setCurrentActivity(this);
        AnalyticsLogger analytics = AnalyticsLogger.getInstance();
        analytics.logScreen("NationActivity");

        recyclerView = findViewById(R.id.nation_rec);
        explist = findViewById(R.id.expand_list_id);
        // Removes the default expand arrow from the expandable list's groups.
        explist.setGroupIndicator(null);
        pingShow = findViewById(R.id.iv_ping);
        avi = findViewById(R.id.avi);

        // The spinner runs until a ping can be shown or a refresh request fails.
        avi.show();

        LinearLayout wangluo = findViewById(R.id.wangluo);
        sub = findViewById(R.id.nation_sub);
        ImageView back = findViewById(R.id.nation_back);

        wangluo.setOnClickListener(this);
        sub.setOnClickListener(this);
        back.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(deptListShowAdapter);
        SixApp.getSharedInstance().loadNodeReturnAd();
    }

    @Override
    public void onResume() {
        // The tracker is notified before the base class handles the resume.
        ActivityTracker.getInstance().onActivityResumed();
        super.onResume();
    }

    @Override
    public NationPresenter createPresenter() {
        return new NationPresenter<>();
    }

    @Override
    public void onBackPressed() {
        // The system back key closes the screen without posting any event, unlike the on-screen
        // back button.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onReceiveStickyEvent(EventMessage event) {
        super.onReceiveStickyEvent(event);
        // Code 8 carries the server data as a JSON string, which is saved raw under "getDatajson"
        // before it is parsed and shown.
        if (event.getCode() == 8) {
            String nationJson = (String) event.getData();
            PrefsUtils.put(NationActivity2.this, "getDatajson", nationJson);
            NewDataJson.DataDTO dataDTO = new Gson().fromJson(nationJson, NewDataJson.DataDTO.class);
            applyServerData(dataDTO);
        }
    }

    /**
     * Runs the same filter, list and ping steps as showData, but on data passed in directly and
     * without starting the ping service.
     */
    public final void applyServerData(NewDataJson.DataDTO dataDTO1) {
        if (PrefsUtils.hasKey(NationActivity2.this, "types")) {
            dataDto = filterServersByType(dataDTO1, (Integer) PrefsUtils.get(NationActivity2.this, "types", 0));
        } else {
            dataDto = filterServersByType(dataDTO1, 0);
        }
        try {
            List<BaseNode> serverList = buildServerList(dataDto);
            if (serverList != null) {
                deptListShowAdapter.setList(serverList);
            }
            showFastestServer(dataDto);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wangluo:
                // Every connection field must be non-null and non-empty; since oneDataBean starts
                // empty, the click does nothing until a server has been picked.
                if (oneDataBean != null && oneDataBean.getCountrys() != null && oneDataBean.getPort() != null && oneDataBean.getIp() != null && oneDataBean.getProcType() != null && oneDataBean.getCountry() != null && !"".equals(oneDataBean.getCountrys()) && !"".equals(oneDataBean.getCountrys()) && !"".equals(oneDataBean.getPort()) && !"".equals(oneDataBean.getIp()) && !"".equals(oneDataBean.getProcType()) && !"".equals(oneDataBean.getCountry())) {
                    PrefsUtils.put(NationActivity2.this, "img", oneDataBean.getCountryImage());
                    PrefsUtils.put(NationActivity2.this, "name", oneDataBean.getCity());
                    // A null certificate is stored as an empty string, so a certificate value is
                    // always written.
                    if (oneDataBean.getCertificate() == null) {
                        PrefsUtils.put(NationActivity2.this, "certificate", "");
                    } else {
                        PrefsUtils.put(NationActivity2.this, "certificate", oneDataBean.getCertificate());
                    }
                    PrefsUtils.put(NationActivity2.this, "port", oneDataBean.getPort());
                    PrefsUtils.put(NationActivity2.this, "ip", oneDataBean.getIp());
                    PrefsUtils.put(NationActivity2.this, "type", oneDataBean.getProcType());
                    PrefsUtils.put(NationActivity2.this, "country", oneDataBean.getCountry());
                    // The version is stored as text through string concatenation, so a null
                    // version is saved as "null".
                    PrefsUtils.put(NationActivity2.this, "Cversion", oneDataBean.getCversion() + "");
                    finish();
                    EventBusUtils.post(new EventMessage<>(3, "3"));
                }
                break;
            case R.id.nation_sub:
                // The ping is swapped for the spinner until getNations succeeds or fails.
                avi.setVisibility(View.VISIBLE);
                pingShow.setVisibility(View.GONE);
                getNations();
                // Redraws the current list at once; the new data comes later, when the request's
                // callback calls showData.
                deptListShowAdapter.notifyDataSetChanged();
                // The countdown keeps the button disabled while it rotates, and its onFinish stops
                // the animation.
                countDownTimer.start();
                Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
                sub.startAnimation(operatingAnim);
                break;
            case R.id.nation_back:
                finish();
                // The on-screen back button posts code 3 with payload "4", unlike the "3" sent
                // after a server is picked.
                EventBusUtils.post(new EventMessage<>(3, "4"));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The refresh countdown would still touch the button after the screen is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
