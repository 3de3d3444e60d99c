/*
 * Shows a text screen with one of two agreement texts and a button that closes it. initView binds
 * the content view and the close button. initData then picks the text from the "start_content"
 * intent extra: 0 or a missing extra gives the privacy policy, and any other value gives the
 * service agreement.
 */
package com.bribevel.goalkeepervvpn.mode.start;

import android.view.View;
import android.widget.TextView;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.base.BaseActivity;
import com.bribevel.goalkeepervvpn.base.BasePresenter;

import app.text.AgreementTexts;

public class DataActivity extends BaseActivity {


    public TextView contentText;

    @Override
    public int initLayout() {
        return R.layout.activity_data;
    }

    @Override
    public void initView() {
        TextView tv_btn = findViewById(R.id.tv_btn);
        contentText = findViewById(R.id.tv_content);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        // The default of 0 means an intent without the extra also shows the privacy policy.
        // StartActivity sends 0 from its start_us link and 1 from its start_policy link.
        int startContent = getIntent().getIntExtra("start_content", 0);
        if (startContent == 0) {
            contentText.setText(AgreementTexts.privacyPolicy);
        } else {
            contentText.setText(AgreementTexts.serviceAgreement);
        }

    }

    @Override
    public BasePresenter createPresenter() {
        // The screen has no presenter, so it returns null.
        return null;
    }
}
