/*
 * Builds the list of app entries that can be chosen for proxying, one per installed package that
 * holds the INTERNET permission, and hands it to SixApp. onCreate takes a snapshot of those
 * packages, wraps the app list from SixApp in a synchronized view, and reads the select-all flag
 * and the saved package set from the "sp" preferences. onHandleIntent empties the list and queues
 * one task per package on the SixApp thread pool. Each task loads the label, icon, package name
 * and update time, sets the proxy flag, and appends the entry. The completion callback counts
 * results, and when the count reaches the package count it publishes the list, commits the
 * selected names under "apps_set", and calls the static syncCallback.
 */
package com.bribevel.goalkeepervvpn.server;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.Nullable;

import cn.peldatix.ycthreadpoollib.PoolThread;
import cn.peldatix.ycthreadpoollib.callback.AsyncCallback;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.AppsBean;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import annotations.OnCreateHook;

public class AppsService extends IntentService {
    /**
     * Filled only in onCreate, so every intent handled by this instance walks the same snapshot,
     * and its size is the target that handledCount must reach.
     */
    public List<PackageInfo> installedPackages;
    /**
     * A synchronized view, because pool tasks add entries from several threads at once.
     */
    public List<AppsBean> appsBeans;
    /**
     * Defaults put in onCreate stay in this editor until the commit after the last callback of a
     * run.
     */
    public SharedPreferences.Editor editor;
    /**
     * Read once in onCreate; it is true on first run because the default is true.
     */
    public boolean selectAll;
    /**
     * Synchronized because tasks on pool threads add names concurrently; this whole set is what
     * gets saved at the end.
     */
    public Set<String> selectedPackages = Collections.synchronizedSet(new HashSet<>());
    /**
     * Null when the preferences hold no "apps_set" entry.
     */
    public Set<String> appsSet;
    /** Tasks reported back for the current intent, including those that left their package out. */
    public int handledCount;


    /**
     * The same id goes to notify and to startForeground, so both refer to one notification.
     */
    private final int notificationId = -404834538;
    private final String notificationChannelId = "com.appsservice";
    private final String notificationChannelName = "get_apps";


    /**
     * Set from outside this class; it is null-checked before use and runs on whatever thread
     * delivers the pool callback.
     */
    public static SyncCallback syncCallback;

    public AppsService() {
        // The name given to IntentService is used for its worker thread.
        super("AppsService");
    }


