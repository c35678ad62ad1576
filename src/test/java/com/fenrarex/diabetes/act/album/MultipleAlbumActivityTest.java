/*
 * Fills DCIM with small PNG files under .jpg and .png names, plus two files that must not be
 * listed, then opens the picker. It checks the grid's contents and order, the nine-image limit,
 * the count on the done button, and the returned paths. A second test cancels on an empty album
 * and expects no result.
 */
package com.fenrarex.diabetes.act.album;

import android.app.Activity;
import android.os.Environment;
import android.widget.Button;
import android.widget.GridView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album picker: up to 9 of the images under DCIM, returned under "file_path_key". */
public class MultipleAlbumActivityTest extends AppTest {

    /**
     * Writes an 8x8 PNG whatever the extension, creating the folders, and returns its path.
     */
    private static String file(String name) throws Exception {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void picksUpToNineImagesUnderDcim() throws Exception {
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < 8; i++)
            images.add(file("Camera/img" + i + ".jpg"));
        images.add(file("Screenshots/shot.png"));
        images.add(file("top.png"));
        // These two are not added to images: the count of 10 below shows that the uppercase .JPG
        // and the .txt are left out.
        file("Camera/upper.JPG");
        file("notes.txt");

        MultipleAlbumActivity act = Robolectric.buildActivity(MultipleAlbumActivity_.class).setup().get();
        GridView grid = act.findViewById(R.id.multiple_gv);
        Button done = act.findViewById(R.id.done);
        // every .jpg/.png below DCIM, by path descending
        assertEquals(10, grid.getAdapter().getCount());
        // The grid is in descending path order. "top.png" sorts after "Screenshots/…", which sorts
        // after "Camera/…", so the last one added (images index 9) is row 0 and Camera/img0 (index
        // 0) is row 9.
        assertEquals(images.get(9), grid.getAdapter().getItem(0));
        assertEquals(images.get(0), grid.getAdapter().getItem(9));
        assertEquals("完成", done.getText().toString());
        assertFalse(done.isEnabled());

        // Ten taps on rows 0 through 9. The tenth tap is refused with the limit toast, which
        // leaves nine selected.
        for (int i = 0; i < 10; i++)
            grid.performItemClick(null, i, i);
        assertEquals("最多一次选择9张", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(9)", done.getText().toString());
        // Row 0 (top.png) is deselected and row 9 (img0), refused before, now fits, so the count
        // stays at 9.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 9, 9);
        assertEquals("完成(9)", done.getText().toString());

        done.performClick();
        await(act::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        ArrayList<String> picked = shadowOf(act).getResultIntent().getStringArrayListExtra("file_path_key");
        assertEquals(9, picked.size());
        // The result keeps grid order without top.png, so shot.png (images index 8) comes first
        // and Camera/img0 comes last.
        assertEquals(images.get(8), picked.get(0));
        assertEquals(images.get(0), picked.get(8));
    }

    @Test
    public void cancelReturnsNothing() {
        MultipleAlbumActivity act = Robolectric.buildActivity(MultipleAlbumActivity_.class).setup().get();
        assertEquals(0, ((GridView) act.findViewById(R.id.multiple_gv)).getAdapter().getCount());
        act.findViewById(R.id.tv_nav_right).performClick();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
        assertNull(shadowOf(act).getResultIntent());
    }
}
