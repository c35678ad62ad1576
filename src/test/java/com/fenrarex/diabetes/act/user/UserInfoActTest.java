/*
 * Opens UserInfoAct_ for a given uid through the EXTRA_DATA extra, then waits for its 6000 request
 * and for the list layout before checking anything. One test reads user 2's header, chart values
 * and posts, then follows them. The other seeds posts for user 4 and checks that a page which
 * failed to load is requested again on the next scroll.
 */
package com.fenrarex.diabetes.act.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** Another user's page: header, charts, posts and follow. */
public class UserInfoActTest extends AppTest {

    private static UserInfoAct_ open(int uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoAct_.class).putExtra("EXTRA_DATA", uid);
        UserInfoAct_ act = Robolectric.buildActivity(UserInfoAct_.class, intent).setup().get();
        // The layout manager being set marks the list as built; waiting on the request alone could
        // read an empty list.
        await(() -> StubServer.lastRequest("6000") != null && act.mRecyclerView.getLayoutManager() != null);
        return act;
    }

    @Test
    public void pageShowsHeaderChartsAndPostsAndFollows() {
        signIn();
        UserInfoAct_ act = open(2);
        assertEquals("老王控糖记", act.tv_name.getText().toString());
        assertEquals("胰岛素泵用户", act.tv_signature.getText().toString());
        // The follow count is taken from the store's follows rows for user 2, not a fixed number.
        assertEquals("" + StubServer.store().where("follows", "user_id", 2).size(), act.tv_attention.getText().toString());
        assertNotEquals("0.0", ((TextView) act.lyt_glycemic.findViewById(R.id.tv_value)).getText().toString());
        assertNotEquals("0", ((TextView) act.lyt_step.findViewById(R.id.tv_value)).getText().toString());
        assertTrue(act.mRecyclerView.getAdapter().getItemCount() > 1);
        assertEquals("+ 关注", act.tv_attention_type.getText().toString());

        // Following changes the label, writes follows(1, 2) to the store and makes the button
        // unclickable, so it cannot be sent twice.
        act.lyt_add_attention.performClick();
        await(() -> "已经关注".equals(act.tv_attention_type.getText().toString()));
        assertEquals("关注成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.store().follows(1, 2));
        assertFalse(act.lyt_add_attention.isClickable());
    }

    @Test
    public void postsArePagedAsTheListScrolls() {
        signIn();
        // Twelve extra posts make sure user 4 has more than one page.
        for (int i = 0; i < 12; i++) {
            JsonObject p = new JsonObject(), c = new JsonObject();
            p.addProperty("user_id", 4);
            p.addProperty("publish_time", Store.now());
            p.addProperty("visible", 1);
            c.addProperty("type", 10);
            c.addProperty("remark", "第" + i + "天");
            p.add("content", c);
            StubServer.store().insert("posts", "record_id", p);
        }
        UserInfoAct_ act = open(4);
        RecyclerView list = act.mRecyclerView;
        // The first page fills the adapter with 11 items.
        assertEquals(11, list.getAdapter().getItemCount());
        com.belvonix.xhb.lib.async.QryMethod.BASE_URl = "http://127.0.0.1:1/";  // the first try at page 2 fails
        list.scrollToPosition(10);
        list.scrollBy(0, 100000);
        // settle lets the failed page-2 request finish before the address is restored.
        settle();
        com.belvonix.xhb.lib.async.QryMethod.BASE_URl = StubServer.baseUrl();
        list.scrollBy(0, -100000);  // up and down again: page 2 is asked for once more
        list.scrollBy(0, 100000);
        // Page "2" in the latest request, together with a longer list, shows the retried page was
        // loaded.
        await(() -> "2".equals(StubServer.lastRequest("6000").str("page")) && list.getAdapter().getItemCount() > 11);
    }
}
