/*
 * Full-screen popup for choosing a date range and a start and end clock time. initUI inflates the
 * layout and wires the row click handlers. initData then fills the default range from one month
 * ago to now, and it must run second because it writes into views that initUI looks up. Picking a
 * start date also moves the end date to one month after it, while each time row opens an
 * hour-minute picker that writes back into that row. show places the popup near the top of the
 * anchor's window.
 */
package com.fenrarex.diabetes.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.belvonix.xhb.lib.util.UtilDate;
import com.belvonix.xhb.lib.util.UtilMetrics;
import com.touchon.widget.BasePop;
import com.touchon.widget.DateHHMMDialog;
import com.touchon.widget.DateYMDDialog;

import java.util.Calendar;
import java.util.List;

public class TimeChooseDialog extends BasePop {

    Activity act;

    public  ListView listView;
    public TextView tv_title;
    public  String title;
    public  List<String> items;
    public TimeChooseDialog(Activity context) {
        super(context);
        this.act=context;
        initUI();
        initData();
    }

    /**
     * Start of the default range in milliseconds, as set by initData.
     */
    long   tempTime;
    TextView tv_year_start;
    TextView tv_year_end;
    TextView tv_year;
    TextView tv_month;

    private void initData() {
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.add clamps the day to the target month's length, so day 31 becomes the last day
        // of a shorter previous month.
        calendar.add(Calendar.MONTH, -1);


        tv_year_start.setText(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd,calendar.getTimeInMillis()));

        tv_year_end.setText(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd,System.currentTimeMillis()));
       tempTime= calendar.getTimeInMillis();
    }

    public void initUI() {
        View conventView = LayoutInflater.from(context).inflate(R.layout.pop_record_time, null);

        // Using the full screen size for width and height makes the popup cover the whole screen.
        measuredW = UtilMetrics.getScreenMetric().x;
        measuredH = UtilMetrics.getScreenMetric().y;

        setContentView(conventView);
        setWidth(measuredW);
        setHeight(measuredH);
        setOutsideTouchable(true);
        setFocusable(true);


        // Each clickable row must be a LinearLayout whose first child is its TextView, because the
        // click handler casts on that shape.
        conventView.findViewById(R.id.lyt_year_start).setOnClickListener(clickListener);
        conventView.findViewById(R.id.lyt_time_start).setOnClickListener(clickListener);
        conventView.findViewById(R.id.lyt_time_end).setOnClickListener(clickListener);
        tv_year_start=(TextView)conventView.findViewById(R.id.tv_year_start);
        tv_year_end=(TextView)conventView.findViewById(R.id.tv_year_end);

    }
    private View.OnClickListener clickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lyt_year_start:
                    // The row's current text is passed to the picker as its initial value.
                    final TextView dateView=(TextView)((LinearLayout)v).getChildAt(0);
                    DateYMDDialog dateYMDDialog = new DateYMDDialog(act, new DateYMDDialog.DialogDateListener() {
                        @Override
                        public void onDateSet(long date) {
                            Calendar calendar=Calendar.getInstance();
                            calendar.setTimeInMillis(date);
                            // The end date is always derived as the chosen start plus one month,
                            // never picked on its own here.
                            calendar.add(Calendar.MONTH, 1);

                            dateView.setText(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, date));
                            tv_year_end.setText(UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, calendar.getTimeInMillis()));

                        }
                    }, dateView.getText().toString());
                    dateYMDDialog.show(v);
                    break;

                case R.id.lyt_time_start:
                case R.id.lyt_time_end:
                    final TextView textView=(TextView)((LinearLayout)v).getChildAt(0);
                    DateHHMMDialog dateHHMMDialog = new DateHHMMDialog(context, new DateHHMMDialog.DialogDateListener() {
                        @Override
                        public void onDateSet(long date) {
                            // Only the hour-minute text of the picked value is kept.
                            textView.setText(UtilDate.LongTimerToString(UtilDate.DF_hhmm,date));
                        }
                    }, textView.getText().toString());
                    dateHHMMDialog.show(v);
                    break;

            }
        }
    };

    @Override
    public void show(View v) {

        // The y offset is 80dp converted to pixels, measured from the top.
        showAtLocation_2(v, Gravity.TOP, 0, UtilMetrics.dip2px(80));

    }
}
