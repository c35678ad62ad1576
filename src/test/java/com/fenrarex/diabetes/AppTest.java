/*
 * Base of the app's Robolectric tests. Before each test it resets the stub backend, points the
 * request library at it, clears the logged-in user, and records every activity's lifecycle in
 * three sets. After each test it waits out outstanding requests and then drives every activity
 * still created down through pause, stop and destroy, newest first, detaching its window. The
 * static helpers let subclasses run the main looper until a condition holds, sign in a seeded
 * user, and take the next started activity.
 */
package com.fenrarex.diabetes;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belvonix.xhb.lib.async.QryMethod;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.google.gson.JsonObject;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub backend, fresh for each test, and the app pointed at it. Each test
 * ends what it started: its requests' replies land and its screens are destroyed, with their subscriptions.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * An activity is in created between onCreate and onDestroy, in started between onStart and
     * onStop, and in resumed between onResume and onPause. Insertion order is creation order,
     * which teardown walks backwards.
     */
    private final Set<Activity> created = new LinkedHashSet<>(), started = new LinkedHashSet<>(), resumed = new LinkedHashSet<>();

    @Before
    public void startBackend() throws Exception {
        StubServer.reset();
        QryMethod.BASE_URl = StubServer.baseUrl();
        User.clearCurrentUser();
        // Endless animations of earlier tests' screens would stay in the animator's thread-wide lists.
        ValueAnimator.clearAllAnimations();
        // SQLiteHelperOrm keeps the first test's main.db path in a static: each later test's app gets the asset here.
        File db = RuntimeEnvironment.getApplication().getDatabasePath("main.db");
        db.getParentFile().mkdirs();
        // Files.copy without options throws if the target exists, so the asset is copied only when
        // no database file is there yet.
        if (!db.exists())
            Files.copy(RuntimeEnvironment.getApplication().getAssets().open("main.db"), db.toPath());
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
            public void onActivityStarted(Activity a) { started.add(a); }
            public void onActivityResumed(Activity a) { resumed.add(a); }
            public void onActivityPaused(Activity a) { resumed.remove(a); }
            public void onActivityStopped(Activity a) { started.remove(a); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { created.remove(a); }
        });
    }

    @After
    public void endWhatStarted() {
        settle();
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        List<Activity> open = new ArrayList<>(created);
        // Walks from newest to oldest. Each step runs only if the activity is still in that state,
        // so an activity already paused or stopped is not paused or stopped again.
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity a = open.get(i);
            if (resumed.contains(a)) in.callActivityOnPause(a);
            if (started.contains(a)) in.callActivityOnStop(a);
            in.callActivityOnDestroy(a);
            View decor = a.getWindow().peekDecorView();
            // peekDecorView gives null when no window content was made. Removing an attached decor
            // drops the window the activity added.
            if (decor != null && decor.getParent() != null) a.getWindowManager().removeViewImmediate(decor);
        }
        settle();
    }

    /** Runs the main looper until no request of the app is out and every reply has landed. */
    public static void settle() {
        // A reply landing on the main looper can start a further request, so after each wait the
        // check runs again until no request thread is alive.
        do await(() -> !requestOut()); while (requestOut());
    }

    private static boolean requestOut() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.isAlive() && t.getClass().getName().startsWith("com.belvonix.xhb.lib.async.RequestClient"))
                return true;
        return false;
    }

    /** Runs the main looper until the condition holds (replies arrive from the network thread). */
    public static void await(Callable<Boolean> done) {
        // Waits at most ten seconds. The AssertionError is an Error, not an Exception, so it
        // escapes the catch unwrapped, while exceptions from the condition or the sleep come out
        // as RuntimeException.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("timed out");
                shadowOf(Looper.getMainLooper()).idle();
                // The short sleep gives the network thread time to post its reply before the
                // looper idles again.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays a list out tall enough for every row to be bound, as scrolling to its end does, after the
     * window's own pending layout has run (that would lay it out again at the window's size).
     */
    public static void lay(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        // A height of 40000 px at 1080 wide, so a list laid out this way binds rows down to that
        // depth.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 40000);
    }

    /** A signed-up user of the backend's seed, saved in the app as logged in. */
    public static User signIn() {
        Store store = StubServer.store();
        JsonObject row = null;
        for (JsonObject u : store.table("users"))
            if (Store.num(u, "user_role") != 0) {
                row = u;
                break;
            }
        User user = Constants.gson.fromJson(row, User.class);
        // The token is also put into the store's token map against the user_id, so the stub can
        // recognise requests carrying it.
        user.token = "token-" + user.user_id;
        user.isloginSuccess = true;
        store.tokens.put(user.token, user.user_id);
        User.saveUser(user);
        return user;
    }

    /** The next activity the app started, checked against its class and brought up. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Compares class names, so a start of a different activity fails with the intent in the
        // message. An intent without a component compares as "null".
        assertEquals(intent.toString(), cls.getName(), String.valueOf(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static FanApp app() {
        return (FanApp) RuntimeEnvironment.getApplication();
    }
}
