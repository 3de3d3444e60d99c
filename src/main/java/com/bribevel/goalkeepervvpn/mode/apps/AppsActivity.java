/*
 * Shows the installed packages that hold the INTERNET permission as a checklist and lets the user
 * pick which of them go through the proxy, with a search filter and a select-all toggle. Chosen
 * package names are kept in a set and saved to the "sp" preferences under "apps_set", next to a
 * "selectAll" flag; both are read back when the list is rebuilt. The full list comes from SixApp
 * at open, or from a reload that loads each package on the thread pool and reports to a
 * main-thread handler, which saves and sorts once every package has arrived. After each change,
 * checkAllProxied keeps the select-all icon and the flags allChecked and filteredAllChecked in
 * step. On back, the saved selection is compared with the state at open to decide whether to post
 * an event and start NewConnectActivity.
 */
package com.bribevel.goalkeepervvpn.mode.apps;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.base.BaseActivity;
import com.bribevel.goalkeepervvpn.bean.AppsBean;
import com.bribevel.goalkeepervvpn.mode.apps.adapter.AppsAdapter;
import com.bribevel.goalkeepervvpn.mode.connect.NewConnectActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import listener.ItemClickListener;

import mvp.BaseCallback;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.analytics.AnalyticsLogger;
import app.util.ActivityHelper;
import app.util.ActivityTracker;
import app.util.EventBusUtils;
import app.util.EventMessage;
import util.ThreadPoolManager;

public class AppsActivity extends BaseActivity<AppsPresenter, BaseCallback> implements BaseCallback {


    /**
     * img1 acts as the back button and img2 as the reload button, going by the listeners set in
     * initView.
     */
    private ImageView img1,img2;
    /**
     * apps_allimg is the select-all toggle; its icon shows checked or unchecked for whichever list
     * is on screen.
     */
    private ImageView apps_allimg;
    private ImageView apps_search_img;
    private TextView titleView;
    private ActivityTracker tracker;
    /**
     * appsBeanList is the full list the adapter shows when the search box is empty; filteredApps
     * is the matching subset and is the very list handed to the adapter while searching, so
     * adapter positions index it directly.
     */
    private List<AppsBean> appsBeanList=new ArrayList<>();
    private List<AppsBean> filteredApps = new ArrayList<>();
    /**
     * Apps holding the INTERNET permission from the last query; during a reload its size is the
     * count the handler waits for.
     */
    private List<PackageInfo> packages;
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;

    /**
     * set holds the package names currently chosen for the proxy and is what gets written under
     * "apps_set"; saveAppsSet is the stored set as read at open, kept so back can detect a changed
     * selection.
     */
    private Set<String> set = new HashSet<>(), saveAppsSet;


