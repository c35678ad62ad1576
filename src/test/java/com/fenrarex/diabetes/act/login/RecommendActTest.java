/*
 * Signs in a seeded user, opens the recommend screen, and checks its counter against the stub's
 * data. It then checks that the shown card names a backend user, that following from the card
 * reaches the backend and changes the card, and that submit finishes and opens main.
 */
package com.fenrarex.diabetes.act.login;

import android.view.View;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.MainAct_;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.fenrarex.diabetes.ui.JazzyViewPager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The recommend screen at the end of sign-up: cards of the backend's users, follow, submit. */
public class RecommendActTest extends AppTest {

    @Test
    public void cardsShowUsersAndFollowSticks() {
        User me = signIn();
        RecommendAct act = Robolectric.buildActivity(RecommendAct_.class).setup().get();
        TextView all = act.findViewById(R.id.tv_all);
        // tv_all gets text only once the reply lands, so waiting for any text means the cards are
        // loaded.
        await(() -> all.getText().length() > 0);
        int others = 0;
        for (JsonObject u : StubServer.store().table("users")) {
            int id = Store.num(u, "user_id");
            // Counts users other than me with a non-zero role and at least one glucose row. The
            // label shows this as "/N", and tv_value starts at 1.
            if (id != me.user_id && Store.num(u, "user_role") != 0 && !StubServer.store().where("glucose", "user_id", id).isEmpty())
                others++;
        }
        assertEquals("/" + others, all.getText().toString());
        assertEquals("1", ((TextView) act.findViewById(R.id.tv_value)).getText().toString());

        JazzyViewPager pager = act.findViewById(R.id.jazzy_pager);
        await(() -> pager.findViewFromObject(pager.getCurrentItem()) != null);
        View card = pager.findViewFromObject(pager.getCurrentItem());
        String name = ((TextView) card.findViewById(R.id.tv_name)).getText().toString();
        JsonObject shown = null;
        for (JsonObject u : StubServer.store().table("users"))
            if (name.contains(Store.str(u, "nickname")) && !Store.str(u, "nickname").isEmpty()) shown = u;
        assertTrue("card shows a backend user: " + name, shown != null);
        TextView follow = card.findViewById(R.id.tv_follow);
        assertEquals("关注TA", follow.getText().toString());

        card.findViewById(R.id.lyt_follow).performClick();
        await(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // Follow request 6010 carries the shown user's id as uid, and the store then records me
        // following that user.
        assertEquals(Store.num(shown, "user_id"), StubServer.lastRequest("6010").num("uid"));
        assertTrue(StubServer.store().follows(me.user_id, Store.num(shown, "user_id")));
        assertEquals("已经关注", follow.getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.iv_follow).getVisibility());

        act.findViewById(R.id.submit).performClick();
        assertTrue(act.isFinishing());
        next(MainAct_.class);
    }
}
