/*
 * Runs the first-launch consent screen. If the "isStartgo" preference exists, it goes straight to
 * WelcomeActivity and closes itself. Otherwise it underlines the two agreement links, routes every
 * click to onClick, and connects the Tenjin SDK once, using the "aieng" preference to remember
 * that the connection succeeded. In onClick, accepting stores "isStartgo" and opens
 * WelcomeActivity, declining just closes, and each link opens DataActivity with a different
 * "start_content" value.
 */
package com.bribevel.goalkeepervvpn.mode.start;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.base.BaseActivity;
import com.bribevel.goalkeepervvpn.base.BasePresenter;
import com.bribevel.goalkeepervvpn.mode.welcome.WelcomeActivity;
import com.tenjin.android.TenjinSDK;

import app.util.PrefsUtils;

public class StartActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public int initLayout() {
        return R.layout.activity_start;
    }

    @Override
    public void initView() {
        TextView start_us = findViewById(R.id.start_us);
        TextView start_policy = findViewById(R.id.start_policy);
        TextView start_tv_btn = findViewById(R.id.start_tv_btn);
        Button start_btn = findViewById(R.id.start_btn);
        // Only whether the key exists is checked, not its value; the accept button stores 1 under
        // it.
        boolean key = PrefsUtils.hasKey(StartActivity.this, "isStartgo");
        if (key) {
            startActivity(new Intent(this, WelcomeActivity.class));
            // Finishing here takes this screen off the back stack, so returning from
            // WelcomeActivity does not show the consent screen again.
            finish();
        } else {
            //下划线
            start_us.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            start_policy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            start_us.setOnClickListener(this);
            start_policy.setOnClickListener(this);
            start_tv_btn.setOnClickListener(this);
            start_btn.setOnClickListener(this);


            boolean tenjinTrue = PrefsUtils.hasKey(StartActivity.this, "aieng");
            // The connection is attempted only while "aieng" is absent.
            if (!tenjinTrue) {
                try{
                    TenjinSDK instance = TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY");
                    instance.setAppStore(TenjinSDK.AppStoreType.googleplay);
                    instance.connect();
                    // The flag is stored only after connect returns without throwing. A failure,
                    // whose exception is ignored, leaves the key unset, so the connection is tried
                    // again on the next launch.
                    PrefsUtils.put(StartActivity.this, "aieng", true);
                }catch (Exception e){

                }

            }
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.start_tv_btn:
                // Declining closes the screen without storing "isStartgo", so the next launch
                // shows the consent screen again.
                StartActivity.this.finish();
                break;
            case R.id.start_btn:
                // Storing the key before navigating makes later launches skip this screen at
                // initView.
                PrefsUtils.put(StartActivity.this, "isStartgo", 1);
                startActivity(new Intent(this, WelcomeActivity.class));
                StartActivity.this.finish();
                break;
            case R.id.start_us:
                intent = new Intent(this, DataActivity.class);
                // A value of 0 makes DataActivity show the privacy policy text.
                intent.putExtra("start_content", 0);
                startActivity(intent);
                break;
            case R.id.start_policy:
                intent = new Intent(this, DataActivity.class);
                // Any value other than 0 makes DataActivity show the service agreement text.
                intent.putExtra("start_content", 1);
                startActivity(intent);
                break;
        }
    }
}
