/*
 * Builds the feed list with an optional header row and four row layouts. When a header view is
 * given it sits at position 0 and entries shift down by one; getItemViewType turns each entry's
 * content into a negative type code through the static helper, and getViewHolder inflates the
 * matching holder, sending any unmatched code to the sugar-layout holder. canEdit is copied into
 * each holder when it is created, so setCanEdit only reaches holders made afterwards.
 */
package com.fenrarex.diabetes.act.usrDynamic.adapter;

import android.app.Activity;
import android.view.View;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicBaseViewHolder;
import com.fenrarex.diabetes.act.usrDynamic.viewholder2.DynamicForwardHolder;
import com.fenrarex.diabetes.act.usrDynamic.viewholder2.DynamicRecordHolder;
import com.fenrarex.diabetes.act.usrDynamic.viewholder2.UsrDynamicNormal;
import com.fenrarex.diabetes.act.usrDynamic.viewholder2.UsrDynamicRecordHolder;
import com.fenrarex.diabetes.adatper.RecyclerViewBaseAdapter;
import com.fenrarex.diabetes.model.usrDynamic.ContentEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;

import java.util.List;

public class UsrDynamicAdapter2 extends RecyclerViewBaseAdapter<ShareListEntity> {
    private UsrDynamicBaseViewHolder.Callbacks callbacks;
    public static final int VIEW_TYPE_OF_NORMAL = -2; //普通类型
    public static final int VIEW_TYPE_OF_RECORD = -3; //记录数据数据
    public static final int VIEW_TYPE_OF_FORWARD = -4; //转发数据
    boolean canEdit = true;

    Activity act;

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public UsrDynamicAdapter2(Activity act, List<ShareListEntity> lists, View headerView, UsrDynamicBaseViewHolder.Callbacks callbacks) {
        super(act, lists, headerView);
        this.callbacks = callbacks;
        this.act = act;
    }

    @Override
    public BaseViewHolder getViewHolder(int viewType) {
        BaseViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_HEADER) { //头部
            viewHolder = new HeaderViewHolder(headerView);
        } else {
            if (viewType == VIEW_TYPE_OF_NORMAL) {
                viewHolder = new UsrDynamicNormal(mInflater.inflate(R.layout.layout_saisai_normal, null, false), callbacks, act);
            } else if (viewType == VIEW_TYPE_OF_RECORD) {
                viewHolder = new DynamicRecordHolder(mInflater.inflate(R.layout.layout_saisai_record, null, false), callbacks, act);
            } else if (viewType == VIEW_TYPE_OF_FORWARD) {
                viewHolder = new DynamicForwardHolder(mInflater.inflate(R.layout.layout_saisai_forwoad, null, false), callbacks, act);
            } else
                viewHolder = new UsrDynamicRecordHolder(mInflater.inflate(R.layout.layout_saisai_sugar, null, false), callbacks, act);
        }
        // The check uses the viewholder2 base class, not the imported one whose Callbacks type is
        // used; only holders of that class receive the flag.
        if (viewHolder instanceof com.fenrarex.diabetes.act.usrDynamic.viewholder2.UsrDynamicBaseViewHolder) {
            ((com.fenrarex.diabetes.act.usrDynamic.viewholder2.UsrDynamicBaseViewHolder) viewHolder).setCanEdit(canEdit);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (headerView != null) {
            if (position == 0) {
                type = VIEW_TYPE_HEADER;
            } else {
                // Minus one because the header takes position 0, so entry 0 appears at position 1.
                ContentEntity contentEntity = getItem(position - 1).content;
                type = getItemViewType(position, contentEntity);
            }
        } else {
            ContentEntity contentEntity = getItem(position).content;
            type = getItemViewType(position, contentEntity);
        }
        return type;
    }


    /**
     * Checks run in order: any original_content makes a forward row even when the type is 10;
     * otherwise type 10 gives a normal row and glycemic_data gives a record row. When nothing
     * matches, pos comes back unchanged, so the adapter position itself becomes the view type and,
     * unless it equals VIEW_TYPE_HEADER, getViewHolder falls back to the sugar-layout holder.
     * Example: at position 4 with no original content, type 7 and no glycemic data, the type is 4.
     */
    public static int getItemViewType(int pos, ContentEntity contentEntity) {

        if (contentEntity.original_content != null) {
            pos = VIEW_TYPE_OF_FORWARD;
        } else {
            if (contentEntity != null && contentEntity.type == 10) {
                pos = VIEW_TYPE_OF_NORMAL;
            } else if (contentEntity.original_content != null && contentEntity.original_content.type == 10) {
                pos = VIEW_TYPE_OF_NORMAL;
            } else if (contentEntity.glycemic_data != null) {
                pos = VIEW_TYPE_OF_RECORD;
            }
        }
        return pos;
    }


    /**
     * Wraps the supplied header view; bindViewData binds nothing, so the view shows whatever was
     * set on it beforehand.
     */
    class HeaderViewHolder extends BaseViewHolder {
        View view;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        @Override
        public void bindViewData(int position) {

        }
    }
}
