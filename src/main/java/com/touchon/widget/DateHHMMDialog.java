/*
 * Builds two wheels from a time string and turns the choice back into a timestamp. The constructor
 * starts from the current clock, replaces it with the first H:mm or HH:mm match in current, and
 * positions the wheels. onConfirm reads the wheel indexes, which equal the hour and minute because
 * both wheels start at 0.
 */
package com.touchon.widget;

import android.content.Context;
import android.view.View;

import com.fenrarex.diabetes.R;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Hour and minute wheels, opening on the "HH:mm" time given (now when there is none). Confirm
 * reports today at the chosen time, in milliseconds.
 */
public class DateHHMMDialog extends WheelPop {

    private DialogDateListener listener;
    private WheelView hour, minute;

    public DateHHMMDialog(Context context, DialogDateListener listener, String current) {
        super(context);
        this.listener = listener;
        Calendar now = Calendar.getInstance();
        int h = now.get(Calendar.HOUR_OF_DAY);
        int min = now.get(Calendar.MINUTE);
        // find, not matches, so the time may sit inside longer text: "at 08:30" gives 8 and 30,
        // and no match keeps the current time.
        Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(current == null ? "" : current);
        if (m.find()) {
            h = Integer.parseInt(m.group(1));
            min = Integer.parseInt(m.group(2));
        }
        View v = inflate(R.layout.date_hh_layout);
        // The index equals the value because the range starts at 0; labels read like "08时".
        hour = wheel(v, R.id.hour, new NumericWheelAdapter(context, 0, 23, "%02d时"), h);
        minute = wheel(v, R.id.minute, new NumericWheelAdapter(context, 0, 59, "%02d分"), min);
    }

    @Override
    void onConfirm() {
        if (listener != null) {
            // A fresh Calendar, so the date part is today at confirm time, not when the dialog
            // opened.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour.getCurrentItem());
            calendar.set(Calendar.MINUTE, minute.getCurrentItem());
            // Seconds and milliseconds are zeroed, so the same hour and minute give the same value
            // for the whole day.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            listener.onDateSet(calendar.getTimeInMillis());
        }
    }

    public interface DialogDateListener {
        void onDateSet(long date);
    }
}
