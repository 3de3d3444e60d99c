/*
 * Checks the consent screen StartActivity through AppHost. The loopback backend is started before
 * each test, and every opened activity is closed after it. Accepting stores isStartgo = 1 and
 * replaces the screen with WelcomeActivity. Declining finishes the screen and stores nothing. The
 * two links open DataActivity with the agreement texts, and a stored isStartgo skips the screen on
 * the next start.
 */
package com.bribevel.goalkeepervvpn.mode.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.bribevel.goalkeepervvpn.AppHost;
import com.bribevel.goalkeepervvpn.mode.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.text.AgreementTexts;
import app.util.PrefsUtils;

/** The consent screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
    }

    @After
    public void closeAll() throws Exception {
        host.closeAll();
    }

    @Test
    public void acceptStoresConsentAndOpensWelcome() throws Exception {
        host.launch();
        host.view("start_btn").performClick();
        host.step();
        assertEquals(1, PrefsUtils.get(AppHost.app(), "isStartgo", 0));
        assertTrue(host.top() instanceof WelcomeActivity);
        // A stack of size 1 shows that the consent screen finished itself rather than staying
        // under WelcomeActivity.
        assertEquals(1, host.stack.size());
    }

    @Test
    public void declineClosesWithoutStoring() throws Exception {
        Activity start = host.launch();
        host.view("start_tv_btn").performClick();
        host.step();
        assertTrue(start.isFinishing());
        assertTrue(host.stack.isEmpty());
        // Uses hasKey rather than a read with a default, because a missing key and a stored 0
        // would read the same.
        assertFalse(PrefsUtils.hasKey(AppHost.app(), "isStartgo"));
    }

    @Test
    public void linksShowPrivacyPolicyAndServiceAgreement() throws Exception {
        host.launch();
        host.view("start_us").performClick();
        host.step();
        assertEquals(AgreementTexts.privacyPolicy, ((TextView) host.view("tv_content")).getText().toString());
        // The privacy page is left before the second link is clicked, so the later tv_content
        // lookup reads the new DataActivity and not the old page.
        host.view("tv_btn").performClick();
        host.step();
        host.view("start_policy").performClick();
        host.step();
        assertTrue(host.top() instanceof DataActivity);
        assertEquals(AgreementTexts.serviceAgreement, ((TextView) host.view("tv_content")).getText().toString());
    }

    @Test
    public void secondStartGoesStraightToWelcome() throws Exception {
        // Consent is stored before launch, as an earlier accept would have left it.
        PrefsUtils.put(AppHost.app(), "isStartgo", 1);
        host.launch();
        host.step();
        assertTrue(host.top() instanceof WelcomeActivity);
        assertEquals(1, host.stack.size());
    }
}
