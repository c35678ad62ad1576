/*
 * Binds a list of RankEntity rows, inflating one layout_usr_rank_list view per row and giving each
 * UsrRankViewHolder the shared callbacks. onBindViewHolder passes the row position on, so the
 * holder can style the first row differently.
 */
package com.fenrarex.diabetes.act.together.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.together.viewholder.UsrRankViewHolder;
import com.fenrarex.diabetes.adatper.RecyclerAdapter;
import com.fenrarex.diabetes.model.together.RankBean.RankEntity;

public class UsrRankAdapter extends RecyclerAdapter<RankEntity, UsrRankViewHolder> {
    public static final long ALL_LIST = 2L;
    public static final long HOT_LIST = 1L;
    private UsrRankViewHolder.Callbacks callbacks;
    /**
     * Starts at -1 and changes only through setPos.
     */
    private int startPos = -1;

    public UsrRankAdapter(LayoutInflater inflater, UsrRankViewHolder.Callbacks callbacks) {
        super(inflater);
        this.callbacks = callbacks;
    }

    public void setPos(int startPos) {
        this.startPos = startPos;
    }

    @Override
    protected UsrRankViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return new UsrRankViewHolder(inflater.inflate(R.layout.layout_usr_rank_list, parent, false), callbacks);
    }

    @Override
    protected void onBindViewHolder(UsrRankViewHolder holder, int position, RankEntity item) {
        // The holder draws position 0 with the divider and grey text.
        holder.setItem(item, position);
    }
}
