/*
 * Lays out up to six image URLs as square grid cells and opens the album preview at the tapped
 * one. A single image gets a cell half the available width and two or more get a third, where the
 * available width is the given width less the dip2px(20) margin.
 */
package com.fenrarex.diabetes.act.usrDynamic.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.album.PreviewAlbumActivity_;
import com.belvonix.xhb.lib.util.UtilMetrics;

import java.util.ArrayList;

public class DynamicPhotoAdapter extends ListAdapter<String, ViewHolder> {
    private int width;
    Activity act;

    public DynamicPhotoAdapter(LayoutInflater mInflater, Activity act, int width) {
        super(mInflater);
        this.width = width;
        this.act = act;
    }

    @Override
    protected View onCreateItemView(final int position, ViewGroup parent, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.list_item_taged_photo, parent, false);
        int w = width - UtilMetrics.dip2px(20);
        AbsListView.LayoutParams layoutParams;
        // getCount is already capped at six, so this compares the shown count. Example: width 1000
        // and a margin of 40 give w = 960, so one image is 480 square and several are 320 square.
        if (getCount() == 1) {
            layoutParams = new AbsListView.LayoutParams(w / 2, w / 2);
            v.setLayoutParams(layoutParams);
        } else {
            layoutParams = new AbsListView.LayoutParams(w / 3, w / 3);
            v.setLayoutParams(layoutParams);
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full URL list is passed, not only the cells shown.
                PreviewAlbumActivity_.intent(act)
                        .currentPostion(position)
                        .mImageUrls((ArrayList<String>) getItems())
                        .start();
            }
        });
        return v;
    }

    @Override
    public int getCount() {
        return super.getCount() <= 6 ? super.getCount() : 6;
    }

    @Override
    protected ViewHolder onCreateViewHolder(int position, View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected void onBindView(int position, ViewHolder holder, String item) {
        // Empty URLs are skipped, leaving the cell without a loaded image.
        if (holder.itemView != null && !TextUtils.isEmpty(item)) {
            Constants.loadImage((ImageView) holder.itemView, item);
        }
    }
}
