package com.fenrarex.diabetes.act.message;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.WebAct_;
import com.fenrarex.diabetes.act.message.model.MsgCount;
import com.fenrarex.diabetes.act.topic.TopicAct_;
import com.fenrarex.diabetes.act.together.BloodSugarAnalysisAct_;
import com.fenrarex.diabetes.act.usrDynamic.DynamicAct_;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.server.MessageApi;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message board: counts by kind (5040), each kind's list (5041), rows opening their record. */
public class MessageActTest extends AppTest {

    @Test
    public void boardShowsCountsAndEachKindsListAndViewingClearsIt() {
        User me = signIn();
        Store store = StubServer.store();
        // another user liked, commented on and forwarded this user's post 4 (坚持走路第30天)
        MessageApi.notice(store, me.user_id, 2, 1, 4, 1, "赞了你的分享");
        MessageApi.notice(store, me.user_id, 3, 2, 4, 1, "坚持就是胜利");
        MessageApi.notice(store, me.user_id, 4, 3, 4, 1, "转发了你的分享");
        MessageAct act = Robolectric.buildActivity(MessageAct_.class).setup().get();
        await(() -> StubServer.lastRequest("5040") != null && tab(act, R.id.tab_comment).contains("("));
        assertEquals("赞", tab(act, R.id.tab_praise));
        assertEquals("评论(1)", tab(act, R.id.tab_comment));
        assertEquals("转发(1)", tab(act, R.id.tab_forward));
        assertEquals("系统(2)", tab(act, R.id.tab_system));

        View like = row(act, 0);
        assertEquals("老王控糖记", text(like, R.id.tv_usr_name));
        assertEquals("坚持走路第30天", text(like, R.id.tv_type));
        assertEquals(true, text(like, R.id.tv_content).endsWith("赞了你的分享"));
        act.findViewById(R.id.tab_comment).performClick();
        assertEquals("坚持就是胜利", text(row(act, 0), R.id.tv_content));
        assertEquals("李医生", text(row(act, 0), R.id.tv_usr_name));
        act.findViewById(R.id.tab_forward).performClick();
        assertEquals(true, text(row(act, 0), R.id.tv_content).endsWith("转发了你的分享"));
        assertEquals("评论", tab(act, R.id.tab_comment));
        assertEquals("转发", tab(act, R.id.tab_forward));
        MsgCount local = MsgCount.getMsgCount();
        assertEquals(0, local.praise + local.comment + local.forward);
        assertEquals(2, local.system);

        // the backend has them read too: a new visit counts only the system notices
        MessageAct again = Robolectric.buildActivity(MessageAct_.class).setup().get();
        await(() -> StubServer.requests().stream().filter(r -> r.api.equals("5040")).count() == 2
                && tab(again, R.id.tab_system).contains("("));
        assertEquals("评论", tab(again, R.id.tab_comment));
        assertEquals("转发", tab(again, R.id.tab_forward));
    }

    @Test
    public void rowsOpenTheReadingOrThePost() {
        User me = signIn();
        int reading = Store.num(StubServer.store().where("glucose", "user_id", me.user_id).get(0), "id");
        MessageApi.notice(StubServer.store(), me.user_id, 2, 1, 4, 1, "赞了你的分享");
        MessageApi.notice(StubServer.store(), me.user_id, 3, 1, reading, 2, "赞了你的血糖");
        MessageAct act = Robolectric.buildActivity(MessageAct_.class).setup().get();
        ListView list = act.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null);
        list.performItemClick(row(act, 0), 0, 0);
        Intent analysis = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BloodSugarAnalysisAct_.class.getName(), analysis.getComponent().getClassName());
        assertEquals(reading, analysis.getIntExtra("record_id", 0));
        assertEquals(-1, analysis.getIntExtra("range", 0));
        list.performItemClick(row(act, 1), 1, 1);
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DynamicAct_.class.getName(), post.getComponent().getClassName());
        assertEquals(4, ((ShareListEntity) post.getSerializableExtra("dynamicBean")).record_id);
    }

    @Test
    public void systemNoticesOpenTheirTopicOrWebPage() {
        signIn();
        MessageAct act = Robolectric.buildActivity(MessageAct_.class).setup().get();
        act.findViewById(R.id.tab_system).performClick();
        ListView list = act.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null);
        View web = row(act, 0), topic = row(act, 1), plain = row(act, 2);
        assertEquals("http://m.sample-site.example/article/2", text(web, R.id.tv_content));
        web.findViewById(R.id.tv_type).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebAct_.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.sample-site.example/article/2", page.getStringExtra("url"));
        assertEquals("#我的控糖早餐#", text(topic, R.id.tv_content));
        topic.findViewById(R.id.tv_type).performClick();
        Intent t = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TopicAct_.class.getName(), t.getComponent().getClassName());
        assertEquals(1, t.getIntExtra("topicId", 0));
        assertEquals("欢迎加入，记得每天记录血糖", text(plain, R.id.tv_content));
        assertEquals(View.GONE, plain.findViewById(R.id.tv_type).getVisibility());
    }

    private static String tab(MessageAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Row `i` of the list as its adapter draws it, once the kind's reply is in. */
    private static View row(MessageAct act, int i) {
        ListView list = act.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
