/*
 * Runs a splash screen that shows a shimmer effect, the app name and the version. After a fixed
 * countdown it closes itself and asks the app-open manager to show its ad. initView fills the
 * views and starts the shimmer. initData then starts the countdown, and the countdown's end
 * triggers cleanUp.
 */
package com.bribevel.goalkeepervvpn.mode.start;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.base.BaseActivity;
import com.bribevel.goalkeepervvpn.base.BasePresenter;
import com.bribevel.goalkeepervvpn.http.HttpCode;

/**
 * 启动屏页面
 */
public class KoActivity extends BaseActivity {
    public TextView shimmerText;

    @Override
    public int initLayout() {
        return R.layout.activity_ko;
    }

    @Override
    public void initView() {
        shimmerText = findViewById(R.id.shimmer_tv);
        ShimmerFrameLayout shimmerLayout = findViewById(R.id.shimmer_frame_layout);
        shimmerLayout.startShimmer();
        TextView welcome_name = findViewById(R.id.welcome_name);
        welcome_name.setText(getResources().getString(R.string.app_name));
        TextView welcome_version = findViewById(R.id.welcome_version);
        // If the version lookup throws, the error is only printed and the version label keeps its
        // layout text.
        try {
            welcome_version.setText("version:" + HttpCode.getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void initData() {
        configSplashScreen();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    private void configSplashScreen() {

        // The total time is countdownSeconds × 1000 ms, with a tick every 1000 ms that does
        // nothing. With the default of 3 the screen closes after 3000 ms.
        new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The activity is finished first, then the app-open ad is requested from the
                // shared SixApp manager.
                finish();
                cleanUp();
            }
        }.start();
    }

    /**
     * This value is read only when configSplashScreen builds the timer, so changing it after
     * initData has no effect on a running countdown.
     */
    public int countdownSeconds = 3;

    public final void cleanUp() {
        SixApp.getSharedInstance().appOpenManager.showAd();
    }
}