    private EditText apps_search_edi;
    private AppsAdapter adapter;
    /**
     * allChecked tracks the full list, filteredAllChecked the filtered list shown while search text is
     * present.
     */
    private boolean allChecked = true, filteredAllChecked=true;
    /**
     * Keeps the select-all flag as read at open, so back can tell whether the user switched
     * between all and a partial selection.
     */
    private boolean lastAllChecked = true;
    /**
     * Size of the saved set at open; back compares the set itself, saveAppsSet.
     */
    private int saveSetSize = 0;
    /**
     * True while the search box is empty and the full list is shown, false while a filtered list
     * is shown; most handlers branch on it to pick which list and which flag to touch.
     */
    private boolean searchState=true;
    private RecyclerView recyclerView;
    /**
     * Collator for the Chinese locale, used by sortApps to order app names by locale rules rather
     * than by raw character codes.
     */
    private Comparator cmp = Collator.getInstance(java.util.Locale.CHINA);
    /**
     * Holds only the most recently created load task; onDestroy hands this one to the pool for
     * removal.
     */
    private Runnable loadTask;
    // Each loaded app posts 200; once all packages are loaded the selection is saved and the list sorted
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 200) {
                    // If a load task throws before adding its app, the list stays one short, so
                    // for that reload this save and sort don't run.
                    if (packages.size() == appsBeanList.size()) {
                        edit.putStringSet("apps_set", set).commit();
                        sortApps(appsBeanList);
                    }
                    // Runs on every message, so rows appear as each app finishes loading, before
                    // the final sort.
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public int initLayout() {
        return R.layout.activity_apps;
    }

    @Override
    public void initView() {
       SixApp.getInstance().appOpenManager.setCurrentActivity(this);
        tracker = SixApp.getSdkManager();
        // Flags 0 asks for no extra package details; the result is re-queried on each reload.
        packages = getPackageManager().getPackagesHoldingPermissions(new String[]
                {Manifest.permission.INTERNET}, 0);
        AnalyticsLogger.getInstance().logScreen("AppsActivity");
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        titleView = findViewById(R.id.title);
        apps_allimg = findViewById(R.id.apps_allimg);
        apps_search_edi = findViewById(R.id.apps_search_edi);
        apps_search_img = findViewById(R.id.apps_search_img);
        prefs = getSharedPreferences("sp", Context.MODE_PRIVATE);
        edit = prefs.edit();
        // "selectAll" defaults to true, so with nothing stored every app starts selected;
        // filteredAllChecked and lastAllChecked start from the same value.
        allChecked = prefs.getBoolean("selectAll", true);
        filteredAllChecked = allChecked;
        saveAppsSet = prefs.getStringSet("apps_set", new HashSet<>());
        lastAllChecked = allChecked;
        if (saveAppsSet == null) {
            edit.putStringSet("apps_set", new HashSet<>());
        }
        saveSetSize = saveAppsSet.size();

        if (allChecked) {
            apps_allimg.setImageResource(R.drawable.ic_xuanzhong);
        } else {
            apps_allimg.setImageResource(R.drawable.ic_xuanzhong_nor);
        }
        // The list from SixApp is used as it is; sortApps then adds every proxied package name to
        // set, so set matches the beans before any click.
        appsBeanList = SixApp.getAppList();

        if (appsBeanList != null) {

            sortApps(appsBeanList);
        }
        // Back: save the selection and reconnect if it changed, or ask for at least one app
        img1.setOnClickListener(v -> {
            try {
                ActivityHelper.hideKeyboard(AppsActivity.this);
                // Both keys are committed first because the branches below read "apps_set" back
                // from preferences, and a later loadApps reads both.
                edit.putStringSet("apps_set", set).commit();
                edit.putBoolean("selectAll", allChecked).commit();
                // Worked cases: opened with all selected and left with all selected just closes;
                // opened with all and left partial reconnects if at least one app remains; opened
                // partial and left with all always reconnects.
                if (lastAllChecked) {
                    if (!allChecked) {
                        Set<String> apps_set = prefs.getStringSet("apps_set", null);
                        // An empty selection keeps the screen open under the dialog instead of
                        // connecting with no apps.
                        if (apps_set.size() > 0) {
                            // Event (6,6) is posted before NewConnectActivity starts, the same
                            // pair on every reconnect path here.
                            EventBusUtils.post(new EventMessage<>(6,6));
                            startActivity(new Intent(AppsActivity.this, NewConnectActivity.class));
                            finish();
                        } else {
                            showDia();
                        }
                    } else {
                        finish();
                    }
                } else {
                    if (allChecked) {
                        EventBusUtils.post(new EventMessage<>(6,6));
                        startActivity(new Intent(AppsActivity.this, NewConnectActivity.class));
                        finish();
                    } else {
                        Set<String> apps_set = prefs.getStringSet("apps_set", null);
                        if (apps_set.size() > 0) {
                            // The set is compared with the one at open; if it differs the
                            // connection is restarted, otherwise the screen just closes.
                            if (!apps_set.equals(saveAppsSet)) {
                                EventBusUtils.post(new EventMessage<>(6,6));
                                startActivity(new Intent(AppsActivity.this, NewConnectActivity.class));
                            }
                            finish();
                        } else {
                            showDia();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Rebuilds the list from a fresh package query; see reloadApps.
        img2.setOnClickListener(v -> reloadApps());
        recyclerView = findViewById(R.id.apps_rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        apps_allimg.setOnClickListener(v -> {
            try {
                // With no search text the toggle acts on the whole list: unchecking empties set,
                // checking refills it with every package name.
                if (searchState) {
                    if (allChecked) {
                        set.clear();
                        for (int i = 0; i < appsBeanList.size(); i++) {
                            appsBeanList.get(i).setProxy(false);
                        }
                        adapter.notifyDataSetChanged();
                        allChecked = false;
                        apps_allimg.setImageResource(R.drawable.ic_xuanzhong_nor);
                    } else {
                        set.clear();
                        for (int i = 0; i < appsBeanList.size(); i++) {
                            set.add(appsBeanList.get(i).getPackageName());
                            appsBeanList.get(i).setProxy(true);
                        }
                        adapter.notifyDataSetChanged();
                        allChecked = true;
                        apps_allimg.setImageResource(R.drawable.ic_xuanzhong);
                    }
                } else {
                    // While searching, the toggle touches only the filtered apps, so apps hidden
                    // by the search keep their choice. Example: full list a, b, c with only c
                    // unchecked and a search showing a and b; unchecking removes a and b, leaving
                    // set empty.
                    if (filteredAllChecked) {
                        for (int i = 0; i < filteredApps.size(); i++) {
                            set.remove(filteredApps.get(i).getPackageName());
                            filteredApps.get(i).setProxy(false);
                        }
                        adapter.notifyDataSetChanged();
                        filteredAllChecked = false;
                        // Unchecking part of the list always breaks select-all for the full list
                        // as well.
                        allChecked = false;
                        apps_allimg.setImageResource(R.drawable.ic_xuanzhong_nor);
                    } else {
                        for (int i = 0; i < filteredApps.size(); i++) {
                            set.add(filteredApps.get(i).getPackageName());
                            filteredApps.get(i).setProxy(true);
                        }
                        adapter.notifyDataSetChanged();
                        filteredAllChecked = true;
                        apps_allimg.setImageResource(R.drawable.ic_xuanzhong);
                        // checkAllProxied also switches the icon back to unchecked when any app in the full
                        // list is unproxied, so the icon ends up reflecting the full list here.
                        if (checkAllProxied(true)) {
                            allChecked = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        apps_search_edi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Any change to the text, including clearing it from reloadApps, rebuilds the
                    // shown list from appsBeanList.
                    String inputText = apps_search_edi.getText().toString();
                    if (!"".equals(inputText)) {
                        searchState = false;
                        // filterApps returns filteredApps itself, so the adapter and the click
                        // handler read the same list.
                        List<AppsBean> appsBeans = filterApps(inputText);
                        adapter.setNewInstance(appsBeans);
                        // Called with false here, so only the filtered apps are checked and
                        // filteredAllChecked tracks them.
                        if (checkAllProxied(searchState)) {
                            // An empty result also counts as all proxied, since checkAllProxied
                            // finds nothing unproxied, so the icon shows checked.
                            apps_allimg.setImageResource(R.drawable.ic_xuanzhong);
                            filteredAllChecked = true;
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        searchState = true;
                        adapter.setNewInstance(appsBeanList);
                        // Leaving search recomputes allChecked from the beans, since picks made
                        // while filtering may have completed or broken the full selection, and
                        // persists it so loadApps and back see the same value; when false,
                        // checkAllProxied has already set the unchecked icon.
                        allChecked = checkAllProxied(searchState);
                        edit.putBoolean("selectAll", allChecked).commit();
                        if (allChecked) {
                            apps_allimg.setImageResource(R.drawable.ic_xuanzhong);
                            filteredAllChecked = true;
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }



    @Override
    public AppsPresenter createPresenter() {
        return new AppsPresenter<>();
    }

    @Override
    public void initData() {
        // The adapter wraps appsBeanList, the same list loadApps later adds to, so a notify is
        // enough to show new items.
        adapter = new AppsAdapter(R.layout.item_apps, appsBeanList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The search box takes focus as the screen opens.
        apps_search_edi.setFocusable(true);
        apps_search_edi.setFocusableInTouchMode(true);
        apps_search_edi.requestFocus();
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int pos) {
                try {
                    AppsBean appsBean;
                    // pos refers to whichever list the adapter currently holds, so the lookup
                    // follows searchState the same way the text watcher set it.
                    if (searchState) {
                        appsBean = appsBeanList.get(pos);
                    } else {
                        appsBean = filteredApps.get(pos);
                    }
                    // Toggles one app and keeps set in step: a checked app leaves set, an
                    // unchecked one joins it.
                    if (appsBean.isProxy()) {
                        appsBean.setProxy(false);
                        set.remove(appsBean.getPackageName());
                    } else {
                        appsBean.setProxy(true);
                        set.add(appsBean.getPackageName());
                    }
                    // When the check fails, checkAllProxied has already reset the icon and the
                    // flag, so only the success case is handled below.
                    boolean isSelect = checkAllProxied(searchState);
                    if (searchState) {
                        if (isSelect) {
                            apps_allimg.setImageResource(R.drawable.ic_xuanzhong);
                            allChecked = true;
                        }
                    } else {
                        if (isSelect) {
                            apps_allimg.setImageResource(R.drawable.ic_xuanzhong);
                            filteredAllChecked = true;
                        }
                        // In search mode the full list is checked too, so selecting the last
                        // unchecked app through a search restores allChecked; the same call
                        // switches the icon back to unchecked while the full list still has gaps.
                        if (checkAllProxied(true)) {
                            allChecked = true;
                        }
                    }
                    AppsActivity.this.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // Returns whether every app in the full (or filtered) list is proxied; clears the check mark otherwise
    private boolean checkAllProxied(boolean allApps) {
        // Example: beans a proxied and b not; with allApps true the loop stops at b, sets the
        // unchecked icon and allChecked false, and returns false. An empty list returns true.
        if (allApps) {
            for (int i = 0; i < appsBeanList.size(); i++) {
                if (!appsBeanList.get(i).isProxy()) {
                    apps_allimg.setImageResource(R.drawable.ic_xuanzhong_nor);
                    allChecked = false;
                    return false;
                }
            }
        } else {
            for (int i = 0; i < filteredApps.size(); i++) {
                if (!filteredApps.get(i).isProxy()) {
                    apps_allimg.setImageResource(R.drawable.ic_xuanzhong_nor);
                    filteredAllChecked = false;
                    return false;
                }
            }
        }
        return true;
    }


    private void showDia() {
        try {
            // Tells the user at least one app is needed; the confirm handler does nothing, so the
            // user stays here to pick apps.
            new XPopup.Builder(this)
                    .maxWidth(500)
                    .asConfirm(null, "Unable to connect, please select at least one product", "",
                            "",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {

                                }
                            }, null, false, R.layout.layout_apps_null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void reloadApps() {
        try {
            // set is committed before it is cleared because loadApps reads the saved "apps_set" to
            // decide which reloaded apps start selected. Example: with a and c chosen and
            // selectAll false, a reload marks only a and c as proxied again.
            edit.putStringSet("apps_set", set).commit();
            // Clearing the text fires afterTextChanged, which switches the adapter back to the
            // full list and stores its select-all state before the list is emptied and refilled.
            apps_search_edi.setText("");
            // The list and set are emptied so each task re-adds its own app and the handler's size
            // check counts up from zero.
            appsBeanList.clear();
            set.clear();
            packages = getPackageManager().getPackagesHoldingPermissions(new String[]{Manifest.permission.INTERNET}, 0);
            loadApps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Loads label and icon of each package on a worker thread
    private void loadApps() {
        // Both values are read once, before any task starts, and shared by every task; with
        // selectAll true every app is proxied whatever the saved set holds.
        boolean isAll = prefs.getBoolean("selectAll", true);
        Set<String> saveApps = prefs.getStringSet("apps_set", null);

        if (packages != null && packages.size() != 0) {
            for (PackageInfo packageInfo : packages) {
                loadTask = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                            Drawable appIcon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                            String packageName = packageInfo.packageName;
                            // The last update time is stored on the bean through setItme.
                            long itme = packageInfo.lastUpdateTime;
                            AppsBean appsBean = new AppsBean();
                            appsBean.setAppName(appName);
                            appsBean.setAppIcon(appIcon);
                            appsBean.setPackageName(packageName);
                            if (isAll) {
                                appsBean.setProxy(true);
                            } else {
                                // With selectAll false, an app is proxied only if its package name
                                // is in the saved set; otherwise the bean is left as created.
                                if (saveApps.size() > 0) {
                                    for (String ProPackage :
                                            saveApps) {
                                        if (packageName.equals(ProPackage)) {
                                            appsBean.setProxy(true);
                                            break;
                                        }
                                    }
                                }
                            }

                            appsBean.setItme(itme);
                            // The pool runs several tasks at once, so the adds take turns.
                            synchronized (AppsActivity.this) {
                                appsBeanList.add(appsBean);
                                if (appsBean.isProxy()) set.add(packageName);
                            }

                            // Each success posts 200; the handler compares the list size with the
                            // package count to spot the last one.
                            handler.sendEmptyMessage(200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                ThreadPoolManager.getInstance().execute(loadTask);
            }
        }
    }

    private void sortApps(List<AppsBean> listApp) {

        try {
            // Proxied names are added to set before sorting, so set covers every selected bean
            // whichever code filled the list.
            if (listApp != null && listApp.size() > 0) {
                for (AppsBean appsBean : listApp) {
                    if (appsBean != null && appsBean.isProxy()) {
                        if (appsBean.getPackageName() != null) {
                            set.add(appsBean.getPackageName());
                        }
                    }
                }
                // Sorts in place by app name; pairs with a null bean or a null name compare as
                // equal.
                Collections.sort(listApp, new Comparator<AppsBean>() {
                    @Override
                    public int compare(AppsBean lhs, AppsBean rhs) {
                        try {
                            if (lhs != null && rhs != null) {
                                if (lhs.getAppName() != null && rhs.getAppName() != null) {
                                    if (cmp != null) {
                                        return cmp.compare(lhs.getAppName(), rhs.getAppName());
                                    }
                                }
                            }
                            return 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return 0;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean isShowSubtitle() {
        return true;
    }

    private List<AppsBean> filterApps(String str) {
        try {
            filteredApps.clear();
            if (appsBeanList != null && appsBeanList.size() > 0) {
                for (int i = 0; i < appsBeanList.size(); i++) {
                    AppsBean appsBean = appsBeanList.get(i);
                    // Matching is a case-insensitive substring test on the app name; apps with a
                    // null or empty name never match. Example: "ma" matches "Mail" and "Gamma".
                    if (appsBean.getAppName() != null && !"".equals(appsBean.getAppName()) &&
                            appsBean.getAppName().toLowerCase().contains(str.toLowerCase())) {
                        filteredApps.add(appsBean);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Returns the shared field itself, not a copy.
            return filteredApps;
        } catch (Exception e) {
            // Any exception yields a fresh empty list, so the screen shows no rows.
            return new ArrayList<>();
        }
    }


    @Override
    public void onDestroy() {
        try {
            // Dropping pending messages stops queued handler updates from reaching the adapter
            // after the activity is gone.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        ActivityHelper.hideKeyboard(this);
        // Only the task held in loadTask is passed to the pool for removal.
        if(loadTask!=null){
            ThreadPoolManager.getInstance().remove(loadTask);
        }

    }


    @Override
    protected void onPause() {
        // The keyboard is hidden whenever the screen leaves the foreground.
        ActivityHelper.hideKeyboard(this);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



}
