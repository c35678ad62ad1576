/*
 * Builds year, month and day wheels from a date string and turns the choice back into a midnight
 * timestamp. The constructor parses current, clamps the year to the range from FIRST_YEAR to this
 * year, then fills the day wheel through updateDays. A listener on the year and month wheels
 * reruns updateDays, so the day count follows the chosen month. Indexes map to values by offset:
 * the year index plus FIRST_YEAR, the month index as the 0-based Calendar month, and the day index
 * plus 1.
 */
package com.touchon.widget;

import android.content.Context;
import android.view.View;

import com.fenrarex.diabetes.R;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Year, month and day wheels, opening on the "yyyy-MM-dd" date given (today when there is none).
 * Confirm reports the chosen day at 00:00 local time, in milliseconds.
 */
public class DateYMDDialog extends WheelPop {

    /**
     * Earliest year on the wheel; index 0 stands for it.
     */
    private static final int FIRST_YEAR = 1900;

    private DialogDateListener listener;
    private WheelView year, month, day;

    public DateYMDDialog(Context context, DialogDateListener listener, String current) {
        super(context);
        this.listener = listener;
        Calendar calendar = Calendar.getInstance();
        // Latest year offered, so no future year can be chosen.
        int lastYear = calendar.get(Calendar.YEAR);
        Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(current == null ? "" : current);
        if (m.find()) {
            // clear drops the time of day and today's fields, leaving only the parsed date.
            calendar.clear();
            // The month in the text is 1-based, while Calendar's is 0-based. Setting day 1 first
            // means an oversized day cannot roll the month over before its length is read.
            calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, 1);
            // Clamps the day to the length of the month, so day 31 of month 4 becomes 30.
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(m.group(3)),
                    calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        // Keeps the year inside the wheel's range: 1850 becomes 1900 and a future year becomes
        // this year, while month and day keep their parsed values.
        int y = Math.max(FIRST_YEAR, Math.min(calendar.get(Calendar.YEAR), lastYear));

        View v = inflate(R.layout.date_ymd_layout);
        // The index is the offset from FIRST_YEAR, so 1990 sits at index 90.
        year = wheel(v, R.id.year, new NumericWheelAdapter(context, FIRST_YEAR, lastYear, "%d年"), y - FIRST_YEAR);
        // Calendar.MONTH is 0-based, which matches index 0 for 1月.
        month = wheel(v, R.id.month, new NumericWheelAdapter(context, 1, 12, "%d月"), calendar.get(Calendar.MONTH));
        // The day wheel is set up by hand because its range depends on the chosen month.
        day = (WheelView) v.findViewById(R.id.date);
        day.setVisibleItems(5);
        // updateDays must run before setCurrentItem so the wheel already has its items.
        updateDays();
        day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        OnWheelChangedListener changed = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // Added after the wheels are positioned, so the setup itself does not rerun updateDays.
        year.addChangingListener(changed);
        month.addChangingListener(changed);
    }

    /** Gives the day wheel as many days as the chosen month has. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Reads the wheels rather than a parsed date, so it reflects the current choice; day 1
        // keeps the month from rolling over.
        calendar.set(FIRST_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The adapter is replaced only when the count changes, as from a 31-day to a 30-day month,
        // and not between two 31-day months.
        if (day.getViewAdapter() == null || day.getViewAdapter().getItemsCount() != days) {
            day.setViewAdapter(new NumericWheelAdapter(context, 1, days, "%d日"));
        }
    }

    @Override
    void onConfirm() {
        if (listener != null) {
            Calendar calendar = Calendar.getInstance();
            // clear zeroes the time fields, so the result is 00:00 local time on the chosen day.
            calendar.clear();
            calendar.set(FIRST_YEAR + year.getCurrentItem(), month.getCurrentItem(), day.getCurrentItem() + 1);
            listener.onDateSet(calendar.getTimeInMillis());
        }
    }

    public interface DialogDateListener {
        void onDateSet(long date);
    }
}
