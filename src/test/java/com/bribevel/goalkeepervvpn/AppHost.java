/*
 * Runs the app under Robolectric the way the system would, for the launcher and the tests. The
 * static part starts one backend per JVM and sets the system properties that send HTTP to it. An
 * AppHost instance keeps its own activity stack and started services. Callers launch or start an
 * activity and then call step again and again, directly or through run and waitFor. Each step
 * idles the main looper, creates the services the app asked for, destroys stopped ones, grants the
 * VPN consent request, brings up the next requested activity and closes finishing ones. The last
 * stack entry is the top, which view, screenshot and top read.
 */
package com.bribevel.goalkeepervvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.VpnService;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import app.util.EventMessage;
import app.util.PrefsUtils;
import backend.BackendServer;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.bribevel.goalkeepervvpn.mode.connect.NewConnectActivity;

/**
 * The host's part, as Android would do it, for the launcher and the tests: the backend stand-in with the two
 * settings that point the app at it, the content providers, services started for real, started activities
 * brought up, and the main looper run while waiting in real time for network answers.
 */
public final class AppHost {
    /** Collects the codes of the EventBus messages the app posts. */
    public static class Codes {
        /**
         * Codes in the order they arrive, with duplicates kept, so a test can assert exactly one
         * post with a one-element list.
         */
        public final List<Integer> codes = new ArrayList<>();

        /**
         * An instance must be registered with EventBus for this to be called; it receives every
         * EventMessage whatever its payload type.
         */
        @Subscribe
        public void on(EventMessage<?> message) {
            codes.add(message.code);
        }
    }

    /**
     * Static so one server serves every test in the JVM; it is null until backend() first runs.
     */
    public static BackendServer backend;
    /**
     * Controllers in launch order, with index 0 at the bottom and the last one the top; start and
     * step keep it matched to singleTask relaunches and finishing activities.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Services created by startService; a service leaves this list only when a stop request for
     * its class is seen in step.
     */
    public final List<Service> services = new ArrayList<>();
    /**
     * Every intent ever passed to startService, kept after the service stops, so tests can count
     * starts.
     */
    public final List<Intent> serviceIntents = new ArrayList<>();

