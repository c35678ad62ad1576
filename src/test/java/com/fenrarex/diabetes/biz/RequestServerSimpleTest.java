/*
 * Sends requests through RequestServerSimple to StubServer and records what reaches onComplete.
 * One test checks the reply, the thread it arrives on and the token header of a signed-in user.
 * The other clears the server's tokens and checks that the client logs out instead of completing.
 */
package com.fenrarex.diabetes.biz;

import android.app.Activity;
import android.os.Looper;

import com.belvonix.xhb.lib.async.BaseRsp;
import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.act.StartAct;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RequestServerSimpleTest extends AppTest {
    /**
     * reply stays null until onComplete runs, and onMainThread records whether it ran on the main
     * looper.
     */
    BaseRsp reply;
    boolean onMainThread;

    private void send(Activity act, String api, Hashtable<String, Object> body) {
        // An anonymous subclass only records the callback. loadData sends the method that
        // QryMethodFactory builds from the api code and body.
        new RequestServerSimple(act) {
            @Override
            public void onComplete(BaseRsp rsp, boolean fromCache) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                reply = rsp;
            }
        }.loadData(QryMethodFactory.getQryMethod(api, body));
    }

    @Test
    public void envelopeDataReachesOnCompleteOnMainThread() throws Exception {
        User me = signIn();
        Activity act = Robolectric.buildActivity(StartAct.class).setup().get();
        Hashtable<String, Object> body = new Hashtable<>();
        body.put("user_id", me.user_id + "");
        body.put("user_role", me.user_role + "");
        send(act, "1005", body);
        await(() -> reply != null);
        assertTrue(onMainThread);
        assertEquals(0, reply.errcode);
        assertTrue(new JSONObject(reply.response).getJSONArray("user_list").length() > 0);
        // The request carries the token that signIn issued for this user.
        assertEquals("token-" + me.user_id, StubServer.lastRequest("1005").header("token"));
    }

    @Test
    public void expiredTokenLogsOutInsteadOfCompleting() {
        User me = signIn();
        // With no tokens on the server, the next authenticated call is refused.
        StubServer.store().tokens.clear();
        Activity act = Robolectric.buildActivity(StartAct.class).setup().get();
        // Clears the activities started so far, so the wait below sees only what the refusal
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Hashtable<String, Object> body = new Hashtable<>();
        body.put("user_id", me.user_id + "");
        send(act, "6010", body);
        // Waits for the follow-up 1007 request and for a started activity; onComplete must not
        // have run.
        await(() -> StubServer.lastRequest("1007") != null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNull(reply);
        // The activity started after the refusal carries FLAG_ClEAR set to true, and the user no
        // longer holds a token on the server.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getBooleanExtra("FLAG_ClEAR", false));
        assertFalse(StubServer.store().tokens.containsValue(me.user_id));
    }
}
