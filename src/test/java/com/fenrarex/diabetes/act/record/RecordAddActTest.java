package com.fenrarex.diabetes.act.record;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.MainAct;
import com.fenrarex.diabetes.act.MainAct_;
import com.fenrarex.diabetes.act.album.PreviewAlbumActivity;
import com.fenrarex.diabetes.act.album.PreviewAlbumActivity_;
import com.fenrarex.diabetes.act.user.model.ProgramDrug;
import com.fenrarex.diabetes.act.user.program.ProgramDrugListAct_;
import com.fenrarex.diabetes.model.record.Record;
import com.fenrarex.diabetes.server.Req;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding, editing and deleting records (RecordAddAct, RecordAddOtherAct) and the quick glucose entry. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RecordAddActTest extends AppTest {

    @Test
    public void addARecordWithEverySectionReachesTheBackendAndTheRecordTab() throws Exception {
        signIn();
        MainAct main = Robolectric.buildActivity(MainAct_.class).setup().get();
        main.findViewById(R.id.tab_record).performClick();
        idle();
        RecordMainFrg tab = (RecordMainFrg) main.getSupportFragmentManager().findFragmentByTag("tab2");
        await(() -> "6.1,6.1".equals(tab.tv_glycemic.getText().toString()));
        tab.getView().findViewById(R.id.iv_add).performClick();
        RecordAddAct add = next(RecordAddAct_.class);

        add.lyt_item.findViewById(1).performClick();
        PopupWindow time = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) time.getContentView().findViewById(R.id.hour)).setCurrentItem(8);
        ((WheelView) time.getContentView().findViewById(R.id.minute)).setCurrentItem(30);
        time.getContentView().findViewById(R.id.confirm).performClick();
        edit(add.lyt_item, 2, "6.8");
        assertEquals("mmol/l", ((TextView) add.lyt_item.findViewById(2).findViewById(R.id.tv_unit)).getText().toString());
        edit(add.lyt_item, 3, "320");

        View insulin = add.lyt_item_other.getChildAt(0);
        pickDrug(add, insulin, 1, 3, "门冬胰岛素", "8");
        insulin.findViewById(R.id.iv_icon_add).performClick();
        View drug = add.lyt_item_drug.getChildAt(0);
        pickDrug(add, drug, 2, 1, "二甲双胍", "1");
        drug.findViewById(R.id.iv_icon_add).performClick();
        assertEquals("1.5", ((TextView) drug.findViewById(R.id.tv_value2)).getText().toString());

        other(add, 2);
        edit(add.lyt_item_other, 7, "6.5");
        other(add, 3);
        File png = png();
        pickPhoto(add, add.viewCheck.findViewById(R.id.iv_photo_add_check), png);
        pickPhoto(add, add.findViewById(R.id.iv_photo_add), png);
        assertTrue(((Record.RecordImage) add.picGv.getAdapter().getItem(0)).isLocal);
        await(() -> withText(add.markview, "早餐后") != null);
        withText(add.markview, "早餐后").performClick();
        add.findViewById(R.id.lyt_nav_right).performClick();
        await(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        Req req = StubServer.lastRequest("3010");
        assertEquals("08:30", req.str("record_time"));
        assertEquals(6.8, req.dbl("glycemic"), 0.001);
        assertEquals(320, req.num("heat"));
        assertEquals("3", req.str("insulin_id"));
        assertEquals("8.1", req.str("insulin_dosage"));
        assertEquals("6.5", req.str("sugars"));
        assertEquals("早餐后", req.str("remark"));
        JsonArray doses = req.data.getAsJsonArray("dose_list");
        assertEquals("1", Store.str(doses.get(0).getAsJsonObject(), "id"));
        assertEquals("1.5", Store.str(doses.get(0).getAsJsonObject(), "dosage"));
        assertTrue(req.files.toString(), req.files.containsKey("file_0") && req.files.containsKey("examination0"));

        await(() -> "6.8,6.1".equals(tab.tv_glycemic.getText().toString()));
        assertEquals("8.1", tab.tv_injection.getText().toString());
        assertEquals("1.5", tab.tv_dose.getText().toString());
        assertEquals("320", tab.tv_heat.getText().toString());
        assertEquals("6.5", tab.tv_sugar.getText().toString());
        // the icon strip of the 08:30 record: heat, insulin (injection icon), drug (medicine icon), HbA1c
        List<Bitmap> icons = new ArrayList<>();
        tab.recordView.draw(new Canvas(Bitmap.createBitmap(1080, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                icons.add(bitmap);
            }
        });
        assertEquals(4, icons.size());
        assertTrue(shadowOf(icons.get(1)).getDescription().contains("icon_injection"));
        assertTrue(shadowOf(icons.get(2)).getDescription().contains("icon_medicine"));

        tab.lineChart.performClick();
        RecordInfoAct info = next(RecordInfoAct_.class);
        await(() -> info.listView.getAdapter() != null);
        Record shown = (Record) info.listView.getAdapter().getItem(2);
        assertEquals("08:30", shown.record_time);
        assertEquals("二甲双胍", shown.dose_list.get(0).drug);
        assertEquals("门冬胰岛素", shown.insulin);
        assertTrue(shown.images.startsWith(StubServer.baseUrl()) && shown.examinations.startsWith(StubServer.baseUrl()));
    }

    @Test
    public void overLimitOrEmptyGlucoseAndAFailedDeleteShowTheToastAndKeepTheScreen() {
        signIn();
        RecordAddAct add = Robolectric.buildActivity(RecordAddAct_.class).setup().get();
        edit(add.lyt_item, 2, "40");
        add.findViewById(R.id.lyt_nav_right).performClick();
        assertEquals("血糖不能大于33.3", ShadowToast.getTextOfLatestToast());

        RecordAddSimpleAct simple = Robolectric.buildActivity(RecordAddSimpleAct_.class).setup().get();
        edit(simple.lyt_item, 2, "");
        simple.findViewById(R.id.lyt_nav_right).performClick();
        assertEquals("血糖输入错误", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(StubServer.lastRequest("3010"));
        assertFalse(add.isFinishing() || simple.isFinishing());

        // deleting a record that is already gone shows the backend's message and keeps the screen
        Record gone = new Record();
        gone.id = 999;
        gone.record_time = "10:00";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordAddAct_.class).putExtra("EXTRA_DATA", gone);
        RecordAddAct edit = Robolectric.buildActivity(RecordAddAct_.class, intent).setup().get();
        edit.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        await(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void editARecordFromTheDayListKeepsItsPhotosThenDeleteIt() {
        signIn();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonObject row = new JsonObject();
        row.addProperty("user_id", 1);
        row.addProperty("record_time", today + " 12:00");
        row.addProperty("glycemic", 7.5);
        row.addProperty("images", StubServer.baseUrl() + "files/a.png," + StubServer.baseUrl() + "files/b.png");
        JsonArray doses = new JsonArray();
        JsonObject dose = new JsonObject();
        dose.addProperty("drug_id", 1);
        dose.addProperty("dosage", "1");
        doses.add(dose);
        row.add("dose_list", doses);
        int id = Store.num(StubServer.store().insert("glucose", "id", row), "id");

        Intent day = new Intent(RuntimeEnvironment.getApplication(), RecordInfoAct_.class).putExtra("EXTRA_DATA", today);
        RecordInfoAct info = Robolectric.buildActivity(RecordInfoAct_.class, day).setup().get();
        await(() -> info.listView.getAdapter() != null);
        ListAdapter shown = info.listView.getAdapter();
        info.listView.performItemClick(null, 2, 0);
        RecordAddAct edit = next(RecordAddAct_.class);
        assertEquals("7.5", ((TextView) edit.lyt_item.findViewById(2).findViewById(R.id.tv_value)).getText().toString());
        View drug = edit.lyt_item_drug.getChildAt(0);
        assertEquals("药物服用", ((TextView) drug.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("二甲双胍", ((TextView) drug.findViewById(R.id.tv_value)).getText().toString());
        assertTrue(((Record.RecordImage) edit.picGv.getAdapter().getItem(1)).path.endsWith("files/b.png"));
        drug.findViewById(R.id.iv_icon_add).performClick();
        edit.findViewById(R.id.lyt_nav_right).performClick();
        await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Req req = StubServer.lastRequest("3010");
        assertEquals(id, req.num("record_id"));
        assertEquals("1.5", Store.str(req.data.getAsJsonArray("dose_list").get(0).getAsJsonObject(), "dosage"));
        assertEquals(2, Store.str(row, "images").split(",").length);
        assertTrue(Store.str(row, "images").endsWith("files/b.png"));

        await(() -> info.listView.getAdapter() != shown);
        assertEquals(3, info.listView.getAdapter().getCount());
        info.listView.performItemClick(null, 2, 0);
        RecordAddAct delete = next(RecordAddAct_.class);
        delete.findViewById(R.id.submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.save).performClick();
        await(delete::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
        assertNull(StubServer.store().find("glucose", "id", id));
        await(() -> info.listView.getAdapter().getCount() == 2);
    }

    @Test
    public void aSavedPhotoLeftAfterThePreviewDeletesAnotherStaysASavedPhoto() {
        signIn();
        Record saved = new Record();
        saved.id = 1;
        saved.record_time = "12:00";
        saved.images = StubServer.baseUrl() + "files/a.png," + StubServer.baseUrl() + "files/b.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordAddAct_.class).putExtra("EXTRA_DATA", saved);
        RecordAddAct edit = Robolectric.buildActivity(RecordAddAct_.class, intent).setup().get();
        edit.picGv.performItemClick(null, 0, 0);
        PreviewAlbumActivity preview = next(PreviewAlbumActivity_.class);
        preview.findViewById(R.id.lyt_nav_right).performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.del).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        preview.onBackPressed();
        Record.RecordImage left = (Record.RecordImage) edit.picGv.getAdapter().getItem(0);
        assertTrue(left.path.endsWith("files/b.png"));
        assertFalse(left.isLocal);
    }

    @Test
    public void quickGlucoseEntryFromHomeReachesTheBackendAndTheRecordTab() {
        signIn();
        MainAct main = Robolectric.buildActivity(MainAct_.class).setup().get();
        main.getSupportFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.iv_add).performClick();
        RecordAddSimpleAct simple = next(RecordAddSimpleAct_.class);
        edit(simple.lyt_item, 2, "5.6");
        await(() -> withText(simple.markview, "睡前") != null);
        withText(simple.markview, "睡前").performClick();
        // a tap on the 发布 text itself saves too
        simple.findViewById(R.id.tv_nav_right).performClick();
        await(simple::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Req req = StubServer.lastRequest("3010");
        assertEquals(5.6, req.dbl("glycemic"), 0.001);
        assertEquals("睡前", req.str("remark"));

        main.findViewById(R.id.tab_record).performClick();
        idle();
        RecordMainFrg tab = (RecordMainFrg) main.getSupportFragmentManager().findFragmentByTag("tab2");
        await(() -> "6.1,5.6".equals(tab.tv_glycemic.getText().toString()));
    }

    // ---- helpers ----

    private static void edit(View group, int row, String text) {
        ((EditText) group.findViewById(row).findViewById(R.id.tv_value)).setText(text);
    }

    /** Taps the row's drug field and returns this drug from ProgramDrugListAct. */
    private static void pickDrug(RecordAddAct add, View row, int type, int drugId, String name, String dosage) {
        row.findViewById(R.id.lyt_value).performClick();
        Intent pick = started(ProgramDrugListAct_.class);
        assertEquals(type, pick.getIntExtra("EXTRA_DATA", -1));
        ProgramDrug drug = new ProgramDrug();
        drug.drug_id = drugId;
        drug.drug_name = name;
        drug.dosage = dosage;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("EXTRA_DATA", drug));
    }

    /** 添加其他数据, then the row (2 糖化, 3 检查) on RecordAddOtherAct, whose result goes back. */
    private static void other(RecordAddAct add, int row) {
        add.lyt_item_other.findViewById(6).performClick();
        Intent intent = started(RecordAddOtherAct_.class);
        RecordAddOtherAct other = Robolectric.buildActivity(RecordAddOtherAct_.class, intent).setup().get();
        other.lyt_item.findViewById(row).performClick();
        shadowOf(add).receiveResult(intent, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
    }

    /** The photo dialog's 从相册选择, answered with this file. */
    private static void pickPhoto(Activity act, View button, File file) {
        button.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.btn_photo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(act).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static Intent started(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static File png() throws Exception {
        File f = File.createTempFile("photo", ".png");
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
