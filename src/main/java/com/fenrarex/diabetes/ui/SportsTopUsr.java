/*
 * Displays up to four ranked users in a step-ranking strip, each slot with an avatar, a step count
 * and a marker shown when attention_flag is 1. The constructor's index chooses which three step
 * milestones the segment labels show and whether the connecting lines appear. setData then fills
 * the slots in list order and binds each avatar tap to open that user's page. Filling stops at the
 * end of the list, so slots past the list size keep whatever they showed before.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.model.together.TogetherSports;
import com.belvonix.xhb.lib.util.UtilMetrics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SportsTopUsr extends LinearLayout {
    private View view;
    ImageView triangleImageOne;
    ImageView triangleImageTwo;
    ImageView triangleImageThr;
    ImageView triangleImageFor;
    ImageView changeOne;
    ImageView changeTwo;
    ImageView changeThr;
    ImageView changeFor;
    CircleImageView circleImageOne;
    CircleImageView circleImageTwo;
    CircleImageView circleImageThr;
    CircleImageView circleImageFor;
    TextView steps;
    TextView stepsTwo;
    TextView stepsThr;
    TextView stepsFor;
    View line1;
    View line2;
    ImageView lineBg;
    TextView segOne;
    TextView segTwo;
    TextView segThree;
    /**
     * Selects the milestone set in init; any value other than 1, 2 or 3 leaves the layout's own
     * label texts and line visibility.
     */
    private int index = 0;
    private List<TogetherSports.GoalListEntity> data;
    /**
     * Context used to launch the user page when an avatar is tapped.
     */
    private Context act;

    public SportsTopUsr(Context context, int index) {
        super(context);
        this.index = index;
        init(context);
    }

    public SportsTopUsr(Context context, AttributeSet attrs, int index) {
        super(context, attrs);
        this.index = index;
        init(context);
    }

    private void init(Context context) {

        this.act=context;
        // Inflating with a null root ignores the layout root's own layout attributes; the addView
        // call below supplies MATCH_PARENT width and WRAP_CONTENT height instead.
        view = LayoutInflater.from(context).inflate(R.layout.sports_top_frg, null);

        triangleImageOne = (ImageView) view.findViewById(R.id.triangleImageOne);
        circleImageOne = (CircleImageView) view.findViewById(R.id.circleImageOne);
        changeOne = (ImageView) view.findViewById(R.id.changeOne);
        steps = (TextView) view.findViewById(R.id.steps);
        lineBg = (ImageView) view.findViewById(R.id.line_bg);
        triangleImageTwo = (ImageView) view.findViewById(R.id.triangleImageTwo);
        circleImageTwo = (CircleImageView) view.findViewById(R.id.circleImageTwo);
        changeTwo = (ImageView) view.findViewById(R.id.changeTwo);
        stepsTwo = (TextView) view.findViewById(R.id.stepsTwo);
        triangleImageThr = (ImageView) view.findViewById(R.id.triangleImageThr);
        circleImageThr = (CircleImageView) view.findViewById(R.id.circleImageThr);
        changeThr = (ImageView) view.findViewById(R.id.changeThr);
        stepsThr = (TextView) view.findViewById(R.id.stepsThr);
        line1 = view.findViewById(R.id.line_1);
        line2 = view.findViewById(R.id.line_2);
        triangleImageFor = (ImageView) view.findViewById(R.id.triangleImageFor);
        circleImageFor = (CircleImageView) view.findViewById(R.id.circleImageFor);
        changeFor = (ImageView) view.findViewById(R.id.changeFor);
        stepsFor = (TextView) view.findViewById(R.id.stepsFor);
        segOne = (TextView) view.findViewById(R.id.seg_one);
        segTwo = (TextView) view.findViewById(R.id.seg_two);
        segThree = (TextView) view.findViewById(R.id.seg_three);
        // Each set is spaced 1000 apart: index 1 gives 2500/3500/4500, index 2 gives
        // 6500/7500/8500 and shows both lines and their background, and index 3 gives
        // 10500/11500/12500.
        if (index == 1) {
            segOne.setText("2500");
            segTwo.setText("3500");
            line1.setVisibility(GONE);
            line2.setVisibility(GONE);
            lineBg.setVisibility(GONE);
            segThree.setText("4500");
        } else if (index == 2) {
            segOne.setText("6500");
            segTwo.setText("7500");
            segThree.setText("8500");
            line1.setVisibility(VISIBLE);
            line2.setVisibility(VISIBLE);
            lineBg.setVisibility(VISIBLE);
        } else if (index == 3) {
            segOne.setText("10500");
            segTwo.setText("11500");
            segThree.setText("12500");
            line1.setVisibility(GONE);
            line2.setVisibility(GONE);
            lineBg.setVisibility(GONE);
        }
        addView(view, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }

    /**
     * A null or empty list returns before any slot changes. Example: [A, null] fills slot one,
     * hides slot two and leaves slots three and four untouched.
     */
    public void setData(List<TogetherSports.GoalListEntity> data) {
        this.data=data;
        if(data==null||data.size()<1){

            return;
        }
        // The avatar's grandparent is the whole slot; INVISIBLE keeps its space, so later slots do
        // not shift left.
        if(data.get(0)==null){
                ((View) circleImageOne.getParent().getParent()).setVisibility(View.INVISIBLE);
        }else {
            final TogetherSports.GoalListEntity bean= data.get(0);
            ((View) circleImageOne.getParent().getParent()).setVisibility(View.VISIBLE);
            Constants.loadImage(circleImageOne, bean.avatar);
            // Concatenating with "" builds a String, so the CharSequence overload of setText is
            // used rather than one that takes a resource id.
            steps.setText("" + bean.step);
            if(bean.attention_flag==1){
                setLayoutParams(changeOne,View.VISIBLE);
            }else {
                setLayoutParams(changeOne,View.INVISIBLE);
            }
            // bean is final so the listener captures this slot's entry; a tap opens that user with
            // its user_id and virtual_user flag.
            circleImageOne.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.startUser(bean.user_id,bean.virtual_user,act);
                }
            });
        }
        // Each later slot is reached only when the list has an entry for it.
        if(data.size()<2){
            return;
        }
        if(data.get(1)==null){
            ((View) circleImageTwo.getParent().getParent()).setVisibility(View.INVISIBLE);
        }else {
            final TogetherSports.GoalListEntity bean= data.get(1);
            Constants.loadImage(circleImageTwo, bean.avatar);
            stepsTwo.setText("" + bean.step);
            if(bean.attention_flag==1){
                setLayoutParams(changeTwo,View.VISIBLE);
            }else {
                setLayoutParams(changeTwo,View.INVISIBLE);
            }
            ((View) circleImageTwo.getParent().getParent()).setVisibility(View.VISIBLE);
            circleImageTwo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.startUser(bean.user_id,bean.virtual_user,act);
                }
            });
        }
        if(data.size()<3){
            return;
        }
        if(data.get(2)==null){
            ((View) circleImageThr.getParent().getParent()).setVisibility(View.INVISIBLE);
        }else {
            final TogetherSports.GoalListEntity bean= data.get(2);
            Constants.loadImage(circleImageThr, bean.avatar);
            stepsThr.setText("" + bean.step);
            if(bean.attention_flag==1){
                setLayoutParams(changeThr,View.VISIBLE);
            }else {
                setLayoutParams(changeThr,View.INVISIBLE);
            }

            ((View) circleImageThr.getParent().getParent()).setVisibility(View.VISIBLE);
            circleImageThr.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.startUser(bean.user_id,bean.virtual_user,act);
                }
            });
        }
        if(data.size()<4){
            return;
        }

        if(data.get(3)==null){
            ((View) circleImageFor.getParent().getParent()).setVisibility(View.INVISIBLE);
        }else {

            final TogetherSports.GoalListEntity bean= data.get(3);
            if(bean.attention_flag==1){
                setLayoutParams(changeFor,View.VISIBLE);
            }else {
                setLayoutParams(changeFor,View.INVISIBLE);
            }
            // data.get(3) is the same object held in bean.
            Constants.loadImage(circleImageFor, data.get(3).avatar);
            stepsFor.setText("" + data.get(3).step);
            ((View) circleImageFor.getParent().getParent()).setVisibility(View.VISIBLE);
            circleImageFor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.startUser(bean.user_id,bean.virtual_user,act);
                }
            });
        }
    }

    /**
     * Works on the marker's parent, not the marker itself. The cast means that parent must sit
     * inside a LinearLayout. A visible marker gets 3dp left and 2dp right margins; otherwise the
     * right margin drops to 0 so the hidden marker leaves no gap. This overloads
     * View.setLayoutParams rather than replacing it.
     */
    private void setLayoutParams(View view, int visible) {
        LayoutParams lp= (LayoutParams) ((View)view.getParent()).getLayoutParams();
        if(visible==View.VISIBLE) {
            lp.setMargins(UtilMetrics.dip2px(3), 0, UtilMetrics.dip2px(2), 0);
        }else {
            lp.setMargins(UtilMetrics.dip2px(3), 0, 0, 0);
        }
        ((View)view.getParent()).setLayoutParams(lp);
        ((View)view.getParent()).setVisibility(visible);
    }
}
