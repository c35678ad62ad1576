/*
 * Checks where StartAct routes. With no saved user it goes to login choice, a signed-in user goes
 * to main with its bottom bar showing, and the EXIT extra makes it finish without starting
 * anything. A logout through FanApp.clearApp reaches the backend and ends at login choice again.
 */
package com.fenrarex.diabetes.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.FanApp;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.login.LoginChooseAct_;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActTest extends AppTest {

    @Test
    public void withoutSavedUserOpensLoginChoice() {
        Robolectric.buildActivity(StartAct.class).setup();
        next(LoginChooseAct_.class);
    }

    @Test
    public void loggedInUserOpensMainWithTabBar() {
        signIn();
        Robolectric.buildActivity(StartAct.class).setup();
        MainAct main = next(MainAct_.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom).getVisibility());
    }

    @Test
    public void exitClosesTheApp() {
        Intent exit = new Intent(RuntimeEnvironment.getApplication(), StartAct.class).putExtra("EXIT", true);
        Activity start = Robolectric.buildActivity(StartAct.class, exit).setup().get();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logOutReachesBackendAndOpensLoginChoice() {
        final User user = signIn();
        Activity screen = Robolectric.buildActivity(StartAct.class).setup().get();
        // Drops what StartAct itself started, so the next start seen comes from the logout.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        FanApp.clearApp(screen);
        // Waits for both the stub's record of request 1007 and the app's next start, because the
        // reply arrives from the network thread.
        await(() -> StubServer.lastRequest("1007") != null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(user.user_id, StubServer.lastRequest("1007").num("user_id"));
        // The start that clearApp queues goes to StartAct. Running StartAct with that intent must
        // leave no current user and lead on to login choice.
        Intent clear = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(StartAct.class, clear).setup();
        assertNull(User.getCurrentUser());
        next(LoginChooseAct_.class);
    }
}
