/*
 * A fragment that shows one month of glycemic, step and heat records, with a summary panel and a
 * chart for each. On view setup it picks a window that starts one month before now, and setTitle
 * both labels that window and calls loadData, which sends query "3003" through
 * RequestServerSimple. When the reply arrives, the panels and the three charts are filled and the
 * parsed RecordDay is kept for the share buttons. Dates chosen in the picker go into pickTime, and
 * only the lyt_ok click moves them into tempTime and reloads. An EventBus event of type 2 also
 * reloads the confirmed window.
 */
package com.fenrarex.diabetes.act.record;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.BaseFragment;
import com.fenrarex.diabetes.act.MainAct;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.record.RecordDay;
import com.fenrarex.diabetes.ui.ColumnView;
import com.fenrarex.diabetes.ui.HeatColumnView;
import com.fenrarex.diabetes.ui.LineChartView;
import com.fenrarex.diabetes.ui.TimeChooseDialog;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.util.UtilDate;
import com.touchon.widget.DateHHMMDialog;
import com.touchon.widget.DateYMDDialog;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.record_month_frg)
public class RecordMonthFrg extends BaseFragment<MainAct> {

    @ViewById
    LinearLayout lyt_glycemic;
    @ViewById
    LinearLayout lyt_heat;
    @ViewById
    LinearLayout lyt_step;
    @ViewById
    LinearLayout lyt_glycemic_day;
    @ViewById
    LinearLayout lyt_heat_day;
    @ViewById
    LinearLayout lyt_step_day;
    @ViewById
    ColumnView columnChart;
    @ViewById
    HeatColumnView heatChart;
    @ViewById
    LineChartView lineChartView;
    @ViewById
    View lyt_content_1;
    @ViewById
    View lyt_content_2;
    @ViewById
    View lyt_content_3;

    RecordFrg recordFrg;

    @ViewById
    View lyt_calendar;
    @ViewById
    TextView tv_month;
    @ViewById
    TextView tv_year;
    @ViewById
    TextView tv_title;
    @ViewById
    TextView tv_year_start;
    @ViewById
    TextView tv_year_end;

    private String start_date;
    private String end_date;

    RequestServerSimple requestServerSimple;

    TimeChooseDialog timeChooseDialog;

    private long time;

    /**
     * tempTime is the confirmed start of the shown window, used by clicks, shares and day labels;
     * pickTime holds a start chosen in the date dialog until lyt_ok copies it into tempTime.
     */
    long tempTime, pickTime;

