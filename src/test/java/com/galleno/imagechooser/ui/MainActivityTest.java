/*
 * The test registers the in-memory Media provider under the "media" authority, so the chooser's
 * MediaStore queries and inserts hit tables the test fills. It writes real PNGs on the shadow
 * external storage. The first test walks the whole path: the post's add cell, the upload dialog's
 * album button, MainActivity with its folder popup, ticking images, and the result back into the
 * post. Before each test, the static thumbnail cache is cleared and storage is mounted. open()
 * blocks until lyt_content is visible. press and cells are package-visible so other tests can
 * reuse them.
 */
package com.galleno.imagechooser.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.act.together.AddDynamicActivity_;
import com.galleno.imagechooser.R;
import com.galleno.imagechooser.task.ImageLoadTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image chooser: the device's images by folder, ticked up to the limit, returned to the post. */
public class MainActivityTest extends AppTest {

    /** The device's media store: image rows and thumbnail rows the test inserts. */
    public static class Media extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A database created with a null path lives only in memory, so each provider instance
            // starts with empty tables.
            db = SQLiteDatabase.create(null);
            // The images columns are exactly the ones image() writes. Autoincrement gives ids 1,
            // 2, 3… in insertion order, which thumbnail() later uses in file names.
            db.execSQL("create table images(_id integer primary key autoincrement, _data text, date_added integer, width integer, mime_type text)");
            db.execSQL("create table thumbnails(_id integer primary key autoincrement, _data text, image_id integer)");
            return true;
        }

        private String table(Uri uri) {
            // MediaStore's thumbnails URI has a "thumbnails" path segment and its images URI does
            // not. Thumbnail rows therefore land in their own table, and every other URI goes to
            // images.
            return uri.getPathSegments().contains("thumbnails") ? "thumbnails" : "images";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and sort order are passed straight to SQLite with
            // no grouping. A projection naming a column these tables lack makes the query fail.
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // SQLite's insert returns the new row id, or -1 on failure, and that value is appended
            // to the URI as the returned row URI.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File root;

    @Before
    public void media() {
        // "media" is MediaStore's authority, so queries on MediaStore.Images URIs reach this
        // provider.
        Robolectric.buildContentProvider(Media.class).create("media");
        // ImageLoadTask.thubm is static, so without clearing it, thumbnail entries from an earlier
        // test in the same JVM would remain.
        ImageLoadTask.thubm.clear();
        // The chooser loads only with storage mounted. The second test removes it to get the
        // no-sdcard message.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
    }

    /** Writes a real PNG of the given width under dir and lists it in the media store as added at that time. */
    private String image(String dir, String name, int width, long added) throws Exception {
        File file = png(dir, name, width);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
        // DATE_ADDED orders images, with the larger value being newer. WIDTH is what the chooser
        // filters on for the "所有" view.
        v.put(MediaStore.Images.ImageColumns.DATE_ADDED, added);
        v.put(MediaStore.Images.ImageColumns.WIDTH, width);
        v.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return file.getPath();
    }

    private File png(String dir, String name, int width) throws Exception {
        File file = new File(root, dir + "/" + name);
        file.getParentFile().mkdirs();
        // The image is black, 20 px high and the given width, so its real size matches the WIDTH
        // column.
        ImageIO.write(new BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private String thumbnail(String imagePath) throws Exception {
        Cursor c = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "_data=?", new String[]{imagePath}, null);
        c.moveToFirst();
        // The image's row id is looked up by its path. If no row matches, moveToFirst fails and
        // getLong throws.
        long id = c.getLong(c.getColumnIndex("_id"));
        c.close();
        // The thumbnail is a 50 px PNG named after that id. For example, d1.png is the fourth
        // image inserted, so its thumbnail is .thumbnails/4.png.
        String thumb = png(".thumbnails", id + ".png", 50).getPath();
        ContentValues v = new ContentValues();
        v.put("_data", thumb);
        v.put(MediaStore.Images.Thumbnails.IMAGE_ID, id);
        app().getContentResolver().insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, v);
        return thumb;
    }

    private static MainActivity open(Intent intent) {
        MainActivity act = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // await comes from AppTest. The test does not continue until lyt_content is visible.
        await(() -> act.findViewById(R.id.lyt_content).getVisibility() == View.VISIBLE);
        return act;
    }

    private static void tick(MainActivity act, int position) {
        GridView grid = act.findViewById(R.id.images_gv);
        // The adapter builds a fresh cell that is not attached to the grid. The tick therefore
        // works only because the click listener is set in getView, and it acts on the item at that
        // position.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.list_item_cb_click_area).performClick();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Taps a button of the bottom panel once it is up; the panel acts after its 300 ms slide-out. */
    static void press(PopupWindow panel, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        panel.getContentView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void clickGridItem(GridView grid, int item) {
        // the grid's first row is its header
        grid.performItemClick(grid, grid.getNumColumns() + item, 0);
    }

    /** What the post's picture cells show, in order: "image" or "add". */
    static ArrayList<String> cells(GridView grid) {
        ArrayList<String> cells = new ArrayList<>();
        // The loop starts after the header row. Views without img_pic are skipped; for the rest, a
        // visible img_pic counts as "image" and a hidden one as "add".
        for (int i = grid.getNumColumns(); i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            View pic = cell.findViewById(com.fenrarex.diabetes.R.id.img_pic);
            if (pic != null)
                cells.add(pic.getVisibility() == View.VISIBLE ? "image" : "add");
        }
        return cells;
    }

    @Test
    public void picksImagesByFolderIntoThePost() throws Exception {
        // Images: c1 (200 px, added 50), c2 (200 px, added 40), s1 (100 px, added 30), d1 (300 px,
        // added 60). Only d1, c1 and c2 are wider than 150 px.
        String camera1 = image("DCIM/Camera", "c1.png", 200, 50);
        String camera2 = image("DCIM/Camera", "c2.png", 200, 40);
        image("Pictures/Screenshots", "s1.png", 100, 30);
        String download = image("Download", "d1.png", 300, 60);
        // Thumbnails are made for d1 (id 4) and c1 (id 1) only.
        String downloadThumb = thumbnail(download);
        String cameraThumb = thumbnail(camera1);

        // the add cell of the post opens the upload dialog; its album button the chooser
        com.fenrarex.diabetes.act.together.AddDynamicActivity post =
                Robolectric.buildActivity(AddDynamicActivity_.class).setup().get();
        GridView picGv = post.findViewById(com.fenrarex.diabetes.R.id.picGv);
        clickGridItem(picGv, 0);
        PopupWindow dialog = shadowOf(app()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        press(dialog, com.fenrarex.diabetes.R.id.btn_photo);
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(post).getNextStartedActivityForResult();
        // An empty post asks the chooser with request 1 and a limit of 9.
        assertEquals(1, started.requestCode);
        assertEquals(9, started.intent.getIntExtra(MainActivity.EXTRA_IMAGES_COUNT_DATAS, 0));

        // "所有" holds the images wider than 150 px, newest first
        MainActivity act = open(started.intent);
        assertEquals("所有", text(act, R.id.imagechoose_tips));
        GridView grid = act.findViewById(R.id.images_gv);
        // The count 3 comes from d1, c1 and c2. The 100 px screenshot is left out of "所有".
        assertEquals(3, grid.getAdapter().getCount());

        // the folders: "所有" first, then in order of their newest image, each with its cover and count
        act.findViewById(R.id.imagechoose_tips).performClick();
        PopupWindow folders = shadowOf(app()).getLatestPopupWindow();
        ListView list = folders.getContentView().findViewById(R.id.images_gv);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.group_item_title_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.group_item_count_tv)).getText());
            if (i == 1) // a folder's cover is its first image's thumbnail
                assertEquals(downloadThumb, row.findViewById(R.id.group_item_image_iv).getTag());
        }
        // The folders are ordered by their newest image: Download 60, Camera 50, Screenshots 30.
        // Screenshots still counts s1, even though the width filter keeps s1 out of "所有".
        assertEquals(Arrays.asList("所有 3张", "Download 1张", "Camera 2张", "Screenshots 1张"), names);
        // Position 2 in the list is Camera.
        list.performItemClick(null, 2, 2);
        assertFalse(folders.isShowing());
        assertEquals("Camera", text(act, R.id.imagechoose_tips));
        assertEquals(2, grid.getAdapter().getCount());
        // Cell 0 of Camera is c1, because it is newer than c2 (50 against 40). c1 has a thumbnail,
        // so the cell is tagged with cameraThumb.
        assertEquals(cameraThumb, grid.getAdapter().getView(0, null, grid).findViewById(R.id.list_item_iv).getTag());

        // c2 is ticked first, then c1. The result lists camera2 before camera1, so it keeps the
        // tick order, not the grid order.
        tick(act, 1);
        tick(act, 0);
        assertEquals("完成(2/9)", text(act, R.id.textview));
        act.findViewById(R.id.textview).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Intent result = shadowOf(act).getResultIntent();
        assertEquals(Arrays.asList(camera2, camera1), result.getStringArrayListExtra(MainActivity.EXTRA_IMAGES_DATAS));

        // the post shows the two images and the add cell, which now allows 7 more
        shadowOf(post).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(Arrays.asList("image", "image", "add"), cells(picGv));
        clickGridItem(picGv, 2);
        press(shadowOf(app()).getLatestPopupWindow(), com.fenrarex.diabetes.R.id.btn_photo);
        // The limit now passed to the chooser is 9 - 2 = 7.
        assertEquals(7, shadowOf(post).getNextStartedActivityForResult().intent
                .getIntExtra(MainActivity.EXTRA_IMAGES_COUNT_DATAS, 0));
    }

    @Test
    public void refusesPastTheLimitAndCancelReturnsNothing() throws Exception {
        // Two images are inserted with the chooser's limit set to 1.
        image("DCIM/Camera", "c1.png", 200, 2);
        image("DCIM/Camera", "c2.png", 200, 1);
        Intent intent = new Intent(app(), MainActivity.class).putExtra(MainActivity.EXTRA_IMAGES_COUNT_DATAS, 1);
        MainActivity act = open(intent);
        tick(act, 0);
        tick(act, 1);
        // The second tick is refused with a toast, and the selection stays at one.
        assertEquals("最多只能选择1张", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", text(act, R.id.textview));
        // Ticking the first image again unticks it, which brings the count back to 0/1.
        tick(act, 0);
        assertEquals("完成(0/1)", text(act, R.id.textview));
        // The left button finishes with RESULT_CANCELED and no result Intent.
        act.findViewById(R.id.lyt_left).performClick();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
        assertNull(shadowOf(act).getResultIntent());

        // without external storage it says so instead of loading
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The activity is built directly here rather than through open(), which would wait for
        // lyt_content.
        act = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(act.getString(R.string.donot_has_sdcard), text(act, R.id.loading_fail_tv));
    }
}
