/*
 * Holds the header of a discussion list: a filter label with its icon, an item count in
 * parentheses, and an arrow that points up or down by the open state. setIsOpen only stores that
 * state and setData draws it, so setIsOpen must be called before setData for the arrow to match.
 */
package com.fenrarex.diabetes.act.together.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UIUtil;
import com.fenrarex.diabetes.ui.FilterDiscuss;
import com.fenrarex.diabetes.ui.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

public class AllListHeaderHolder extends RecyclerView.ViewHolder {
    View lyt_more;
    public TextView tvCount;
    private TextView tvLbabel;
    LinearLayout wrap_filter;
    /**
     * Starts closed, so setData shows the down arrow until setIsOpen(true) is called.
     */
    private boolean isOpen = false;
    ImageView img;
    FilterDiscuss filterDiscuss;

    public AllListHeaderHolder(View itemView, UsrDiscussViewHolder.Callbacks callbacks) {
        super(itemView);
        tvCount = (TextView) itemView.findViewById(R.id.tv_count);
        tvLbabel = (TextView) itemView.findViewById(R.id.tv_label);
        lyt_more = itemView.findViewById(R.id.lyt_more);
        img = (ImageView) itemView.findViewById(R.id.menu_filter);
        wrap_filter = ((LinearLayout) itemView.findViewById(R.id.wrap_filter));
    }

    private StickyRecyclerHeadersTouchListener headerClicker;

    public void setHeaderClicker(StickyRecyclerHeadersTouchListener headerClicker) {
        this.headerClicker = headerClicker;
    }


    private void setTvCount(int accout) {
        // A count of 12 is shown as (12).
        tvCount.setText(String.format("(%d)", accout));
    }

    public void setData(int count, int dataID) {
        if (isOpen) {
            img.setImageResource(R.drawable.icon_together_chat_up);
        } else {
            img.setImageResource(R.drawable.icon_together_chat_down);
        }
        setTvCount(count);
        // dataID 0 shows the all label 全部 and 1 shows 我关注的人, people the user follows. Any other
        // value leaves the label and its icon as they were.
        if (dataID == 0) {
            UIUtil.setDrawableLeft(tvLbabel, R.drawable.all);
            tvLbabel.setText("全部");
        } else if (dataID == 1) {
            UIUtil.setDrawableLeft(tvLbabel, R.drawable.care);
            tvLbabel.setText("我关注的人");
        }


    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
