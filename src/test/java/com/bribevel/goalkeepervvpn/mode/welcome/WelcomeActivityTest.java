/*
 * Starts WelcomeActivity against the loopback backend in three setups and checks where it ends.
 * With a normal device it fetches the ad config and the server list, starts QuanJuService and
 * opens NewConnectActivity. With a googleId the backend blocks, it shows the illegal_user dialog
 * and stays. With the backend address pointed at an unused port, it shows a network error and
 * loads no nations.
 */
package com.bribevel.goalkeepervvpn.mode.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bribevel.goalkeepervvpn.AppHost;
import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.mode.connect.NewConnectActivity;
import com.bribevel.goalkeepervvpn.server.QuanJuService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.PrefsUtils;

/** The splash with the backend up, for a blocked device, and with the backend unreachable. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
    }

    @After
    public void closeAll() throws Exception {
        host.closeAll();
    }

    private WelcomeActivity start() throws Exception {
        return host.start(new Intent(AppHost.app(), WelcomeActivity.class));
    }

    /** The text of the dialog on show, or null. */
    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog exists yet or the latest one was dismissed, so waitFor can
        // poll it before anything is shown.
        return dialog != null && dialog.isShowing() ? ((TextView) host.view("tv_content")).getText().toString() : null;
    }

    @Test
    public void loadsAdConfigAndServersThenOpensHome() throws Exception {
        start();
        // The wait allows up to 20000 ms because the move to home follows both backend fetches and
        // the stay timer.
        assertTrue(host.waitFor(() -> host.top() instanceof NewConnectActivity, 20000));
        // The expected values come from the backend data file: a stay time of 8, unit test-unit-1
        // at ad place 1, and four country rows with US first.
        assertEquals(8, (int) SixApp.globalAdConfig.getOpenStayTime());
        assertEquals("test-unit-1", SixApp.adsById.get(1).getAdId());
        assertEquals("US", SixApp.dataDto.getServerList().get(0).getCountry());
        assertEquals(4, SixApp.dataDto.getServerList().size());
        assertTrue(host.services.stream().anyMatch(s -> s instanceof QuanJuService));
    }

    @Test
    public void blockedDeviceGetsTheIllegalUserDialogAndStays() throws Exception {
        // This id is on the backend's blocked-device list, so the server-list request is answered
        // as an illegal user.
        PrefsUtils.put(AppHost.app(), "googleId", "blocked-test-device");
        WelcomeActivity welcome = start();
        String text = AppHost.app().getString(R.string.illegal_user);
        assertTrue(host.waitFor(() -> text.equals(dialogText()), 10000));
        host.run(2500); // past the stay timer: the block wins over moving on
        assertSame(welcome, host.top());
        assertEquals(text, dialogText());
    }

    @Test
    public void unreachableServerGetsTheNetworkErrorDialog() throws Exception {
        // The old value is restored in finally, so a failed assertion cannot leave later tests
        // pointed at the wrong host.
        String backend = System.getProperty("easyhttp.host");
        System.setProperty("easyhttp.host", "http://127.0.0.1:1");
        try {
            WelcomeActivity welcome = start();
            assertTrue(host.waitFor(() -> "Rquest failed,please check network settings".equals(dialogText()), 10000));
            // nationsLoaded stays false, which shows the failure came before any server data
            // arrived.
            assertFalse(welcome.nationsLoaded);
            assertSame(welcome, host.top());
        } finally {
            System.setProperty("easyhttp.host", backend);
        }
    }
}
