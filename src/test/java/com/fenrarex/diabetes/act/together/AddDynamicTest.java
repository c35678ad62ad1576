/*
 * Tests the post composer, AddDynamicActivity. open builds it from its intent builder with preset
 * photo files and an optional topic, then stores act and grid for the other helpers, so each test
 * must call it first. The photo grid places a header row of getNumColumns cells before the photos:
 * cell offsets taps by that row, and photoCount skips it. Popup buttons are pressed with press.
 * Publishing is checked through the stub server's 4010 request and its posts table.
 */
package com.fenrarex.diabetes.act.together;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.album.PreviewAlbumActivity;
import com.fenrarex.diabetes.act.album.PreviewAlbumActivity_;
import com.fenrarex.diabetes.act.usrDynamic.DynamicPrivacyAct_;
import com.fenrarex.diabetes.server.Req;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Adding a post (AddDynamicActivity): text, photos, who can see it and a topic, published with 4010. */
public class AddDynamicTest extends AppTest {
    private AddDynamicActivity act;
    private GridView grid;

    @Test
    public void publishTextPhotosVisibilityAndTopic() throws Exception {
        // Starts with one real photo and topic id 2 titled 运动打卡.
        open(photos(1), "运动打卡", 2);
        assertEquals("运动打卡", ((TextView) act.findViewById(R.id.tv_topic)).getText().toString());

        // the add cell after the photo opens the picker; the album hands back two more
        cell(1);
        press(R.id.btn_photo);
        ShadowActivity.IntentForResult album = shadowOf(act).getNextStartedActivityForResult();
        // The album is started for result with request code 1 and room for 8 more, which is nine
        // minus the one already chosen.
        assertEquals(1, album.requestCode);
        assertEquals(8, album.intent.getIntExtra("EXTRA_IMAGES_COUNT_DATAS", 0));
        // The album hands back two new files under extra_images, so the grid shows 1 + 2 = 3
        // photos.
        shadowOf(act).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_images", photos(2)));
        assertEquals(3, photoCount());

        // preview the second photo and delete it there
        cell(1);
        PreviewAlbumActivity preview = next(PreviewAlbumActivity_.class);
        // The preview opens on index 1, the second photo, with all three paths.
        assertEquals(1, preview.getIntent().getIntExtra("currentPostion", -1));
        assertEquals(3, preview.getIntent().getStringArrayListExtra("mImageUrls").size());
        preview.findViewById(R.id.lyt_nav_right).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.del).performClick();
        // Deleting goes through the preview's popup, and 400 ms of looper time lets its delayed
        // work run before going back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        preview.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, photoCount());

        // who can see it: friends
        View footer = act.findViewById(R.id.tv_name);
        while (!footer.hasOnClickListeners()) footer = (View) footer.getParent();
        footer.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
        // The privacy screen is built from the requested intent, its second item is chosen and
        // confirmed, and its result is fed back to the composer.
        Activity privacy = Robolectric.buildActivity(DynamicPrivacyAct_.class, asked.intent).setup().get();
        ((ViewGroup) privacy.findViewById(R.id.lyt_item)).getChildAt(1).performClick();
        privacy.findViewById(R.id.tv_nav_right).performClick();
        shadowOf(act).receiveResult(asked.intent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        assertEquals("好友可见", ((TextView) act.findViewById(R.id.tv_name)).getText().toString());

        ((EditText) act.findViewById(R.id.ed_status)).setText("今天走了一万步");
        act.findViewById(R.id.tv_nav_right).performClick();
        await(() -> act.isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Req r = StubServer.lastRequest("4010");
        assertEquals("今天走了一万步", r.str("remark"));
        // visible 2 comes from the friends choice and topic_id 2 from the opening intent; both
        // remaining photos are uploaded as files.
        assertEquals(2, r.num("visible"));
        assertEquals(2, r.num("topic_id"));
        assertEquals(2, r.files.size());
        // the feed's table has it
        List<JsonObject> posts = StubServer.store().table("posts");
        // The newest row of posts is the last one; content.images lists its two photos separated
        // by commas.
        JsonObject post = posts.get(posts.size() - 1);
        assertEquals(1, Store.num(post, "user_id"));
        assertEquals(2, Store.num(post, "topic_id"));
        assertEquals(2, Store.str(post.getAsJsonObject("content"), "images").split(",").length);
    }

    @Test
    public void withNinePhotosTheLastOpensItsPreview() throws Exception {
        open(photos(9), null, 0);
        // With nine photos there is no add cell, so cell 8 is the ninth photo and opens its
        // preview at index 8.
        cell(8);
        Intent preview = shadowOf(app()).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals(PreviewAlbumActivity_.class.getName(), preview.getComponent().getClassName());
        assertEquals(8, preview.getIntExtra("currentPostion", -1));
    }

    @Test
    public void anEmptyPostIsRefusedAndTheScreenStays() throws Exception {
        open(null, null, 0);
        act.findViewById(R.id.tv_nav_right).performClick();
        // With no text or photos, request 4010 is still sent, and the refusal shows as a toast
        // while the screen stays open.
        await(() -> StubServer.lastRequest("4010") != null);
        await(() -> "请输入内容或选择图片".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
        // Without a topic in the intent, the request has no topic_id key.
        assertFalse(StubServer.lastRequest("4010").has("topic_id"));
    }

    // ---- helpers ----

    private void open(ArrayList<String> photos, String topicTitle, int topicId) {
        signIn();
        AddDynamicActivity_.IntentBuilder_ b = AddDynamicActivity_.intent(app()).imgUrls(photos);
        // The topic id is set only together with a title.
        if (topicTitle != null) b.topicTitle(topicTitle).topicId(topicId);
        act = Robolectric.buildActivity(AddDynamicActivity_.class, b.get()).setup().get();
        grid = act.findViewById(R.id.picGv);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a cell of the grid, counted after the header row. */
    private void cell(int i) {
        // Adds getNumColumns to skip the header row; the grid itself is passed as the clicked
        // view, with id 0.
        grid.performItemClick(grid, grid.getNumColumns() + i, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int photoCount() {
        int n = 0;
        // Counts cells after the header whose img_pic is present and visible; other cells are not
        // counted.
        for (int p = grid.getNumColumns(); p < grid.getAdapter().getCount(); p++) {
            View pic = grid.getAdapter().getView(p, null, grid).findViewById(R.id.img_pic);
            if (pic != null && pic.getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    private static void press(int id) {
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        // 400 ms of looper time lets delayed work after the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static ArrayList<String> photos(int n) throws Exception {
        ArrayList<String> l = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("photo", ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Writes a real 16×16 JPEG to each temporary file so the screens can decode it.
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            l.add(f.getPath());
        }
        return l;
    }
}
