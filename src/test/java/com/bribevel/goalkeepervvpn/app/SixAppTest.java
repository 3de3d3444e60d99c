/*
 * Tests SixApp's start-up bookkeeping in preferences. Robolectric has already run onCreate once
 * when a test begins, and calling onCreate again acts as the next process start on the same stored
 * preferences. day builds yyyy-MM-dd strings relative to now, matching the dates the app stores.
 */
package com.bribevel.goalkeepervvpn.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bribevel.goalkeepervvpn.AppHost;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.PrefsUtils;

/** The start-up's user type and click records (a second onCreate is the next process start). */
@RunWith(RobolectricTestRunner.class)
public class SixAppTest {
    private final SixApp app = (SixApp) AppHost.app();

    private static String day(int daysFromToday) {
        // 86400000 ms is one day, and the long literal makes the product long, so large offsets
        // cannot overflow int.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + daysFromToday * 86400000L));
    }

    @Test
    public void firstRunStoresNewUserAndNextStartDropsStaleClicks() {
        assertEquals(0, PrefsUtils.get(app, "isUserType", -1));
        assertTrue(((String) PrefsUtils.get(app, "isUserTypeTime", "")).startsWith(day(0) + " "));
        assertEquals(Collections.emptySet(), PrefsUtils.get(app, "serverClick", new HashSet<String>()));

        // A click stamped yesterday counts as stale, so the next start empties the set while the
        // user stays new (0).
        PrefsUtils.put(app, "serverClick", new HashSet<>(Set.of(day(-1) + " 12:00:00_US")));
        app.onCreate();
        assertEquals(Collections.emptySet(), PrefsUtils.get(app, "serverClick", new HashSet<String>()));
        assertEquals(0, PrefsUtils.get(app, "isUserType", -1));
    }

    @Test
    public void laterDayMakesReturningUserAndTodaysClicksStay() {
        Set<String> today = Set.of(day(0) + " 12:00:00_US");
        PrefsUtils.put(app, "serverClick", new HashSet<>(today));
        // A user-type time from yesterday makes the next start record a returning user (1), while
        // a click stamped today is kept.
        PrefsUtils.put(app, "isUserTypeTime", day(-1) + " 12:00:00");
        app.onCreate();
        assertEquals(1, PrefsUtils.get(app, "isUserType", -1));
        assertEquals(today, PrefsUtils.get(app, "serverClick", new HashSet<String>()));
    }
}
