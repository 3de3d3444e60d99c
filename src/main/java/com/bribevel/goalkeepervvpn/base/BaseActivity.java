/*
 * Abstract activity base that ties a presenter, the toolbar, status bar styling and optional
 * EventBus registration to the activity lifecycle. onCreate registers with SixApp, sets the layout
 * from initLayout, creates and attaches the presenter, then runs registerSDK, initView and
 * initData in that order. onDestroy reverses this: it detaches the presenter, unregisters from
 * EventBus and removes the activity from SixApp. Subclasses opt into extras by overriding
 * isRegisteredEventBus and isShowSubtitle.
 */
package com.bribevel.goalkeepervvpn.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import mvp.BaseCallback;

import app.util.EventBusUtils;
import app.util.EventMessage;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity<T extends BasePresenter, V extends BaseCallback> extends AppCompatActivity {
    /**
     * Stays null if createPresenter returns null or throws, so subclass code must check it before
     * use.
     */
    public T presenter;
    public abstract int initLayout();
    public abstract void initView();
    public abstract void initData();
    //ToolBar
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ImageView mToolbarSubTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SixApp.getSharedInstance().addActivity(this);
    setContentView(initLayout());
    try {
        presenter=createPresenter();
        if (presenter!=null){
            // The cast assumes the concrete activity implements the callback type V.
            presenter.attachView((V)this);
        }
    }catch (Exception e){
        e.getMessage();
    }
    // Runs before initView so the toolbar and status bar are already set up when subclass view
    // code runs.
    registerSDK();
    initView();
    initData();
    // Registration comes last, after initData, and only when a subclass overrides
    // isRegisteredEventBus to return true.
    if (isRegisteredEventBus()){
        EventBusUtils.register(this);
    }
    }
    public abstract T createPresenter();
    public void registerSDK(){
    initToolbar();
    initBar();
    }
    public void unRegisterSDK(){
    EventBusUtils.unregister(this);
    }
    @Override
    public void onDestroy() {
    if (presenter !=null){
        presenter.detachView();
    }
    unRegisterSDK();
    SixApp.getSharedInstance().removeActivity(this);
        super.onDestroy();
    }
    public boolean isRegisteredEventBus() {
        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyEvent(EventMessage event) {

    }
    public ImageView getSubTitle() {
        return mToolbarSubTitle;
    }
    private void showSubtitle(){
        mToolbarSubTitle.setVisibility(View.VISIBLE);
    }
    public boolean isShowSubtitle(){
        return false;
    }
    //Toolbar
    private void initToolbar() {
    // Any of these lookups may return null when the layout lacks that id. A present toolbar
    // becomes the support action bar with a back arrow. A present title view receives the activity
    // title, and the action bar's own title is hidden so the title is not drawn twice.
    mToolbar=findViewById(R.id.toolbar);
    mToolbarSubTitle=findViewById(R.id.bar_subtitle);
    mToolbarTitle=findViewById(R.id.bar_title);
    try {
        if (mToolbar!=null){
            setSupportActionBar(mToolbar);
            showBack();
        }
    }catch (Exception e){
        e.printStackTrace();
    }
    if (mToolbarTitle!=null){
        mToolbarTitle.setText(getTitle());
        // Precondition: a layout with bar_title must also contain the toolbar, because the support
        // action bar used here only exists after setSupportActionBar above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    }

    private void showBack() {
    getToolbar().setNavigationIcon(R.drawable.ic_back);
    getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    });
    }
    public void setToolBarTitle(CharSequence title){
    if (mToolbarTitle!=null){
        mToolbarTitle.setText(title);
    }else{
        getToolbar().setTitle(title);
        setSupportActionBar(getToolbar());
    }
    }

    public TextView getToolbarTitle() {
        return mToolbarTitle;
    }


    public ImageView getSub() {
        return mToolbarSubTitle;
    }
    /**
     * Searches the layout on every call rather than reusing mToolbar, and returns null when there
     * is no R.id.toolbar.
     */
    public Toolbar getToolbar() {
    return findViewById(R.id.toolbar);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    public  void initBar(){
        ImmersionBar.with(BaseActivity.this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
    }
    @Override
    public void onStart() {
    super.onStart();
    // Checked on every start, so the subtitle image is shown again each time the activity returns
    // to the foreground.
    if (getToolbar()!=null&&isShowSubtitle()){
        showSubtitle();
    }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1025 is handled. XXPermissions is asked whether the notification
        // permission string is now granted, and a toast reports either outcome.
        if(requestCode== 1025){
            if (XXPermissions.isGranted(this, "android.permission.NOTIFICATION_SERVICE")) {
                ToastUtils.show("Obtain notification bar permission successfully");
            }else {
                ToastUtils.show("Failed to get notification bar permission");
            }
        }
    }
}
