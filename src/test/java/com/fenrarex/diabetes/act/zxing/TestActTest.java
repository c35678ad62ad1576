/*
 * Tests TestAct_, opened through its generated intent builder with a type, a Record, a RecordDay
 * and a start time. Each test checks which sections show and what they hold. Type 0 shows the
 * record section with its grid, remark and photos. Type 2 shows the day summary. Types 5 and 9
 * hide the day summary and label their charts with four dates counted from the start time.
 */
package com.fenrarex.diabetes.act.zxing;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.model.record.Record;
import com.fenrarex.diabetes.model.record.RecordDay;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** The record viewer: one record (type 0), or a day (1-3), week (4-6) or month (7-9) of charts. */
public class TestActTest extends AppTest {

    /**
     * Passes every extra through the builder even when it is null or 0, since each type reads only
     * the extras it needs.
     */
    private static TestAct open(int type, Record record, RecordDay day, long time) {
        return Robolectric.buildActivity(TestAct_.class, TestAct_.intent(app()).type(type).record(record)
                .recordDay(day).time(time).get()).setup().get();
    }

    /**
     * Looks up the section first, because the sections reuse the same child ids such as tv_value
     * and tv_unit.
     */
    private static String text(View parent, int section, int id) {
        return ((TextView) parent.findViewById(section).findViewById(id)).getText().toString();
    }

    private static RecordDay day() {
        // One glucose reading of 6.2 with a matching average, and 5400 steps. Heat is left unset,
        // and the day view shows it as 0.0.
        RecordDay day = new RecordDay();
        day.glycemic_list = new ArrayList<>();
        RecordDay.GlycemicItem g = new RecordDay.GlycemicItem();
        g.glycemic = 6.2f;
        g.record_time = "2026-03-01 08:00";
        day.glycemic_list.add(g);
        day.glycemic = "6.2";
        day.step = "5400";
        return day;
    }

    @Test
    public void showsARecordWithItsGridRemarkAndPhotos() {
        Record record = new Record();
        record.glycemic = 6.5f;
        record.heat = 300;
        record.remark = "饭后";
        record.record_time = "2026-03-01 09:30";
        // Two comma-separated urls fill two of the three photo slots, and the third stays hidden.
        record.images = "http://127.0.0.1:9/a.jpg,http://127.0.0.1:9/b.jpg";
        TestAct act = open(0, record, null, 0);
        View info = act.findViewById(R.id.lyt_record_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.lyt_day_info).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.lyt_week_info).getVisibility());
        assertEquals("饭后", ((TextView) info.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("2026-03-01 09:30", ((TextView) info.findViewById(R.id.tv_time)).getText().toString());
        GridView grid = info.findViewById(R.id.gridView);
        // Builds the first grid cell through the adapter directly, so the test does not depend on
        // the grid's layout.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("血糖 6.5", ((TextView) first.findViewById(R.id.tv_type)).getText() + " "
                + ((TextView) first.findViewById(R.id.tv_value)).getText());
        LinearLayout photos = info.findViewById(R.id.lyt_photo);
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE), Arrays.asList(
                photos.getChildAt(0).getVisibility(), photos.getChildAt(1).getVisibility(), photos.getChildAt(2).getVisibility()));

        record.remark = "";
        record.images = null;
        // An empty remark and null images hide both the remark and the photo strip.
        act = open(0, record, null, 0);
        assertEquals(View.GONE, act.findViewById(R.id.tv_info).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.lyt_photo).getVisibility());
    }

    @Test
    public void showsDayWeekAndMonthChartsWithTheirLabels() {
        View act = open(2, null, day(), 0).getWindow().getDecorView();
        assertEquals(View.VISIBLE, act.findViewById(R.id.lyt_day_info).getVisibility());
        assertEquals("6.2 平均值 mmol/l", text(act, R.id.lyt_glycemic, R.id.tv_value) + " "
                + text(act, R.id.lyt_glycemic, R.id.tv_key) + " " + text(act, R.id.lyt_glycemic, R.id.tv_unit));
        assertEquals("5400 步", text(act, R.id.lyt_step, R.id.tv_value) + " " + text(act, R.id.lyt_step, R.id.tv_unit));
        assertEquals("0.0 大卡", text(act, R.id.lyt_heat, R.id.tv_value) + " " + text(act, R.id.lyt_heat, R.id.tv_unit));

        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.FEBRUARY, 22, 0, 0, 0);
        // With the same start time, the week type 5 labels its step chart and the month type 9
        // labels its heat chart. The month labels lie further apart.
        act = open(5, null, day(), c.getTimeInMillis()).getWindow().getDecorView();
        assertEquals(View.GONE, act.findViewById(R.id.lyt_day_info).getVisibility());
        assertEquals(Arrays.asList("02-23", "02-25", "02-27", "03-01"), labels(act, R.id.lyt_step_day));

        act = open(9, null, day(), c.getTimeInMillis()).getWindow().getDecorView();
        assertEquals(Arrays.asList("02-23", "03-04", "03-14", "03-24"), labels(act, R.id.lyt_heat_day));
    }

    private static java.util.List<String> labels(View act, int section) {
        // Reads the four tv_day_n labels of a section in order.
        return Arrays.asList(text(act, section, R.id.tv_day_1), text(act, section, R.id.tv_day_2),
                text(act, section, R.id.tv_day_3), text(act, section, R.id.tv_day_4));
    }
}
