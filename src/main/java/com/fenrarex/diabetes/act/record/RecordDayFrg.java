/*
 * Shows one day's glucose line chart, step column chart and heat chart, together with summary
 * values, inside a RecordFrg parent. The shown day is kept in time as millis. loadData writes the
 * title, month and year labels and requests query 3002 for that date. onComplete parses a
 * RecordDay and feeds the three charts and RecordFrg's summary rows. The day changes through a
 * Caldroid dialog, and it reloads when RecordAddAct_ returns RESULT_OK or an EventType of type 2
 * arrives, which RecordAddSimpleAct posts after a successful save.
 */
package com.fenrarex.diabetes.act.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.BaseFragment;
import com.fenrarex.diabetes.act.MainAct;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.record.RecordDay;
import com.fenrarex.diabetes.ui.ColumnView;
import com.fenrarex.diabetes.ui.HeatView;
import com.fenrarex.diabetes.ui.LineChartView;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.util.UtilDate;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.CalendarHelper;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.record_day_frg)
public class RecordDayFrg extends BaseFragment<MainAct> {
    /**
     * Request code matched in initHdl's handler to know that RecordAddAct_ finished.
     */
    private static final int req_add = 18;
    @ViewById
    TextView tv_heat;
    @ViewById
    TextView tv_glycemic;
    @ViewById
    TextView tv_dose;
    @ViewById
    TextView tv_injection;
    @ViewById
    TextView tv_step;
    @ViewById
    TextView tv_sugar;
    @ViewById
    LineChartView lineChartView;
    @ViewById
    ColumnView columnChart;
    @ViewById
    HeatView heatChart;
    @ViewById
    LinearLayout lyt_step;
    @ViewById
    LinearLayout lyt_glycemic;
    @ViewById
    LinearLayout lyt_heat;
    @ViewById
    TextView tv_month;
    @ViewById
    TextView tv_year;
    @ViewById
    View lyt_content_1;
    @ViewById
    View lyt_content_2;
    @ViewById
    View lyt_content_3;
    @ViewById
    TextView tv_title;

    private CaldroidFragment dialogCaldroidFragment;
    RequestServerSimple requestServerSimple;
    RecordDay recordDay;
    private String currentData;
    /**
     * Millis of the day on screen. It is set at startup and on each calendar pick, and read by
     * reloads, chart taps, the info screen and the calendar's start month.
     */
    private long time;

    RecordFrg recordFrg;
    @ViewById
    View lyt_calendar;

    @AfterViews
    void initUI() {
        // The cast requires RecordDayFrg to sit inside a RecordFrg; the parent builds the summary
        // rows, fills them and handles sharing.
        recordFrg = (RecordFrg) getParentFragment();
        time = System.currentTimeMillis();
        // initServer also starts the first load for today, so it must come before anything that
        // reloads.
        initServer();
        initHdl();
        initChartGlycemic();
    }

