/*
 * Robolectric tests for the topic screen, opened with topicId 1 after signing in against the
 * StubServer. The first test builds the activity in steps, so it can count adapter insertions
 * before loading starts. It then checks the header, the next page brought in by laying the list
 * out, and a pull-to-refresh that asks for page 1 and merges without duplicate records. The second
 * checks the share board and the compose popup, which starts AddDynamicActivity_ with the topic's
 * id, title and a text-only flag.
 */
package com.fenrarex.diabetes.act.topic;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.together.AddDynamicActivity_;
import com.fenrarex.diabetes.server.StubServer;

import com.fenrarex.diabetes.act.usrDynamic.adapter.UsrDynamicAdapter2;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.fenrarex.diabetes.act.usrDynamic.FeedTest.pull;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TopicActTest extends AppTest {

    @Test
    public void headerPostsLoadMoreAndRefresh() {
        signIn();
        // Only create runs here, so the observer is in place before start and resume begin loading
        // and no insertion is missed.
        ActivityController<TopicAct_> controller = Robolectric.buildActivity(TopicAct_.class,
                new Intent(app(), TopicAct_.class).putExtra("topicId", 1)).create();
        TopicAct act = controller.get();
        RecyclerView list = act.mRecyclerView;
        // A one-element array lets the anonymous observer add to the count.
        final int[] inserted = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) { inserted[0] += count; }
        });
        controller.start().postCreate(null).resume().visible();
        await(() -> act.topic != null);
        View header = act.headerView;
        assertEquals("我的控糖早餐", ((TextView) header.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("晒出你的低GI早餐", ((TextView) header.findViewById(R.id.tv_usr_status)).getText().toString());
        lay(list);  // the list's end comes into view: the next page is asked for
        await(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("2", StubServer.lastRequest("4050").str("page"));
        assertEquals(1, inserted[0]);  // the list is told of the appended row
        // Marks where the refresh's request will land in the request log.
        int sent = StubServer.requests().size();
        pull(act.ptrrv);
        await(() -> !act.ptrrv.isRefreshing());
        assertFalse(StubServer.requests().get(sent).has("page"));  // the refresh asks for page 1
        List<Integer> ids = new ArrayList<>();
        for (ShareListEntity e : ((UsrDynamicAdapter2) list.getAdapter()).getDataCurrent()) ids.add(e.record_id);
        // After the refresh the newest records come first, 12, 11 and 9. The set check shows that
        // merging with the loaded page left no record twice.
        assertEquals(Arrays.asList(12, 11, 9), ids.subList(0, 3));
        assertEquals(new HashSet<>(ids).size(), ids.size());
    }

    @Test
    public void shareAndPostToTheTopic() {
        TopicAct act = open();
        act.findViewById(R.id.lyt_nav_right).performClick();
        View board = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The share board hides shaishai on this screen.
        assertEquals(View.GONE, board.findViewById(R.id.shaishai).getVisibility());
        board.findViewById(R.id.wechatRel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已分享到"));

        act.findViewById(R.id.iv_nav_commit).performClick();
        // The text entry of the compose popup starts AddDynamicActivity_ with the topic's id, its
        // title and onlyText set.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lyt_text).performClick();
        Intent add = shadowOf(app()).getNextStartedActivity();
        assertEquals(AddDynamicActivity_.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("topicId", 0));
        assertEquals("我的控糖早餐", add.getStringExtra("topicTitle"));
        assertTrue(add.getBooleanExtra("onlyText", false));
    }

    private TopicAct open() {
        signIn();
        TopicAct act = Robolectric.buildActivity(TopicAct_.class,
                new Intent(app(), TopicAct_.class).putExtra("topicId", 1)).setup().get();
        // The topic must be loaded before callers read the title or tap the nav bar.
        await(() -> act.topic != null);
        return act;
    }
}
