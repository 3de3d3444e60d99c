/*
 * Walks the app through a scripted path of taps, waits, back presses and screenshots, against the
 * same backend and host logic the tests use, printing the top screen after each step. The steps
 * come from the clicks property, or from PATH when it is unset, and run in order. A missing view
 * or an unreached screen is only logged, so the walk always reaches its end.
 */
package com.bribevel.goalkeepervvpn;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=AppLauncher`. Does the host's part (AppHost), starts the launcher activity with
 * the real SixApp and walks a path, writing a PNG of each screen it reaches to target/screenshots/.
 * -Dclicks gives the path: comma-separated steps, each a view id name to tap, "wait:MS" (real ms of running),
 * "until:ActivityName" (up to 30 s), "back" or "shot:NAME".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp")
public class AppLauncher {
    /**
     * The default walk goes consent, splash, home, then the server list and back, then connect to
     * the connected screen and back. Bare steps are view id names looked up in a showing dialog or
     * the top activity.
     */
    static final String PATH = "shot:consent,start_btn,shot:splash,until:NewConnectActivity,wait:1000,shot:home,"
            + "new_connect_us_tv,until:NationActivity2,wait:2000,shot:servers,back,until:NewConnectActivity,"
            + "new_connect_start,wait:1000,shot:connecting,until:CoordinateActivity,wait:1000,shot:connected,back,"
            + "until:NewConnectActivity,wait:500,shot:home-connected";

    @Test
    public void run() throws Exception {
        AppHost.backend();
        AppHost.startProviders();
        AppHost host = new AppHost();
        host.launch();
        // One step after launch lets the first screen's posted work run before the first shot.
        host.step();
        int n = 1;
        // Steps are split on commas only, so no step value can contain a comma.
        for (String step : System.getProperty("clicks", PATH).split(",")) {
            if (step.startsWith("wait:")) {
                host.run(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("until:")) {
                String name = step.substring(6);
                if (!host.waitFor(() -> host.top().getClass().getSimpleName().equals(name), 30000)) {
                    System.out.println("AppLauncher: " + name + " not reached; on " + host.top().getClass().getSimpleName());
                }
            } else if (step.equals("back")) {
                // The step afterwards closes an activity that finished on back and resumes the one
                // below it.
                host.top().onBackPressed();
                host.step();
            } else if (step.startsWith("shot:")) {
                // n counts only shots, so file names sort in path order; the third shot,
                // "shot:home", becomes "03-home".
                host.screenshot(String.format("%02d-%s", n++, step.substring(5)));
            } else {
                View view = host.view(step);
                if (view == null) {
                    System.out.println("AppLauncher: no view " + step + " on " + host.top().getClass().getSimpleName());
                } else {
                    view.performClick();
                }
                host.step();
            }
            System.out.println("AppLauncher: " + step + " -> " + host.top().getClass().getSimpleName());
        }
    }
}
