package com.fenrarex.diabetes.act.together;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.ui.waveview.BoatView;
import com.fenrarex.diabetes.ui.waveview.WaveView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the annotated views and click handlers and then calls initUI. Instances come
 * from builder().
 */
public final class HomeSportsFrg_
        extends HomeSportsFrg
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so that registerOnViewChangedListener in init_ registers with
        // this instance's notifier. The previous notifier is restored after super.onCreate.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // If the superclass supplies no view, fragment_together_sports is inflated instead.
            // attachToRoot is false because the fragment manager attaches the view.
            contentView_ = inflater.inflate(R.layout.fragment_together_sports, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged once the view exists: fields are bound first, then listeners, then
        // initUI.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mBoatView = (BoatView) hasViews.findViewById(R.id.boatview);
        mBloodSugarAve = (TextView) hasViews.findViewById(R.id.tv_blood_sugar_ave);
        dayNumberOne = (TextView) hasViews.findViewById(R.id.dayNumberOne);
        top2Avatar = (CircleImageView) hasViews.findViewById(R.id.top2Avatar);
        dayNumberThree = (TextView) hasViews.findViewById(R.id.dayNumberThree);
        nameThree = (TextView) hasViews.findViewById(R.id.nameThree);
        nameOne = (TextView) hasViews.findViewById(R.id.nameOne);
        mSugarTesterNum = (TextView) hasViews.findViewById(R.id.tv_sugar_testers_num);
        top3Avatar = (CircleImageView) hasViews.findViewById(R.id.top3Avatar);
        dayNumberTwo = (TextView) hasViews.findViewById(R.id.dayNumberTwo);
        top1Avatar = (CircleImageView) hasViews.findViewById(R.id.top1Avatar);
        viewPager = (ViewPager) hasViews.findViewById(R.id.view_pager);
        waveView = (WaveView) hasViews.findViewById(R.id.waveLoadingView);
        nameTwo = (TextView) hasViews.findViewById(R.id.nameTwo);
        {
            View view = hasViews.findViewById(R.id.top3Avatar);
            // A listener is attached only when the id exists in the inflated layout.
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        HomeSportsFrg_.this.clickTopThree(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.top1Avatar);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        HomeSportsFrg_.this.clickTopOne(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.top2Avatar);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        HomeSportsFrg_.this.clickTopTwo(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rank_click);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        HomeSportsFrg_.this.onClickRank();
                    }
                });
            }
        }
        // initUI runs last, so every bound field is already set when it runs.
        initUI();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, HomeSportsFrg> {


        @Override
        public HomeSportsFrg build() {
            HomeSportsFrg_ fragment_ = new HomeSportsFrg_();
            // Carries over the arguments collected by the builder.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
