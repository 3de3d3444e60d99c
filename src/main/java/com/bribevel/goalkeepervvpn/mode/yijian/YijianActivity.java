/*
 * initView sets up the whole screen. It registers with the app-open ad manager, sets the toolbar
 * title, logs the screen view, binds the three views and sets the submit handler. The handler
 * checks the text, then shows a popup whose confirm button finishes the activity; nothing else
 * happens on submit.
 */
package com.bribevel.goalkeepervvpn.mode.yijian;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.base.BaseActivity;
import com.bribevel.goalkeepervvpn.base.BasePresenter;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import app.analytics.AnalyticsLogger;

/**
 * Feedback screen: a text, an optional contact address and a submit button. There is no endpoint
 * for feedback, so nothing is sent; a filled text is only acknowledged with the layout_jianyi
 * popup, and confirming it closes the screen.
 */
public class YijianActivity extends BaseActivity {
    public EditText content;
    public EditText dizhi;
    public TextView submit;

    @Override
    public int initLayout() {
        return R.layout.activity_yijian;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter; nothing is loaded or sent.
        return null;
    }

    @Override
    public void initView() {
        // Hands this screen to the app-open manager before any view is bound.
        SixApp.getSharedInstance().appOpenManager.setCurrentActivity(this);
        setToolBarTitle("SUGGEST");
        AnalyticsLogger.getInstance().logScreen("YijianActivity");
        content = findViewById(R.id.yijian_content);
        dizhi = findViewById(R.id.yijian_dizhi);
        submit = findViewById(R.id.yijian_but);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact field is optional; only an empty text is refused.
                if (content.getText().toString().trim().isEmpty()) {
                    // trim() makes whitespace-only input count as empty: "   " shows this toast,
                    // returns before the popup and keeps the screen open.
                    ToastUtils.show("Please enter your suggestion");
                    return;
                }
                // Arguments follow XPopup's asConfirm order: no title, the thank-you text, empty
                // cancel and confirm texts, the confirm listener, no cancel listener, true to hide
                // the cancel button, and layout_jianyi as the popup layout.
                new XPopup.Builder(YijianActivity.this).asConfirm(null,
                        "Thank you for your feedback!",
                        "",
                        "",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Closing the screen drops the typed text; nothing here stores it
                                // first.
                                finish();
                            }
                        },
                        null,
                        true, R.layout.layout_jianyi).show();
            }
        });
    }

    /**
     * Nothing to load; all setup happens in initView.
     */
    @Override
    public void initData() {
    }
}
