/*
 * Header row for a list of shared posts that shows a fixed label and a count. The filter icon is
 * hidden when the row is built, and setData writes the count in parentheses.
 */
package com.fenrarex.diabetes.act.user.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.diabetes.R;

public class AllListHeaderHolder extends RecyclerView.ViewHolder {
    public TextView tvCount;
    private TextView tvLbabel;
    private ImageView menu_filter;

    public AllListHeaderHolder(final View itemView) {
        super(itemView);
        tvCount = (TextView) itemView.findViewById(R.id.tv_count);
        tvLbabel = (TextView) itemView.findViewById(R.id.tv_label);
        menu_filter = (ImageView) itemView.findViewById(R.id.menu_filter);
        // INVISIBLE rather than GONE keeps the icon's space, so the label and count stay in the
        // same place as in layouts where the icon shows.
        menu_filter.setVisibility(View.INVISIBLE);
        tvLbabel.setText("TA所有晒晒");
    }

    private void setTvCount(int count) {
        // Formats the count in parentheses, for example 12 becomes "(12)".
        tvCount.setText(String.format("(%d)", count));
    }

    public void setData(int count) {
        setTvCount(count);
    }
}
