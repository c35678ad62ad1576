/*
 * Shows a header row followed by one card per UserListEntity. Each card holds a user's name and
 * certified title, the record time, a remark, a coloured blood glucose value, a praise count and
 * an inline list of comments. getViewHolder picks the header holder or a card holder. bindViewData
 * maps the adapter position to a list entry and calls setItem, and taps are passed to the
 * Callbacks given at construction. The adapter-wide selectId decides which card is drawn with a
 * grey background.
 */
package com.fenrarex.diabetes.act.together.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UIUtil;
import com.fenrarex.diabetes.Util.UtilShaiShai;
import com.fenrarex.diabetes.act.usrDynamic.adapter.UsrFollowAdapter;
import com.fenrarex.diabetes.adatper.RecyclerViewBaseAdapter;
import com.fenrarex.diabetes.model.together.BloodSugarAnaly.UserListEntity;
import com.fenrarex.diabetes.model.usrDynamic.CommentListEntity;
import com.fenrarex.diabetes.ui.linearlistview.LinearListView;
import com.belvonix.xhb.lib.adapter.ViewHolder;
import com.belvonix.xhb.lib.util.UtilMetrics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UsrListAdapter extends RecyclerViewBaseAdapter<UserListEntity> {
    /**
     * Record id of the highlighted card. It is read only in bindViewData, so a new value shows on
     * each card only when that card is next bound. Until it is set it is 0, which matches any
     * entry whose record_id is 0.
     */
    int selectId;
    private Callbacks callbacks;

    public UsrListAdapter(Context context, List<UserListEntity> lists, View headerView, Callbacks callbacks) {
        super(context, lists, headerView);
        this.callbacks = callbacks;
    }

    @Override
    public BaseViewHolder getViewHolder(int viewType) {
        // -1 is the header row type
        if (viewType == -1) {
            return new UsrListAdapter.HeaderViewHolder(headerView);
        } else {
            return new UsrListAdapter.UsrListViewHolder(mInflater.inflate(R.layout.layout_analyst_usr_list, null, false), callbacks);

        }
    }

    /**
     * Receives the card's taps; each method gets the UserListEntity of the card that was tapped.
     */
    public interface Callbacks {
        /**
         * The comment list click handler in this file always passes isSub as true, along with the
         * tapped comment and its row view.
         */
        void onClickCommentUser(View view, CommentListEntity val, boolean isSub, UserListEntity item);

        void onClickReple(UserListEntity item);

        void onClickZan(UserListEntity item);

        void onClickHead(UserListEntity item);
    }

    /**
     * 编辑列表cell的内容，并加载数据
     */
    class UsrListViewHolder extends BaseViewHolder {
        View mView;
        private Callbacks callbacks;
        TextView mUsrName;
        TextView tv_time;

        TextView tv_usr_titile;

        TextView content2;

        TextView mBloodSugarValue;

        TextView mUsrHeartNum;
        View tv_reple;
        // 头像
        CircleImageView mAvtar;
        TextView mUpdateTime;
        // 评论回复列表
        LinearListView mFollowList;
        //从一个级别的评论列表加载数据
        UsrFollowAdapter mUsrFollowAdapter;
        /**
         * Last entry passed to setItem; the click listeners capture the method parameter rather
         * than reading this field.
         */
        private UserListEntity item;

        /**
         * Looks up every child view once and builds the comment adapter in initUi, so setItem can
         * run again and again on a recycled holder without new lookups.
         */
        public UsrListViewHolder(View itemView, Callbacks callbacks) {
            super(itemView);
            Context context = itemView.getContext();
            this.mView = itemView;
            mFollowList = ViewHolder.get(itemView, R.id.lin_comment_list);
            tv_reple = ViewHolder.get(itemView, R.id.tv_reple);
            mAvtar = ViewHolder.get(itemView, R.id.iv_avater);
            tv_time = ViewHolder.get(itemView, R.id.tv_time);
            mUsrHeartNum = ViewHolder.get(itemView, R.id.user_heart_num);
            content2 = ViewHolder.get(itemView, R.id.content2);
            mBloodSugarValue = ViewHolder.get(itemView, R.id.content);
            mUpdateTime = ViewHolder.get(itemView, R.id.update_time);
            mUsrName = ViewHolder.get(itemView, R.id.user_name);
            tv_usr_titile = ViewHolder.get(itemView, R.id.tv_usr_titile);
            this.callbacks = callbacks;
            initUi(context);
        }


        /**
         * 初始化一些公有控件的基本数据
         */
        private void initUi(Context context) {
            mFollowList.setDividerThickness(1);
            mFollowList.setTag(1);
            // The comment list is as wide as the screen minus 89dp, which is the sum of the 74dp
            // left and 15dp right margins set in setItem.
            mFollowList.getLayoutParams().width = UtilMetrics.getScreenMetric().x - UtilMetrics.dip2px(89);
            // One UsrFollowAdapter per holder, reused for every entry bound to it and refilled in
            // setItem.
            mUsrFollowAdapter = new UsrFollowAdapter(context);

            mFollowList.setAdapter(mUsrFollowAdapter);
        }


        /**
         * Rebinds the views from the entry and replaces all click listeners, so a recycled card's
         * handlers act on the new entry.
         */
        public void setItem(final UserListEntity item) {
            UtilShaiShai.initNameVicon(item.name, item.certified, item.user_role, mUsrName);
            // A null or empty certified_title hides the title view instead of leaving a blank
            // line.
            if (!TextUtils.isEmpty(item.certified_title)) {
                tv_usr_titile.setVisibility(View.VISIBLE);
                tv_usr_titile.setText(item.certified_title);
            } else {
                tv_usr_titile.setVisibility(View.GONE);
            }


            this.item = item;
            tv_time.setText(item.record_time);
            // 加载不限长度的评论列表
            mUsrFollowAdapter.setLimitedSize(-1);
            // comment_count goes to the comment adapter separately from comment_list, which is
            // pushed below only when it is non-empty.
            mUsrFollowAdapter.setDataSize(item.comment_count);
            // The remark is cleared as well as hidden, so no text from an earlier entry stays in
            // the view.
            if (TextUtils.isEmpty(item.remark)) {
                content2.setText("");
                content2.setVisibility(View.GONE);
            } else {
                content2.setText(item.remark);
                content2.setVisibility(View.VISIBLE);
            }
            mFollowList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                @Override
                public void onItemClick(LinearListView parent, View view, int position, long id) {

                    // Any exception from the lookup or cast is caught and printed instead of
                    // propagating out of the click.
                    try {
                        CommentListEntity bean = (CommentListEntity) mUsrFollowAdapter.getItem(position);
                        // A tap on a row with no comment, or with an empty commenter name, sends
                        // nothing; other rows report their comment.
                        if (bean == null || TextUtils.isEmpty(bean.name)) {
                            // 点击回复布局
                        } else {
                            // 点击回复某人，则更新被点击的评论item
                            callbacks.onClickCommentUser(view, bean, true, item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // With comments, the list gets a 10dp top margin and wraps its content. Without them
            // it is made invisible and its height forced to 0, so it takes no space but stays in
            // the layout.
            if (item.comment_list != null && item.comment_list.size() > 0) {
                mUsrFollowAdapter.refreashFollow(item.comment_list);
                mFollowList.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFollowList.getLayoutParams();
                lp.setMargins(UtilMetrics.dip2px(74), UtilMetrics.dip2px(10), UtilMetrics.dip2px(15), 0);
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                mFollowList.setLayoutParams(lp);
            } else {
                mFollowList.setVisibility(View.INVISIBLE);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFollowList.getLayoutParams();
                lp.setMargins(UtilMetrics.dip2px(74), 0, UtilMetrics.dip2px(15), 0);
                lp.height = 0;
                mFollowList.setLayoutParams(lp);
            }
            Constants.loadImage(mAvtar, item.avatar);
            // The default string is green, and the chain below replaces it for low and high
            // values, so 6.1 < g <= 7.8 keeps the default. For example, 3.9 gives #eca665, 5.2 and
            // 7.0 give #7fc58d, and 9.4 gives #db5954.
            String txt = "<font color='#7fc58d'>" + item.glycemic + "</font> mmol/L";

            if (item.glycemic <= 4.4) {
                txt = "<font color='#eca665'>" + item.glycemic + "</font> mmol/L";
            } else if (item.glycemic > 4.4 && item.glycemic <= 6.1) {
                txt = "<font color='#7fc58d'>" + item.glycemic + "</font> mmol/L";
            } else if (item.glycemic > 7.8) {
                txt = "<font color='#db5954'>" + item.glycemic + "</font> mmol/L";
            }
            // Html.fromHtml turns the font tag into a coloured span around the number; the unit
            // keeps the view's own colour.
            mBloodSugarValue.setText(Html.fromHtml(txt));
            mUsrHeartNum.setText(item.praised + "");
            // is_praised equal to 1 shows the pressed icon; any other value shows the normal one.
            if (item.is_praised == 1) {
                UIUtil.setDrawableLeft(mUsrHeartNum, R.drawable.zan_pressed);
            } else {
                UIUtil.setDrawableLeft(mUsrHeartNum, R.drawable.zan_normal);
            }
            tv_reple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    callbacks.onClickReple(item);
                }
            });

            mUsrHeartNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a card that is already praised does nothing; only an unpraised card
                    // reports onClickZan.
                    if (item.is_praised == 1) {
                        // 已点
                    } else {
                        callbacks.onClickZan(item);
                    }

                }
            });
            mAvtar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.onClickHead(item);
                }
            });
        }

        @Override
        public void bindViewData(int position) {

            // The position is shifted down by one to skip the header row, so adapter position 1
            // binds list entry 0.
            final UserListEntity item = UsrListAdapter.this.getItem(position - 1);

            setItem(item);
            // The background is set in both branches because the holder is reused; without the
            // else branch, the grey highlight would stay on other cards.
            if (selectId == item.record_id) {
                mView.setBackgroundColor(0xFFEEEEEE);
            } else {
                mView.setBackgroundColor(0xFFFFFFFF);

            }


        }
    }

    /**
     * Only stores the id; cards pick it up the next time they are bound.
     */
    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    /**
     * Wraps the header view given to the adapter; it carries no data, so bindViewData does
     * nothing.
     */
    class HeaderViewHolder extends UsrListAdapter.BaseViewHolder {
        View view;

        public HeaderViewHolder(View view) {
            super(view);
            this.view = view;
        }

        @Override
        public void bindViewData(int position) {

        }
    }

}
