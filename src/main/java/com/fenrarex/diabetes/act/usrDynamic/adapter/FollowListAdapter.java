/*
 * Shows forward-user entries as rows built by FollowListViewHolder, which takes the comment
 * holder's callbacks type; each holder gets the callbacks given at construction.
 */
package com.fenrarex.diabetes.act.usrDynamic.adapter;

import android.app.Activity;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.CommentViewHolder;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.FollowListViewHolder;
import com.fenrarex.diabetes.adatper.RecyclerViewBaseAdapter;
import com.fenrarex.diabetes.model.usrDynamic.ForwardUserListEntity;

import java.util.List;

public class FollowListAdapter extends RecyclerViewBaseAdapter<ForwardUserListEntity> {
    private CommentViewHolder.Callbacks callbacks;

    public FollowListAdapter(Activity act, CommentViewHolder.Callbacks callbacks, List<ForwardUserListEntity> lists) {
        super(act, lists);
        this.callbacks = callbacks;
    }

    @Override
    public BaseViewHolder getViewHolder(int viewType) {
        // Inflated without a parent, so root layout params from the XML are dropped.
        return new FollowListViewHolder(mInflater.inflate(R.layout.layout_forward_detail_item, null, false), callbacks);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Every holder created here is a FollowListViewHolder, so the cast holds.
        super.onBindViewHolder(holder, position);
        ((FollowListViewHolder) holder).setData(getItem(position));
    }
}
