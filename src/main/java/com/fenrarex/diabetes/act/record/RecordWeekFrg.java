/*
 * Shows one week of glycemic, step and heat records in a line chart, a heat chart and a column
 * chart, with a summary panel above each. After the views are bound, initUI sets the week to start
 * seven days before now, and setTitle writes the header and calls loadData, which sends request
 * "3003" for that span. onComplete parses the reply into recordDay and fills the panels and
 * charts. tempTime holds the start of the shown week and is read by the day labels, share buttons,
 * chart taps and event refreshes, while pickTime holds a date picked in the dialog until lyt_ok
 * commits it.
 */
package com.fenrarex.diabetes.act.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

@EFragment(R.layout.record_week_frg)
public class RecordWeekFrg extends BaseFragment<MainAct> {

    @ViewById
    TextView tv_year, tv_month, tv_title;
    @ViewById
    TextView tv_year_start,tv_year_end;
    @ViewById
    TextView tv_time_start, tv_time_end;

    /**
     * Built by initServer in initUI before the first loadData call. Every week request goes
     * through it, and its replies arrive in the overridden onComplete.
     */
    RequestServerSimple requestServerSimple;
    /**
     * The last parsed week reply. It stays null until the first "3003" response arrives, and the
     * share buttons pass whatever value it holds when tapped.
     */
    RecordDay recordDay;

    @ViewById
    LineChartView lineChartView;
    @ViewById
    HeatColumnView heatChart;
    @ViewById
    ColumnView columnChart;
    @ViewById
    View lyt_calendar;

    @ViewById
    LinearLayout lyt_glycemic,lyt_heat,lyt_step;
    @ViewById
    LinearLayout lyt_glycemic_day,lyt_heat_day,lyt_step_day;

    /**
     * Dates of the latest request in yyyy-MM-dd form, written by loadData each time a week is
     * requested.
     */
    private String start_date;
    private String end_date;

    /**
     * Start of the shown week in epoch millis. The year picker changes pickTime, and lyt_ok
     * copies it here and reloads.
     */
    long tempTime, pickTime;

    @ViewById
    View lyt_content_1,lyt_content_2,lyt_content_3;

    /**
     * Parent fragment, cast in initUI. It formats the summary values and performs sharing, so this
     * fragment must be hosted inside a RecordFrg or the cast fails.
     */
    RecordFrg recordFrg;

