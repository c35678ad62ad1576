/*
 * Robolectric tests that drive the plan screen against the stub server. Each test signs in,
 * sometimes seeds a plan straight into the stub store, opens ProgramAct_ and clicks rows that open
 * sub-screens or wheel popups. Saved values are checked twice: in the store rows, and in the plan
 * labels after the sub-screen finishes. The helpers read labels and drive only the most recent
 * popup, so each pick must come right after the click that shows its popup.
 */
package com.fenrarex.diabetes.act.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The control plan and its target, food, sport and monitoring screens. */
public class ProgramActTest extends AppTest {

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException instead of returning text.
     */
    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Rows inside a group are found by small numeric ids (1, 2, 3…), and each row keeps its shown
     * value in a child tv_tips label.
     */
    private static String tips(Activity a, int group, int id) {
        return ((TextView) a.findViewById(group).findViewById(id).findViewById(R.id.tv_tips)).getText().toString();
    }

    /** Turns the latest popup's wheels to the given items and confirms. */
    private static void pick(int[] wheels, int... items) {
        // Wheels and items pair up by index, so an items array shorter than wheels throws
        // ArrayIndexOutOfBoundsException; confirm is clicked only after every wheel is set.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int i = 0; i < wheels.length; i++) ((WheelView) pop.getContentView().findViewById(wheels[i])).setCurrentItem(items[i]);
        pop.getContentView().findViewById(R.id.confirm).performClick();
    }

    private static ProgramAct_ open() {
        ProgramAct_ act = Robolectric.buildActivity(ProgramAct_.class).setup().get();
        // setup() returns before the plan reply arrives; waiting until program is non-null keeps
        // the tests from reading empty labels.
        await(() -> act.program != null);
        return act;
    }

    /**
     * Seeds a plan for user 1, the account signIn uses here. Every glucose label joins
     * glycemic_min to its limit, e.g. 4.4 and glycemic_before 7.0 give "4.4-7.0". The programs
     * insert passes no key column, while plan_drugs is keyed by "id".
     */
    private static void seedPlan() {
        JsonObject p = new JsonObject();
        p.addProperty("user_id", 1);
        p.addProperty("manage", 2);
        p.addProperty("monitor", 3);
        p.addProperty("glycemic_min", 4.4);
        p.addProperty("glycemic_before", 7.0);
        p.addProperty("glycemic_hour1", 10.0);
        p.addProperty("glycemic_hour2", 9.0);
        p.addProperty("sugar", 6.5);
        p.addProperty("heat", "1800");
        p.addProperty("eating_sugars", "150");
        p.addProperty("sports_mode", 2);
        p.addProperty("sports_time", "30");
        p.addProperty("sports_frequency", "5");
        StubServer.store().insert("programs", null, p);
        JsonObject d = new JsonObject();
        d.addProperty("user_id", 1);
        d.addProperty("drug_id", 3);
        d.addProperty("drug_type", 1);
        d.addProperty("dosage", "8");
        StubServer.store().insert("plan_drugs", "id", d);
    }

    @Test
    public void planIsShownAndItsTypeChanged() {
        signIn();
        seedPlan();
        ProgramAct_ act = open();
        // manage 2 shows the first name; picking wheel item 2 below stores manage 3, so the stored
        // value is the wheel index plus one.
        assertEquals("口服药", text(act, R.id.tv_program_name));
        assertEquals("4.4-7.0", text(act, R.id.tv_glycemic_before));
        assertEquals("4.4-9.0", text(act, R.id.tv_glycemic_hour2));
        assertEquals("6.5", text(act, R.id.tv_sugar));
        assertEquals("每日隔餐", text(act, R.id.tv_monitor));
        assertEquals("1800 大卡/天", text(act, R.id.tv_heat));
        // The seeded sports_mode 2 with 30 minutes shows 4440 steps per day; the sport test later
        // reaches 8880 with wheel item 2.
        assertEquals("4440 步/天", text(act, R.id.tv_sport));
        // The single seeded plan_drugs row, with drug_type 1, is counted in tv_insulins_num, and
        // none is counted in tv_doses_num.
        assertEquals("1", text(act, R.id.tv_insulins_num));
        assertEquals("0", text(act, R.id.tv_doses_num));

        act.findViewById(R.id.lyt_program_name).performClick();
        pick(new int[]{R.id.wheel}, 2);
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("胰岛素", text(act, R.id.tv_program_name));
        // Reads the manage column back from the stub store, so the label and the saved row are
        // both checked.
        assertEquals(3, Store.num(StubServer.store().find("programs", "user_id", 1), "manage"));
    }