    /**
     * Called from onCreate and again from onStartCommand; exceptions are printed, so a
     * notification failure does not stop the service from starting.
     */
    public final void createForegroundNotification() {
        try {
            // create notification
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle("getApps");
            builder.setSmallIcon(R.mipmap.ic_launcher);
            // Channels exist only from API 26; this one has minimum importance, no sound and no
            // lights.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_MIN);
                channel.setDescription(notificationChannelName);
                channel.enableLights(false);
                channel.setSound(null, null);
                channel.setLightColor(Color.DKGRAY);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId(notificationChannelId);
            }
            Notification notification = builder.build();
            notificationManager.notify(notificationId, notification);
            startForeground(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    @OnCreateHook
    public void onCreate() {
        super.onCreate();
        createForegroundNotification();
        // Flags 0 requests no extra package details; only packages granted INTERNET are returned.
        installedPackages = SixApp.getInstance().getPackageManager().getPackagesHoldingPermissions(new String[]{android.Manifest.permission.INTERNET}, 0);

        appsBeans = Collections.synchronizedList(SixApp.getAppList());

        SharedPreferences sharedPreferences = SixApp.getInstance().getSharedPreferences("sp", MODE_PRIVATE);
        boolean isInitialized = sharedPreferences.contains("apps_set");
        boolean isHasSelectAll = sharedPreferences.contains("selectAll");

        editor = sharedPreferences.edit();
        // First run defaults select-all to true in the editor, matching the default used when it
        // is read below.
        if (!isHasSelectAll)
            editor.putBoolean("selectAll", true);
        if (!isInitialized)
            editor.putBoolean("apps_set", true);

        selectAll = sharedPreferences.getBoolean("selectAll", true);
        appsSet = sharedPreferences.getStringSet("apps_set", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {

        try {
            // The shared list is emptied before refilling; completion is detected by the reported
            // tasks reaching the package count.
            appsBeans.clear();
            handledCount = 0;
            // The pool is shared through SixApp; its name and the 2 ms delay are set on that
            // shared object on each intent.
            PoolThread executorThread = SixApp.getInstance().getThreadPool();
            executorThread.setName("executorThread");
            executorThread.setDelay(2, TimeUnit.MILLISECONDS);

            // Tasks are only queued here, so onHandleIntent returns before any of them has
            // finished.
            for (PackageInfo packageInfo : installedPackages) {
                executorThread.async(new Callable<AppsBean>() {
                    @Override
                    public AppsBean call() {
                        try {
                            // Label and icon are loaded on the pool thread rather than on the
                            // IntentService worker.
                            String appName = packageInfo.applicationInfo.loadLabel(SixApp.getInstance().getPackageManager()).toString();
                            Drawable appIcon = packageInfo.applicationInfo.loadIcon(SixApp.getInstance().getPackageManager());
                            String packageName = packageInfo.packageName;
                            long appItme = packageInfo.lastUpdateTime;

                            AppsBean appsBean = new AppsBean();
                            appsBean.setAppName(appName);
                            appsBean.setAppIcon(appIcon);
                            appsBean.setPackageName(packageName);
                            // For example, with select-all on, every package gets the proxy flag;
                            // with it off and a saved set of {"a","b"}, only packages "a" and "b"
                            // are flagged and added.
                            if (isSelectAll()) {
                                appsBean.setProxy(true);
                                selectedPackages.add(packageName);
                            } else {
                                // With select-all off, a package is marked only if its name equals
                                // an entry in the saved set; with no saved set, none is marked.
                                if (getAppsSet() != null && getAppsSet().size() > 0) {
                                    for (String appsSetStr : getAppsSet()) {
                                        if (packageName.equals(appsSetStr)) {
                                            appsBean.setProxy(true);
                                            selectedPackages.add(packageName);
                                        }
                                    }
                                }
                            }
                            appsBean.setItme(appItme);

                            // Entries are added whether or not they are flagged, so the list
                            // always shows every package whose task did not throw.
                            getAppsBeans().add(appsBean);

                            return appsBean;
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        // A task that throws adds no entry and returns null.
                        return null;
                    }
                }, new AsyncCallback<AppsBean>() {
                    @Override
                    public void onStart(String callingThreadName) {

                    }

                    @Override
                    public void onSuccess(AppsBean result) {
                        try {
                            // Once every package has been processed, publish the list and save the selection
                            if (getInstalledPackages().size() == ++handledCount) {
                                SixApp.setAppList(getAppsBeans());
                                // commit writes synchronously, together with any defaults put in
                                // onCreate.
                                getEditor().putStringSet("apps_set", selectedPackages).commit();
                                if (null != syncCallback) {
                                    syncCallback.onSyncFinished();
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface SyncCallback {
        void onSyncFinished();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        createForegroundNotification();
        // createForegroundNotification runs before super, which queues the intent for
        // onHandleIntent.
        super.onStartCommand(intent, flags, startId);
        return START_STICKY; // Restart the service if the system kills it
    }


    private boolean isSelectAll() {
        return selectAll;
    }

    private Set<String> getAppsSet() {
        return appsSet;
    }

    private List<AppsBean> getAppsBeans() {
        return appsBeans;
    }

    private List<PackageInfo> getInstalledPackages() {
        return installedPackages;
    }

    private SharedPreferences.Editor getEditor() {
        return editor;
    }
}
