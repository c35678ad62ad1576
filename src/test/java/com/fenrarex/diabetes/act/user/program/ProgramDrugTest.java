/*
 * Tests the treatment plan's insulin and drug lists (ProgramDrugListAct_) and how they work with
 * the search and dosage screens, using StubServer's store as the backend. Each test signs in,
 * seeds plan_drugs rows with planDrug where it needs them, and opens the list with open. It then
 * walks the chained activities with next, and checks both what the screens show and what requests
 * and store rows the server holds. The list's type and EXTRA_FROM decide the mode. Type 1 lists
 * insulin and type 2 lists tablets. With EXTRA_FROM the list edits the plan; without it, the list
 * is a picker that returns the tapped drug as its result.
 */
package com.fenrarex.diabetes.act.user.program;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.user.model.ProgramDrug;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The plan's insulin and drug lists: search, dosage, add, view, delete, and the record form's picker. */
public class ProgramDrugTest extends AppTest {

    /**
     * Builds the list activity with the type under EXTRA_DATA and adds EXTRA_FROM only when from
     * is non-null. A null from therefore opens picker mode. The list is filled asynchronously, so
     * the method waits until its adapter exists before returning.
     */
    private static ProgramDrugListAct_ open(int type, Integer from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramDrugListAct_.class).putExtra("EXTRA_DATA", type);
        if (from != null) intent.putExtra("EXTRA_FROM", from);
        ProgramDrugListAct_ act = Robolectric.buildActivity(ProgramDrugListAct_.class, intent).setup().get();
        await(() -> act.programDrugAdatper != null);
        return act;
    }

    /**
     * Inserts one plan_drugs row for user 1, with "id" as the key column. Only ids and the dosage
     * are stored here; the tests expect the list to show the drug's name and unit from elsewhere,
     * as drug 6 showing 格列美脲片 shows.
     */
    private static void planDrug(int drugId, int type, String dosage) {
        JsonObject d = new JsonObject();
        d.addProperty("user_id", 1);
        d.addProperty("drug_id", drugId);
        d.addProperty("drug_type", type);
        d.addProperty("dosage", dosage);
        StubServer.store().insert("plan_drugs", "id", d);
    }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test
    public void insulinIsSearchedGivenADosageAndAdded() {
        signIn();
        // Type 1 with EXTRA_FROM gives the insulin title and, for a user with no seeded rows, an
        // empty list.
        ProgramDrugListAct_ act = open(1, 1);
        assertEquals("胰岛素注射方案", text(act, R.id.tv_nav_title));
        assertEquals(0, act.programDrugAdatper.getCount());
        act.findViewById(R.id.lyt_add).performClick();
        SearchDrugAct_ search = next(SearchDrugAct_.class);
        ListView found = search.findViewById(R.id.listView);
        await(() -> found.getAdapter() != null);
        // The search's first request carries type "1", the same type as the list it was opened
        // from.
        assertEquals("1", StubServer.lastRequest("0010").str("type"));
        EditText key = search.findViewById(R.id.ed_name);
        key.setText("甘精");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for two things together: the typed key must reach the 0010 request, and the
        // filtered results must shrink to exactly one row.
        await(() -> "甘精".equals(StubServer.lastRequest("0010").str("key")) && found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        // Picking a result closes the search screen, and the dosage screen SetDrugNumAct_ is
        // started next.
        assertTrue(search.isFinishing());

        SetDrugNumAct_ set = next(SetDrugNumAct_.class);
        assertEquals("甘精胰岛素", text(set, R.id.tv_name));
        assertEquals("u", text(set, R.id.tv_unit));
        set.findViewById(R.id.lyt_value).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) pop.getContentView().findViewById(R.id.number)).setCurrentItem(11);
        // The wheel's item 11 confirms as "12", so the wheel's first item is the value 1.
        pop.getContentView().findViewById(R.id.confirm).performClick();
        assertEquals("12", text(set, R.id.tv_value));
        set.findViewById(R.id.lyt_nav_right).performClick();
        // Saving closes the dosage screen, and the list reloads to hold the new entry.
        await(() -> set.isFinishing() && act.programDrugAdatper.getCount() == 1);
        ProgramDrug drug = act.programDrugAdatper.getItem(0);
        assertEquals("甘精胰岛素", drug.drug_name);
        assertEquals("12", drug.dosage);
        // The stored row keeps only the drug id (4) of the search hit; the name shown on the list
        // is resolved from that id.
        assertEquals(4, Store.num(StubServer.store().table("plan_drugs").get(0), "drug_id"));
    }

    @Test
    public void drugIsViewedThenDeleted() {
        signIn();
        planDrug(6, 2, "2");
        ProgramDrugListAct_ act = open(2, 1);
        assertEquals("药品方案", text(act, R.id.tv_nav_title));
        ListView list = act.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        SetDrugNumAct_ view = next(SetDrugNumAct_.class);
        assertEquals("格列美脲片", text(view, R.id.tv_name));
        assertEquals("2", text(view, R.id.tv_value));
        assertEquals("粒", text(view, R.id.tv_unit));
        // When a planned entry is opened from the list, the save action is hidden, so the dosage
        // can only be viewed there.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.lyt_nav_right).getVisibility());

        // The long click is sent straight to the listener. The first entry of the dialog it opens
        // deletes the row from both the list and the store.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ListView) menu.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        await(() -> act.programDrugAdatper.getCount() == 0);
        assertTrue(StubServer.store().table("plan_drugs").isEmpty());
    }

    @Test
    public void pickerModeReturnsTheChosenDrug() {
        signIn();
        planDrug(1, 2, "1");
        // A null from leaves out EXTRA_FROM, so a row tap finishes the list with a result instead
        // of opening the dosage screen.
        ProgramDrugListAct_ act = open(2, null);
        ((ListView) act.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // The picked ProgramDrug comes back as a Serializable under EXTRA_DATA, carrying both the
        // id and the resolved name.
        ProgramDrug drug = (ProgramDrug) shadowOf(act).getResultIntent().getSerializableExtra("EXTRA_DATA");
        assertEquals(1, drug.drug_id);
        assertEquals("二甲双胍", drug.drug_name);
    }
}
