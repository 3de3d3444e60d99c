/*
 * Starts TestActivity through AppHost and checks that it stays open. It also checks that the
 * static homeLayout field holds the very view found as home_rel_test in the activity, so the field
 * is set from the inflated layout.
 */
package com.bribevel.goalkeepervvpn.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.bribevel.goalkeepervvpn.AppHost;
import com.bribevel.goalkeepervvpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The debug screen starts and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Test
    public void startsAndShowsItsLayout() throws Exception {
        TestActivity test = new AppHost().start(new Intent(AppHost.app(), TestActivity.class));
        assertFalse(test.isFinishing());
        assertSame(test.findViewById(R.id.home_rel_test), TestActivity.homeLayout);
    }
}
