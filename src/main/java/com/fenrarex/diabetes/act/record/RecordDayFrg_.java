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
import com.fenrarex.diabetes.ui.HeatView;
import com.fenrarex.diabetes.ui.LineChartView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds view binding, click wiring and main-thread event delivery on top of RecordDayFrg. Create
 * instances through builder() so the arguments get attached.
 */
public final class RecordDayFrg_
  extends RecordDayFrg
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  private Handler handler_ = new Handler(Looper.getMainLooper());

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only around init_, so the listener registered there attaches to
    // this fragment's own notifier. Restoring the previous notifier afterwards stops a nested
    // creation from picking up this instance's listeners.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    // Lookups return null until onCreateView has stored the content view, instead of throwing.
    return (contentView_ == null)?null:contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the superclass takes priority. record_day_frg is inflated only when the
    // superclass returns null, and it is not attached to the container because the fragment
    // manager attaches it.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.record_day_frg, container, false);
    }
    return contentView_;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This runs after super.onViewCreated, so the fields bound in onViewChanged are set before
    // initUI uses them.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A lookup yields null if the layout lacks that id. A cast fails only if the id belongs to a
    // view of another type.
    lyt_calendar = ((View) hasViews.findViewById(R.id.lyt_calendar));
    lyt_content_1 = ((View) hasViews.findViewById(R.id.lyt_content_1));
    lineChartView = ((LineChartView) hasViews.findViewById(R.id.lineChartView));
    tv_month = ((TextView) hasViews.findViewById(R.id.tv_month));
    tv_step = ((TextView) hasViews.findViewById(R.id.tv_step));
    lyt_content_2 = ((View) hasViews.findViewById(R.id.lyt_content_2));
    tv_glycemic = ((TextView) hasViews.findViewById(R.id.tv_glycemic));
    tv_year = ((TextView) hasViews.findViewById(R.id.tv_year));
    lyt_heat = ((LinearLayout) hasViews.findViewById(R.id.lyt_heat));
    lyt_glycemic = ((LinearLayout) hasViews.findViewById(R.id.lyt_glycemic));
    tv_dose = ((TextView) hasViews.findViewById(R.id.tv_dose));
    tv_heat = ((TextView) hasViews.findViewById(R.id.tv_heat));
    heatChart = ((HeatView) hasViews.findViewById(R.id.heatChart));
    tv_injection = ((TextView) hasViews.findViewById(R.id.tv_injection));
    lyt_step = ((LinearLayout) hasViews.findViewById(R.id.lyt_step));
    lyt_content_3 = ((View) hasViews.findViewById(R.id.lyt_content_3));
    tv_sugar = ((TextView) hasViews.findViewById(R.id.tv_sugar));
    columnChart = ((ColumnView) hasViews.findViewById(R.id.columnChart));
    tv_title = ((TextView) hasViews.findViewById(R.id.tv_title));
    {
      // All three charts route to clickChart and all buttons route to click, so the handlers must
      // branch on the view id.
      View view = hasViews.findViewById(R.id.lineChartView);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            RecordDayFrg_.this.clickChart(view);
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.columnChart);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            RecordDayFrg_.this.clickChart(view);
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.heatChart);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            RecordDayFrg_.this.clickChart(view);
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.iv_add);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            RecordDayFrg_.this.click(view);
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.iv_left);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            RecordDayFrg_.this.click(view);
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.tv_title);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            RecordDayFrg_.this.click(view);
          }

        }
        );
      }
    }
    {
      View view = hasViews.findViewById(R.id.lyt_ok);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            RecordDayFrg_.this.click(view);
          }

        }
        );
      }
    }
    // initUI runs last, after every field is bound and every listener is set.
    initUI();
  }

  @Override
  public void onEvent(final EventType eventType) {
    // Events may be delivered on any thread. On the main thread super.onEvent runs synchronously;
    // otherwise it is posted to the main looper, so it always runs where views can be touched.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onEvent(eventType);
    } else {
      handler_.post(new Runnable() {


        @Override
        public void run() {
          RecordDayFrg_.super.onEvent(eventType);
        }

      }
      );
    }
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, RecordDayFrg>
  {


    @Override
    public RecordDayFrg build() {
      RecordDayFrg_ fragment_ = new RecordDayFrg_();
      // args are collected by the builder and must be set before the fragment is attached.
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
