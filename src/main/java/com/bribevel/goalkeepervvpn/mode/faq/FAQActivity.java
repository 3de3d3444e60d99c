/*
 * A mostly static FAQ screen whose content comes from the activity_faqactivity layout. initView
 * registers the activity as current with the app-open manager, sets the toolbar title to "FAQ" and
 * logs a screen view. The activity also implements BaseCallback, which matches its second type
 * parameter.
 */
package com.bribevel.goalkeepervvpn.mode.faq;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.base.BaseActivity;

import app.analytics.AnalyticsLogger;
import mvp.BaseCallback;

public class FAQActivity extends BaseActivity<FAQPresenter, BaseCallback> implements BaseCallback {
    @Override
    public int initLayout() {
        return R.layout.activity_faqactivity;
    }

    @Override
    public FAQPresenter createPresenter() {
        // A new FAQPresenter is created each time the base class asks for one.
        return new FAQPresenter();
    }

    @Override
    public void initView() {
        SixApp.getSharedInstance().appOpenManager.setCurrentActivity(this);
        setToolBarTitle("FAQ");
        AnalyticsLogger.getInstance().logScreen("FAQActivity");
    }

    @Override
    public void initData() {

    }


}
