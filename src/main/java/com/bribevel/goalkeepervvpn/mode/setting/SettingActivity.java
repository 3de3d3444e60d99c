/*
 * Shows a settings screen with one row that switches the VPN service's notification on or off.
 * initView registers the screen with the app-open manager and logs it. It then reads the
 * notification flag from the static service instance to choose the icon, and attaches a click
 * listener. That listener keeps four things in step: the local notificationOff flag, the icon, the
 * service's notification and its flag, and the static allowNoi field. initData does nothing, so
 * the screen's state comes entirely from the service instance present when initView runs.
 */
package com.bribevel.goalkeepervvpn.mode.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.base.BaseActivity;

import app.analytics.AnalyticsLogger;

import de.blinkt.openvpn.core.SixOpenVPNService;

import mvp.BaseCallback;

/**
 * The activity passes itself as the BaseCallback view type, so it also serves as the callback for
 * its SettingPresenter.
 */
public class SettingActivity extends BaseActivity<SettingPresenter, BaseCallback> implements BaseCallback {

    public RelativeLayout notificationLayout;
    //通知 提示
    public ImageView icon;
    /**
     * True means the notification is shown as off. This value is the only state the click listener
     * reads to decide which way to switch.
     */
    public boolean notificationOff = true;


    @Override
    public int initLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    public void initView() {
        // Marks this screen as the current activity in the app-open manager shared through SixApp.
        SixApp.getSharedInstance().appOpenManager.setCurrentActivity(this);
        setToolBarTitle("SETTING");
        AnalyticsLogger.getInstance().logScreen("SettingActivity");

        icon = findViewById(R.id.settiong_is);

        notificationLayout = findViewById(R.id.notification_rl);
        // With no running service, notificationOff stays true and the icon keeps its layout default.
        if (SixOpenVPNService.sixOpenVpnService != null) {
            // The local flag and the icon are copied from the service's own notification flag, so
            // the row matches the service when the screen opens.
            if (SixOpenVPNService.sixOpenVpnService.isIsmNotification()) {
                notificationOff = false;
                icon.setImageResource(R.drawable.ic_tongzhi);

            } else {
                notificationOff = true;
                icon.setImageResource(R.drawable.ic_tongzhi_nor);
            }
        }

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks change nothing, neither notificationOff nor the icon, unless the service instance
                // exists. Each accepted click flips notificationOff, so clicks alternate between the two
                // branches.
                if (SixOpenVPNService.sixOpenVpnService != null) {
                    // Switching on updates the icon first, then starts the notification, records
                    // the flag in the service and sets the static allowNoi.
                    if (notificationOff) {
                        notificationOff = false;
                        icon.setImageResource(R.drawable.ic_tongzhi);
                        SixOpenVPNService.sixOpenVpnService.startNotification();
                        SixOpenVPNService.sixOpenVpnService.setIsmNotification(true);
                        SixOpenVPNService.allowNoi = true;

                    } else {
                        // Switching off clears allowNoi before closing the notification and
                        // clearing the service's flag.
                        SixOpenVPNService.allowNoi = false;

                        notificationOff = true;
                        icon.setImageResource(R.drawable.ic_tongzhi_nor);

                        SixOpenVPNService.sixOpenVpnService.closeNotification();
                        SixOpenVPNService.sixOpenVpnService.setIsmNotification(false);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
    }
}
