/*
 * Binds share entries to two kinds of row holder chosen by content type. getItemViewType returns
 * the original content's type for forwarded entries and the entry's own type otherwise;
 * onCreateViewHolder maps type 10 to the normal holder and every other value to the record holder,
 * and onBindViewHolder hands the entry to whichever class was built.
 */
package com.fenrarex.diabetes.act.usrDynamic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicBaseViewHolder;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicNormal;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicRecordHolder;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicViewHolder;
import com.fenrarex.diabetes.adatper.RecyclerAdapter;
import com.fenrarex.diabetes.model.usrDynamic.ContentEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.belvonix.xhb.lib.log.Logger;

public class UsrDynamicAdapter extends RecyclerAdapter<ShareListEntity, RecyclerView.ViewHolder> {
    private UsrDynamicBaseViewHolder.Callbacks callbacks;
    public static final int VIEW_TYPE_OF_NORMAL = 10; //普通类型
    public static final int VIEW_TYPE_HEADER = -1; //头部类型

    public UsrDynamicAdapter(LayoutInflater mInflater, UsrDynamicBaseViewHolder.Callbacks callbacks) {
        super(mInflater);
        this.callbacks = callbacks;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        Logger.d("dale", "viewType-->" + viewType);
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_OF_NORMAL) {
            viewHolder = new UsrDynamicNormal(inflater.inflate(R.layout.layout_saisai_normal, parent, false), callbacks, null);
        } else
            viewHolder = new UsrDynamicRecordHolder(inflater.inflate(R.layout.layout_saisai_sugar, parent, false), callbacks);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, ShareListEntity item) {
        // One bind method serves all holder classes, so the entry is routed by the holder's
        // runtime class; a holder matching none of the checks is left unbound.
        if (holder instanceof UsrDynamicNormal) {
            ((UsrDynamicNormal) holder).setItem(item);
        } else if (holder instanceof UsrDynamicRecordHolder) {
            ((UsrDynamicRecordHolder) holder).setItem(item);
        } else if (holder instanceof UsrDynamicViewHolder) {
            ((UsrDynamicViewHolder) holder).setItem(item);
        }

    }

    @Override
    public int getItemViewType(int position) {
        ShareListEntity shareListEntity = getItem(position);
        // content must be non-null or this throws a NullPointerException.
        ContentEntity contentEntity = shareListEntity.content;
        // Example: an entry whose own type is 3 but whose original_content has type 10 yields 10
        // and gets the normal layout.
        if (contentEntity.original_content != null) {
            return contentEntity.original_content.type;
        } else {
            return contentEntity.type;
        }
    }
}
