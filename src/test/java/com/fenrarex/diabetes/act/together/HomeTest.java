/*
 * Robolectric tests for the home screen's blood-sugar and sports tabs, the sports rank screen and
 * today's discussion. Each test signs in against the in-process StubServer or seeds its store,
 * builds an activity, and drives views by clicks, popup entries or synthetic touches. Each check
 * follows an await on the view state the load should reach. Tests then check both what the views
 * show and what the stub recorded as requests or rows. The helpers share the field main, which
 * only openHome sets, so openHome must run before child, discussion, row, value or send.
 */
package com.fenrarex.diabetes.act.together;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.MainAct;
import com.fenrarex.diabetes.act.MainAct_;
import com.fenrarex.diabetes.act.user.UserInfoAct_;
import com.fenrarex.diabetes.model.together.HotBean;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.fenrarex.diabetes.ui.UsrSugarInfo;
import com.fenrarex.diabetes.ui.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (MainAct's slot 0): the blood-sugar and sports tabs, the rank screen and today's discussion. */
public class HomeTest extends AppTest {
    /**
     * Set by openHome; the view helpers read it through findViewById or its fragment manager, so
     * using them first throws NullPointerException.
     */
    private MainAct main;

    @Test
    public void bloodSugarTabShowsTheGroupAndActsOnReadings() {
        openHome();
        // Row 1 showing 6.6 marks the readings as loaded; asserting before this would race the
        // load.
        await(() -> "6.6".equals(value(1)));
        // today: 6.1, 7.2 and 6.6 from three users; the six newest readings of all days in the rows
        assertEquals("1", StubServer.lastRequest("2001").data.get("user_id").getAsString());
        assertEquals("3", text(main.findViewById(R.id.tv_sugar_testers_num)));
        assertEquals("6.6", text(main.findViewById(R.id.tv_blood_sugar_ave)));
        // Row 6 is the last of the six rows, so 5.2 is the oldest of the six newest readings.
        assertEquals("5.2", value(6));

        // After the switch the rows are reordered: row 1 becomes 5.8 and 6.6 moves to row 2, so
        // waiting on row 1 confirms the switch has landed.
        main.findViewById(R.id.tv_swtich).performClick();
        await(() -> "5.8".equals(value(1)));
        assertEquals("6.6", value(2));

        // like the first row's reading (record 3), then once more
        popup(row(1).findViewById(R.id.tv_value), R.id.heart);
        await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The like is sent as api "2004" with record_id "3", and the store gains exactly one
        // glucose_praise row for that record.
        assertEquals("3", StubServer.lastRequest("2004").data.get("record_id").getAsString());
        assertEquals(1, StubServer.store().where("glucose_praise", "record_id", 3).size());
        // popup idles the main looper, so the duplicate refusal toast is checked without an await.
        popup(row(1).findViewById(R.id.tv_value), R.id.heart);
        assertEquals("不能重复点赞", ShadowToast.getTextOfLatestToast());

        // Each started call takes the next started intent in order, so this click's intent must be
        // consumed before the comment entry's.
        row(2).getChildAt(0).performClick();
        assertEquals(4, started(UserInfoAct_.class).getIntExtra(Constants.EXTRA_DATA, 0));
        // The comment entry and the chart both open BloodSugarAnalysisAct_ with range 3; only the
        // entry also carries the reading's record_id, 7.
        popup(row(2).findViewById(R.id.tv_value), R.id.comment);
        Intent reading = started(BloodSugarAnalysisAct_.class);
        assertEquals(3, reading.getIntExtra("range", -1));
        assertEquals(7, reading.getIntExtra("record_id", -1));
        main.findViewById(R.id.chart).performClick();
        assertEquals(3, started(BloodSugarAnalysisAct_.class).getIntExtra("range", -1));
    }

    @Test
    public void sportsTabAndRankScreen() {
        openHome();
        main.findViewById(R.id.lyt_nav_bar2).performClick();
        // Idling lets the fragment transaction commit, so the sports fragment "tab1" has a view to
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        View sports = child("tab1").getView();
        await(() -> "4".equals(text(sports.findViewById(R.id.tv_sugar_testers_num))));
        // walking today: 4 (12000, 3 days at 10000), 1 (10240, 1 day), 3 (6000), 2 (4320)
        assertEquals("50", text(sports.findViewById(R.id.tv_blood_sugar_ave)));
        assertEquals("小雨妈妈", text(sports.findViewById(R.id.nameOne)));
        assertEquals("3", text(sports.findViewById(R.id.dayNumberOne)));
        assertEquals("甜甜圈", text(sports.findViewById(R.id.nameTwo)));
        // The third podium slot is found three parents up from top3Avatar; with this data it stays
        // INVISIBLE rather than GONE.
        View third = (View) sports.findViewById(R.id.top3Avatar).getParent().getParent().getParent();
        assertEquals(View.INVISIBLE, third.getVisibility());
        assertEquals(1, ((ViewPager) sports.findViewById(R.id.view_pager)).getAdapter().getCount());
        sports.findViewById(R.id.top1Avatar).performClick();
        assertEquals(4, started(UserInfoAct_.class).getIntExtra(Constants.EXTRA_DATA, 0));

        sports.findViewById(R.id.rank_click).performClick();
        // rank_click starts the rank screen; next hands back that activity so its board can be
        // read.
        SportsRankActivity rank = next(SportsRankActivity_.class);
        RecyclerView board = rank.findViewById(R.id.recycler);
        // Five rows: the signed-in user's own row pinned on top, then the four walkers of today.
        await(() -> board.getAdapter() != null && board.getAdapter().getItemCount() == 5);
        // The main board is requested with type 1; the friends tab below uses type 2.
        assertEquals(1, StubServer.lastRequest("2011").num("type"));
        // one's own row on top (rank 2), then the board
        assertEquals("甜甜圈", text(holder(board, 0).findViewById(R.id.user_name)));
        assertEquals("2", text(holder(board, 0).findViewById(R.id.user_rank)));
        assertEquals("连续3天", text(holder(board, 1).findViewById(R.id.content)));
        // Liking row 1 (user 4) sends api "2012" with sports_user 4. The row's count becomes 1,
        // and liked reports the pressed heart drawable.
        holder(board, 1).findViewById(R.id.user_heart_num).performClick();
        await(() -> "1".equals(text(holder(board, 1).findViewById(R.id.user_heart_num))));
        assertEquals(4, StubServer.lastRequest("2012").num("sports_user"));
        assertTrue(liked(holder(board, 1)));

        rank.findViewById(R.id.lyt_nav_bar2_sports).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The friends list lives in the rank screen's fragment tagged "tab1", so it is looked up
        // only after the idle above has committed it.
        RecyclerView friends = (RecyclerView) ((Fragment) rank.getSupportFragmentManager().findFragmentByTag("tab1")).getView().findViewById(R.id.recycler);
        await(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 3);
        assertEquals(2, StubServer.lastRequest("2011").num("type"));
        // oneself (1) and 李医生 (3), whom one follows
        assertEquals("李医生", text(holder(friends, 2).findViewById(R.id.user_name)));
        holder(friends, 2).findViewById(R.id.user_heart_num).performClick();
        await(() -> "1".equals(text(holder(friends, 2).findViewById(R.id.user_heart_num))));
        assertTrue(liked(holder(friends, 2)));
        // A second like on the same day is refused with a toast, and the count stays at 1.
        holder(friends, 2).findViewById(R.id.user_heart_num).performClick();
        await(() -> "今天已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(holder(friends, 2).findViewById(R.id.user_heart_num)));
    }

    @Test
    public void rankPagesKeepOneOwnRowOnTop() {
        signIn();
        // Twelve extra walkers, user ids 10 to 21, with 3000 to 3011 steps. Together with the four
        // seeded walkers that makes sixteen on today's board.
        for (int i = 0; i < 12; i++) steps(10 + i, 3000 + i);
        // The rank screen is built directly, without the home screen.
        SportsRankActivity rank = Robolectric.buildActivity(SportsRankActivity_.class).setup().get();
        RecyclerView board = rank.findViewById(R.id.recycler);
        // First page: the pinned own row plus ten board rows, so 11 items.
        await(() -> board.getAdapter() != null && board.getAdapter().getItemCount() == 11);
        // Laying the list out brings its end into view, which asks for page 2.
        lay(board);
        // Page 2 adds the last six walkers: 11 + 6 = 17. No second pinned row comes with it, so
        // 甜甜圈 appears exactly twice.
        await(() -> board.getAdapter().getItemCount() == 17);
        assertEquals(2, StubServer.lastRequest("2011").num("page"));
        int own = 0;
        for (int i = 0; i < 17; i++) if ("甜甜圈".equals(text(holder(board, i).findViewById(R.id.user_name)))) own++;
        assertEquals(2, own);
    }

    @Test
    public void todaysDiscussionListsPostsLikesAndFilters() {
        openHome();
        RecyclerView list = discussion();
        // Four rows: the hot section's one message and the three messages of the all section.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.im_talk_hot).getVisibility());
        List<JsonObject> topics = StubServer.store().table("discuss_topics");
        // Today's topic is the entry at day-of-year modulo the number of topics. For example, day
        // 45 with 7 topics gives 45 % 7 = 3, the fourth title.
        String topic = Store.str(topics.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % topics.size()), "title");
        assertEquals(topic, text(child("tab").getView().findViewById(R.id.tv_nav_title)));
        // hot: message 1 (one like); all: 3, 2, 1
        assertEquals(1, item(list, 0).record_id);
        assertEquals(3, item(list, 1).record_id);

        send("晚饭后走了五千步");
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getItemCount() == 5);
        // The new message is item 1: first in the all section, right after the single hot message,
        // and owned by the signed-in user 1.
        assertEquals("晚饭后走了五千步", item(list, 1).content);
        assertEquals(1, item(list, 1).user_id);

        // Position 2 is message 3. Liking it moves it into the hot section, so the list grows to
        // six rows.
        holder(list, 2).findViewById(R.id.user_heart_num).performClick();
        await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getItemCount() == 6);
        assertEquals(3, StubServer.lastRequest("7004").num("record_id"));
        // hot now 3 and 1 (a like each); all 4, 3, 2, 1
        assertEquals(3, item(list, 0).record_id);
        // Rows are now hot 3, hot 1, then all 4, 3, 2, 1, so position 3 is message 3 with its one
        // like marked as the user's own.
        assertEquals(1, item(list, 3).praise);
        assertEquals(1, item(list, 3).is_praised);
        holder(list, 3).findViewById(R.id.user_heart_num).performClick();
        // A repeated like is refused at once, with no request and no wait.
        assertEquals("请勿重新点赞", ShadowToast.getTextOfLatestToast());

        // the ALL header's filter: 我关注的人 leaves 李医生's message
        tap(list, header(list, 2));
        // The filter popup belongs to the all section's sticky header, reached by tapping that
        // header's rect; lyt_my asks again with type 1.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lyt_my).performClick();
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(1, StubServer.lastRequest("7001").num("type"));
        assertEquals(3, item(list, 2).user_id);
    }

    @Test
    public void discussionPagesOnAfterTheLastRowShown() {
        signIn();
        // Twelve messages from user 2 join the three seeded ones, giving record ids 1 to 15.
        for (int i = 0; i < 12; i++) message(2, "第" + i + "条");
        openHome();
        RecyclerView list = discussion();
        // First page: the hot message plus the ten newest, 15 down to 6, so item 10 holds id 6.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        int last = item(list, 10).record_id;
        // to the end, back to the top and to the end again before the page lands: it is asked for once
        shadowOf(Looper.getMainLooper()).idle();
        // A 100-pixel-high viewport makes each scroll of 100000 overshoot to the end or the top.
        // The list thus reaches its end twice while the page is still pending.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100);
        for (int dy : new int[]{100000, -100000, 100000}) list.scrollBy(0, dy);
        settle();
        // Reaching the end twice before the page arrives must still send only one "7005" request.
        assertEquals(1, StubServer.requests().stream().filter(r -> "7005".equals(r.api)).count());
        lay(list);
        await(() -> list.getAdapter().getItemCount() == 16);
        // The next page starts after the last row shown; its last_id is 6.
        assertEquals(last, StubServer.lastRequest("7005").num("last_id"));
        List<Integer> ids = new ArrayList<>();
        for (int i = 1; i < 16; i++) ids.add(item(list, i).record_id);
        // Behind the hot row the list must read 15 down to 1 with no gap or repeat.
        for (int i = 0; i < 15; i++) assertEquals(15 - i, (int) ids.get(i));
    }

    @Test
    public void recreatedHomeKeepsOneDiscussion() {
        signIn();
        ActivityController<MainAct_> controller = Robolectric.buildActivity(MainAct_.class).setup();
        // Loads are let to finish before and after the recreate, so a late reply cannot add a
        // discussion view.
        settle();
        controller.recreate();
        settle();
        // After the recreate container2 must hold one discussion view, not two stacked ones.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.container2)).getChildCount());
    }

    @Test
    public void blankMessageIsRefusedAndNotReportedAdded() {
        openHome();
        RecyclerView list = discussion();
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        send("");
        // Empty input sends no "7002" request at all, so the check needs no wait.
        assertNull(StubServer.lastRequest("7002"));
        send("   ");
        // Whitespace-only input does reach the server.
        await(() -> StubServer.lastRequest("7002") != null);
        // Half a second gives any success toast time to show; none may, and the discuss table
        // keeps its three rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, StubServer.store().table("discuss").size());
    }

    // ---- helpers ----

    private void openHome() {
        // Signs in only when the store holds no token, so a test may sign in or seed data first.
        if (StubServer.store().tokens.isEmpty()) signIn();
        main = Robolectric.buildActivity(MainAct_.class).setup().get();
    }

    private Fragment child(String tag) {
        // The home screen is the fragment "tab0" in main's manager; its children are tagged "tab"
        // for the discussion and "tab1" for sports.
        return main.getSupportFragmentManager().findFragmentByTag("tab0").getChildFragmentManager().findFragmentByTag(tag);
    }

    private RecyclerView discussion() {
        return (RecyclerView) child("tab").getView().findViewById(R.id.recycler);
    }

    private UsrSugarInfo row(int n) {
        // Rows carry resource ids user1, user2 and so on, resolved by name at run time, so n
        // starts at 1.
        return (UsrSugarInfo) main.findViewById(main.getResources().getIdentifier("user" + n, "id", main.getPackageName()));
    }

    private String value(int n) {
        return text(row(n).findViewById(R.id.tv_value));
    }

    private void send(String msg) {
        View panel = child("tab").getView();
        ((EditText) panel.findViewById(R.id.replay_msg)).setText(msg);
        panel.findViewById(R.id.replay_send).performClick();
    }

    private static void popup(View anchor, int entry) {
        // Clicking the anchor shows the popup, and the entry is taken from the latest popup
        // window. Idling then lets the click's follow-up work run.
        anchor.performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HotBean.HotListEntity item(RecyclerView list, int position) {
        // The cast holds only for the discussion list's UsrDiscussAdapter.
        return ((com.fenrarex.diabetes.act.together.adapter.UsrDiscussAdapter) list.getAdapter()).getItem(position);
    }

    private static boolean liked(View rankRow) {
        android.graphics.drawable.Drawable heart = ((TextView) rankRow.findViewById(R.id.user_heart_num)).getCompoundDrawables()[0];
        // Liked means the left compound drawable was created from zan_pressed.
        return shadowOf(heart).getCreatedFromResId() == R.drawable.zan_pressed;
    }

    /** The rect of the sticky header drawn above a row, after a draw at a phone's size. */
    private static Rect header(RecyclerView list, int position) {
        // Measuring, laying out and drawing at 480x800 gives the decoration the header rects that
        // getRect then returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < list.getItemDecorationCount(); i++)
            if (list.getItemDecorationAt(i) instanceof StickyRecyclerHeadersDecoration)
                return ((StickyRecyclerHeadersDecoration) list.getItemDecorationAt(i)).getRect(position);
        // Reached only when the list has no StickyRecyclerHeadersDecoration.
        throw new AssertionError("no sticky headers");
    }

    private static void tap(View v, Rect r) {
        long t = SystemClock.uptimeMillis();
        // A down, then an up 50 ms later at the rect's centre, is dispatched to the list itself so
        // its header touch handling sees a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View holder(RecyclerView list, int position) {
        // Laying the list out first creates the holders. A position outside the laid-out window
        // still yields null and throws here.
        lay(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent started(Class<?> cls) {
        // Consumes the next started intent and fails if nothing was started or another class was.
        Intent in = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started", in);
        assertEquals(cls.getName(), in.getComponent().getClassName());
        return in;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** A walking user of the backend with one day's steps today. */
    private static void steps(int uid, int steps) {
        Store s = StubServer.store();
        // Starts from newUser and overwrites its id, nickname and role. The step row is stamped
        // with Store.now, so it counts as today's walking.
        JsonObject u = s.newUser();
        u.addProperty("user_id", uid);
        u.addProperty("nickname", "步友" + uid);
        u.addProperty("user_role", 1);
        s.table("users").add(u);
        JsonObject st = new JsonObject();
        st.addProperty("user_id", uid);
        st.addProperty("steps", steps);
        st.addProperty("record_time", Store.now());
        s.insert("steps", "id", st);
    }

    private static void message(int uid, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("user_id", uid);
        m.addProperty("content", content);
        // Stamped now, and record_id is left to the store's insert, so seeded messages get the
        // next ids in order.
        m.addProperty("publish_time", Store.now());
        StubServer.store().insert("discuss", "record_id", m);
    }
}
