/*
 * Grid adapter over image paths that keeps a separate list of chosen paths. choiceState toggles
 * one path and redraws, and getView reads that list to set each cell's check mark.
 */
package com.fenrarex.diabetes.act.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrarex.diabetes.R;
import com.belvonix.xhb.lib.adapter.AdapterObjHolder;
import com.belvonix.xhb.lib.adapter.ViewHolder;
import com.belvonix.xhb.lib.util.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * Grid of local image paths, each cell with a check mark; remembers the chosen paths in the order
 * they were picked.
 */
public class MultipleAlbumAdpter extends AdapterObjHolder<String> {

    /**
     * Keyed by path, not by position, so two equal paths in the grid share one check state.
     */
    private final ArrayList<String> mChosen = new ArrayList<String>();

    public MultipleAlbumAdpter(ArrayList<String> paths, Context context) {
        super(context, paths);
    }

    public boolean isChoosed(int pos) {
        return mChosen.contains(_dataEntries.get(pos));
    }

    /**
     * Picks the image at pos, or drops it if it was picked, and redraws the grid.
     */
    public void choiceState(int pos) {
        String path = _dataEntries.get(pos);
        // remove returns false when the path was not chosen, so this one call both drops and adds;
        // a path picked again goes to the end of the order.
        if (!mChosen.remove(path)) {
            mChosen.add(path);
        }
        notifyDataSetChanged();
    }

    public int getChooseNum() {
        return mChosen.size();
    }

    public ArrayList<String> getChoosePhtoto() {
        // Returns a copy, so the caller cannot change the adapter's choices.
        return new ArrayList<String>(mChosen);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.item_multiple_album, parent, false);
        ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
        ImageView iv_check = ViewHolder.get(convertView, R.id.iv_check);
        ImageLoaderUtil.displayImage(getItem(position), iv_photo, true);
        // Set on every bind, because a recycled cell keeps the previous row's mark.
        iv_check.setImageResource(isChoosed(position) ? R.drawable.ic_check_box_selected
                : R.drawable.ic_check_box_disselected);
        return convertView;
    }
}
