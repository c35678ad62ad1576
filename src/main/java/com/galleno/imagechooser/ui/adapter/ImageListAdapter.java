/*
 * Shows one row per image with a check box and keeps the user's picks in mSelectedList. Clicking a
 * row's click area adds or removes that image, with the total capped at MainActivity.totalCount,
 * and then calls MainActivity.chooseImage. Row recycling does not lose picks, because getView
 * rebuilds each check state from the list. getSelectedImgs hands out that same list, so callers
 * see later changes.
 */
package com.galleno.imagechooser.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.belvonix.xhb.lib.adapter.AdapterObjHolder;
import com.belvonix.xhb.lib.adapter.ViewHolder;
import com.belvonix.xhb.lib.util.ImageLoaderUtil;
import com.belvonix.xhb.lib.util.UtilUI;
import com.galleno.imagechooser.R;
import com.galleno.imagechooser.model.ImageGroup;
import com.galleno.imagechooser.task.ImageLoadTask;
import com.galleno.imagechooser.ui.MainActivity;
import com.galleno.imagechooser.utils.FileUtil;
import com.galleno.imagechooser.widget.MyImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ImageListAdapter extends AdapterObjHolder<ImageGroup.ImagePath> {
    /**
     * Typed as MainActivity rather than Context so the click handler can call chooseImage.
     */
    MainActivity context;

    private DisplayImageOptions mOptions;

    /**
     * Entries are appended, so the list keeps the order in which images were picked.
     */
    private ArrayList<ImageGroup.ImagePath> mSelectedList = new ArrayList<ImageGroup.ImagePath>();

    public ImageListAdapter(MainActivity context, ArrayList<ImageGroup.ImagePath> dataList, View emptyView) {
        super(context, dataList);
        this.context = context;
        mOptions = ImageLoaderUtil.getImageOptions(R.drawable.image_default);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.image_list_item, null);
        }
        final MyImageView mImageIv = ViewHolder.get(convertView, R.id.list_item_iv);
        final View mClickArea = ViewHolder.get(convertView, R.id.list_item_cb_click_area);
        final CheckBox mSelectedCb = ViewHolder.get(convertView, R.id.list_item_cb);
        final ImageGroup.ImagePath imagePath = getItem(position);
        String path = imagePath.path;
        String thumbPath = ImageLoadTask.getThubmPath(context, imagePath.imageId);
        if (!TextUtils.isEmpty(thumbPath)) {
            path = thumbPath;
        }
        mImageIv.setTag(path);
        // Cleared first because a recycled row may still show the previous image's check.
        mSelectedCb.setChecked(false);
        // 此为是否已被选择
        if (mSelectedList.contains(imagePath)) {
            mSelectedCb.setChecked(true);
        }
        ImageLoaderUtil.displayImage(FileUtil.getFormatFilePath(path), mImageIv, mOptions);
        // A new listener on each bind replaces the one from the row's earlier position, so a click
        // always acts on this imagePath.
        mClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's current state, not the list, decides whether this click adds or
                // removes.
                final boolean checked = mSelectedCb.isChecked();
                if (!checked) {
                    // With totalCount of 9 and nine already picked, a tenth click only shows the
                    // toast; the list, the box and the activity are left untouched.
                    if (mSelectedList.size() >= MainActivity.totalCount) {
                        UtilUI.showToast(context, "最多只能选择" + MainActivity.totalCount + "张");
                        return;
                    } else {
                        addImage(imagePath);
                    }
                } else {
                    deleteImage(imagePath);
                }
                // The activity is told after the list has changed, and the box flips last to
                // mirror the new state.
                context.chooseImage();
                mSelectedCb.setChecked(!checked);
            }
        });
        return convertView;
    }

    private void addImage(ImageGroup.ImagePath ip) {
        String path = ip.path;
        if (!mSelectedList.contains(path)) {
            mSelectedList.add(ip);
        }
    }

    private void deleteImage(ImageGroup.ImagePath ip) {
        // Removal relies on ImagePath equality, and removing an absent entry changes nothing.
        mSelectedList.remove(ip);
    }

    public ArrayList<ImageGroup.ImagePath> getSelectedImgs() {
        // Returns the live list rather than a copy.
        return mSelectedList;
    }

    public void updateDate(ArrayList<ImageGroup.ImagePath> dataList) {
        // Swaps the backing data and leaves the current selection untouched.
        this._dataEntries = dataList;
    }
}