    @Test
    public void glucoseTargetsAreSavedAndShownOnThePlan() {
        signIn();
        ProgramAct_ act = open();
        act.findViewById(R.id.lyt_program).performClick();
        Activity target = next(ProgramTargetAct_.class);
        // No plan is seeded in this test, so this 7.0, and the 10.0 and 7.0 checked after saving,
        // are the values the target screen starts with.
        assertEquals("7.0", tips(target, R.id.lyt_item, 1));
        target.findViewById(R.id.lyt_item).findViewById(1).performClick();
        // Integer wheel item 8 and decimal wheel item 5 combine into 8.5.
        pick(new int[]{R.id.number, R.id.decimals}, 8, 5);
        assertEquals("8.5", tips(target, R.id.lyt_item, 1));
        target.findViewById(R.id.lyt_nav_right).performClick();
        // Waiting for both the finish and the new label shows that the plan screen reloads once
        // its child screen closes.
        await(() -> target.isFinishing() && "4.4-8.5".equals(text(act, R.id.tv_glycemic_before)));
        assertEquals("4.4-10.0", text(act, R.id.tv_glycemic_hour1));
        assertEquals("7.0", text(act, R.id.tv_sugar));
    }

    @Test
    public void lowLimitAboveAHighLimitIsRefused() {
        signIn();
        ProgramAct_ act = open();
        act.findViewById(R.id.lyt_program).performClick();
        Activity target = next(ProgramTargetAct_.class);
        // Row 4 is set to 9.0, above a high limit. The save request still goes out, and the
        // refusal comes back as a failure toast.
        target.findViewById(R.id.lyt_item).findViewById(4).performClick();
        pick(new int[]{R.id.number, R.id.decimals}, 9, 0);
        target.findViewById(R.id.lyt_nav_right).performClick();
        // Waiting on both the logged 5022 request and the toast rules out a refusal made before
        // sending; the screen stays open and no programs row is written.
        await(() -> StubServer.lastRequest("5022") != null && "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(target.isFinishing());
        assertNull(StubServer.store().find("programs", "user_id", 1));
    }

    @Test
    public void foodAndSportTargetsAreSavedAndShownOnThePlan() {
        signIn();
        ProgramAct_ act = open();
        act.findViewById(R.id.lyt_food).performClick();
        Activity food = next(FoodTargetAct_.class);
        ((EditText) food.findViewById(R.id.lyt_item).findViewById(1).findViewById(R.id.tv_tips)).setText("1600");
        ((EditText) food.findViewById(R.id.lyt_item).findViewById(2).findViewById(R.id.tv_tips)).setText("120");
        // Rows 1 and 2 were typed into above. Saving shows the heat on the plan, while
        // eating_sugars is checked only in the store.
        food.findViewById(R.id.lyt_nav_right).performClick();
        await(() -> food.isFinishing() && "1600 大卡/天".equals(text(act, R.id.tv_heat)));
        assertEquals("120", Store.str(StubServer.store().find("programs", "user_id", 1), "eating_sugars"));

        act.findViewById(R.id.lyt_sport).performClick();
        Activity sport = next(SportTargetAct_.class);
        sport.findViewById(R.id.lyt_item).findViewById(1).performClick();
        pick(new int[]{R.id.wheel}, 2);
        ((EditText) sport.findViewById(R.id.lyt_item).findViewById(2).findViewById(R.id.tv_tips)).setText("30");
        // The sport screen recomputes its tips as soon as wheel item 2 and 30 minutes are entered,
        // before any save: 240 and 8880.
        assertEquals("240", text(sport, R.id.tips));
        assertEquals("8880", text(sport, R.id.tips1));
        sport.findViewById(R.id.lyt_item).findViewById(3).performClick();
        // Frequency wheel item 4 shows as 5, again the index plus one.
        pick(new int[]{R.id.number}, 4);
        assertEquals("5", tips(sport, R.id.lyt_item, 3));
        sport.findViewById(R.id.lyt_nav_right).performClick();
        // The plan label takes the 8880 computed on the sport screen once that screen has
        // finished.
        await(() -> sport.isFinishing() && "8880 步/天".equals(text(act, R.id.tv_sport)));
    }

    @Test
    public void monitoringPlanOpensOnTheSavedOneAndSavesTheChosenOne() {
        signIn();
        seedPlan();
        ProgramAct_ act = open();
        act.findViewById(R.id.lyt_privair).performClick();
        Activity detection = next(DetectionAct_.class);
        ViewGroup rows = detection.findViewById(R.id.lyt_item);
        // The seeded monitor 3 preselects row index 2. Picking row 4 clears it, so one row at a
        // time is selected, and saving sends monitor 5.
        assertTrue(rows.getChildAt(2).findViewById(R.id.iv_icon).isSelected());
        rows.getChildAt(4).findViewById(R.id.iv_icon).performClick();
        assertFalse(rows.getChildAt(2).findViewById(R.id.iv_icon).isSelected());
        detection.findViewById(R.id.lyt_nav_right).performClick();
        await(() -> detection.isFinishing() && "早单晚双".equals(text(act, R.id.tv_monitor)));
        assertEquals(5, StubServer.lastRequest("5021").num("monitor"));
    }

    @Test
    public void linksBeforeThePlanHasLoadedAreIgnored() {
        signIn();
        // The clicks happen while the test holds the stub server object's monitor, which the test
        // relies on to keep the plan from loading first; every link must then start nothing.
        synchronized (StubServer.get()) {
            Activity act = Robolectric.buildActivity(ProgramAct_.class).setup().get();
            for (int id : new int[]{R.id.lyt_privair, R.id.lyt_program, R.id.lyt_food, R.id.lyt_sport}) act.findViewById(id).performClick();
        }
        // A null next started activity means none of the four clicks launched a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
