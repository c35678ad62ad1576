/*
 * A RecyclerView adapter of discussion entries whose rows fall into two sticky-header groups: rows
 * before startPos are HOT_LIST and the rest are ALL_LIST. getHeaderId stores the group it returns
 * in type, and onCreateHeaderViewHolder reads type to choose the header layout, so header creation
 * follows the id most recently computed. Only the ALL_LIST header is bound with data: the total
 * count, the active filter and whether the filter popup is open.
 */
package com.fenrarex.diabetes.act.together.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.together.viewholder.AllListHeaderHolder;
import com.fenrarex.diabetes.act.together.viewholder.HotHeaderHolder;
import com.fenrarex.diabetes.act.together.viewholder.UsrDiscussViewHolder;
import com.fenrarex.diabetes.adatper.RecyclerAdapter;
import com.fenrarex.diabetes.model.together.HotBean;
import com.fenrarex.diabetes.ui.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.fenrarex.diabetes.ui.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import com.belvonix.xhb.lib.log.Logger;

//用户讨论列表
public class UsrDiscussAdapter extends RecyclerAdapter<HotBean.HotListEntity, UsrDiscussViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private UsrDiscussViewHolder.Callbacks callbacks;
    private StickyRecyclerHeadersTouchListener headerClicker;
    /**
     * -1 means no hot rows have been reported, so every position is ALL_LIST.
     */
    private int startPos = -1;
    /**
     * The group from the last getHeaderId call, read when a header view is created.
     */
    private long type = -1;
    /**
     * Stays -1 until a total is set; until then headers are not bound with data.
     */
    private int countList = -1;
    public static final long HOT_LIST = 1L;
    public static final long ALL_LIST = 2L;
    private LayoutInflater mInflater;
    private int dataID;
    private boolean isOpen=false;

    public UsrDiscussAdapter(LayoutInflater inflater, UsrDiscussViewHolder.Callbacks callbacks) {
        super(inflater);
        this.callbacks = callbacks;
        mInflater = inflater;
    }

    public void setPos(int pos) {
        this.startPos = pos;
    }

    @Override
    protected UsrDiscussViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return new UsrDiscussViewHolder(inflater.inflate(R.layout.layout_usr_list, parent, false),callbacks);
    }

    @Override
    protected void onBindViewHolder(UsrDiscussViewHolder holder, int position, HotBean.HotListEntity item) {
        holder.setItem(item);
    }

    /**
     * Example: with startPos 3, positions 0-2 give HOT_LIST and position 3 onward gives ALL_LIST.
     */
    @Override
    public long getHeaderId(int position) {
        if (startPos != -1) {
            if (position < startPos) {
                type = HOT_LIST;
                return HOT_LIST;
            } else {
                type = ALL_LIST;
                return ALL_LIST;
            }
        }
        type = ALL_LIST;
        return ALL_LIST;
    }


    public void setCountList(int countList) {
        this.countList = countList;
    }

    public void setDataID(int dataID) {
        this.dataID=dataID;
    }

    /**
     * Rebinding every row after the change lets the listening fragment invalidate its headers, so
     * the header shows the popup state.
     */
    public void setIsOpen(boolean status) {
        this.isOpen=status;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = null;
        // The layout depends on the group computed last, not on the position being asked for.
        if (type == HOT_LIST) {
            view = mInflater.inflate(R.layout.layout_hot_list_header, parent, false);
            return new HotHeaderHolder(view, callbacks);
        }
        view = mInflater.inflate(R.layout.layout_all_list_header, parent, false);
        return new AllListHeaderHolder(view, callbacks);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        Logger.d("dale", "--->onBindHeaderViewHolder");
        // Only the all-list header is filled in, and only once a count has been set. The header
        // clicker is attached only when one exists.
        if (countList >= 0) {
            if (viewholder instanceof AllListHeaderHolder) {
                if (null != headerClicker)
                    ((AllListHeaderHolder) viewholder).setHeaderClicker(headerClicker);
                ((AllListHeaderHolder) viewholder).setIsOpen(isOpen);
                ((AllListHeaderHolder) viewholder).setData(countList,dataID);
            }
        }
    }
}
