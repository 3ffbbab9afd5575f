package com.evbelor.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * The host's part, as a phone does it: the backend replacement on this machine, the app's process named after its
 * package (the app checks /proc/<pid>/cmdline), the launcher intent from the manifest, and the main looper run while
 * the app's threads work. Test classes using it carry @LazyApplication(LazyLoad.ON), so the app starts in startApp().
 */
public final class AppHost {

    private static BackendServer server;
    private static Process appProcess;
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    private AppHost() {
    }

    public static BackendServer backend() throws java.io.IOException {
        return backend(new File("stubs/server/data"));
    }

    /** The backend replacement on the given data folder (e.g. a test's copy), when none runs yet. */
    public static BackendServer backend(File dataDir) throws java.io.IOException {
        if (server == null) {
            server = BackendServer.start(0, dataDir);
        }
        System.setProperty("student.backend", "http://127.0.0.1:" + server.port());
        return server;
    }

    public static Application startApp() throws Exception {
        backend();
        if (appProcess == null || !appProcess.isAlive()) {
            appProcess = new ProcessBuilder("bash", "-c", "exec -a " + BuildConfig.APPLICATION_ID + " cat").start();
            Runtime.getRuntime().addShutdownHook(new Thread(appProcess::destroy));
        }
        ShadowProcess.setPid((int) appProcess.pid());
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the manifest's launcher intent names. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        Intent intent = new Intent(main).setClassName(app, info.activityInfo.name);
        return start(intent);
    }

    /** A first start from the launcher as a user makes it: the splash, the first city of the list, the main screen. */
    public static <A extends Activity> A startToMain() throws Exception {
        startApp();
        Activity boot = launch();
        waitFor(() -> shadowOf(boot).peekNextStartedActivityForResult() != null, 30000);
        Intent cityIntent = shadowOf(boot).getNextStartedActivityForResult().intent;
        shadowOf(boot).getNextStartedActivity();
        Activity city = start(cityIntent);
        ViewGroup list = city.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() > 0, 15000);
        list.getChildAt(0).performClick();
        shadowOf(boot).receiveResult(cityIntent, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(boot).peekNextStartedActivity() != null, 5000);
        A main = next(boot);
        return main;
    }

    @SuppressWarnings("unchecked")
    public static <A extends Activity> A start(Intent intent) {
        try {
            Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
            ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the screen that the given one asked for last, or null when it asked for none. */
    public static <A extends Activity> A next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** As the system does when the screens above one close: destroys the finished screens and resumes this one. */
    public static void returnTo(Activity activity) {
        for (ActivityController<?> c : controllers.values()) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        controllers.get(activity).pause().resume();
        idle();
    }

    /** As the system does when the user leaves a screen (the home key): pauses and stops it. */
    public static void leave(Activity activity) {
        controllers.get(activity).pause().stop();
        idle();
    }

    /** Runs the main looper (and its clock) while the app's own threads and requests work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + millis + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The visible texts under a view (a dialog's decor view, a page), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static String screen(Activity activity) {
        return activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(activity));
    }
}
