/*
 * The tests open UploadDialog three ways: from the post screen's add cell, on a plain Activity
 * with a topic, and on a Fragment. They press its popup buttons and check what gets started.
 * Camera starts an image capture for result with request 2, the album button starts the chooser
 * for result, text only starts the post screen directly with the topic, and cancel starts nothing.
 * press() finds the newest popup, lets pending main-looper work run, taps, and advances 300 ms so
 * the popup has closed before anything is asserted.
 */
package com.fenrarex.diabetes.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvonix.xhb.lib.util.UtilImage;
import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.together.AddDynamicActivity;
import com.fenrarex.diabetes.act.together.AddDynamicActivity_;
import com.fenrarex.diabetes.act.topic.model.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import static com.fenrarex.diabetes.act.album.PreviewAlbumActivityTest.cells;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upload dialog of the feed, a topic and the post: camera, album, text only, cancel. */
public class UploadDialogTest extends AppTest {

    private static PopupWindow press(int button) {
        // The dialog is a PopupWindow, so it is found through the shadow application's latest
        // popup rather than through a reference.
        PopupWindow panel = shadowOf(app()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        panel.getContentView().findViewById(button).performClick();
        // The click takes effect only after the 300 ms close delay, so without this idleFor the
        // popup would still be showing and the next started activity would be missing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(panel.isShowing());
        return panel;
    }


    @Test
    public void cameraPhotoJoinsThePost() throws Exception {
        AddDynamicActivity post = Robolectric.buildActivity(AddDynamicActivity_.class).setup().get();
        GridView picGv = post.findViewById(R.id.picGv);
        // Position getNumColumns() is the first cell after the grid's header row. On an empty post
        // that cell is the add cell.
        picGv.performItemClick(picGv, picGv.getNumColumns(), 0);
        press(R.id.btn_camera);
        ShadowActivity.IntentForResult capture = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(2, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // UtilImage.filePath is the file the capture intent names as EXTRA_OUTPUT. Its name is
        // digits followed by .jpg.
        File photo = new File(UtilImage.filePath);
        assertTrue(photo.getName().matches("\\d+\\.jpg"));
        assertEquals(Uri.fromFile(photo), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // the camera writes the file; the post shows it
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is delivered with null data. The post must therefore load the photo from the
        // file it named for the capture, not from the result Intent.
        shadowOf(post).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // After the photo arrives, the post shows one image cell followed by the add cell.
        assertEquals(Arrays.asList("image", "add"), cells(picGv));
    }

    @Test
    public void textOnlyOpensThePostWithTheTopicAndCancelDoesNothing() {
        Activity topicAct = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = topicAct.getWindow().getDecorView();
        Topic topic = new Topic();
        topic.topic_id = 7;
        topic.topic_title = "控糖打卡";
        UploadDialog dialog = new UploadDialog(topicAct);
        // The topic is set before show() so that the text-only choice can hand it on to the post.
        dialog.setTopic(topic);
        dialog.show(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        View text = dialog.getContentView().findViewById(R.id.lyt_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        text.performClick();
        assertFalse(dialog.isShowing());
        // The started post shows the topic title in tv_topic and carries topicId 7 as an int
        // extra. Its picture grid has no cells at all, not even an add cell.
        AddDynamicActivity post = next(AddDynamicActivity_.class);
        TextView tvTopic = post.findViewById(R.id.tv_topic);
        assertEquals("控糖打卡", tvTopic.getText().toString());
        assertEquals(7, post.getIntent().getIntExtra("topicId", 0));
        assertEquals(Arrays.asList(), cells(post.findViewById(R.id.picGv)));

        // A fresh dialog with no topic set: cancel closes it, and no activity is started.
        new UploadDialog(topicAct).show(anchor);
        press(R.id.cancel);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aFragmentGetsTheAlbumResult() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment frg = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(frg, "feed").commitNow();
        UploadDialog dialog = new UploadDialog(frg);
        // The total count set here reaches the chooser as EXTRA_IMAGES_COUNT_DATAS, which is 4 in
        // this test.
        dialog.setTotalCount(4);
        dialog.show(host.getWindow().getDecorView());
        press(R.id.btn_photo);
        // Although the fragment makes the request, it is recorded against the host activity.
        ShadowActivity.IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.galleno.imagechooser.ui.MainActivity", album.intent.getComponent().getClassName());
        // For the final check: when the fragment's index is 0, the request code becomes (0+1)<<16
        // | 1 = 65537. Its low 16 bits are the dialog's album code, 1.
        assertEquals(4, album.intent.getIntExtra("EXTRA_IMAGES_COUNT_DATAS", 0));
        // the support library routes a fragment's request through its activity with the fragment's index
        assertTrue(album.requestCode != 1 && (album.requestCode & 0xffff) == 1);
    }
}