    /**
     * The order matters: recordFrg must be set before initChartGlycemic uses it, and initServer
     * must run before setTitle, because setTitle calls loadData, which uses requestServerSimple.
     */
    @AfterViews
    void initUI() {
        recordFrg = (RecordFrg) getParentFragment();
        initChartGlycemic();
        initServer();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MONTH, -1);
        tv_year_start.setText(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, calendar.getTimeInMillis()));
        tv_year_end.setText(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, System.currentTimeMillis()));

        tv_year.setText(calendar.get(Calendar.YEAR) + "");
        // Both times start equal, so pressing lyt_ok without picking a date reloads the same
        // window.
        tempTime = pickTime = calendar.getTimeInMillis();
        setTitle(calendar.getTimeInMillis());
    }

    /**
     * The end is the start plus one calendar month, and Calendar clamps the day: a start on the
     * 31st of a month whose next month has 30 days ends on the 30th. The same end date is used for
     * the title and for the request.
     */
    private void setTitle(long startTime) {
        String time1 = UtilDate.LongTimerToString(UtilDate.DF_MM_dd_cn, startTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendar.add(Calendar.MONTH, 1);
        time1 += "--" + UtilDate.LongTimerToString(UtilDate.DF_MM_dd_cn, calendar.getTimeInMillis());
        tv_title.setText(time1);

        loadData(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, startTime)
                , UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, calendar.getTimeInMillis()));
    }

    /**
     * Replies are matched on the query method name; any reply other than "3003" is ignored.
     */
    private void initServer() {
        requestServerSimple = new RequestServerSimple(mParent) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String method = rsp.qryMethod.name;
                String response = rsp.response;

                if ("3003".equals(method)) {
                    RecordDay tempRecord = Constants.gson.fromJson(response, RecordDay.class);
                    setChartValue(tempRecord);
                    // The parsed record is kept so the share buttons can pass the latest data; the
                    // panels are filled from the parsed object directly.
                    recordDay = tempRecord;
                    initColumnChart(recordDay.heat_list, recordDay.heat_goal);
                    initStepViewData(recordDay.step_list, recordDay.step_goal);
                    initLinerChart(recordDay.glycemic_list);
                }

            }
        };

    }

    /**
     * The request is asynchronous, so the charts update later in onComplete, while the day labels
     * are redrawn at once. The labels come from tempTime rather than from startTime; every shown
     * caller passes tempTime, so the two agree.
     */
    private void loadData(String startTime, String endTime) {
        start_date = startTime;
        end_date = endTime;
        Hashtable param = new Hashtable<>();
        // Hashtable rejects null keys and values, so a current user with a null user_id throws
        // here.
        param.put("user_id", User.getCurrentUser().user_id);
        param.put("start_date", startTime);
        param.put("end_date", endTime);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("3003", param));

        initDayView(lyt_glycemic_day);
        initDayView(lyt_step_day);
        initDayView(lyt_heat_day);
    }

    /**
     * This stays null until the first "3003" reply arrives, so a share tapped before then passes
     * null.
     */
    RecordDay recordDay;

    private void setChartValue(RecordDay result) {
        recordFrg.setValue(lyt_glycemic, result.glycemic);
        recordFrg.setValue(lyt_step, result.step);
        recordFrg.setValue(lyt_heat, result.heat);
    }

    /**
     * Each panel gets an icon, a title, a starting value, a value label and a unit. Each share
     * button passes its own code, the confirmed start and the content view for that metric.
     */
    private void initChartGlycemic() {
        recordFrg.initChart(lyt_glycemic, R.drawable.icon_chart_glycemic, "血糖", "0.0", "平均值", "mmol/l");
        recordFrg.initChart(lyt_step, R.drawable.icon_chart_step, "步数", "0", "日均", "步");
        recordFrg.initChart(lyt_heat, R.drawable.icon_chart_heat, "热量", "0", "日均", "大卡");

        lyt_glycemic.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tempTime is read at click time; a date picked in the dialog but not yet
                // confirmed is not shared.
                recordFrg.shareMonth(7, tempTime, recordDay, lyt_content_1);
            }
        });
        lyt_step.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordFrg.shareMonth(8, tempTime, recordDay, lyt_content_2);
            }
        });
        lyt_heat.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordFrg.shareMonth(9, tempTime, recordDay, lyt_content_3);
            }
        });
    }

    /**
     * Heat items go to heatChart, along with the daily goal.
     */
    private void initColumnChart(List<RecordDay.HeatItem> list, int heat_goal) {
        heatChart.setData(list, 2, heat_goal);
    }


    /**
     * Step items go to columnChart, along with the daily goal.
     */
    private void initStepViewData(List<RecordDay.StepItem> list, int step_goal) {
        columnChart.setData(list, 2, step_goal);
    }

    private void initLinerChart(List<RecordDay.GlycemicItem> list) {
        lineChartView.setValue(list, 2);
    }

    /**
     * The window end is computed from tempTime before the switch, so a chart tap opens the detail
     * screen for the confirmed window and ignores any pending pick.
     */
    @Click({R.id.tv_title, R.id.lyt_ok, R.id.lineChartView, R.id.columnChart, R.id.heatChart})
    void click(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(tempTime);
        calendar.add(Calendar.MONTH, 1);
        switch (v.getId()) {
            case R.id.tv_title:
                lyt_calendar.setVisibility(View.VISIBLE);
                break;
            case R.id.lyt_ok:
                // This commits the pending pick; setTitle then relabels the window and reloads the
                // data for it.
                tempTime = pickTime;
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(tempTime);
                calendar1.add(Calendar.MONTH, 1);
                // The year shown is that of the window's end, which is one month after the new
                // start.
                tv_year.setText(calendar1.get(Calendar.YEAR) + "");

                setTitle(tempTime);

                lyt_calendar.setVisibility(View.GONE);
                break;
            case R.id.lineChartView:
                mParent.startGlycemic(tempTime, calendar.getTimeInMillis());
                break;
            case R.id.columnChart:
                mParent.startSport(tempTime, calendar.getTimeInMillis());
                break;
            case R.id.heatChart:
                mParent.startHeat(tempTime, calendar.getTimeInMillis());
                break;
        }
    }

    /**
     * The tapped layout's first child is the label that shows the value, and its current text
     * seeds the dialog.
     */
    @Click({R.id.lyt_year_start, R.id.lyt_time_start, R.id.lyt_time_end})
    void clickTime(View view) {
        switch (view.getId()) {
            case R.id.lyt_year_start:
                final TextView text1 = (TextView) ((LinearLayout) view).getChildAt(0);
                DateYMDDialog dateYMDDialog = new DateYMDDialog(mParent, new DateYMDDialog.DialogDateListener() {

                    @Override
                    public void onDateSet(long date) {
                        // Only the pending start changes here; the preview end is start plus one
                        // month, and nothing loads until lyt_ok.
                        pickTime = date;
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(date);
                        calendar.add(Calendar.MONTH, 1);
                        text1.setText(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, date));
                        tv_year_end.setText(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, calendar.getTimeInMillis()));
                    }
                }, text1.getText().toString());

                dateYMDDialog.show(view);
                break;
            case R.id.lyt_time_start:
            case R.id.lyt_time_end:
                // Both time rows share one handler; a chosen hour and minute only updates the
                // tapped label and is not stored in any field.
                final TextView time = (TextView) ((LinearLayout) view).getChildAt(0);
                DateHHMMDialog dateHHMMDialog = new DateHHMMDialog(mParent, new DateHHMMDialog.DialogDateListener() {

                    @Override
                    public void onDateSet(long date) {
                        // The value is written back in hour-minute form, so the same label can
                        // seed the next dialog.
                        time.setText(UtilDate.LongTimerToString(UtilDate.DF_hhmm, date));
                    }
                }, time.getText().toString());

                dateHHMMDialog.show(view);
                break;
        }
    }

    /**
     * The four axis labels fall at 1, 10, 20 and 30 days after tempTime, because the offsets add
     * up: 1, then 1+9, then 10+10, then 20+10. The same layout ids are looked up in each of the
     * three day rows.
     */
    private void initDayView(LinearLayout layout) {
        TextView tv_day_1 = (TextView) layout.findViewById(R.id.tv_day_1);
        TextView tv_day_2 = (TextView) layout.findViewById(R.id.tv_day_2);
        TextView tv_day_3 = (TextView) layout.findViewById(R.id.tv_day_3);
        TextView tv_day_4 = (TextView) layout.findViewById(R.id.tv_day_4);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(tempTime);
        calendar.add(Calendar.DATE, 1);
        tv_day_1.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, calendar.getTime()));
        calendar.add(Calendar.DATE, 9);
        tv_day_2.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, calendar.getTime()));
        calendar.add(Calendar.DATE, 10);
        tv_day_3.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, calendar.getTime()));
        calendar.add(Calendar.DATE, 10);
        tv_day_4.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, calendar.getTime()));
    }

    /**
     * This unregisters the fragment, pairing with the registration in onCreate, so the bus drops
     * its reference once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With REUSE, the method runs inline when the event is posted on the UI thread and is posted
     * to it otherwise, so setTitle always touches views on the UI thread.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onEvent(EventType type) {
        // A null event or any other type is ignored; type 2 reloads the window already confirmed,
        // not a pending pick.
        if (type != null && type.type == 2) {
            setTitle(tempTime);
        }
    }

    /**
     * Registration happens here, before views are bound in initUI, and lasts until onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }
}
