/*
 * Fills RecommendAct's JazzyViewPager with recommendation cards that page forward without end.
 * instantiateItem inflates card_content and picks a RecommendModel by position modulo the list
 * size. It fills the card's views from that model, registers the view with the pager under its
 * position, and wires the follow button. destroyItem removes the view the pager recorded for a
 * position. isViewFromObject accepts either the page view itself or one wrapped as the first child
 * of an OutlineContainer. Follow state is read from the static followMap, so every adapter
 * instance sees the same follows.
 */
package com.fenrarex.diabetes.act.login;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilRecord;
import com.fenrarex.diabetes.Util.UtilShaiShai;
import com.fenrarex.diabetes.ui.JazzyViewPager;
import com.fenrarex.diabetes.ui.LineChartView;
import com.fenrarex.diabetes.ui.OutlineContainer;
import com.belvonix.xhb.lib.adapter.ViewHolder;
import com.belvonix.xhb.lib.app.AppCurr;
import com.belvonix.xhb.lib.util.UtilDate;

import java.util.Hashtable;
import java.util.List;

public class CardsDataAdapter extends PagerAdapter {
    /**
     * Static, so it is shared by every adapter instance. RecommendAct records each follow in it;
     * a user_id present as a key shows as already followed.
     */
    public static Hashtable followMap = new Hashtable();

    /**
     * Must not be empty: instantiateItem takes position % lists.size(), which throws
     * ArithmeticException for size zero.
     */
    private List<RecommendAct.RecommendModel> lists;
    LayoutInflater mInflater;
    JazzyViewPager mJazzy;
    RecommendAct recommendAct;

    public CardsDataAdapter(final RecommendAct context, List<RecommendAct.RecommendModel> lists, JazzyViewPager mJazzy) {
        this.lists = lists;
        this.mJazzy = mJazzy;
        recommendAct = context;
        mInflater = (LayoutInflater) AppCurr.getInstance().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        context.getResources().getDisplayMetrics();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = mInflater.inflate(R.layout.card_content, null);
        //心得图
        ImageView iv_share_image = ViewHolder.get(contentView, R.id.iv_share_image);
        ImageView iv_avater_type = ViewHolder.get(contentView, R.id.iv_avater_type);
        View lyt_glycemic = ViewHolder.get(contentView, R.id.lyt_glycemic);
        View lyt_glycemic_day = ViewHolder.get(contentView, R.id.lyt_glycemic_day);
        LineChartView lineChartView = ViewHolder.get(contentView, R.id.lineChartView);

        // The share icon and the divider line are hidden on every card this adapter builds.
        contentView.findViewById(R.id.iv_share).setVisibility(View.GONE);
        contentView.findViewById(R.id.line_v).setVisibility(View.GONE);

        ImageView iv_user = ViewHolder.get(contentView, R.id.iv_user);
        TextView tv_share_content = ViewHolder.get(contentView, R.id.tv_share_content);
        TextView tv_name = ViewHolder.get(contentView, R.id.tv_name);
        TextView tv_certified = ViewHolder.get(contentView, R.id.tv_certified);
        TextView tv_signature = ViewHolder.get(contentView, R.id.tv_signature);
        TextView tv_fans_count = ViewHolder.get(contentView, R.id.tv_fans_count);
        TextView tv_share_hot = ViewHolder.get(contentView, R.id.tv_share_hot);
        TextView tv_share_comment = ViewHolder.get(contentView, R.id.tv_share_comment);
        View lyt_follow = ViewHolder.get(contentView, R.id.lyt_follow);
        // Maps the unbounded pager position onto the list, e.g. with 3 models position 7 gives
        // index 7 % 3 = 1, so the cards repeat in a cycle.
        final RecommendAct.RecommendModel recommendModel = lists.get(position % lists.size());
        UtilShaiShai.setTypeIcon(iv_avater_type, recommendModel.user_role, recommendModel.diabetes_type);
        lineChartView.setValue(recommendModel.glycemic_list, 2);
        UtilRecord.initChart(lyt_glycemic, R.drawable.icon_chart_glycemic, "血糖", recommendModel.glycemic, "平均值", "mmol/l");
        // Only the first entry's record_time drives the day view, so glycemic_list must hold at
        // least one entry or get(0) throws.
        UtilRecord.initDayView2(lyt_glycemic_day, UtilDate.parseString(recommendModel.glycemic_list.get(0).record_time, UtilDate.DF_yyyy_MM_dd));

        Constants.loadImage(iv_share_image, recommendModel.share_image);
        Constants.loadImage(iv_user, recommendModel.avatar);
        tv_share_content.setText(recommendModel.share_content);
        UtilShaiShai.initNameVicon(recommendModel.nickname, recommendModel.certified, recommendModel.user_role, tv_name);
        tv_certified.setText(recommendModel.certified_title);
        tv_signature.setText(recommendModel.signature);
        tv_fans_count.setText(recommendModel.fans);
        tv_share_hot.setText(recommendModel.share_hot);
        tv_share_comment.setText(recommendModel.share_comment);

        container.addView(contentView);
        // Recording the view under its position is what lets destroyItem find and remove it later.
        mJazzy.setObjectForPosition(contentView, position);
        // Follow wiring comes after addView, so the click listener is set on a view already in the
        // pager.
        initFollow(lyt_follow, recommendModel.user_id);
        return contentView;
    }

    /**
     * Shows the followed or unfollowed state for user_id from followMap, then makes a tap hand
     * user_id and the tapped view to RecommendAct.loadAddData.
     */
    public void initFollow(View lyt_follow, final String user_id) {
        ImageView iv_follow = ViewHolder.get(lyt_follow, R.id.iv_follow);
        TextView tv_follow = ViewHolder.get(lyt_follow, R.id.tv_follow);
        if (followMap.containsKey(user_id)) {
            iv_follow.setVisibility(View.GONE);
            tv_follow.setText("已经关注");
        } else {
            if (!followMap.containsKey(user_id)) {
                iv_follow.setVisibility(View.VISIBLE);
                tv_follow.setText("关注TA");
            }
        }
        lyt_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendAct.loadAddData(user_id, v);
            }
        });
    }

    @Override
    public int getCount() {
        // A maximal count lets the user swipe on indefinitely, and instantiateItem wraps each
        // position back into the list.
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // Removes the view stored through setObjectForPosition, not the obj argument.
        container.removeView(mJazzy.findViewFromObject(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Pages may sit inside an OutlineContainer, so for those the match is made against child 0
        // rather than the container.
        boolean result = true;
        if (view instanceof OutlineContainer) {
            if (((OutlineContainer) view).getChildAt(0) != obj) {
                result = false;
            }
        } else if (view != obj) {
            result = false;
        }
        return result;
    }

}
