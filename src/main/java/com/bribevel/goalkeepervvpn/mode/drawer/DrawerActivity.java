/*
 * Shows a menu screen with five entries (privacy, Q&A, suggest, like us and settings) and a back
 * button. initView fills each entry's icon and label and sends all six clicks to onClick. For the
 * five entries, onClick logs a button name to the config manager and then opens the matching
 * activity or this app's store page. Back finishes the screen, and so does a sticky event with
 * code 15.
 */
package com.bribevel.goalkeepervvpn.mode.drawer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.base.BaseActivity;
import com.bribevel.goalkeepervvpn.base.BasePresenter;
import com.bribevel.goalkeepervvpn.mode.faq.FAQActivity;
import com.bribevel.goalkeepervvpn.mode.privacy.PrivacyActivity;
import com.bribevel.goalkeepervvpn.mode.setting.SettingActivity;
import com.bribevel.goalkeepervvpn.mode.yijian.YijianActivity;

import app.util.ViewHelper;
import app.util.EventMessage;

public class DrawerActivity extends BaseActivity implements View.OnClickListener {

    public ImageView mBack;

    public static void openAppStore(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_drawer;
    }

    @Override
    public BasePresenter createPresenter() {
        // Returns null, so this screen runs without a presenter.
        return null;
    }

    @Override
    public void initView() {
        // Registers this activity as the current one with the app-open manager, as FAQActivity
        // also does in its initView.
        SixApp.getSharedInstance().appOpenManager.setCurrentActivity(this);
        RelativeLayout mPrivacy = findViewById(R.id.drawer_privacy);
        RelativeLayout mQa = findViewById(R.id.drawer_qa);
        RelativeLayout mSuggest = findViewById(R.id.drawer_suggest);
        RelativeLayout mLike = findViewById(R.id.drawer_like);
        RelativeLayout mSetting = findViewById(R.id.drawer_setting);

        // All five rows use the same child ids drawer_icon and drawer_name, so each lookup must be
        // scoped to its own RelativeLayout. A findViewById on the activity would return only the
        // first match.
        ImageView iconPrivacy = mPrivacy.findViewById(R.id.drawer_icon);
        TextView namePrivacy = mPrivacy.findViewById(R.id.drawer_name);
        ImageView iconQa = mQa.findViewById(R.id.drawer_icon);
        TextView nameQa = mQa.findViewById(R.id.drawer_name);
        ImageView iconSuggest = mSuggest.findViewById(R.id.drawer_icon);
        TextView nameSuggest = mSuggest.findViewById(R.id.drawer_name);
        ImageView iconLike = mLike.findViewById(R.id.drawer_icon);
        TextView nameLike = mLike.findViewById(R.id.drawer_name);
        ImageView iconSetting = mSetting.findViewById(R.id.drawer_icon);
        TextView nameSetting = mSetting.findViewById(R.id.drawer_name);
        mBack = findViewById(R.id.back);

        mPrivacy.setOnClickListener(this);
        mQa.setOnClickListener(this);
        mSuggest.setOnClickListener(this);
        mLike.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mBack.setOnClickListener(this);

        ViewHelper.applyRipple(mPrivacy);
        ViewHelper.applyRipple(mQa);
        ViewHelper.applyRipple(mSuggest);
        ViewHelper.applyRipple(mLike);
        ViewHelper.applyRipple(mSetting);
        ViewHelper.applyRipple(mBack);


        iconPrivacy.setImageDrawable(getDrawable(R.drawable.ic_suo_sel));
        // Labels are fixed English strings rather than string resources, so they are not
        // translated.
        namePrivacy.setText("Privacy");
        iconQa.setImageDrawable(getDrawable(R.drawable.ic_question));
        nameQa.setText("Q&A");
        iconSuggest.setImageDrawable(getDrawable(R.drawable.ic_xin_sel));
        nameSuggest.setText("Suggest");
        iconLike.setImageDrawable(getDrawable(R.drawable.ic_like_sel));
        nameLike.setText("Like us");
        iconSetting.setImageDrawable(getDrawable(R.drawable.ic_setting_sel));
        nameSetting.setText("Setting");
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Ids without a case are ignored. Each case except back logs its entry's name before
        // navigating.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.drawer_privacy:
                SixApp.getConfigManager().logButtonClick("privacy");
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.drawer_qa:
                SixApp.getConfigManager().logButtonClick("question");
                startActivity(new Intent(this, FAQActivity.class));
                break;
            case R.id.drawer_suggest:
                SixApp.getConfigManager().logButtonClick("suggest");
                startActivity(new Intent(this, YijianActivity.class));
                break;
            case R.id.drawer_like:
                SixApp.getConfigManager().logButtonClick("like");
                // Unlike the other entries, this leaves the app through openAppStore instead of
                // starting an in-app activity.
                openAppStore(this);
                break;
            case R.id.drawer_setting:
                SixApp.getConfigManager().logButtonClick("setting");
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }


    @Override
    public void onReceiveStickyEvent(EventMessage message) {
        // The base handling runs first. Because the event is sticky, a code 15 message posted
        // before this screen registered also closes it as soon as it is delivered.
        super.onReceiveStickyEvent(message);
        if (message.getCode() == 15) {
            finish();
        }
    }
}
