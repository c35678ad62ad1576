/*
 * Tests BloodSugarAnalysisAct, which lists one day's glucose readings for a value range in a
 * RecyclerView. Position 0 is a header with the range label, tester count, average and a bar
 * chart, and later positions are readings with likes and comments. open builds the activity from
 * its range and record_id extras and waits for request 2002. The helpers map a record id to its
 * adapter position (index in ids plus 1), lay rows out on demand, and drive the reply box and
 * popups. Tests seed or delete rows in the stub server's store before or after opening.
 */
package com.fenrarex.diabetes.act.together;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.together.adapter.UsrListAdapter;
import com.fenrarex.diabetes.server.Req;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.google.gson.JsonObject;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The glucose analysis (β空间): one day and range of the group's readings, likes and comments. */
public class BloodSugarAnalysisTest extends AppTest {
    private BloodSugarAnalysisAct act;
    private RecyclerView list;

    @Test
    public void dayAndRangeWithLikeRepliesAndDelete() {
        // range 3 with record_id −1 is sent as range 4 with today's date and no record_id key.
        open(3, -1);
        Req q = StubServer.lastRequest("2002");
        assertEquals(4, q.num("range"));
        assertEquals(day(0), q.str("record_date"));
        assertFalse(q.has("record_id"));
        // today's readings in 6.1-7.8, newest first: 小雨妈妈 6.6, 老王 7.2, mine 6.1
        assertEquals(Arrays.asList(7, 4, 1), ids());
        View header = holder(0);
        assertEquals(list.getWidth(), header.getWidth());  // inflated with no parent, it still spans the list
        assertEquals("6.1-7.8", text(header, R.id.value_label));
        assertEquals("3", text(header, R.id.tv_sugar_testers_num));
        assertEquals("6.6", text(header, R.id.tv_blood_sugar_ave));

        // Tapping the heart likes reading 7; its count becomes 1 and a toast confirms.
        row(7).findViewById(R.id.user_heart_num).performClick();
        await(() -> "1".equals(text(row(7), R.id.user_heart_num)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        // tv_reple opens the reply box for reading 7; the reply is sent with that record_id and no
        // comment_id.
        row(7).findViewById(R.id.tv_reple).performClick();
        reply("加油！");
        await(() -> comments(7) == 1);
        assertEquals(7, StubServer.lastRequest("2006").num("record_id"));
        assertFalse(StubServer.lastRequest("2006").has("comment_id"));

        // 4's comments, newest first: 老王's answer, then 李医生's question
        comment(4, 1).performClick();
        // Tapping a comment prefills the hint with its author, so the reply is sent with
        // comment_id 1 and appears first.
        assertEquals("回复李医生:", ((EditText) act.findViewById(R.id.replay_msg)).getHint().toString());
        reply("同问");
        await(() -> comments(4) == 3);
        assertEquals(1, StubServer.lastRequest("2006").num("comment_id"));
        assertTrue(text(comment(4, 0)).contains("李医生"));

        // Tapping your own comment offers del in a popup, which removes it from the row and from
        // the store.
        comment(7, 0).performClick();
        popupClick(R.id.del);
        await(() -> comments(7) == 0);
        assertTrue(StubServer.store().where("glucose_comments", "record_id", 7).isEmpty());
    }

    @Test
    public void anotherBarAndAnotherDayReload() {
        signIn();
        // Adds a 4.2 reading today for user 3 and a 4.0 reading yesterday for user 2.
        reading(3, 4.2, day(0) + " 10:00");
        reading(2, 4.0, day(1) + " 10:00");
        open(3, -1);
        // The last inserted row is yesterday's 4.0, so newest − 1 is today's 4.2.
        int newest = Store.num(StubServer.store().table("glucose").get(StubServer.store().table("glucose").size() - 1), "id");
        tapBar(1);
        // Bar 1 of six selects range 2, labelled 3.9-4.4, which today holds only the 4.2 reading.
        await(() -> StubServer.lastRequest("2002").num("range") == 2 && ids().equals(Arrays.asList(newest - 1)));
        assertEquals("3.9-4.4", text(holder(0), R.id.value_label));

        act.findViewById(R.id.lyt_nav_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CaldroidFragment cal = (CaldroidFragment) act.getSupportFragmentManager().findFragmentByTag("dialog_cal");
        cal.getCaldroidListener().onSelectDate(new Date(System.currentTimeMillis() - 86400000L), null);
        // Picking yesterday in the calendar reloads that date under the same range 2, leaving only
        // yesterday's 4.0.
        await(() -> day(1).equals(StubServer.lastRequest("2002").str("record_date")) && ids().equals(Arrays.asList(newest)));
        assertEquals(2, StubServer.lastRequest("2002").num("range"));
    }

    @Test
    public void openedForOneReadingHighlightsItAndPagesItsRange() {
        signIn();
        // Twelve 7.0 readings for user 2 today, at hours 22 down to 11.
        for (int i = 0; i < 12; i++) reading(2, 7.0, day(0) + String.format(Locale.US, " %02d:00", 22 - i));
        // The fourth from the end is i = 8, the 14:00 reading.
        int target = Store.num(StubServer.store().table("glucose").get(StubServer.store().table("glucose").size() - 4), "id");
        // as a notice opens it: no range, the reading's id; it is the 10th of today's 15 in 6.1-7.8, the last of page 1
        open(-1, target);
        assertFalse(StubServer.lastRequest("2002").has("range"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.reply_wrap).getVisibility());
        // The reading the screen was opened for is highlighted with a 0xFFEEEEEE background, and
        // the reply box is open for it.
        assertEquals(0xFFEEEEEE, ((android.graphics.drawable.ColorDrawable) row(target).getBackground()).getColor());
        reply("保持住");
        await(() -> StubServer.lastRequest("2006") != null);
        assertEquals(target, StubServer.lastRequest("2006").num("record_id"));

        lay(list);
        // 16 items is the header plus 15 readings. Bringing the end of the list into view requests
        // page 2 with 2003.
        await(() -> list.getAdapter().getItemCount() == 16);
        Req more = StubServer.lastRequest("2003");
        assertEquals(4, more.num("range"));
        assertEquals(0, more.num("type"));
        assertEquals(2, more.num("page"));
        // Fifteen distinct ids mean page 2 repeated nothing from page 1.
        assertEquals(15, new java.util.HashSet<>(ids()).size());
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() {
        signIn();
        for (int i = 0; i < 12; i++) reading(2, 7.0, day(0) + String.format(Locale.US, " %02d:00", 22 - i));
        open(3, -1);
        // Port 1 on the loopback address refuses connections, so the next request cannot reach the
        // server.
        com.belvonix.xhb.lib.async.QryMethod.BASE_URl = "http://127.0.0.1:1/";  // the first try at page 2 fails
        list.scrollBy(0, 100000);
        settle();
        // The real server address is restored before scrolling again.
        com.belvonix.xhb.lib.async.QryMethod.BASE_URl = StubServer.baseUrl();
        list.scrollBy(0, -100000);  // up and down again: page 2 is asked for once more
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 16);
        // The page that was retried is still page 2.
        assertEquals(2, StubServer.lastRequest("2003").num("page"));
    }

    @Test
    public void failedReplyAndDeleteLeaveTheComments() {
        signIn();
        // User 1's own comment on reading 1, stored before the screen loads.
        JsonObject mine = new JsonObject();
        mine.addProperty("record_id", 1);
        mine.addProperty("user_id", 1);
        mine.addProperty("content", "早餐吃了燕麦");
        mine.addProperty("publish_time", Store.now());
        StubServer.store().insert("glucose_comments", "id", mine);
        open(3, -1);
        // the reading and the comment are gone from the backend meanwhile
        StubServer.store().table("glucose").remove(StubServer.store().find("glucose", "id", 7));
        StubServer.store().table("glucose_comments").remove(mine);

        row(7).findViewById(R.id.tv_reple).performClick();
        reply("还好吗");
        await(() -> StubServer.lastRequest("2006") != null);
        // 300 ms of looper time lets the reply's answer arrive, and reading 7 still shows no
        // comment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, comments(7));

        comment(1, 0).performClick();
        popupClick(R.id.del);
        await(() -> StubServer.lastRequest("2007") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The delete of the already removed comment leaves it shown under reading 1.
        assertEquals(1, comments(1));
    }

    // ---- helpers ----

    private void open(int range, int recordId) {
        // Signs in only when the store holds no token, so tests that seeded data after signing in
        // keep their session.
        if (StubServer.store().tokens.isEmpty()) signIn();
        Intent in = BloodSugarAnalysisAct_.intent(app()).range(range).record_id(recordId).get();
        act = Robolectric.buildActivity(BloodSugarAnalysisAct_.class, in).setup().get();
        list = (RecyclerView) act.findViewById(R.id.recyclerview);
        // Waits for request 2002 and for at least one reading row after the header.
        await(() -> StubServer.lastRequest("2002") != null && list.getAdapter().getItemCount() > 1);
    }

    private List<Integer> ids() {
        UsrListAdapter a = (UsrListAdapter) list.getAdapter();
        List<Integer> l = new ArrayList<>();
        // Adapter position i holds item i − 1, because position 0 is the header.
        for (int i = 1; i < a.getItemCount(); i++) l.add(a.getItem(i - 1).record_id);
        return l;
    }

    private View holder(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        // Rows not yet laid out have no holder, so the list is laid out and the lookup retried.
        if (h == null) {
            lay(list);
            h = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row " + position + " of " + list.getAdapter().getItemCount() + " " + ids(), h);
        return h.itemView;
    }

    private View row(int recordId) {
        // An id missing from the list gives indexOf −1, and so position 0, the header.
        return holder(ids().indexOf(recordId) + 1);
    }

    private int comments(int recordId) {
        ViewGroup l = (ViewGroup) row(recordId).findViewById(R.id.lin_comment_list);
        // A hidden comment list counts as 0 even if it still has child views.
        return l.getVisibility() == View.VISIBLE ? l.getChildCount() : 0;
    }

    /** The text of one comment under a row (it fills the comment's line). */
    private View comment(int recordId, int i) {
        return ((ViewGroup) row(recordId).findViewById(R.id.lin_comment_list)).getChildAt(i).findViewById(R.id.tv_name);
    }

    private void reply(String msg) {
        // Requires the reply box to be open before typing into it.
        assertEquals(View.VISIBLE, act.findViewById(R.id.reply_wrap).getVisibility());
        ((EditText) act.findViewById(R.id.replay_msg)).setText(msg);
        act.findViewById(R.id.tv_reply).performClick();
    }

    private void tapBar(int bar) {
        View chart = holder(0).findViewById(R.id.chart);
        // Splits the chart's inner width into six equal slots and takes the middle of slot bar;
        // with width 600 and no padding, bar 1 gives x = 150.
        float x = chart.getPaddingLeft() + (chart.getWidth() - chart.getPaddingLeft() - chart.getPaddingRight()) / 6f * (bar + 0.5f);
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at half height make a tap on that bar.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
    }

    private static void popupClick(int id) {
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String day(int n) {
        // The date n days before now, formatted yyyy-MM-dd.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L * n));
    }

    private static void reading(int uid, double value, String time) {
        JsonObject g = new JsonObject();
        g.addProperty("user_id", uid);
        g.addProperty("glycemic", value);
        g.addProperty("record_time", time);
        StubServer.store().insert("glucose", "id", g);
    }
}
