/*
 * Opens the post screen with photos from the cache directory and taps a picture cell to open the
 * preview. It checks the "i/n" title while paging, the cancel and delete buttons of the delete
 * confirmation, and that the post's grid and the paths it passes on follow each deletion. The
 * second test shows that a preview without canDel ignores the trash corner and leaves the post
 * alone. It also shows that deleting the only photo gives the empty title and leaves only the add
 * cell.
 */
package com.fenrarex.diabetes.act.album;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.together.AddDynamicActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo preview: swiping with "i/n", deleting after the confirm, the post's grid following. */
public class PreviewAlbumActivityTest extends AppTest {

    /**
     * Makes n 8x8 PNGs named p0.png, p1.png, and so on, and returns their paths in that order.
     */
    private static ArrayList<String> photos(int n) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(app().getCacheDir(), "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(f.getPath());
        }
        return paths;
    }

    private static String title(PreviewAlbumActivity act) {
        return ((TextView) act.findViewById(R.id.tv_nav_title)).getText().toString();
    }

    /** The post's picture cells in order: "image" or "add". */
    public static ArrayList<String> cells(GridView grid) {
        ArrayList<String> cells = new ArrayList<>();
        // Starts at getNumColumns, skipping the grid's first row. Cells with no img_pic are left
        // out, and an img_pic that is present but not visible counts as the add cell.
        for (int i = grid.getNumColumns(); i < grid.getAdapter().getCount(); i++) {
            View pic = grid.getAdapter().getView(i, null, grid).findViewById(R.id.img_pic);
            if (pic != null)
                cells.add(pic.getVisibility() == View.VISIBLE ? "image" : "add");
        }
        return cells;
    }

    private static void confirm(int button) {
        // Takes the latest popup shown. It idles before the click, then advances the looper 300 ms
        // so timed work from the click runs before the popup is checked as closed.
        PopupWindow dialog = shadowOf(app()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getContentView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deletesAPhotoAndThePostShowsTheRest() throws Exception {
        ArrayList<String> paths = photos(3);
        com.fenrarex.diabetes.act.together.AddDynamicActivity post = Robolectric.buildActivity(
                AddDynamicActivity_.class, AddDynamicActivity_.intent(app()).imgUrls(paths).get()).setup().get();
        GridView picGv = post.findViewById(R.id.picGv);
        assertEquals(Arrays.asList("image", "image", "image", "add"), cells(picGv));

        // Position getNumColumns + 1 is the second picture cell, so the preview opens on "2/3".
        picGv.performItemClick(picGv, picGv.getNumColumns() + 1, 0);
        PreviewAlbumActivity act = next(PreviewAlbumActivity_.class);
        assertEquals("2/3", title(act));
        ViewPager pager = act.findViewById(R.id.scalable_view_pager);
        pager.setCurrentItem(2);
        assertEquals("3/3", title(act));

        // the trash icon asks first: cancel keeps the photo, delete removes the one shown
        act.findViewById(R.id.lyt_nav_right).performClick();
        confirm(R.id.cancel);
        assertEquals("3/3", title(act));
        act.findViewById(R.id.lyt_nav_right).performClick();
        // Deleting the third of three leaves two, and the title becomes "1/2": the preview goes
        // back to the first photo.
        confirm(R.id.del);
        assertEquals("1/2", title(act));
        assertEquals(2, pager.getAdapter().getCount());

        // The left nav button finishes the preview, and by then the post's grid shows two images
        // and the add cell.
        act.findViewById(R.id.lyt_nav_left).performClick();
        assertTrue(act.isFinishing());
        assertEquals(Arrays.asList("image", "image", "add"), cells(picGv));
        // Tapping the first picture cell again passes only p0 and p1 as mImageUrls.
        picGv.performItemClick(picGv, picGv.getNumColumns(), 0);
        Intent again = shadowOf(app()).getNextStartedActivity();
        assertEquals(paths.subList(0, 2), again.getStringArrayListExtra("mImageUrls"));
    }

    @Test
    public void deletingTheLastPhotoEmptiesThePostWhileReadOnlyPreviewChangesNothing() throws Exception {
        ArrayList<String> paths = photos(1);
        com.fenrarex.diabetes.act.together.AddDynamicActivity post = Robolectric.buildActivity(
                AddDynamicActivity_.class, AddDynamicActivity_.intent(app()).imgUrls(paths).get()).setup().get();
        GridView picGv = post.findViewById(R.id.picGv);

        // a feed's photos (no canDel): the trash corner does nothing, and back reports nothing
        PreviewAlbumActivity view = Robolectric.buildActivity(PreviewAlbumActivity_.class,
                PreviewAlbumActivity_.intent(app()).currentPostion(0)
                        .mImageUrls(new ArrayList<>(Arrays.asList("http://127.0.0.1:9/a.jpg", "http://127.0.0.1:9/b.jpg"))).get())
                .setup().get();
        assertEquals("1/2", title(view));
        view.findViewById(R.id.lyt_nav_right).performClick();
        // No popup at all means the trash corner did nothing without canDel.
        assertNull(shadowOf(app()).getLatestPopupWindow());
        view.onBackPressed();
        // Back from the read-only preview leaves the post's single image in place.
        assertEquals(Arrays.asList("image", "add"), cells(picGv));

        PreviewAlbumActivity act = Robolectric.buildActivity(PreviewAlbumActivity_.class,
                PreviewAlbumActivity_.intent(app()).currentPostion(0).mImageUrls(paths).canDel(true).get())
                .setup().get();
        act.findViewById(R.id.lyt_nav_right).performClick();
        confirm(R.id.del);
        assertEquals("当前无图片", title(act));
        act.onBackPressed();
        // Back from the canDel preview after the delete leaves the post with only the add cell.
        assertEquals(Arrays.asList("add"), cells(picGv));
    }
}
