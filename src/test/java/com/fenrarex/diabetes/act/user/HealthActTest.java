/*
 * Robolectric tests for the health record screen (HealthAct_) and the complication picker
 * (ComplicationAct_) against the StubServer. open builds the record screen and waits for
 * healthProfile, so rows hold loaded values before any edit. Rows are found by a plain numeric id
 * inside a group view. Edits, wheel choices and saves are checked against the tips text shown and
 * against the user or complications rows in the store. The last test taps while holding the
 * StubServer's monitor to cover taps that come before the record has loaded.
 */
package com.fenrarex.diabetes.act.user;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The health record and its complications. */
public class HealthActTest extends AppTest {


    /**
     * Finds the group first and then the row by its numeric id within it, since the same number
     * may be used in more than one group.
     */
    private static View row(Activity a, int group, int id) { return a.findViewById(group).findViewById(id); }

    private static String tips(Activity a, int group, int id) {
        return ((TextView) row(a, group, id).findViewById(R.id.tv_tips)).getText().toString();
    }

    private static HealthAct_ open() {
        HealthAct_ act = Robolectric.buildActivity(HealthAct_.class).setup().get();
        await(() -> act.healthProfile != null);
        return act;
    }

    @Test
    public void editedRecordIsSavedWithItsBmi() {
        signIn();
        HealthAct_ act = open();
        assertEquals("女", tips(act, R.id.lyt_item, 2));
        assertEquals("浙江省,杭州市", tips(act, R.id.lyt_item, 4));
        ((EditText) row(act, R.id.lyt_item2, 5).findViewById(R.id.tv_tips)).setText("170");
        ((EditText) row(act, R.id.lyt_item2, 6).findViewById(R.id.tv_tips)).setText("65");
        // BMI is weight over height in metres squared, shown to two decimals: 65 / (1.70 × 1.70) =
        // 65 / 2.89 ≈ 22.49.
        assertEquals("22.49", tips(act, R.id.lyt_item2, 7));
        row(act, R.id.lyt_item3, 8).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) pop.getContentView().findViewById(R.id.wheel)).setCurrentItem(1);
        pop.getContentView().findViewById(R.id.confirm).performClick();
        assertEquals("1型", tips(act, R.id.lyt_item3, 8));

        act.findViewById(R.id.lyt_nav_right).performClick();
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject row = StubServer.store().user(1);
        assertEquals(170, Store.num(row, "height"));
        // Height is stored as a number, but weight is stored as the string "65".
        assertEquals("65", Store.str(row, "weight"));
        assertEquals(22.49, Store.dbl(row.get("bmi"), 0), 0.001);
        assertEquals(1, Store.num(row, "diabetes_type"));
    }

    @Test
    public void complicationIsAddedThenDeleted() {
        signIn();
        HealthAct_ act = open();
        act.findViewById(R.id.lyt_add).performClick();
        ComplicationAct_ add = next(ComplicationAct_.class);
        ((ViewGroup) add.findViewById(R.id.lyt_item)).getChildAt(2).performClick();
        add.findViewById(R.id.lyt_nav_right).performClick();
        // Two children in lyt_item4 means the new complication's row was added; the picker must
        // also be finishing.
        await(() -> add.isFinishing() && ((ViewGroup) act.findViewById(R.id.lyt_item4)).getChildCount() == 2);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals("糖尿病足", ((TextView) row(act, R.id.lyt_item4, 11).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(today, tips(act, R.id.lyt_item4, 11));
        assertEquals("123", Store.str(StubServer.store().table("complications").get(0), "type"));

        row(act, R.id.lyt_item4, 11).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.listView);
        // Item 0 of the row's menu deletes the complication; the row goes and the table is
        // emptied.
        items.performItemClick(null, 0, 0);
        await(() -> ((ViewGroup) act.findViewById(R.id.lyt_item4)).getChildCount() == 1);
        assertTrue(StubServer.store().table("complications").isEmpty());
    }

    @Test
    public void complicationNeedsAChoiceAndAFixedOptionIsSentAsItsNumber() {
        signIn();
        ComplicationAct_ add = Robolectric.buildActivity(ComplicationAct_.class).setup().get();
        add.findViewById(R.id.lyt_nav_right).performClick();
        // Saving with nothing chosen fails and keeps the picker open.
        await(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        add.findViewById(R.id.lyt_1).performClick();
        add.findViewById(R.id.lyt_nav_right).performClick();
        await(add::isFinishing);
        // The fixed option lyt_1 is sent as type 1 and stored as "1".
        assertEquals(1, StubServer.lastRequest("5012").num("type"));
        assertEquals("1", Store.str(StubServer.store().table("complications").get(0), "type"));
    }

    @Test
    public void tapsBeforeTheRecordHasLoadedAreIgnored() {
        signIn();
        // The activity is built and tapped while the StubServer's monitor is held.
        synchronized (StubServer.get()) {
            Activity act = Robolectric.buildActivity(HealthAct_.class).setup().get();
            act.findViewById(R.id.lyt_nav_right).performClick();
            row(act, R.id.lyt_item, 4).performClick();
        }
        // Neither the save nor the region row's tap sent a "5011" request.
        assertNull(StubServer.lastRequest("5011"));
    }
}
