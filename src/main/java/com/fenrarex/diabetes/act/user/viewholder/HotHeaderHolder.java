/*
 * Header row for the hot list of shared posts. It sets a fixed label when built, and setData shows
 * the count in parentheses, for example 5 becomes "(5)".
 */
package com.fenrarex.diabetes.act.user.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrarex.diabetes.R;

public class HotHeaderHolder extends RecyclerView.ViewHolder {
    public TextView tvCount;
    private TextView tvLbabel;

    public HotHeaderHolder(View itemView) {
        super(itemView);
        tvCount = (TextView) itemView.findViewById(R.id.tv_count);
        tvLbabel = (TextView) itemView.findViewById(R.id.tv_label);
        tvLbabel.setText("TA的热门晒晒");
    }

    private void setTvCount(int count) {
        tvCount.setText(String.format("(%d)", count));
    }

  /**
   * setData only forwards to the private formatter.
   */
  public   void setData(int count){
      setTvCount(count);

   }

}
