/*
 * A ListView adapter that shows each string as a row, using a top, bottom or middle background
 * depending on where the row sits in the list.
 */
package com.fenrarex.diabetes.act.together.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.belvonix.xhb.lib.adapter.ViewHolder;

import java.util.ArrayList;

public class ChoosePicAdapter extends HBaseAdapter<String> {
    public ChoosePicAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }

    @Override
    public String getItem(int position) {
        // Returns the String directly, so callers need no cast from the base class's Object.
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_option, null);
        TextView tvName = ViewHolder.get(convertView, R.id.tv_content);
        tvName.setTextColor(mContext.getResources().getColor(R.color.tv_color_inkiness));
        // Position 0 takes the top background before the last-row check is reached, so a
        // single-item list shows the top style.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.list_view_top_selector);
        } else if (position == mList.size() - 1) {
            convertView.setBackgroundResource(R.drawable.list_view_bottom_selector);
        } else {
            convertView.setBackgroundResource(R.drawable.list_view_default_selector);
        }
        tvName.setText(getItem(position));
        return convertView;
    }
}
