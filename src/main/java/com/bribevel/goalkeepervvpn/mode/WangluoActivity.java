/*
 * Shows activity_wangluo with no presenter; all its behaviour is the click listener on the wangluo
 * view, which checks connectivity again on each tap.
 */
package com.bribevel.goalkeepervvpn.mode;

import android.view.View;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.base.BaseActivity;
import com.bribevel.goalkeepervvpn.base.BasePresenter;
import com.hjq.toast.ToastUtils;

import network.NetCheck;

/**
 * No-network screen, opened when a connect is tried offline. Tapping the picture checks the
 * network again and closes the screen once it is back.
 */
public class WangluoActivity extends BaseActivity {
    public View wangluo;

    @Override
    public int initLayout() {
        return R.layout.activity_wangluo;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter, because the screen loads no data and the connectivity check runs directly
        // in the click listener.
        return null;
    }

    @Override
    public void initView() {
        wangluo = findViewById(R.id.wangluo);
        wangluo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on every tap, not once: the screen stays open, and the toast repeats,
                // until NetCheck reports a network.
                if (NetCheck.isNetworkAvailable(WangluoActivity.this)) {
                    finish();
                } else {
                    ToastUtils.show("No network, please check your connection");
                }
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
