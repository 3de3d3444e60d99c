/*
 * Sets up the app process and holds state shared across screens. onCreate clears stored ad-block
 * counters and refreshes user-type and server-click records. It starts background Google ID
 * lookups and ads SDK startup, then sets up toasts, analytics, activity tracking, HTTP retries and
 * a fixed thread pool. Static fields carry server lists, ad config, connection state and ad flags
 * between screens. Ad managers are created on the first load call, and the show methods depend on
 * that call having happened first.
 */
package com.bribevel.goalkeepervvpn.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.peldatix.ycthreadpoollib.PoolThread;

import ads.InterstitialAdManager;
import ads.MapReturnAdManager;
import ads.NodeReturnAdManager;
import advertising.GoogleIdHelper;
import app.analytics.AnalyticsLogger;
import com.bribevel.goalkeepervvpn.bean.AdmobIDBean;
import com.bribevel.goalkeepervvpn.bean.AppsBean;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.bribevel.goalkeepervvpn.mode.connect.HomeActivity;
import com.bribevel.goalkeepervvpn.mode.connect.NewConnectActivity;
import com.bribevel.goalkeepervvpn.module.admob.AppOpenManager;
import com.google.android.gms.ads.MobileAds;
import com.hjq.toast.ToastUtils;
import com.zhouyou.http.EasyHttp;
import date.DateUtils;
import net.NetUtils;
import threadpool.AppThreadCallback;
import app.util.ActivityTracker;
import app.util.EventBusUtils;
import app.util.EventMessage;
import app.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SixApp extends Application {
    public static Context appContext;
    public PoolThread threadPool;

    public AppOpenManager appOpenManager;
    public InterstitialAdManager homeAdManager;
    public MapReturnAdManager mapAdManager;
    public NodeReturnAdManager nodeReturnAdManager;
    /**
     * Tracked activities in insertion order; addActivity skips duplicates and removeActivity also
     * finishes the activity it removes.
     */
    public List<Activity> activities = new ArrayList<>();

    public static SixApp instance;

    public static Set<String> clickedServers = new HashSet<>();

    public static boolean isAdShowing = false;
    public static boolean canShowAds = true;
    public static ActivityTracker sdkManager;
    public static AnalyticsLogger configManager;
    public static List<AppsBean> appList = new ArrayList<>();

    public static AdmobIDBean.DataDTO.GlobalDTO globalAdConfig;
    public static HashMap<Integer, AdmobIDBean.DataDTO.AdsDTO> adsById = new HashMap<>();
    public static NewDataJson.DataDTO dataDto = new NewDataJson.DataDTO();

    /** 0 idle, 1 connecting, 2 connected. */
    public static int connectionState = 0;
    public static int currentAdIndex = 0;

    public static boolean adEnabled = true;

    public static List<NewDataJson.DataDTO.NewServer.NewUseServer> freeServerList = new ArrayList<>();
    public static List<NewDataJson.DataDTO.NewServer.NewUseServer> vipServerList = new ArrayList<>();
    public static List<NewDataJson.DataDTO.NewServer.NewUseServer> premiumServerList = new ArrayList<>();

    public static boolean isFirstRun = true;
    public static int openAdType = 0;


    public static SixApp getInstance() {
        return instance;
    }

    public static AnalyticsLogger getConfigManager() {
        return configManager;
    }

    public static void setAppList(List<AppsBean> appList) {
        SixApp.appList = appList;
    }

    public static List<AppsBean> getAppList() {
        return appList;
    }

    /**
     * After onCreate has set instance, this returns the running Application. Called earlier, it
     * builds a bare SixApp that is not attached to any context. The synchronized lock covers only
     * this method, not the assignment in onCreate.
     */
    public static synchronized SixApp getSharedInstance() {
        if (instance == null) {
            instance = new SixApp();
        }
        return instance;
    }

    public static int getCurrentAdIndex() {
        return currentAdIndex;
    }

    public static void setCurrentAdIndex(int currentAdIndex) {
        SixApp.currentAdIndex = currentAdIndex;
    }

    public static ActivityTracker getSdkManager() {
        return sdkManager;
    }

    public static void setDataDto(NewDataJson.DataDTO dataDto) {
        SixApp.dataDto = dataDto;
    }

    public static NewDataJson.DataDTO getDataDto() {
        return dataDto;
    }

    public static boolean getCanShowAds() {
        return canShowAds;
    }

    public static void setCanShowAds(boolean canShowAds) {
        SixApp.canShowAds = canShowAds;
    }

    public void addActivity(Activity activity) {
        // contains compares by equals, so registering the same activity twice keeps a single
        // entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public PoolThread getThreadPool() {
        return threadPool;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the calls below, because getInstance and getSharedInstance return this
        // field.
        instance = this;
        appContext = getApplicationContext();
        // These four keys are removed on every process start, so the ad-block counts and times
        // they hold begin empty in each new process.
        PrefsUtils.remove(this, "mapblockNumRecord");
        PrefsUtils.remove(this, "mapblockMillRecord");
        PrefsUtils.remove(this, "homeblockNumRecord");
        PrefsUtils.remove(this, "homeblockMillRecord");
        // saveGoogleId first runs checkUserType synchronously on the main thread, then starts its
        // lookup. fetchGoogleId starts a second, separate lookup. The two writes to googleId can
        // land in either order.
        saveGoogleId(instance);
        initMobileAds();
        fetchGoogleId();
        ToastUtils.init(this);
        configManager = AnalyticsLogger.getInstance();
        sdkManager = ActivityTracker.getInstance();
        sdkManager.init(this);
        initHttp();
        initThreadPool();
        // getSharedInstance returns this Application here, because instance was assigned at the
        // start of onCreate.
        appOpenManager = new AppOpenManager(getSharedInstance());

    }

    /**
     * Stores the IP under Gip when one is found and drops the server-click set once its entries
     * are from an earlier day. It also sets isUserType to 0 on the first run and to 1 on a later
     * day, measured from the stored isUserTypeTime.
     */
    public final void checkUserType() {
        if(NetUtils.getIp(SixApp.getSharedInstance())!=null){
            PrefsUtils.put(appContext,"Gip", NetUtils.getIp(SixApp.getSharedInstance()));
        }
        if (PrefsUtils.hasKey(appContext, "serverClick")) {
            HashSet<String> clickTimes = (HashSet<String>) PrefsUtils.get(appContext, "serverClick", new HashSet<String>());
            if (clickTimes != null && clickTimes.size() > 0) {
                // Only the first element the iterator gives is checked, and a HashSet has no
                // defined order. The date is the text before the first underscore, so
                // "<date>_<server>" yields "<date>". A value with no underscore makes indexOf
                // return -1, and substring then throws.
                String clickTime = clickTimes.iterator().next();
                String dateStr = clickTime.substring(0, clickTime.indexOf("_"));
                // Click records from an earlier day are discarded
                if (!DateUtils.isToday(DateUtils.parseDateTime(dateStr))) {
                    clickTimes.clear();
                    PrefsUtils.put(appContext, "serverClick", clickTimes);
                }
            }
        } else {
            // Seeds an empty set on first run so later reads of serverClick find the key.
            PrefsUtils.put(appContext, "serverClick", new HashSet<String>());
        }
        if (!PrefsUtils.hasKey(appContext, "isUserType")) {
            PrefsUtils.put(appContext, "isUserType", 0);
            PrefsUtils.put(appContext, "isUserTypeTime", DateUtils.nowString());
        } else {
            // isUserTypeTime is written only on the first run within this method, so every launch
            // on any later day leaves isUserType at 1.
            if (!DateUtils.isToday(DateUtils.parseDateTime((String) PrefsUtils.get(appContext, "isUserTypeTime", "")))) {
                PrefsUtils.put(appContext, "isUserType", 1);
            }
        }
    }


    /**
     * Starts the Mobile Ads SDK on a plain new thread so onCreate does not wait for it. The
     * completion listener is empty, and exceptions at both levels are swallowed.
     */
    public final void initMobileAds() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MobileAds.initialize(getInstance(), initializationStatus -> {
                        });
                    } catch (Exception e) {
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    public final void fetchGoogleId() {
        // A new single-thread executor is made on each call. Its task writes googleId
        // unconditionally, replacing any value already stored.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String googleId = GoogleIdHelper.getGoogleId(getApplicationContext());
                    PrefsUtils.put(getInstance(), "googleId", googleId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The worker ends once the lookup is done.
        executor.shutdown();
    }

    public final void saveGoogleId(Context context) {
        checkUserType();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String googleId = GoogleIdHelper.getGoogleId(getApplicationContext());
                    // Writes only when no googleId exists yet, so an existing value is never
                    // replaced by this path. The check uses the passed context, while the write
                    // uses the application context.
                    if (!PrefsUtils.hasKey(context, "googleId")) {
                        PrefsUtils.put(getApplicationContext(), "googleId", googleId);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    public final void initHttp() {
        EasyHttp.init(this);
        // Failed requests are retried up to 2 times, with a 500 ms delay and a 500 ms delay
        // increase configured.
        EasyHttp.getInstance()
                .setRetryCount(2)
                .setRetryDelay(500)
                .setRetryIncreaseDelay(500);
    }

    public final void initThreadPool() {
        // Pool size is twice the core count plus one; for example, 4 cores gives 9 threads.
        threadPool = PoolThread.ThreadBuilder
                .createFixed(Runtime.getRuntime().availableProcessors() * 2 + 1)
                .setPriority(Thread.MAX_PRIORITY)
                .setCallback(new AppThreadCallback())
                .build();
    }

    /**
     * The manager is created once with the application context, and each call asks it to load
     * again.
     */
    public void loadConnectAd() {
        if (homeAdManager == null) {
            homeAdManager = new InterstitialAdManager(appContext);
        }
        homeAdManager.loadAd();
    }

    public void loadMapAd() {
        if (mapAdManager == null) {
            mapAdManager = new MapReturnAdManager(appContext);
        }
        mapAdManager.loadAd();
    }

    public void loadNodeReturnAd() {
        if (nodeReturnAdManager == null) {
            nodeReturnAdManager = new NodeReturnAdManager(appContext);
        }
        nodeReturnAdManager.loadAd();

    }

    /**
     * Finishes every tracked activity but leaves them in the list. Calling removeActivity later
     * would finish them a second time.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * Shows the node-return ad if its manager exists; otherwise does nothing.
     */
    public void showNodeReturnAd(Activity activity) {
        if (nodeReturnAdManager != null) {
            nodeReturnAdManager.showAd(activity);
        }
    }

    /**
     * Does nothing until loadMapAd has created the manager.
     */
    public void showMapReturnAd(Activity activity) {
        if (mapAdManager != null) {
            mapAdManager.showAd(activity);
        }
    }

    /**
     * When no manager exists yet, this starts a load instead of showing anything. If finish is
     * true, it also posts event code 7 with an empty payload, so the caller can still move on
     * without an ad.
     */
    public void showConnectAd(NewConnectActivity activity, boolean finish) {
        if (homeAdManager == null) {
            loadConnectAd();
            if (finish) {
                EventBusUtils.post(new EventMessage<>(7, ""));
            }
        } else {
            homeAdManager.showAd(activity, finish);
        }
    }

    /**
     * Follows the same branching as showConnectAd but takes a HomeActivity, and it shares the same
     * homeAdManager.
     */
    public void showHomeAd(HomeActivity activity, boolean finish) {
        if (homeAdManager == null) {
            loadConnectAd();
            if (finish) {
                EventBusUtils.post(new EventMessage<>(7, ""));
            }
        } else {
            homeAdManager.showAd(activity, finish);
        }
    }

    public void removeActivity(Activity activity) {
        // Activities that are not tracked are left running; only tracked ones are removed and
        // finished.
        if (activities.contains(activity)) {
            activities.remove(activity);
            activity.finish();
        }
    }
}