    private void initServer() {
        // mParent is passed as the context for requests.
        requestServerSimple = new RequestServerSimple(mParent) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String methodName = rsp.qryMethod.name;
                String result = rsp.response;
                // Only the 3002 reply is used; it drives all three charts and the summary rows in
                // one pass.
                if ("3002".equals(methodName)) {
                    RecordDay tempRcord = Constants.gson.fromJson(result, RecordDay.class);
                    recordDay = tempRcord;
                    initColumnChart(recordDay.heat_list);
                    initStepViewData(recordDay.step_list, recordDay.step_goal);
                    initLineChart(recordDay.glycemic_list);
                    setChartValue(recordDay);
                }
            }
        };
        // This uses the clock rather than the time field; both give today, because initUI has just
        // set time.
        loadData(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, System.currentTimeMillis()), System.currentTimeMillis());
    }

    /**
     * Reloads the day on screen, the one the time field holds.
     */
    private void loadData() {
        loadData(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, time), time);
    }

    /**
     * date is sent to the server and time only formats the labels, so callers must keep the two
     * the same day. An empty date sends the request without record_date.
     */
    private void loadData(String date, long time) {
        Hashtable params = new Hashtable();
        currentData = date;
        params.put("user_id", User.getCurrentUser().user_id);
        if (!TextUtils.isEmpty(date)) {
            params.put("record_date", date);
        }
        tv_title.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd_cn, time));
        tv_month.setText(UtilDate.LongTimerToString(UtilDate.DF_E_cn1, time));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        tv_year.setText(calendar.get(Calendar.YEAR) + "");
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("3002", params));
    }

    private void initLineChart(List<RecordDay.GlycemicItem> glycemicItemList) {
        lineChartView.setValue(glycemicItemList);
    }

    private void initStepViewData(List<RecordDay.StepItem> stepItems, int step_goal) {
        columnChart.setData(stepItems, 0, step_goal);
    }

    private void initColumnChart(List<RecordDay.HeatItem> heatItems) {
        heatChart.setData(heatItems);
    }

    /**
     * time is passed as both start and end, so each detail screen opens on the single day shown.
     */
    @Click({R.id.lineChartView, R.id.columnChart, R.id.heatChart})
    void clickChart(View view) {
        switch (view.getId()) {
            case R.id.lineChartView:
                mParent.startGlycemic(time, time);
                break;
            case R.id.columnChart:
                mParent.startSport(time, time);
                break;
            case R.id.heatChart:
                mParent.startHeat(time, time);
                break;
        }
    }

    @Click({R.id.iv_left, R.id.iv_add, R.id.tv_title, R.id.lyt_ok})
    void click(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                // The result comes back through the handler set in initHdl, matched by req_add.
                IntentUtil.startActivityforResult(this, RecordAddAct_.class, req_add);
                break;
            case R.id.iv_left:
                // The info screen receives the shown day as a yyyy-MM-dd string under EXTRA_DATA.
                IntentUtil.startActivity(mParent, new Intent(mParent, RecordInfoAct_.class).putExtra("EXTRA_DATA", UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, time)));

                break;
            case R.id.tv_title:
                dialogCaldroidFragment = new CaldroidFragment();

                Bundle bundle = new Bundle();
                Calendar cal = UtilDate.getCalendar(time);
                // Calendar.MONTH counts from 0, so March (2) is passed as 3.
                bundle.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
                bundle.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
                bundle.putSerializable("_TEXT_CURRENT_TIME", CalendarHelper.convertDateToDateTime(new Date(cal.getTimeInMillis())));
                dialogCaldroidFragment.setArguments(bundle);
                dialogCaldroidFragment.show(getChildFragmentManager(), "dialog_cal");
                final CaldroidListener listener = new CaldroidListener() {

                    @Override
                    public void onSelectDate(Date date, View view) {
                        // time is updated before reloading, so later chart taps, reloads and
                        // calendar openings use the picked day.
                        time = date.getTime();
                        dialogCaldroidFragment.dismiss();
                        loadData(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, date.getTime()), date.getTime());
                        lyt_calendar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onChangeMonth(int month, int year) {

                    }

                    @Override
                    public void onLongClickDate(Date date, View view) {

                    }

                    @Override
                    public void onCaldroidViewCreated() {

                    }

                };

// Setup Caldroid
                dialogCaldroidFragment.setCaldroidListener(listener);
                break;
            case R.id.lyt_ok:
                // Hides the calendar panel without changing the day.
                lyt_calendar.setVisibility(View.GONE);
                break;
        }
    }

    void initHdl() {
        setHdlOnResult(new IManageActivityResult() {
            @Override
            public boolean manageActivityResult(Fragment baseAct, int requestCode, int resultCode, Intent data) {
                // Only a RESULT_OK that matches req_add reloads; every other result is ignored.
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == req_add) {
                        loadData();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Pushes the reply's totals into the rows that initChartGlycemic built, replacing their "0.0"
     * and "0" placeholders.
     */
    private void setChartValue(RecordDay recordDay) {
        recordFrg.setValue(lyt_glycemic, recordDay.glycemic);
        recordFrg.setValue(lyt_step, recordDay.step);
        recordFrg.setValue(lyt_heat, recordDay.heat);

    }

    /**
     * Builds the three summary rows through RecordFrg. Each share icon passes its own type number
     * and its content view to RecordFrg.share.
     */
    private void initChartGlycemic() {
        recordFrg.initChart(lyt_glycemic, R.drawable.icon_chart_glycemic, "血糖", "0.0", "平均值", "mmol/l");
        recordFrg.initChart(lyt_step, R.drawable.icon_chart_step, "步数", "0", "总计", "步");
        recordFrg.initChart(lyt_heat, R.drawable.icon_chart_heat, "热量", "0", "总计", "大卡");
        lyt_glycemic.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(30, lyt_content_1);

            }
        });
        lyt_step.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(31, lyt_content_2);
            }
        });
        lyt_heat.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(32, lyt_content_3);
            }
        });
    }

    private void share(int type, View view) {
        recordFrg.share(type, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * REUSE runs the method directly when already on the UI thread and otherwise posts it there,
     * because loadData sets TextViews. Type 2 reloads the day held in time.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onEvent(EventType pushSuccess) {
        if (pushSuccess != null) {
            if (pushSuccess.type == 2) {
                loadData(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, time), time);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so that save events are received for the fragment's whole
        // lifetime.
        EventBus.getDefault().register(this);
    }
}
