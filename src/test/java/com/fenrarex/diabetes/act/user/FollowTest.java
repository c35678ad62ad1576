/*
 * Robolectric tests for the follows list (AttentionAct_) and fans list (FansAct_) against the
 * StubServer. open starts either screen for the signed-in user when no uid is passed, or for
 * another user's id in "EXTRA_DATA", and waits for the list's adapter. The tests then check rows,
 * titles, paging and the store's follow relations. Rows are read by asking the adapter for a fresh
 * view, and clicks on that view's follow button act on the list's data and the store.
 */
package com.fenrarex.diabetes.act.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Follows (AttentionAct) and fans (FansAct), one's own and another user's. */
public class FollowTest extends AppTest {

    private static <T extends Activity> T open(Class<T> cls, Integer uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Without a uid the screen shows the signed-in user's own list.
        if (uid != null) intent.putExtra("EXTRA_DATA", uid);
        T act = Robolectric.buildActivity(cls, intent).setup().get();
        ListView list = act.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null);
        return act;
    }

    /** The row at position, as the list shows it. */
    private static View row(Activity act, int position) {
        ListView list = act.findViewById(R.id.listView);
        // With a null convertView the adapter builds a fresh row on each call, so calls never
        // share a view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String name(View row) { return ((TextView) row.findViewById(R.id.tv_name)).getText().toString(); }

    @Test
    public void ownFollowIsUnfollowedFromItsRow() {
        signIn();
        Activity act = open(AttentionAct_.class, null);
        assertEquals("我的关注", ((TextView) act.findViewById(R.id.tv_nav_title)).getText().toString());
        ListView list = act.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(act, 0);
        assertEquals("李明", name(row));
        row.findViewById(R.id.lyt_follow).performClick();
        await(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // Unfollowing removes the row from the list, and the store no longer has user 1 following
        // user 3.
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(StubServer.store().follows(1, 3));
    }

    @Test
    public void ownFansArePagedAndFollowedBack() {
        signIn();
        Store store = StubServer.store();
        for (int i = 0; i < 12; i++) {
            // Each fan gets a new user id and a follows row where it follows user 1; a null key
            // column is passed for follows.
            JsonObject u = store.insert("users", "user_id", store.newUser()), f = new JsonObject();
            u.addProperty("name", "粉丝" + i);
            f.addProperty("user_id", Store.num(u, "user_id"));
            f.addProperty("uid", 1);
            store.insert("follows", null, f);
        }
        Activity act = open(FansAct_.class, null);
        ListView list = act.findViewById(R.id.listView);
        // Thirteen fans in all, the seeded 老王控糖记 plus twelve new ones, and the first page shows
        // ten.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("老王控糖记", name(row(act, 0)));
        // Reporting rows 5 to 9 of 10 as visible means the last row is shown, which asks for page
        // 2 and brings the count to 13.
        shadowOf(list).getOnScrollListener().onScroll(list, 5, 5, 10);
        await(() -> "2".equals(StubServer.lastRequest("5031").str("page")) && list.getAdapter().getCount() == 13);

        row(act, 0).findViewById(R.id.lyt_follow).performClick();
        await(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // Following 老王控糖记 back makes the store show user 1 following user 2.
        assertTrue(store.follows(1, 2));
    }

    @Test
    public void anotherUsersListsHaveNoUnfollowButton() {
        signIn();
        Activity follows = open(AttentionAct_.class, 2);
        assertEquals("他的关注", ((TextView) follows.findViewById(R.id.tv_nav_title)).getText().toString());
        assertEquals(2, StubServer.lastRequest("6002").num("uid"));
        View row = row(follows, 0);
        assertEquals("李明", name(row));
        // On another user's lists the row's follow control is GONE.
        assertEquals(View.GONE, row.findViewById(R.id.lyt_follow).getVisibility());

        Activity fans = open(FansAct_.class, 3);
        assertEquals("TA的粉丝", ((TextView) fans.findViewById(R.id.tv_nav_title)).getText().toString());
        assertEquals(3, ((ListView) fans.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
