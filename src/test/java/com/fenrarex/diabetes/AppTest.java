package com.fenrarex.diabetes;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belvonix.xhb.lib.async.QryMethod;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.google.gson.JsonObject;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stub backend, fresh for each test, and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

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
        if (!db.exists())
            Files.copy(RuntimeEnvironment.getApplication().getAssets().open("main.db"), db.toPath());
    }

    /** Runs the main looper until the condition holds (replies arrive from the network thread). */
    public static void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("timed out");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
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
        assertEquals(intent.toString(), cls.getName(), String.valueOf(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static FanApp app() {
        return (FanApp) RuntimeEnvironment.getApplication();
    }
}
