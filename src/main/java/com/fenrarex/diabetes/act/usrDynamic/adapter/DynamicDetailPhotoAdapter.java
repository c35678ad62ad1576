/*
 * Shows up to six image URLs as square grid cells and opens the album preview when one is tapped.
 * Each cell's side is a third of the given width less a dip2px margin, and each cell's click
 * listener captures its position together with the full URL list.
 */
package com.fenrarex.diabetes.act.usrDynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UIUtil;
import com.fenrarex.diabetes.act.album.PreviewAlbumActivity_;

import java.util.ArrayList;

public class DynamicDetailPhotoAdapter extends ListAdapter<String, ViewHolder> {
    private int width;
    Context act;

    public DynamicDetailPhotoAdapter(LayoutInflater mInflater, Context act, int width) {
        super(mInflater);
        this.width = width;
        this.act = act;
    }

    @Override
    protected View onCreateItemView(final int position, ViewGroup parent, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.list_item_taged_photo, parent, false);
        // Example: with width 1080 and a margin of 30, w is 1050 and each cell is 350 by 350.
        int w = width - UIUtil.dip2px(act, 10.0f);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(w / 3, w / 3);
        v.setLayoutParams(layoutParams);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview gets every URL, including any past the sixth, and starts at the
                // tapped index; getItems must return an ArrayList or the cast fails.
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
        // Nine URLs still give six cells.
        return super.getCount() <= 6 ? super.getCount() : 6;
    }

    @Override
    protected ViewHolder onCreateViewHolder(int position, View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected void onBindView(int position, ViewHolder holder, String item) {
        if (holder.itemView != null && !TextUtils.isEmpty(item)) {
            Constants.loadImage((ImageView) holder.itemView, item);
        }
    }
}
