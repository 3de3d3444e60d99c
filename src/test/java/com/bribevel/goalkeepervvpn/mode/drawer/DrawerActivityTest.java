/*
 * Covers the drawer and the screens it leads to. Each row opens its activity, and the like row
 * builds a store intent. The feedback screen rejects empty text and closes after its thanks
 * dialog. The no-network screen closes only once a network is present. The setting row turns the
 * VPN service's notification off and on. There is no @Before: each test starts the activities it
 * needs through host.start. The notification tests start the service with host.startService and
 * rely on SixOpenVPNService.sixOpenVpnService being non-null only while it runs.
 */
package com.bribevel.goalkeepervvpn.mode.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribevel.goalkeepervvpn.AppHost;
import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.mode.WangluoActivity;
import com.bribevel.goalkeepervvpn.mode.faq.FAQActivity;
import com.bribevel.goalkeepervvpn.mode.privacy.PrivacyActivity;
import com.bribevel.goalkeepervvpn.mode.setting.SettingActivity;
import com.bribevel.goalkeepervvpn.mode.yijian.YijianActivity;

import de.blinkt.openvpn.core.SixOpenVPNService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The drawer's rows; the feedback and no-network screens; the notification setting. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void closeAll() throws Exception {
        host.closeAll();
    }

    /**
     * Returns the started activity already cast to the requested type.
     */
    private <T extends Activity> T start(Class<T> type) throws Exception {
        return host.start(new Intent(AppHost.app(), type));
    }

    @Test
    public void eachRowOpensItsScreenAndLikeOpensTheStore() throws Exception {
        DrawerActivity drawer = start(DrawerActivity.class);
        // rows and screens are parallel arrays: clicking rows[i] must open screens[i].
        String[] rows = {"drawer_privacy", "drawer_qa", "drawer_suggest", "drawer_setting"};
        Class<?>[] screens = {PrivacyActivity.class, FAQActivity.class, YijianActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            host.view(rows[i]).performClick();
            host.step();
            assertEquals(screens[i], host.top().getClass());
            host.top().finish();
            host.step();
            // Finishing the opened screen must bring back the same drawer instance, so a row never
            // finishes the drawer.
            assertSame(drawer, host.top());
        }
        host.view("drawer_like").performClick();
        // Robolectric records the started intent without resolving it, since checkActivities is
        // off here.
        Intent store = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market URI is built from the app's own package name.
        assertEquals("market://details?id=" + drawer.getPackageName(), store.getDataString());
        // The intent is limited to the store package by setPackage.
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void feedbackRefusesEmptyTextAndClosesOnConfirmOfTheThanks() throws Exception {
        YijianActivity yijian = start(YijianActivity.class);
        host.view("yijian_but").performClick();
        // Empty text gives a toast and no dialog.
        assertEquals("Please enter your suggestion", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) host.view("yijian_content")).setText("More servers in Asia");
        host.view("yijian_but").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Thank you for your feedback!", ((TextView) host.view("tv_content")).getText().toString());
        // The screen stays open while the thanks dialog shows and finishes only on confirm.
        assertFalse(yijian.isFinishing());
        host.view("tv_confirm").performClick();
        assertTrue(yijian.isFinishing());
    }

    @Test
    public void noNetworkScreenClosesOnlyOnceTheNetworkIsBack() throws Exception {
        ConnectivityManager manager = AppHost.app().getSystemService(ConnectivityManager.class);
        // A null active network makes the screen see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        WangluoActivity wangluo = start(WangluoActivity.class);
        host.view("wangluo").performClick();
        // A click while offline leaves the screen open.
        assertFalse(wangluo.isFinishing());
        // A connected Wi-Fi network lets the next click close it.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        host.view("wangluo").performClick();
        assertTrue(wangluo.isFinishing());
    }

    @Test
    public void notificationRowTurnsTheVpnNotificationOffAndOn() throws Exception {
        // The service is started directly with a config, without the home screen.
        host.startService(new Intent(AppHost.app(), SixOpenVPNService.class)
                .putExtra(SixOpenVPNService.EXTRA_CONFIG, "client\nproto udp\nremote 127.0.1.1 11941\n"));
        host.run(400); // the stand-in reports CONNECTED with its notification
        NotificationManager notifications = AppHost.app().getSystemService(NotificationManager.class);
        // The running service has posted exactly one notification.
        assertEquals(1, shadowOf(notifications).size());

        start(SettingActivity.class);
        ImageView icon = (ImageView) host.view("settiong_is");
        // getCreatedFromResId tells which drawable the icon was set to.
        assertEquals(R.drawable.ic_tongzhi, shadowOf(icon.getDrawable()).getCreatedFromResId());
        host.view("notification_rl").performClick();
        // Turning the setting off swaps the icon, clears the service's flag and removes the
        // notification.
        assertEquals(R.drawable.ic_tongzhi_nor, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(SixOpenVPNService.sixOpenVpnService.isIsmNotification());
        assertEquals(0, shadowOf(notifications).size());
        host.view("notification_rl").performClick();
        // Turning it on again restores the icon, the flag and the single notification.
        assertEquals(R.drawable.ic_tongzhi, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(SixOpenVPNService.sixOpenVpnService.isIsmNotification());
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void withoutTheVpnServiceTheRowChangesNothing() throws Exception {
        start(SettingActivity.class);
        ImageView icon = (ImageView) host.view("settiong_is");
        // With no running service, the click changes neither the icon nor anything else.
        host.view("notification_rl").performClick();
        assertEquals(R.drawable.ic_tongzhi, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertNull(SixOpenVPNService.sixOpenVpnService);
    }
}
