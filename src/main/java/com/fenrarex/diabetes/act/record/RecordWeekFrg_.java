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
 * Subclass that binds the views and clicks declared by the annotations on RecordWeekFrg. Create
 * instances through builder().
 */
public final class RecordWeekFrg_
        extends RecordWeekFrg
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that init_ registers with it and not with another
        // fragment's. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView has run, so a view lookup that early finds nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if there is one. Otherwise it inflates record_week_frg without
        // attaching it, and the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.record_week_frg, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after the view exists, and is repeated each time the view is
        // recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every annotated field gets its value from the current view. An id missing from the
        // layout leaves that field null.
        lyt_step_day = ((LinearLayout) hasViews.findViewById(R.id.lyt_step_day));
        lyt_step = ((LinearLayout) hasViews.findViewById(R.id.lyt_step));
        lyt_glycemic = ((LinearLayout) hasViews.findViewById(R.id.lyt_glycemic));
        lyt_heat_day = ((LinearLayout) hasViews.findViewById(R.id.lyt_heat_day));
        tv_year = ((TextView) hasViews.findViewById(R.id.tv_year));
        lyt_content_2 = hasViews.findViewById(R.id.lyt_content_2);
        heatChart = ((HeatColumnView) hasViews.findViewById(R.id.heatChart));
        tv_time_start = ((TextView) hasViews.findViewById(R.id.tv_time_start));
        lyt_content_1 = hasViews.findViewById(R.id.lyt_content_1);
        lineChartView = ((LineChartView) hasViews.findViewById(R.id.lineChartView));
        lyt_glycemic_day = ((LinearLayout) hasViews.findViewById(R.id.lyt_glycemic_day));
        tv_year_start = ((TextView) hasViews.findViewById(R.id.tv_year_start));
        lyt_heat = ((LinearLayout) hasViews.findViewById(R.id.lyt_heat));
        tv_title = ((TextView) hasViews.findViewById(R.id.tv_title));
        lyt_calendar = hasViews.findViewById(R.id.lyt_calendar);
        tv_time_end = ((TextView) hasViews.findViewById(R.id.tv_time_end));
        tv_month = ((TextView) hasViews.findViewById(R.id.tv_month));
        columnChart = ((ColumnView) hasViews.findViewById(R.id.columnChart));
        lyt_content_3 = hasViews.findViewById(R.id.lyt_content_3);
        tv_year_end = ((TextView) hasViews.findViewById(R.id.tv_year_end));
        {
            // Click targets are wired only if they exist in the layout, and all of them go through
            // click or clickTime.
            View view = hasViews.findViewById(R.id.tv_title);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RecordWeekFrg_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.lyt_ok);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RecordWeekFrg_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.columnChart);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RecordWeekFrg_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.lyt_time_root);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RecordWeekFrg_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.lineChartView);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RecordWeekFrg_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.heatChart);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RecordWeekFrg_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.lyt_year_start);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RecordWeekFrg_.this.clickTime(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.lyt_time_start);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RecordWeekFrg_.this.clickTime(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.lyt_time_end);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RecordWeekFrg_.this.clickTime(view);
                    }

                }
                );
            }
        }
        // Called last, because initUI reads the fields bound above.
        initUI();
    }

    @Override
    public void onEvent(final EventType eventType) {
        // On the main thread the event is handled at once. From any other thread it is posted to
        // the main looper, so UI updates always run there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onEvent(eventType);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    RecordWeekFrg_.super.onEvent(eventType);
                }

            }
            );
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RecordWeekFrg>
    {


        @Override
        public RecordWeekFrg build() {
            // Creates the subclass so that the view binding above takes place, and passes along
            // any arguments from the builder.
            RecordWeekFrg_ fragment_ = new RecordWeekFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
