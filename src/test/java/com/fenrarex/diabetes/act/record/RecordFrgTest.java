/*
 * Drives the record screens through Robolectric against the stub server and checks two things
 * after each tap: the text the screens show, and the last request the stub server received under
 * an API code. Every test reaches the statistics tabs the same way. recordTab signs in if needed,
 * builds MainAct and opens the record tab. statistics then taps iv_left on that tab to reach
 * RecordFrg, whose day, week and month children are found by the tags tab0, tab1 and tab2.
 * Expected dates come from ymd on the real clock, so the values asserted for today and yesterday
 * are relative to the day the tests run. A picker must already be open when wheels is called.
 */
package com.fenrarex.diabetes.act.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvonix.xhb.lib.util.UtilShare;
import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.FanApp;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.MainAct;
import com.fenrarex.diabetes.act.MainAct_;
import com.fenrarex.diabetes.act.usrDynamic.ResendDynormalAct_;
import com.fenrarex.diabetes.model.StepData;
import com.fenrarex.diabetes.model.record.Record;
import com.fenrarex.diabetes.model.record.RecordLog;
import com.fenrarex.diabetes.server.Req;
import com.fenrarex.diabetes.server.Store;
import com.fenrarex.diabetes.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The record tab, its day/week/month statistics, the log lists, sharing a day's card and the steps. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordFrgTest extends AppTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000); subtracting multiples of it from now gives
     * the dates of earlier days.
     */
    static final long DAY = 86400000L;

    @Test
    public void recordTabShowsTheDayPicksAnotherAndSharesACardOfItsRecords() {
        RecordMainFrg tab = recordTab();
        // The tab fills tv_step only after its request returns, so the test waits for today's
        // count before reading the other lines.
        await(() -> "10240".equals(tab.tv_step.getText().toString()));
        assertEquals("6.1,6.1", tab.tv_glycemic.getText().toString());
        assertEquals("约消耗276大卡", tab.tv_step_ka.getText().toString());

        // The title opens the Caldroid date dialog, and idle lets the dialog fragment attach
        // before its listener is read.
        tab.tv_title.performClick();
        idle();
        long yesterday = System.currentTimeMillis() - DAY;
        // Calls the listener directly with yesterday's date instead of tapping a calendar cell;
        // the cell view argument is passed as null.
        tab.dialogCaldroidFragment.getCaldroidListener().onSelectDate(new Date(yesterday), null);
        await(() -> "8650".equals(tab.tv_step.getText().toString()));
        assertEquals("8.4,8.4", tab.tv_glycemic.getText().toString());
        // The reload for the picked day must send that day, formatted yyyy-MM-dd, as record_date
        // of request 3001.
        assertEquals(ymd(yesterday), StubServer.lastRequest("3001").str("record_date"));
        // a record added meanwhile reloads the picked day, not today
        tab.getView().findViewById(R.id.iv_add).performClick();
        RecordAddAct add = next(RecordAddAct_.class);
        ((TextView) add.lyt_item.findViewById(2).findViewById(R.id.tv_value)).setText("5.5");
        add.findViewById(R.id.lyt_nav_right).performClick();
        await(add::isFinishing);
        settle();
        // After the save, the glucose line still shows yesterday's 8.4 pair and the reload still
        // asks for yesterday, so the tab kept its picked date.
        assertEquals("8.4,8.4", tab.tv_glycemic.getText().toString());
        assertEquals(ymd(yesterday), StubServer.lastRequest("3001").str("record_date"));

        tab.lineChart.performClick();
        RecordInfoAct info = next(RecordInfoAct_.class);
        // More than one child means the card row has been laid out; the adapter holds two rows,
        // and the card is the one at index 1.
        await(() -> info.listView.getChildCount() > 1);
        assertEquals(ymd(yesterday), info.tv_data.getText().toString());
        assertEquals(2, info.listView.getAdapter().getCount());
        View card = info.listView.getChildAt(1);
        assertEquals("09:45", text(card, R.id.tv_time));

        // Forwarding renders the card to an image file and starts ResendDynormalAct_ with the
        // file's path in EXTRA_DATA.
        card.findViewById(R.id.iv_forward).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResendDynormalAct_.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("EXTRA_DATA");
        // A non-empty share.jpg shows the card was really drawn, which relies on the class's
        // NATIVE graphics mode.
        assertTrue(path, path.endsWith("share.jpg") && new File(path).length() > 0);
    }

    @Test
    public void dayTabShowsTheDayAndOpensItsRecordsAndLog() {
        RecordFrg stats = statistics();
        // The day tab is the child fragment tagged tab0, shown first when statistics opens.
        RecordDayFrg day = (RecordDayFrg) stats.getChildFragmentManager().findFragmentByTag("tab0");
        await(() -> "10240".equals(text(day.lyt_step, R.id.tv_value)));
        assertEquals("6.1", text(day.lyt_glycemic, R.id.tv_value));
        assertEquals("0", text(day.lyt_heat, R.id.tv_value));

        // The day chart starts RecordLogAct for type 0, with the start and end dates both today,
        // so the range is one day.
        day.lineChartView.performClick();
        Intent log = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(0, log.getIntExtra(RecordLogAct.EXTRA_TYPE, -1));
        assertEquals(ymd(System.currentTimeMillis()), log.getStringExtra(RecordLogAct.EXTRA_DATE));
        assertEquals(ymd(System.currentTimeMillis()), log.getStringExtra(RecordLogAct.EXTRA_DATE_END));

        // iv_left opens the shown day's records
        day.getView().findViewById(R.id.iv_left).performClick();
        RecordInfoAct info = next(RecordInfoAct_.class);
        await(() -> info.listView.getAdapter() != null);
        // Row 1 of the record list is a Record; its record_time must be today's 07:30 reading.
        assertEquals("07:30", ((Record) info.listView.getAdapter().getItem(1)).record_time);
    }

    @Test
    public void weekTabHonoursTheTimeWindowAndMonthTabDrawsAFebruaryRange() {
        RecordFrg stats = statistics();
        // lyt_nav_bar2 switches to the week tab, which is attached under tag tab1 once the looper
        // has run.
        stats.getView().findViewById(R.id.lyt_nav_bar2).performClick();
        idle();
        RecordWeekFrg week = (RecordWeekFrg) stats.getChildFragmentManager().findFragmentByTag("tab1");
        // 8 days from today-7 to today: steps (10240 + 8650) / 8, glucose (6.1 + 8.4 + 5.8) / 3
        await(() -> "2361".equals(text(week.lyt_step, R.id.tv_value)));
        assertEquals("6.8", text(week.lyt_glycemic, R.id.tv_value));
        // glycemic_list keeps one entry per day of the eight-day window, including days without
        // readings.
        assertEquals(8, week.recordDay.glycemic_list.size());

        week.tv_title.performClick();
        week.getView().findViewById(R.id.lyt_time_start).performClick();
        // Hour and minute wheel indices equal the values, so items 7 and 25 give 07:25, as the
        // start_time check below confirms.
        wheels(new int[]{R.id.hour, R.id.minute}, 7, 25);
        week.getView().findViewById(R.id.lyt_time_end).performClick();
        wheels(new int[]{R.id.hour, R.id.minute}, 8, 0);
        // The chosen times take effect only on lyt_ok, which reloads with request 3003 and changes
        // the average to 6.1.
        week.getView().findViewById(R.id.lyt_ok).performClick();
        await(() -> "6.1".equals(text(week.lyt_glycemic, R.id.tv_value)));
        Req req = StubServer.lastRequest("3003");
        assertEquals("07:25", req.str("start_time"));
        assertEquals("08:00", req.str("end_time"));
        // a start picked but not applied (the panel closed without lyt_ok) leaves the chart on the shown week
        int year = Calendar.getInstance().get(Calendar.YEAR);
        week.tv_title.performClick();
        week.getView().findViewById(R.id.lyt_year_start).performClick();
        // Year index year − 1901 picks last year, one below the month tab's year − 1900 for this
        // year; month index 1 is February and date index 0 is the 1st.
        wheels(new int[]{R.id.year, R.id.month, R.id.date}, year - 1901, 1, 0);
        // Tapping lyt_time_root closes the panel without applying the picked start.
        week.getView().findViewById(R.id.lyt_time_root).performClick();
        week.lineChartView.performClick();
        Intent weekLog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The week's log still opens at today − 7 days, proving the unapplied start was ignored.
        assertEquals(ymd(System.currentTimeMillis() - 7 * DAY), weekLog.getStringExtra(RecordLogAct.EXTRA_DATE));

        // lyt_nav_bar3 switches to the month tab, tag tab2.
        stats.getView().findViewById(R.id.lyt_nav_bar3).performClick();
        idle();
        RecordMonthFrg month = (RecordMonthFrg) stats.getChildFragmentManager().findFragmentByTag("tab2");
        month.getView().findViewById(R.id.lyt_year_start).performClick();
        // This year, February, day 1; lyt_ok applies it and requests 3003 for that month.
        wheels(new int[]{R.id.year, R.id.month, R.id.date}, year - 1900, 1, 0);
        month.getView().findViewById(R.id.lyt_ok).performClick();
        // Waits for one step entry per day of the range: 28 February days plus March 1 give 29.
        await(() -> month.recordDay != null && month.recordDay.step_list.size() == 29);
        // end_date is March 1, the day after the last February day.
        assertEquals(year + "-03-01", StubServer.lastRequest("3003").str("end_date"));
        // 29 days (Feb 1 - Mar 1): the step chart draws only the days it has data for
        month.columnChart.draw(new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)));

        // The column chart opens the log with type 2, starting on the month's first day.
        month.columnChart.performClick();
        Intent log = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, log.getIntExtra(RecordLogAct.EXTRA_TYPE, -1));
        assertEquals(year + "-02-01", log.getStringExtra(RecordLogAct.EXTRA_DATE));
    }

    @Test
    public void logListGroupsByDayAndLoadsMorePages() {
        signIn();
        Store store = StubServer.store();
        // Inserts 25 readings for user 1. The values run from 5.0 to 7.4 in steps of 0.1. They are
        // spread over one to three days ago by i % 3, at hour i % 24, so i = 24 lands at 00:00.
        for (int i = 0; i < 25; i++) {
            JsonObject g = new JsonObject();
            g.addProperty("user_id", 1);
            g.addProperty("glycemic", 5 + i / 10.0);
            g.addProperty("record_time", ymd(System.currentTimeMillis() - (i % 3 + 1) * DAY) + String.format(Locale.US, " %02d:00", i % 24));
            store.insert("glucose", "id", g);
        }
        // Asks the log for type 0 from five days ago to today, which covers every inserted
        // reading.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordLogAct_.class)
                .putExtra(RecordLogAct.EXTRA_TYPE, 0)
                .putExtra(RecordLogAct.EXTRA_DATE, ymd(System.currentTimeMillis() - 5 * DAY))
                .putExtra(RecordLogAct.EXTRA_DATE_END, ymd(System.currentTimeMillis()));
        RecordLogAct log = Robolectric.buildActivity(RecordLogAct_.class, intent).setup().get();
        assertEquals("所有血糖数据", text(log.getWindow().getDecorView(), R.id.tv_nav_title));
        await(() -> log.listView.getAdapter() != null);
        ListAdapter a = log.listView.getAdapter();
        // The first page shows 20 entries, and the first is keyed by today's date with its 6.1
        // reading.
        assertEquals(20, a.getCount());
        assertEquals(ymd(System.currentTimeMillis()), ((RecordLog.Content) a.getItem(0)).key);
        assertEquals("6.1mmol/l", ((RecordLog.Content) a.getItem(0)).value);
        // The first page is requested with an empty page parameter.
        assertTrue(StubServer.lastRequest("3030").str("page").isEmpty());

        // last_id of the first page is captured before scrolling, so the page-2 request can be
        // compared with it.
        int lastId = log.requestServerSimplePage.last_id;
        // Selecting the last entry triggers loading the next page, and the list grows from 20 to
        // 28.
        log.listView.setSelection(19);
        await(() -> a.getCount() == 28);
        Req more = StubServer.lastRequest("3030");
        assertEquals("2", more.str("page"));
        assertEquals(String.valueOf(lastId), more.str("last_id"));
    }

    @Test
    public void stepsAreSentAtMostHourlyAndShowOnTheRecordTab() {
        signIn();
        StepData step = new StepData();
        step.step = "1200";
        // Saving step data sends it with request 3020; steptime is stored once that upload has
        // happened.
        FanApp.save(step);
        await(() -> UtilShare.getDataString("steptime") != null);
        assertEquals("1200", StubServer.lastRequest("3020").str("steps"));
        StepData again = new StepData();
        again.step = "300";
        // A second save straight after sends nothing, so only one 3020 request exists in total.
        FanApp.save(again);
        idle();
        assertEquals(1, StubServer.requests().stream().filter(r -> r.api.equals("3020")).count());

        RecordMainFrg tab = recordTab();
        // The record tab adds the uploaded 1200 to today's 10240, giving 11440; the unsent 300 is
        // not counted.
        await(() -> "11440".equals(tab.tv_step.getText().toString()));
    }

    // ---- helpers ----

    private static RecordMainFrg recordTab() {
        // Signs in only when no user is current, so callers that already signed in keep their
        // session and data.
        if (com.fenrarex.diabetes.model.User.getCurrentUser() == null) signIn();
        MainAct main = Robolectric.buildActivity(MainAct_.class).setup().get();
        main.findViewById(R.id.tab_record).performClick();
        idle();
        // The record fragment sits in MainAct's fragment manager under tag tab2.
        return (RecordMainFrg) main.getSupportFragmentManager().findFragmentByTag("tab2");
    }

    private static RecordFrg statistics() {
        RecordMainFrg tab = recordTab();
        // iv_left on the record tab replaces it with the statistics fragment, tag tab4, in the
        // activity's manager.
        tab.getView().findViewById(R.id.iv_left).performClick();
        idle();
        return (RecordFrg) tab.getActivity().getSupportFragmentManager().findFragmentByTag("tab4");
    }

    /** Turns the wheels of the open picker to these items and confirms. */
    private static void wheels(int[] ids, int... items) {
        // The latest popup is the picker opened by the preceding click; ids and items pair by
        // index, so items needs at least as many values as ids.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int i = 0; i < ids.length; i++) ((WheelView) pop.getContentView().findViewById(ids[i])).setCurrentItem(items[i]);
        pop.getContentView().findViewById(R.id.confirm).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String ymd(long t) {
        // A new formatter per call, in the default time zone; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(t));
    }

    private static void idle() {
        // Runs the tasks already due on the main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
