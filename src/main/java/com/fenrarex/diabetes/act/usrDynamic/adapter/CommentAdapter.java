/*
 * Shows comment entries as rows built by CommentViewHolder, handing every holder the callbacks
 * object given at construction.
 */
package com.fenrarex.diabetes.act.usrDynamic.adapter;

import android.app.Activity;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.CommentViewHolder;
import com.fenrarex.diabetes.adatper.RecyclerViewBaseAdapter;
import com.fenrarex.diabetes.model.usrDynamic.CommentListEntity;

import java.util.List;

public class CommentAdapter extends RecyclerViewBaseAdapter<CommentListEntity> {
    private CommentViewHolder.Callbacks callbacks;


    public CommentAdapter(Activity act, CommentViewHolder.Callbacks callbacks, List<CommentListEntity> lists) {
        super(act, lists);
        this.callbacks = callbacks;
    }

    @Override
    public BaseViewHolder getViewHolder(int viewType) {
        // Inflated with no parent, so layout params declared on the row's root tag are not
        // applied.
        return new CommentViewHolder(mInflater.inflate(R.layout.layout_comment_detail_item, null, false), callbacks);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Every holder this adapter creates is a CommentViewHolder, so the cast holds; the entry
        // is pushed after the base binding runs.
        super.onBindViewHolder(holder, position);
        ((CommentViewHolder) holder).setData(getItem(position));
    }
}
