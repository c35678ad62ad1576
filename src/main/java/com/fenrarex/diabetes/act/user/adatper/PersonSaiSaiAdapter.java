/*
 * Feeds share-list entries to a RecyclerView with sticky section headers. Items before startPos
 * belong under a hot-list header and the rest under an all-list header, and setHotList and
 * setCountList supply the counts those headers show. The item view type is the content's type, and
 * onCreateViewHolder maps VIEW_TYPE_OF_NORMAL to a normal post holder and any other type to a
 * record holder. Header creation reads the type field last written by getHeaderId, so which header
 * holder is built follows the most recent getHeaderId call.
 */
package com.fenrarex.diabetes.act.user.adatper;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.user.viewholder.AllListHeaderHolder;
import com.fenrarex.diabetes.act.user.viewholder.HotHeaderHolder;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicBaseViewHolder;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicNormal;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicRecordHolder;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicViewHolder;
import com.fenrarex.diabetes.adatper.RecyclerAdapter;
import com.fenrarex.diabetes.model.usrDynamic.ContentEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.ui.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * 个人动态
 */
public class PersonSaiSaiAdapter extends RecyclerAdapter<ShareListEntity, RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * -1 means there is no hot section, so every position gets the ALL_LIST header id.
     */
    private int startPos = -1;
    /**
     * Written as a side effect of getHeaderId and read by onCreateHeaderViewHolder.
     */
    private long type = -1;
    public final static long HOT_LIST = 1;
    public final static long ALL_LIST = 2;

    /**
     * Both counts stay -1 until set, and onBindHeaderViewHolder fills a header only when its count
     * is above zero.
     */
    private int countList = -1;
    private int hotList = -1;

    public final static int VIEW_TYPE_OF_NORMAL = 10;

    private UsrDynamicBaseViewHolder.Callbacks callbacks;

    private LayoutInflater mInflater;

    /**
     * Handed to each UsrDynamicNormal created; it is null unless the caller assigns it.
     */
    public Activity act;

    public PersonSaiSaiAdapter(LayoutInflater inflater, UsrDynamicBaseViewHolder.Callbacks callbacks) {
        super(inflater);
        this.callbacks = callbacks;
        this.mInflater = inflater;
    }

    /**
     * Index of the first all-list item; for example startPos 3 gives header id 1 to positions 0 to
     * 2 and id 2 from position 3 on.
     */
    public void setPos(int pos) {
        this.startPos = pos;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        // Only type 10 gets the normal holder; every other content type gets a
        // UsrDynamicRecordHolder.
        if (viewType == VIEW_TYPE_OF_NORMAL) {
            return new UsrDynamicNormal(inflater.inflate(R.layout.layout_saisai_normal, parent, false), callbacks, act);
        } else {
            return new UsrDynamicRecordHolder(inflater.inflate(R.layout.layout_saisai_sugar, parent, false), callbacks);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A shared post takes its original's type; content must be non-null for every item.
        ContentEntity contentEntity = getItem(position).content;
        // a shared post takes the type of its original content
        return contentEntity.original_content != null ? contentEntity.original_content.type : contentEntity.type;

    }


    /**
     * Each holder is set to non-editable before binding, and the cast expects every holder to
     * extend UsrDynamicBaseViewHolder.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, ShareListEntity item) {
        ((UsrDynamicBaseViewHolder) holder).setCanEdit(false);
        if (holder instanceof UsrDynamicNormal) {
            ((UsrDynamicNormal) holder).setItem(item);
        } else if (holder instanceof UsrDynamicRecordHolder) {
            ((UsrDynamicRecordHolder) holder).setItem(item);
        } else if (holder instanceof UsrDynamicViewHolder) {
            ((UsrDynamicViewHolder) holder).setItem(item);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // With startPos 3, position 2 returns HOT_LIST and position 3 returns ALL_LIST; the result
        // is also stored in type.
        if (startPos != -1) {
            if (position < startPos) {
                return type = HOT_LIST;
            } else {
                return type = ALL_LIST;
            }
        } else {
            return type = ALL_LIST;
        }
    }

    public void setHotList(int num) {
        hotList = num;
    }

    public void setCountList(int num) {
        this.countList = num;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Chooses by the stored type, not by a position, so it depends on getHeaderId having run
        // just before.
        if (type == HOT_LIST) {
            return new HotHeaderHolder(mInflater.inflate(R.layout.layout_hot_list_header, parent, false));
        } else {
            return new AllListHeaderHolder(mInflater.inflate(R.layout.layout_all_list_header, parent, false));
        }
    }

    /**
     * Bind the data to the header views
     *
     * @param viewholder the view holder for the header
     * @param position   the position of the header
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // Only one branch applies per holder; a count of zero or below leaves the header's layout
        // text unchanged.
        if (countList > 0 && viewholder instanceof AllListHeaderHolder) {
            ((AllListHeaderHolder) viewholder).setData(countList);
        } else if (hotList > 0 && viewholder instanceof HotHeaderHolder) {
            ((HotHeaderHolder) viewholder).setData(hotList);
        }
    }
}
