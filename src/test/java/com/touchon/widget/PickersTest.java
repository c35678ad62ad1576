/*
 * Each test opens its pickers on a bare Activity's decor view through pick(), which turns the
 * wheels and then presses one button. Every callback is got::add, so the values delivered pile up
 * in got in call order, and the test checks the whole list at the end. A close press adds nothing,
 * which is why those calls leave no entry in the expected lists.
 */
package com.touchon.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The wheel pickers and the list dialog, opened as the profile and record screens open them. */
public class PickersTest extends AppTest {

    private Activity act;
    private View anchor;
    /**
     * JUnit makes a new test instance for each test method, so got starts empty every time.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void screen() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = act.getWindow().getDecorView();
    }

    /** Shows the picker, turns its wheels to the given items (null leaves one), and presses button. */
    private void pick(WheelPop pop, int button, Object... wheels) {
        pop.show(anchor);
        assertTrue(pop.isShowing());
        // The given wheel arguments are matched, in this fixed id order, to the wheels the picker
        // actually has. For DateHHMMDialog, (null, 30) leaves the hour alone and sets minute item
        // 30. For DateYMDDialog, (null, 2, 30) leaves the year and sets month item 2 and date item
        // 30.
        int[] ids = {R.id.year, R.id.month, R.id.date, R.id.hour, R.id.minute, R.id.number, R.id.decimals, R.id.wheel};
        int w = 0;
        for (int id : ids) {
            WheelView wheel = pop.getContentView().findViewById(id);
            if (wheel != null && w < wheels.length) {
                if (wheels[w] != null)
                    wheel.setCurrentItem((Integer) wheels[w]);
                w++;
            }
        }
        pop.getContentView().findViewById(button).performClick();
        assertFalse(pop.isShowing());
    }

    @Test
    public void numberPickersOpenOnTheCurrentValueAndGiveTheChosenOne() {
        // height "170" (HealthAct): the wheel starts at 1, confirm gives an Integer
        pick(new NumberIntPop(act, "170", got::add), R.id.confirm);
        // Empty text gives 1, the wheel's first value.
        pick(new NumberIntPop(act, "", got::add), R.id.confirm);
        // a sport goal between 30 and 120 minutes (SportTargetAct); 500 is beyond the end
        pick(new NumberIntPop(act, "500", 30, 120, got::add), R.id.confirm);
        pick(new NumberIntPop(act, "60", 30, 120, got::add), R.id.confirm, 5);
        // glycemic "5.6" (RecordAddAct): whole and tenths wheels give text
        pick(new NumberFloatPop(act, "5.6", got::add), R.id.confirm);
        // Whole-number item 7 and tenths item 0 give the text "7.0", so the whole-number wheel
        // starts at 0. The close press that follows adds nothing.
        pick(new NumberFloatPop(act, "5.6", got::add), R.id.confirm, 7, 0);
        pick(new NumberFloatPop(act, "5.6", got::add), R.id.close, 7, 0);
        assertEquals(Arrays.asList(170, 1, 120, 35, "5.6", "7.0"), got);
    }

    @Test
    public void datePickersGiveTheChosenDayAndTime() {
        Calendar day = Calendar.getInstance();
        // birthday "1990-02-30" (UserProfileAct) opens on the last day of that February
        pick(new DateYMDDialog(act, got::add, "1990-02-30"), R.id.confirm);
        day.clear();
        day.set(1990, Calendar.FEBRUARY, 28);
        assertEquals(day.getTimeInMillis(), got.get(0));
        // turning the month to March gives the day wheel 31 days
        pick(new DateYMDDialog(act, got::add, "1990-02-28"), R.id.confirm, null, 2, 30);
        day.set(1990, Calendar.MARCH, 31);
        assertEquals(day.getTimeInMillis(), got.get(1));

        // a record's time "08:05" (RecordAddAct): today at that time
        pick(new DateHHMMDialog(act, got::add, "08:05"), R.id.confirm, null, 30);
        day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 30);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(day.getTimeInMillis(), got.get(2));
        assertEquals(3, got.size());
    }

    @Test
    public void choicePickersGiveTheChosenItem() {
        List<String> heat = new ArrayList<>();
        // The list holds the 199 strings "10" to "1990". "300" is item 29, and item 0 is "10".
        for (int i = 1; i < 200; i++)
            heat.add(i * 10 + "");
        // heat "300" (RecordAddAct) opens on 300
        pick(new SingleChoicePop(act, "300", heat, got::add), R.id.confirm);
        pick(new SingleChoicePop(act, "300", heat, got::add), R.id.confirm, 0);
        // sex "女" (HealthAct) gives the ItemData
        pick(new ItemDialog(act, "女", Constants.getSexItem(), got::add), R.id.confirm);
        // The sex picker delivers the ItemData itself, here ItemData(2, "女"). The close press with
        // item 0 delivers nothing.
        pick(new ItemDialog(act, "女", Constants.getSexItem(), got::add), R.id.close, 0);
        assertEquals(Arrays.asList("300", "10", new ItemData(2, "女")), got);
        assertEquals("女", ((ItemData) got.get(2)).name);
    }

    @Test
    public void listDialogHandsTheTappedRowToItsCaller() {
        // a complication's "删除" menu (HealthAct)
        final ListDialog[] dialog = new ListDialog[1];
        dialog[0] = new ListDialog(act, new String[]{"删除"}, (AdapterView<?> parent, View view, int position, long id) -> {
            dialog[0].dismiss();
            got.add(position);
        });
        dialog[0].show();
        ListView list = dialog[0].findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("删除", ((TextView) row.findViewById(R.id.text)).getText().toString());
        // The row came from the adapter, so this click passes position 0 to the caller's listener,
        // which dismisses the dialog and records 0.
        list.performItemClick(row, 0, 0);
        assertFalse(dialog[0].isShowing());
        assertEquals(Arrays.asList(0), got);
    }
}
