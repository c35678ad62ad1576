package com.fenrarex.diabetes.act.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.ui.ColumnView;
import com.fenrarex.diabetes.ui.HeatColumnView;
import com.fenrarex.diabetes.ui.LineChartView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds views and click handlers, then calls initUI. Instances must come from builder() for the
 * fields to be set.
 */
public final class RecordMonthFrg_ extends RecordMonthFrg
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier only while init_ registers the listener, then restores
        // the previous one. This keeps the registration tied to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has produced the content view.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.record_month_frg, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged, which fills the view fields and then calls initUI.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lyt_glycemic = ((LinearLayout) hasViews.findViewById(R.id.lyt_glycemic));
        lyt_heat_day = ((LinearLayout) hasViews.findViewById(R.id.lyt_heat_day));
        tv_title = ((TextView) hasViews.findViewById(R.id.tv_title));
        lyt_heat = ((LinearLayout) hasViews.findViewById(R.id.lyt_heat));
        lyt_step_day = ((LinearLayout) hasViews.findViewById(R.id.lyt_step_day));
        heatChart = ((HeatColumnView) hasViews.findViewById(R.id.heatChart));
        lyt_calendar = hasViews.findViewById(R.id.lyt_calendar);
        tv_year_start = ((TextView) hasViews.findViewById(R.id.tv_year_start));
        tv_year_end = ((TextView) hasViews.findViewById(R.id.tv_year_end));
        tv_month = ((TextView) hasViews.findViewById(R.id.tv_month));
        lyt_content_2 = hasViews.findViewById(R.id.lyt_content_2);
        lyt_content_1 = hasViews.findViewById(R.id.lyt_content_1);
        tv_year = ((TextView) hasViews.findViewById(R.id.tv_year));
        lyt_glycemic_day = ((LinearLayout) hasViews.findViewById(R.id.lyt_glycemic_day));
        lyt_content_3 = hasViews.findViewById(R.id.lyt_content_3);
        lineChartView = ((LineChartView) hasViews.findViewById(R.id.lineChartView));
        columnChart = ((ColumnView) hasViews.findViewById(R.id.columnChart));
        lyt_step = ((LinearLayout) hasViews.findViewById(R.id.lyt_step));
        {
            View view = hasViews.findViewById(R.id.tv_title);
            // A layout without this id gets no listener, and no error is thrown.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecordMonthFrg_.this.click(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.lyt_ok);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecordMonthFrg_.this.click(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.lineChartView);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecordMonthFrg_.this.click(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.columnChart);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecordMonthFrg_.this.click(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.heatChart);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecordMonthFrg_.this.click(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.lyt_year_start);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecordMonthFrg_.this.clickTime(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.lyt_time_start);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecordMonthFrg_.this.clickTime(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.lyt_time_end);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecordMonthFrg_.this.clickTime(view);
                    }
                });
            }
        }
        // Runs last so that every view field and listener is in place before initUI uses them.
        initUI();
    }

    @Override
    public void onEvent(final EventType type) {
        // On the main thread the handler runs at once; from any other thread it is posted to the
        // main looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onEvent(type);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    RecordMonthFrg_.super.onEvent(type);
                }
            });
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RecordMonthFrg> {

        @Override
        public RecordMonthFrg build() {
            // Builds the subclass rather than RecordMonthFrg, so that view binding takes place.
            // The builder's arguments are attached here.
            RecordMonthFrg_ fragment_ = new RecordMonthFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
