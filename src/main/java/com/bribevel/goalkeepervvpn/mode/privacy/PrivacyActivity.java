/*
 * Shows a fixed privacy policy on its own screen. The activity is its own callback and supplies
 * its presenter and layout through createPresenter and initLayout. initView registers the activity
 * with the app-open manager, sets the toolbar title, puts the policy text into the tv view and
 * logs a screen view. initData is empty, so nothing is loaded from outside and all displayed
 * content comes from the privacyText field.
 */
package com.bribevel.goalkeepervvpn.mode.privacy;

import android.widget.TextView;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.base.BaseActivity;

import app.analytics.AnalyticsLogger;
import mvp.BaseCallback;

/**
 * Passes itself as the BaseCallback type argument and also implements BaseCallback.
 */
public class PrivacyActivity extends BaseActivity<PrivacyPresenter, BaseCallback>  implements BaseCallback {
    /**
     * Assigned in initView from the tv id of activity_privacy; it is null before initView runs.
     */
    public TextView textView;
    /**
     * The whole policy is one string literal joined with +, using \n for line breaks and leading
     * spaces for paragraph indents. Editing the policy means editing this literal.
     */
    public String privacyText = "Privacy agreement\n" +
            "\n" +
            "  You are very welcome to visit \"Bluefin Tunnel\" (hereinafter referred to as this application). In order to allow you to use the services and information of this application with peace of mind, we hereby explain to you the privacy protection policy of this application to protect your rights, please You read the following carefully:\n" +
            "\n" +
            "\n" +
            "1. The scope of application of the privacy protection policy\n" +
            "\n" +
            "  The content of the privacy protection policy, including how this application handles the personal identification data collected when you use the application service. The privacy protection policy does not apply to related connected applications other than this application, nor does it apply to personnel who are not entrusted or participated in the management of this application.\n" +
            "\n" +
            "2. Methods of collecting, processing and using personal data\n" +
            "\n" +
            "  Our company is committed to protecting and respecting your privacy. Our primary policy is to collect as little user information as possible to ensure a private and anonymous user experience when using the service. What information do we collect:\n" +
            "\n" +
            "1. Personal information:\n" +
            "\n" +
            "  We will not collect any personal information about you. \"Personal information\" refers to personally identifiable information, such as your name, email address, physical address, calendar entries, contact entries, files, photos, etc.\n" +
            "\n" +
            "2. Non-personal information:\n" +
            "\n" +
            "  We collect non-personal information about your use of our apps and aggregated information about app usage. \"Non-personal information\" refers to information of an anonymous nature, such as the type of mobile device you use, the unique device ID of your mobile device, the IP address of your mobile device, your mobile operating system, the list of system applications, and the currently installed The application, and information about how you use the application.\n" +
            "3. Location service:\n" +
            "\n" +
            "  We will not request, collect or access your location information.\n" +
            "\n" +
            "4. Security:\n" +
            "\n" +
            "  We are very concerned about protecting the confidentiality of your information. We do not collect personal information. We adopt administrative, physical and electronic measures designed to protect your non-personal information from unauthorized access and use.\n" +
            "\n" +
            "Notice:\n" +
            "\n" +
            "  We will not store or retain any personal information that can be used to identify you (the end user) unless specifically stated in the application (for example, the email address used for account registration). No end-user-specific data will be shared or sold to third parties. We are not interested in accommodating and storing users' personal information or data. We will not track your browsing history.\n" +
            "\n";
    @Override
    public PrivacyPresenter createPresenter() {
        // Creates the presenter with an inferred generic type argument; it has no constructor
        // arguments.
        return new PrivacyPresenter<>();
    }

    @Override
    public int initLayout() {
        // The layout must contain a TextView with id tv, because initView looks it up and sets its
        // text.
        return R.layout.activity_privacy;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // Records this activity as the app-open manager's current activity. This is done first,
        // before any view work.
        SixApp.getSharedInstance().appOpenManager.setCurrentActivity(this);
        setToolBarTitle("PRIVACY");
        textView = findViewById(R.id.tv);
        textView.setText(privacyText);
        // Logs the screen under the fixed name "PrivacyActivity" each time initView runs.
        AnalyticsLogger.getInstance().logScreen("PrivacyActivity");
    }
}