    /** Starts the backend stand-in once per JVM and points EasyHttp and OkHttp (ip lookup) at it. */
    public static BackendServer backend() throws Exception {
        // The null check keeps the port and the properties fixed for the JVM's lifetime, so later
        // calls only return the server.
        if (backend == null) {
            backend = new BackendServer(new File("stubs/backend/backend-data.json"));
            backend.start();
            // Set only after start, so baseUrl and port describe the bound server.
            System.setProperty("easyhttp.host", backend.baseUrl());
            // Plain-HTTP clients that honour the JVM proxy properties, such as OkHttp's ip lookup,
            // reach the backend on its port through these.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
        return backend;
    }

    /** The stats records (v0066) of a kind (0 ad, 1 traffic) the backend received from index from on, as fields. */
    public static List<String[]> records(int from, String kind) {
        // from is an index into the backend's full record list, so a test passes the size it saw
        // earlier to get only the newer records.
        List<String[]> found = new ArrayList<>();
        List<String> records = backend.records();
        for (String record : records.subList(from, records.size())) {
            // The -1 limit keeps trailing empty fields, so "a|b|" gives three fields. For example,
            // "v0066|" plus 32 digits plus "|1|..." is kept for kind "1", while a second field of
            // 31 digits is skipped.
            String[] f = record.split("\\|", -1);
            if (f[0].equals("v0066") && f[1].matches("\\d{32}") && f[2].equals(kind)) {
                found.add(f);
            }
        }
        return found;
    }

    /** The providers Android would create before the first activity (ProcessLifecycleOwner's). */
    public static void startProviders() {
        // Registering this provider initialises ProcessLifecycleOwner, so it must run before the
        // first activity is built.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** A new process: the providers as Android creates them, and SixApp's statics as they start. */
    public static void newProcess() throws Exception {
        backend();
        startProviders();
        // Resets SixApp's statics to an empty data object and connection state 0, as a fresh
        // process starts with them.
        SixApp.setDataDto(new NewDataJson.DataDTO());
        SixApp.connectionState = 0;
    }

    /** Consent given before: the launcher opens the splash, which loads the server list and opens home. */
    public NewConnectActivity home() throws Exception {
        newProcess();
        // isStartgo set to 1 marks the consent as given, so the launcher's path goes through the
        // splash straight to home.
        PrefsUtils.put(app(), "isStartgo", 1);
        launch();
        // 30 s of real time leaves room for the splash's server-list request to the backend.
        if (!waitFor(() -> top() instanceof NewConnectActivity, 30000)) {
            throw new AssertionError("the home screen was not reached");
        }
        return (NewConnectActivity) top();
    }

    /** As at the process end: the services go (the VPN reports NOPROCESS), then the screens. */
    public void closeAll() throws Exception {
        // Services are destroyed first, then the screens are only marked finishing. The step
        // afterwards pauses, stops and destroys them and removes them from the stack.
        for (Service s : new ArrayList<>(services)) s.onDestroy();
        for (ActivityController<? extends Activity> c : stack) c.get().finish();
        step();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity the launcher entry of the manifest names, found through the PackageManager. */
    public <T extends Activity> T launch() throws Exception {
        // Follows the manifest's MAIN/LAUNCHER entry, so changing that entry changes what launch
        // returns.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) throws Exception {
        // The intent must name an explicit component; a null component throws here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        int mode = app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        for (int i = 0; i < stack.size(); i++) {
            // Only a singleTask activity already on the stack is reused; for any other launch mode
            // a second instance is stacked. Example: with stack [Splash, Home, Nation], starting
            // singleTask Home closes Nation, hands Home the intent and leaves [Splash, Home].
            if (stack.get(i).get().getClass() == type && mode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                // singleTask: the activities above it close and it gets the intent
                while (stack.size() > i + 1) {
                    // Closes from the top down, so each activity is destroyed before the one below
                    // it.
                    close(stack.remove(stack.size() - 1));
                }
                ActivityController<T> existing = (ActivityController<T>) stack.get(i);
                existing.newIntent(intent).resume();
                return existing.get();
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // A finishing top is not paused here; step closes it later.
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(controller);
        // setup drives create, start, resume and visibility, so the new activity is resumed on
        // return.
        controller.setup();
        return controller.get();
    }

    /** Pauses the activity unless an activity above it did already, then stops and destroys it. */
    static void close(ActivityController<? extends Activity> c) {
        // An activity already paused by one stacked above it is below RESUMED, so only stop and
        // destroy remain. The cast requires every activity to be a LifecycleOwner.
        if (((LifecycleOwner) c.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            c.pause();
        }
        c.stop().destroy();
    }

    public Activity top() {
        // Throws when the stack is empty.
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the app for realMillis of real time, and its clock on by at least as much. */
    public void run(long realMillis) throws Exception {
        // Both clocks must pass. Each turn moves the looper clock 100 ms but sleeps only 20 ms, so
        // the clock runs ahead: run(1000) takes roughly 50 turns and moves the clock about 5 s,
        // giving backend threads real time to answer.
        long clockEnd = SystemClock.uptimeMillis() + realMillis;
        long end = System.currentTimeMillis() + realMillis;
        while (SystemClock.uptimeMillis() < clockEnd || System.currentTimeMillis() < end) {
            step();
            Thread.sleep(20);
        }
    }

    /** Runs the app until the condition holds or realMillis pass; answers whether it held. */
    public boolean waitFor(BooleanSupplier condition, long realMillis) throws Exception {
        long end = System.currentTimeMillis() + realMillis;
        // The condition is checked only after a step, so even one that already holds costs one
        // turn. A realMillis of 0 gives exactly one step and one check.
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** One turn: due main-looper work, then what the app asked the system for. */
    public void step() throws Exception {
        // Advances the looper clock by 100 ms and runs every task due by then, including delayed
        // posts and timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent service;
        // Drains all start requests in order, each creating a service through startService.
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            startService(service);
        }
        Intent stopped;
        // Stop requests match by class name; every matching instance is removed and destroyed. A
        // stop for a class never started does nothing.
        while ((stopped = shadowOf(app()).getNextStoppedService()) != null) {
            for (Service s : new ArrayList<>(services)) {
                if (s.getClass().getName().equals(stopped.getComponent().getClassName())) {
                    services.remove(s);
                    s.onDestroy();
                }
            }
        }
        Intent next = null;
        // Each activity yields at most one started intent per turn, and only the last non-consent
        // one found is kept.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            Intent i = shadowOf(c.get()).getNextStartedActivity();
            // prepare answers non-null until consent is given, so the comparison recognises the
            // consent request.
            Intent consent = VpnService.prepare(app());
            if (i != null && consent != null && i.filterEquals(consent)) {
                // the system's VPN consent dialog: the user allows it, and prepare answers null from then on
                ShadowVpnService.setPrepareResult(null);
                // Delivers onActivityResult with RESULT_OK to the requesting activity, as when the
                // user accepts.
                shadowOf(c.get()).receiveResult(i, Activity.RESULT_OK, null);
            } else if (i != null) {
                next = i;
            }
        }
        Intent fromApp = shadowOf(app()).getNextStartedActivity();
        // A start from the application context takes precedence over one made by an activity in
        // the same turn.
        if (fromApp != null) next = fromApp;
        // Only explicit intents for this package are started here; implicit or other packages'
        // intents are logged and dropped.
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(app().getPackageName())) {
            start(next);
        } else if (next != null) {
            System.out.println("AppHost: not an activity of the app: " + next);
        }
        // Walks from the top down, so removing entries keeps the lower indices valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                close(c);
                // i equal to the new size means the removed activity was the top, so the one now
                // on top is resumed. Example: with [A, B] and B finishing, B is removed, i is 1
                // equal to size 1, and A resumes. If A is finishing under B, nothing resumes.
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).resume();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public Service startService(Intent intent) throws Exception {
        // An implicit intent is resolved through the PackageManager; when no service matches,
        // resolveService answers null and this throws.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app().getPackageManager().resolveService(intent, 0).serviceInfo.name;
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
        serviceIntents.add(intent);
        // Flags 0 and a start id of one more than the live service count, so the first service
        // gets 1.
        Service service = Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1).get();
        services.add(service);
        return service;
    }

    /** The view with the given id name in the top activity, or in the dialog shown last. */
    public View view(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog wins only if it is showing and holds the id; otherwise the top activity is
        // searched.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        return top().findViewById(id);
    }

    /** Writes a PNG of the top screen (and of a showing dialog) to target/screenshots/. */
    public void screenshot(String name) throws Exception {
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // The decor view covers the whole window, including bars drawn by the app.
        draw(top().getWindow().getDecorView(), new File(dir, name + ".png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            draw(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
        }
    }

    private static void draw(View view, File file) throws Exception {
        // A width of 0 means the view was never laid out. It is measured at exactly the display
        // width and at most the display height, then laid out so the bitmap gets a size.
        if (view.getWidth() == 0) {
            int w = view.getResources().getDisplayMetrics().widthPixels;
            int h = view.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
