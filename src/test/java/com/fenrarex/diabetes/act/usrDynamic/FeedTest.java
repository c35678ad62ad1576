/*
 * Tests the 晒晒 feed tab of MainAct, the post detail screen DynamicAct, forwarding, snapshot
 * publishing, reporting and UserDynaminAct against StubServer. The tests check what the views show
 * and also which requests and store rows the server recorded. Most tests start with openFeed,
 * which signs in, opens the tab, keeps the fragment's root in frg and waits for the first page.
 * ids, row and holder then find posts by record id, counting adapter position 0 as the topic
 * banner. Popup menus are driven through menu and popupClick, which advance the main looper so a
 * popup exists before it is tapped. Activities started by a screen are taken in start order with
 * started and built by hand.
 */
package com.fenrarex.diabetes.act.usrDynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.MainAct_;
import com.fenrarex.diabetes.act.WebAct_;
import com.fenrarex.diabetes.act.album.PreviewAlbumActivity_;
import com.fenrarex.diabetes.act.topic.TopicAct_;
import com.fenrarex.diabetes.act.user.UserInfoAct_;
import com.fenrarex.diabetes.act.usrDynamic.adapter.UsrDynamicAdapter2;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The 晒晒 feed (MainAct's slot 1), the post detail, forwarding, chart snapshots, reports and 我的晒晒. */
public class FeedTest extends AppTest {
    /**
     * Root view of the feed fragment, set by openFeed. send and the swipe lookup read it, so they
     * need openFeed to have run first in the same test.
     */
    private View frg;

    @Test
    public void browseFeedPagesRefreshesAndOpensTopic() {
        RecyclerView list = openFeed();
        // 7 (friends only, no follow between 4 and 1) and 8 (only its author) stay hidden; 11 is a friend's
        assertEquals(Arrays.asList(12, 11, 10, 9, 6), ids(list));
        // Laying out the list binds rows down to the last one, which the test expects to ask for
        // the next page after the oldest post shown (last_id 6). Eleven items is ten posts plus
        // the banner.
        lay(list);
        await(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(6, StubServer.lastRequest("4001").num("last_id"));
        assertEquals(Arrays.asList(12, 11, 10, 9, 6, 5, 4, 3, 2, 1), ids(list));
        TextView remark = (TextView) row(list, 3).findViewById(R.id.tv_info);
        assertEquals(View.VISIBLE, remark.getVisibility());
        assertEquals("早餐前测的", remark.getText().toString());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) frg.findViewById(R.id.swipeRefresh);
        pull(swipe);
        // A pull reloads from the start without last_id, so the count falls back to five posts
        // plus the banner.
        await(() -> list.getAdapter().getItemCount() == 6);
        assertFalse(StubServer.lastRequest("4001").has("last_id"));
        assertFalse(swipe.isRefreshing());
        View banner = holder(list, 0);
        TextView topic = (TextView) banner.findViewById(R.id.tv_topic);
        // The banner's topic text arrives after the rows. The loop advances the main looper in 100
        // ms steps, up to 20 times, and stops as soon as the text appears.
        for (int i = 0; i < 20 && topic.getText().length() == 0; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("我的控糖早餐", topic.getText().toString());
        banner.performClick();
        assertEquals(1, started(TopicAct_.class).getIntExtra("topicId", 0));
    }

    @Test
    public void likeCommentAndReplyShowInTheRow() {
        RecyclerView list = openFeed();
        // After the heart entry on post 12, the likers strip holds two avatars, so one liker was
        // already seeded.
        menu(row(list, 12), R.id.im_follow_menu, R.id.heart);
        await(() -> ((ViewGroup) row(list, 12).findViewById(R.id.lin_hearted_users)).getChildCount() == 2);
        assertEquals(12, StubServer.lastRequest("4030").num("record_id"));

        menu(row(list, 12), R.id.im_follow_menu, R.id.comment);
        send("看着不错");
        await(() -> comment(row(list, 12), 0).contains("看着不错"));
        // A plain comment carries no comment_id. The reply further down carries the id of the
        // comment it answers (7).
        assertFalse(StubServer.lastRequest("4031").has("comment_id"));

        // comments newest first: mine, mine (seed), 李医生's
        commentRow(row(list, 12), 2).performClick();
        // Tapping someone else's comment switches the reply box into reply mode, and its hint
        // names that commenter.
        assertEquals("回复李医生:", ((EditText) frg.findViewById(R.id.replay_msg)).getHint().toString());
        send("谢谢提醒");
        await(() -> comment(row(list, 12), 0).contains("谢谢提醒"));
        assertTrue(comment(row(list, 12), 0).contains("李医生"));
        assertEquals(7, StubServer.lastRequest("4031").num("comment_id"));
        // With four comments the row shows three of them, and its fourth child (index 3) is the
        // 共4条 count row rather than a comment.
        assertEquals("共4条...", ((TextView) commentRow(row(list, 12), 3).findViewById(R.id.image_more)).getText().toString());
        // deleting one of them leaves three comments, all shown, and no 共N条 row
        commentRow(row(list, 12), 0).performClick();
        // Index 0 is the newest comment, the user's own, and tapping it offers delete.
        popupClick(R.id.del);
        await(() -> ((ViewGroup) row(list, 12).findViewById(R.id.lin_usr_follow_detail)).getChildCount() == 3);
    }

    @Test
    public void replyWithAnImageShowsTheImage() {
        // Seeds a reply on post 12 whose content holds an img tag with a drawable resource id as
        // src. The row must render it as exactly one ImageSpan.
        JsonObject c = new JsonObject();
        c.addProperty("record_id", 12);
        c.addProperty("user_id", 2);
        c.addProperty("content", "同意<img src=\"" + R.drawable.t1 + "\">");
        c.addProperty("reply_id", 3);
        StubServer.store().insert("post_comments", "id", c);
        RecyclerView list = openFeed();
        CharSequence line = ((TextView) commentRow(row(list, 12), 0).findViewById(R.id.tv_name)).getText();
        assertEquals(1, ((Spanned) line).getSpans(0, line.length(), ImageSpan.class).length);
    }

    @Test
    public void deleteOwnCommentAndCollect() {
        RecyclerView list = openFeed();
        // The user's own seeded comment on post 12 has id 8. Deleting it leaves one comment row
        // and removes the row from the store.
        commentRow(row(list, 12), 0).performClick();
        popupClick(R.id.del);
        await(() -> ((ViewGroup) row(list, 12).findViewById(R.id.lin_usr_follow_detail)).getChildCount() == 1);
        assertEquals(8, StubServer.lastRequest("4032").num("id"));
        assertNull(StubServer.store().find("post_comments", "id", 8));

        menu(row(list, 12), R.id.im_more_menu, R.id.collect);
        await(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        // get(1) is the second post_collects row of user 1, so the new collect of post 12 follows
        // one seeded collect.
        assertEquals(12, Store.num(StubServer.store().where("post_collects", "user_id", 1).get(1), "record_id"));
    }

    @Test
    public void deleteOwnPostAfterTheConfirm() {
        RecyclerView list = openFeed();
        row(list, 9).findViewById(R.id.tv_del).performClick();
        // Cancelling the confirm popup must send nothing: no 4012 request is recorded.
        popupClick(R.id.cancel);
        assertNull(StubServer.lastRequest("4012"));
        row(list, 9).findViewById(R.id.tv_del).performClick();
        popupClick(R.id.del);
        // Confirming removes post 9 from the list and from the posts table.
        await(() -> !ids(list).contains(9));
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.store().find("posts", "record_id", 9));
        // others' posts offer no delete
        assertEquals(View.INVISIBLE, row(list, 10).findViewById(R.id.tv_del).getVisibility());
    }

    @Test
    public void repeatedLikeIsRefusedByTheBackend() {
        RecyclerView list = openFeed();
        // Post 10 is one this user has already liked. The refusal shows as a toast, and the likers
        // strip stays at one avatar.
        menu(row(list, 10), R.id.im_follow_menu, R.id.heart);
        await(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((ViewGroup) row(list, 10).findViewById(R.id.lin_hearted_users)).getChildCount());
    }

    @Test
    public void avatarPhotoAndLinkOpenTheirScreens() {
        RecyclerView list = openFeed();
        // Loading the second page first lets posts 1 and 2, which sit only on that page, get rows.
        lay(list);
        await(() -> list.getAdapter().getItemCount() == 11);
        row(list, 12).findViewById(R.id.iv_avater).performClick();
        assertEquals(4, started(UserInfoAct_.class).getIntExtra(Constants.EXTRA_DATA, 0));
        ((ViewGroup) row(list, 1).findViewById(R.id.photos)).getChildAt(1).performClick();
        // The second photo of post 1 (child 1) opens the preview at position 1 with both of the
        // post's image urls.
        Intent photo = started(PreviewAlbumActivity_.class);
        assertEquals(1, photo.getIntExtra("currentPostion", -1));
        assertEquals(2, photo.getStringArrayListExtra("mImageUrls").size());
        row(list, 2).findViewById(R.id.lyt_web).performClick();
        // The web card of post 2 opens WebAct with the article's url.
        assertEquals("http://m.sample-site.example/article/1", started(WebAct_.class).getStringExtra("url"));
    }

    @Test
    public void forwardWithRemarkAndVisibilityShowsInFeed() {
        RecyclerView list = openFeed();
        menu(row(list, 10), R.id.im_follow_menu, R.id.forword);
        popupClick(R.id.shaishai);
        // The forward entry and then the shaishai entry only record an intent for ResendDyAct_, so
        // the test builds that activity itself from the started intent.
        Activity resend = Robolectric.buildActivity(ResendDyAct_.class, started(ResendDyAct_.class)).setup().get();
        assertEquals("周末义诊通知", ((TextView) resend.findViewById(R.id.tv_usr_status)).getText().toString());
        // Visibility 2 picks the privacy screen's second row and hands it back to the forward
        // screen.
        choosePrivacy(resend, R.id.auth_set, 2);
        ((EditText) resend.findViewById(R.id.etPublish)).setText("转给大家看看");
        settle();  // the feed's next page has landed: the feed ignores a reload while it is out
        resend.findViewById(R.id.tv_nav_right).performClick();
        // After the send, the forward screen finishes and the feed reloads with the new post 13 on
        // top.
        await(() -> resend.isFinishing() && ids(list).get(0) == 13);
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        JsonObject req = StubServer.lastRequest("4011").data;
        // The request names the forwarded post 10 as share_id and carries the chosen visibility.
        assertEquals(10, Store.num(req, "share_id"));
        assertEquals(2, Store.num(req, "visible"));
        ShareListEntity top = item(list, 13);
        assertEquals("转给大家看看", top.content.remark);
        // The new post keeps its own remark and nests the forwarded post's remark under
        // original_content, which is also what the row shows.
        assertEquals("周末义诊通知", top.content.original_content.remark);
        View row = row(list, 13);
        assertEquals("周末义诊通知", ((TextView) row.findViewById(R.id.tv_forward_content)).getText().toString());
    }

    @Test
    public void publishChartSnapshotShowsInFeed() throws Exception {
        signIn();
        File jpg = File.createTempFile("share", ".jpg");
        // Writes a small file to disk and passes its path as EXTRA_DATA. The publish screen then
        // shows it in chart_image.
        try (FileOutputStream o = new FileOutputStream(jpg)) { o.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3}); }
        Intent in = new Intent(app(), ResendDynormalAct_.class).putExtra("EXTRA_DATA", jpg.getPath());
        Activity act = Robolectric.buildActivity(ResendDynormalAct_.class, in).setup().get();
        assertEquals(View.VISIBLE, act.findViewById(R.id.chart_image).getVisibility());
        choosePrivacy(act, R.id.auth_set, 3);
        ((EditText) act.findViewById(R.id.etPublish)).setText("本周血糖");
        act.findViewById(R.id.lyt_nav_right).performClick();
        await(act::isFinishing);
        // The publish request carries visibility 3 and the remark typed above.
        assertEquals(3, StubServer.lastRequest("4013").num("visible"));
        assertEquals("本周血糖", StubServer.lastRequest("4013").str("remark"));
        RecyclerView list = openFeed();
        ShareListEntity top = item(list, ids(list).get(0));
        assertEquals("本周血糖", top.content.remark);
        // The published post comes first in the feed, with its image served under the server's
        // files/ path.
        assertTrue(top.content.chart_image.startsWith(StubServer.baseUrl() + "files/"));
    }

    @Test
    public void reportSendsThePostAndReason() {
        RecyclerView list = openFeed();
        menu(row(list, 10), R.id.im_more_menu, R.id.report);
        Activity report = Robolectric.buildActivity(ReportAct_.class, started(ReportAct_.class)).setup().get();
        ((ViewGroup) report.findViewById(R.id.lyt_item)).getChildAt(3).performClick();
        // The fourth reason row (child 3) is sent as type 4 together with the reported post 10.
        report.findViewById(R.id.bt_rep).performClick();
        await(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10, StubServer.lastRequest("4040").num("record_id"));
        assertEquals(4, StubServer.lastRequest("4040").num("type"));
    }

    @Test
    public void detailShowsHeaderAndPagedTabs() {
        // openDetail has already laid out both tabs and let their second pages land.
        DynamicAct act = openDetail(1);
        assertEquals("老王控糖记", ((TextView) act.findViewById(R.id.tv_usr_name)).getText().toString());
        assertEquals("今天的早餐：燕麦加鸡蛋，餐后两小时6.8", ((TextView) act.findViewById(R.id.tv_usr_status)).getText().toString());
        RecyclerView comments = tab(act, 0), hot = tab(act, 1);
        // The comments tab holds six rows and the hot tab four, and the tab labels show the same
        // counts.
        await(() -> comments.getAdapter().getItemCount() == 6 && hot.getAdapter().getItemCount() == 4);
        assertEquals(1, StubServer.lastRequest("4003").num("last_id"));
        assertEquals("评论(6)", act.commentIndex.getText().toString());
        assertEquals("热度(4)", act.hotIndex.getText().toString());
        // The second nav bar moves the pager to page 1 and colours the hot label.
        act.findViewById(R.id.lyt_nav_bar2).performClick();
        assertEquals(1, act.viewpager.getCurrentItem());
        assertEquals(act.getResources().getColor(R.color.color_tomato), act.hotIndex.getCurrentTextColor());
    }

    @Test
    public void likeAndCommentFromDetail() {
        DynamicAct act = openDetail(1);
        act.findViewById(R.id.im_follow_menu).performClick();
        popupClick(R.id.heart);
        // A like from the detail raises the hot count from 4 to 5, and the comment below raises
        // the comment count from 6 to 7.
        await(() -> "热度(5)".equals(act.hotIndex.getText().toString()));
        act.findViewById(R.id.im_follow_menu).performClick();
        popupClick(R.id.comment);
        ((EditText) act.findViewById(R.id.replay_msg)).setText("明天也试试");
        act.findViewById(R.id.send_info).performClick();
        await(() -> "评论(7)".equals(act.commentIndex.getText().toString()));
        assertEquals(1, StubServer.lastRequest("4031").num("record_id"));
    }

    @Test
    public void detailMenusAndDragWorkWithoutItsReply() {
        signIn();
        // With requests pointed at a port that does not answer, the detail never receives its
        // content. The rest checks that a drag and the menus still work.
        com.belvonix.xhb.lib.async.QryMethod.BASE_URl = "http://127.0.0.1:1/";  // the backend cannot be reached
        ShareListEntity bean = new ShareListEntity();
        bean.record_id = 1;
        DynamicAct act = Robolectric.buildActivity(DynamicAct_.class,
                new Intent(app(), DynamicAct_.class).putExtra("dynamicBean", bean)).setup().get();
        View scroll = act.findViewById(R.id.scrollable_layout);
        // A press and then a move 200 px lower, 10 ms later, make a downward drag on the
        // scrollable layout.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        act.findViewById(R.id.im_follow_menu).performClick();  // the post's content has not come: nothing to offer yet
        act.findViewById(R.id.im_more_menu).performClick();
        // Of the two menu taps, only the more menu is expected to show a popup.
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void detailOfAPostSinceDeletedStaysOpen() {
        signIn();
        // Post 1 is removed from the store before the detail opens. The screen stays open and
        // keeps the record id of the bean it was given.
        StubServer.store().table("posts").remove(StubServer.store().find("posts", "record_id", 1));
        ShareListEntity bean = new ShareListEntity();
        bean.record_id = 1;
        DynamicAct act = Robolectric.buildActivity(DynamicAct_.class,
                new Intent(app(), DynamicAct_.class).putExtra("dynamicBean", bean)).setup().get();
        settle();
        assertEquals(1, act.dynamicBean.record_id);
    }

    @Test
    public void myPostsAndCollectionsWithTheirTitles() {
        signIn();
        // DATAID 1 opens the user's own posts, which are posts 9 and 4.
        Activity mine = openUserDynamic(1);
        assertEquals("我的晒晒", ((TextView) mine.findViewById(R.id.tv_nav_title)).getText().toString());
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recycler);
        await(() -> ids(list).equals(Arrays.asList(9, 4)));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) mine.findViewById(R.id.swipeRefresh);
        pull(swipe);
        await(() -> !swipe.isRefreshing());
        // A pull on this list asks for page 1.
        assertEquals(1, StubServer.lastRequest("5032").num("page"));
        // the topic banner has no topic here
        holder(list, 0).performClick();
        // Here the banner has no topic, so tapping it starts nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());

        Activity collects = openUserDynamic(2);
        assertEquals("我的收藏", ((TextView) collects.findViewById(R.id.tv_nav_title)).getText().toString());
        RecyclerView saved = (RecyclerView) collects.findViewById(R.id.recycler);
        // DATAID 2 opens the collections, which hold post 2 only.
        await(() -> ids(saved).equals(Arrays.asList(2)));
    }

    @Test
    public void myPostsShowOneListAfterRecreation() {
        signIn();
        Intent in = new Intent(app(), UserDynaminAct_.class).putExtra("DATAID", 1).putExtra("userID", 1);
        ActivityController<UserDynaminAct_> controller = Robolectric.buildActivity(UserDynaminAct_.class, in).setup();
        settle();
        // After recreation the container must hold one list, not one more for each time the
        // activity was created.
        controller.recreate();
        settle();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.container)).getChildCount());
    }

    // ---- helpers ----

    private RecyclerView openFeed() {
        // Signs in, switches MainAct to the tab_dynamic tab and idles the looper so the fragment
        // transaction commits. The fragment is then found by its tag "tab1".
        signIn();
        MainAct_ main = Robolectric.buildActivity(MainAct_.class).setup().get();
        main.findViewById(R.id.tab_dynamic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("tab1");
        frg = f.getView();
        RecyclerView list = (RecyclerView) frg.findViewById(R.id.recycler);
        // More than one item means the banner plus at least one post has arrived.
        await(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    private DynamicAct openDetail(int id) {
        // Opens the detail with a bean that carries only the record id, so the header must come
        // from the server.
        signIn();
        ShareListEntity bean = new ShareListEntity();
        bean.record_id = id;
        DynamicAct act = Robolectric.buildActivity(DynamicAct_.class,
                new Intent(app(), DynamicAct_.class).putExtra("dynamicBean", bean)).setup().get();
        // The pager adapter is set only once the post's detail has arrived.
        await(() -> act.viewPageAdapter != null);
        lay(act.getWindow().getDecorView());  // the tabs' rows are bound: their next pages are asked for
        settle();  // and have landed: a tab ignores a reload while its page is out
        return act;
    }

    private Activity openUserDynamic(int dataId) {
        Intent in = new Intent(app(), UserDynaminAct_.class).putExtra("DATAID", dataId).putExtra("userID", 1);
        return Robolectric.buildActivity(UserDynaminAct_.class, in).setup().get();
    }

    private static RecyclerView tab(DynamicAct act, int page) {
        // A tab's fragment has no view until the pager has created it, and then the method returns
        // null.
        View v = act.viewPageAdapter.getItem(page).getView();
        return v == null ? null : (RecyclerView) v.findViewById(R.id.recyclerview);
    }

    /** Record ids of the list's posts, in order. */
    private static List<Integer> ids(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        // Reads the adapter's current data, not its rows, so posts that are not laid out are
        // included too.
        for (ShareListEntity e : ((UsrDynamicAdapter2) list.getAdapter()).getDataCurrent()) ids.add(e.record_id);
        return ids;
    }

    private static ShareListEntity item(RecyclerView list, int recordId) {
        for (ShareListEntity e : ((UsrDynamicAdapter2) list.getAdapter()).getDataCurrent()) if (e.record_id == recordId) return e;
        // Failing with the missing record id makes a wrong lookup fail clearly.
        throw new AssertionError("no post " + recordId);
    }

    private static View holder(RecyclerView list, int position) {
        // Rows that are not laid out have no view holder, so the list is laid out first. A
        // position with no holder still ends in a NullPointerException.
        lay(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(RecyclerView list, int recordId) {
        // Adds one to skip the banner, so post 12 at index 0 is position 1. An id that is absent
        // gives indexOf -1 and so returns the banner.
        return holder(list, ids(list).indexOf(recordId) + 1);
    }

    private static View commentRow(View row, int i) {
        // The children are the comment rows, newest first, followed by the count row when there
        // are more than three comments.
        return ((ViewGroup) row.findViewById(R.id.lin_usr_follow_detail)).getChildAt(i);
    }

    private static String comment(View row, int i) {
        return ((TextView) commentRow(row, i).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Taps an icon of a row and then an entry of the popup menu it opens. */
    private static void menu(View row, int icon, int entry) {
        row.findViewById(icon).performClick();
        popupClick(entry);
    }

    private static void popupClick(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));  // the popup is drawn
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        // Lets the work posted by the tap run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void send(String text) {
        // The reply box shows only after a comment entry or a tap on a comment, so this also
        // checks that the caller opened it.
        assertEquals(View.VISIBLE, frg.findViewById(R.id.reply_wrap).getVisibility());
        ((EditText) frg.findViewById(R.id.replay_msg)).setText(text);
        frg.findViewById(R.id.btn_reply).performClick();
    }

    /** Taps the 谁可以看 row, picks a visibility on DynamicPrivacyAct and hands its result back. */
    private static void choosePrivacy(Activity act, int row, int visible) {
        act.findViewById(row).performClick();
        // Takes the next startActivityForResult of act. The privacy screen is built from that
        // intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
        Activity privacy = Robolectric.buildActivity(DynamicPrivacyAct_.class, asked.intent).setup().get();
        ((ViewGroup) privacy.findViewById(R.id.lyt_item)).getChildAt(visible - 1).performClick();
        privacy.findViewById(R.id.tv_nav_right).performClick();
        assertTrue(privacy.isFinishing());
        // Hands the privacy screen's result code and intent back to act as the answer to its own
        // request.
        shadowOf(act).receiveResult(asked.intent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
    }

    private static Intent started(Class<?> cls) {
        // Taking the intent removes it from the queue, so each call checks the next activity in
        // start order.
        Intent in = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started", in);
        assertEquals(cls.getName(), in.getComponent().getClassName());
        return in;
    }

    /** A pull on the list: the layout's refresh listener runs. */
    public static void pull(SwipeRefreshLayout swipe) {
        try {
            // Reads SwipeRefreshLayout's private mListener by name. A missing field becomes an
            // AssertionError, and a list with no listener set gives a NullPointerException on the
            // call.
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
