/*
 * Wraps a header row view for a RecyclerView and binds no data; the callbacks argument is not
 * read.
 */
package com.fenrarex.diabetes.act.together.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HotHeaderHolder extends RecyclerView.ViewHolder {
    public HotHeaderHolder(View itemView, UsrDiscussViewHolder.Callbacks callbacks) {
        super(itemView);
    }

}