    /**
     * Runs after the annotated views are injected. The order matters: the panels and share
     * listeners, then the request client, must exist before setTitle triggers loadData.
     */
    @AfterViews
    void initUI() {
        recordFrg = (RecordFrg) getParentFragment();
        initChartGlycemic();
        initServer();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The week starts seven days back, so the first range ends today. The year label shows the
        // year of that start date.
        calendar.add(Calendar.DATE, -7);
        tv_year_start.setText(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, calendar.getTimeInMillis()));
        tv_year_end.setText(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, System.currentTimeMillis()));
        tv_year.setText(calendar.get(Calendar.YEAR) + "");

        // Both fields start equal, so pressing lyt_ok before any pick simply reloads the same
        // week.
        tempTime = pickTime = calendar.getTimeInMillis();
        setTitle(calendar.getTimeInMillis());
    }

    /**
     * Writes the header as start--end, with end seven days after start in month-day form, then
     * requests the same span. With the start on day D, the request covers D to D+7 as yyyy-MM-dd
     * strings.
     */
    private void setTitle(long timeLong) {
        String start=UtilDate.LongTimerToString(UtilDate.DF_MM_dd_cn, timeLong);
        Calendar c=Calendar.getInstance();
        c.setTimeInMillis(timeLong);
        c.add(Calendar.DATE, 7);
        String end=UtilDate.LongTimerToString(UtilDate.DF_MM_dd_cn, c.getTimeInMillis());
        tv_title.setText(start + "--" + end);

        loadData(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, timeLong),UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, c.getTimeInMillis()));
    }

    private void initServer(){
        // Replies are dispatched by query name, so other method names are ignored. isCache is not
        // checked, so cached and fresh replies render the same way.
        requestServerSimple=new RequestServerSimple(mParent) {
            @Override
            public void onComplete(BaseRsp baseRsp, boolean isCache) {
                String methodName = baseRsp.qryMethod.name;
                String rspString = baseRsp.response;
                if ("3003".equals(methodName)) {//获取一周健康数据
                    // One parsed object refreshes all four views in this order: summary panels,
                    // heat chart, step chart, then glycemic line.
                    RecordDay chartMonth = Constants.gson.fromJson(rspString, RecordDay.class);
                    recordDay=chartMonth;
                    setChartValue(recordDay);
                    initColumnChart(recordDay.heat_list, recordDay.heat_goal);
                    initStepViewData(recordDay.step_list,recordDay.step_goal);
                    initLinerChart(recordDay.glycemic_list);
                }
            }
        };
    }



    /**
     * 综合健康视图一周数据
     */
    private void loadData(String start_date,String end_date) {
        this.start_date = start_date;
        this.end_date = end_date;
        // The time-of-day bounds are read from the two time labels as displayed. A time picked in
        // the HH:mm dialog takes effect only on the next request.
        Hashtable params = new Hashtable<>();
        params.put("user_id", User.getCurrentUser().user_id);
        params.put("start_date", start_date);
        params.put("end_date", end_date);
        params.put("start_time", tv_time_start.getText().toString());
        params.put("end_time", tv_time_end.getText().toString());
        // The day labels below are rewritten right after sending, without waiting for the reply.
        // They are based on tempTime, not on the start_date argument.
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("3003", params));

        //血糖
        initDayView(lyt_glycemic_day);
        //步数
        initDayView(lyt_step_day);
        //热量
        initDayView(lyt_heat_day);

    }

    /**
     * Fills one summary panel by looking up its icon, type, value, key and unit children by id.
     * Each panel layout must contain all five ids.
     */
    private void initChart(LinearLayout groupView,int iconIds,String title,String value,String typeName,String unit){
        ImageView imageView=(ImageView) groupView.findViewById(R.id.iv_icon);
        TextView tv_type=(TextView) groupView.findViewById(R.id.tv_type);
        TextView tv_value=(TextView) groupView.findViewById(R.id.tv_value);
        TextView tv_key=(TextView) groupView.findViewById(R.id.tv_key);
        TextView tv_unit=(TextView) groupView.findViewById(R.id.tv_unit);
        imageView.setImageResource(iconIds);
        tv_type.setText(title);
        tv_value.setText(value);
        tv_key.setText(typeName);
        tv_unit.setText(unit);
    }

    /**
     * Labels four ticks under a chart at tempTime plus one, three, five and seven days. With the
     * week starting on day D, the labels read D+1, D+3, D+5 and D+7 in MM-dd form.
     */
    private void initDayView(LinearLayout groupView){
        TextView tv_day_1=(TextView) groupView.findViewById(R.id.tv_day_1);
        TextView tv_day_2=(TextView)groupView.findViewById(R.id.tv_day_2);
        TextView tv_day_3=(TextView)groupView.findViewById(R.id.tv_day_3);
        TextView tv_day_4=(TextView)groupView.findViewById(R.id.tv_day_4);

        Calendar c=Calendar.getInstance();
        c.setTimeInMillis(tempTime);
        c.add(Calendar.DATE, 1);
        tv_day_1.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, c.getTime()));

        c.add(Calendar.DATE,2);
        tv_day_2.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, c.getTime()));

        c.add(Calendar.DATE,2);
        tv_day_3.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, c.getTime()));

        c.add(Calendar.DATE,2);
        tv_day_4.setText(UtilDate.LongTimerToString(UtilDate.DF_MM_dd, c.getTime()));
    }

    /**
     * Passes each summary field of the reply to the parent, paired with its matching panel. The
     * parent does the value formatting.
     */
    private void setChartValue(RecordDay recordDay) {

        recordFrg.setValue(lyt_glycemic,recordDay.glycemic);
        recordFrg.setValue(lyt_step,recordDay.step);

        recordFrg.setValue(lyt_heat,recordDay.heat);



    }

    /**
     * 血糖、步数、热量视图
     */
    private void initChartGlycemic() {
        // Placeholder values are shown until the first reply replaces them through setChartValue.
        initChart(lyt_glycemic,R.drawable.icon_chart_glycemic,"血糖","0.0","平均值","mmol/l");
        initChart(lyt_step,R.drawable.icon_chart_step,"步数","0","日均","步");
        initChart(lyt_heat,R.drawable.icon_chart_heat,"热量","0","日均","大卡");

        // Each share button hands the parent a fixed type code, the current week start, the last
        // reply and the content view that belongs to that panel.
        lyt_glycemic.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordFrg.shareMonth(4, tempTime, recordDay, lyt_content_1);
            }
        });
        lyt_step.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordFrg.shareMonth(5, tempTime, recordDay, lyt_content_2);
            }
        });
        lyt_heat.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordFrg.shareMonth(6, tempTime, recordDay, lyt_content_3);
            }
        });


    }

    /**
     * 热量
     */
    private void initColumnChart(List<RecordDay.HeatItem> heatItems,int defValue) {
        // The reply's heat goal goes in as the third argument. The step chart below receives
        // step_goal in the same position.
        heatChart.setData(heatItems, 1, defValue);
    }

    /**
     * 步数
     */
    private void initStepViewData(List<RecordDay.StepItem> stepItems,int defValue) {
        columnChart.setData(stepItems, 1, defValue);
    }

    /**
     * 血糖
     */
    private void initLinerChart(List<RecordDay.GlycemicItem> items) {
        lineChartView.setValue(items, 1);

    }

    /**
     * True while the week picker panel is visible. The chart taps in click check this and open
     * nothing while it is.
     */
    private boolean checkShowTime() {
        return lyt_calendar.getVisibility() == View.VISIBLE;
    }

    @Click({R.id.tv_title, R.id.lyt_ok, R.id.columnChart, R.id.lineChartView, R.id.heatChart, R.id.lyt_time_root})
    void click(View v) {
        // End of the shown week, computed once before the switch. The chart cases pass tempTime
        // and this value as the range for the detail screens.
        Calendar c=Calendar.getInstance();
        c.setTimeInMillis(tempTime);
        c.add(Calendar.DATE, 7);
        switch (v.getId()) {
            case R.id.lineChartView: {
                if(!checkShowTime()) {
                    mParent.startGlycemic(tempTime,c.getTimeInMillis());
                }

                break;
            }
            // The title opens the picker panel. lyt_time_root closes it without committing the
            // pending pick.
            case R.id.tv_title: {
                lyt_calendar.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.lyt_time_root: {
                lyt_calendar.setVisibility(View.GONE);
                break;
            }
            case R.id.lyt_ok: {
                tempTime = pickTime;
                Calendar cl=Calendar.getInstance();
                cl.setTimeInMillis(tempTime);
                cl.add(Calendar.DATE, 7);
                // The year label takes the year of the week's end, seven days after the new start.
                // A week that starts in late December therefore shows the following year.
                tv_year.setText(cl.get(Calendar.YEAR) + "");
                setTitle(tempTime);
                lyt_calendar.setVisibility(View.GONE);

                break;
            }
            case R.id.columnChart: {
                if(!checkShowTime()) {
                    mParent.startSport(tempTime,c.getTimeInMillis());
                }

                break;
            }
            case R.id.heatChart: {
                if(!checkShowTime()) {
                    mParent.startHeat(tempTime,c.getTimeInMillis());
                }
                break;
            }
            default:
                break;
        }
    }
    /**
     * Opens the date or time dialogs of the picker panel. Each clicked view must be a LinearLayout
     * whose first child is the TextView to update, and that text also seeds the dialog's initial
     * value.
     */
    @Click({R.id.lyt_year_start,R.id.lyt_time_start,R.id.lyt_time_end})
    void clickTime(View v) {//设置时间

        switch (v.getId()) {
            case R.id.lyt_year_start: {
                final TextView text1=(TextView)((LinearLayout)v).getChildAt(0);
                DateYMDDialog dateYMDDialog = new DateYMDDialog(mParent, new DateYMDDialog.DialogDateListener() {
                    @Override
                    public void onDateSet(long timeLong) {
                        // Only the picked start and the shown dates change here. The request waits
                        // for lyt_ok.
                        pickTime = timeLong;

                        Calendar c=Calendar.getInstance();
                        c.setTimeInMillis(timeLong);
                        // The end label shows the pick plus seven days. This matches the span that
                        // setTitle requests once lyt_ok is pressed.
                        c.add(Calendar.DATE, 7);
                        text1.setText(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, timeLong));
                        tv_year_end.setText(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, c.getTimeInMillis()));

                    }
                }, text1.getText().toString());

                dateYMDDialog.show(v);
                break;
            }
            case R.id.lyt_time_start:
            case R.id.lyt_time_end: {
                final TextView text=(TextView)((LinearLayout)v).getChildAt(0);
                DateHHMMDialog dateHHMMDialog = new DateHHMMDialog(mParent, new DateHHMMDialog.DialogDateListener() {

                    @Override
                    public void onDateSet(long LongTimer) {
                        // Only the HH:mm text changes here. loadData reads these labels, so the
                        // new bound applies on the next request.
                        text.setText(UtilDate.LongTimerToString(UtilDate.DF_hhmm, LongTimer));
                    }
                }, text.getText().toString());
                dateHHMMDialog.show(v);
                break;
            }


            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so the default bus stops delivering events to
        // this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * REUSE runs the body directly when the call is already on the UI thread, and posts it there
     * otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onEvent(EventType eventType) {
        // Only type 2 reloads. It re-requests the committed week from tempTime and ignores any
        // pending pick.
        if (eventType != null && eventType.type == 2) {

            setTitle(tempTime);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lets onEvent receive events posted on the default bus until onDestroy
        // removes it.
        EventBus.getDefault().register(this);
    }
}
