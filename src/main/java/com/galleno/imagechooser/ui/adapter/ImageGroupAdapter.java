/*
 * Renders each image group as a row showing a cover image, the group's directory name and its
 * image count. getView reuses a recycled row when one is offered and overwrites its child views
 * from the group at that position. The cover is the thumbnail of the group's first image when a
 * thumbnail path is found, otherwise that image's own file. Display options are built once in the
 * constructor and shared by every row.
 */
package com.galleno.imagechooser.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvonix.xhb.lib.adapter.AdapterObjHolder;
import com.belvonix.xhb.lib.adapter.ViewHolder;
import com.belvonix.xhb.lib.util.ImageLoaderUtil;
import com.galleno.imagechooser.R;
import com.galleno.imagechooser.model.ImageGroup;
import com.galleno.imagechooser.task.ImageLoadTask;
import com.galleno.imagechooser.utils.FileUtil;
import com.galleno.imagechooser.widget.MyImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ImageGroupAdapter extends AdapterObjHolder<ImageGroup> {

    private DisplayImageOptions mOptions;

    public ImageGroupAdapter(Context context, List<ImageGroup> dataList, View emptyView) {
        super(context, dataList);
        // The default drawable is the only input, so all rows load with the same settings.
        mOptions = ImageLoaderUtil.getImageOptions(R.drawable.image_default);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; otherwise the old row's views
        // are reused and filled again below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.image_group_item, null);
        }
        final MyImageView mImageIv = ViewHolder.get(convertView, R.id.group_item_image_iv);
        final TextView mTitleTv = ViewHolder.get(convertView, R.id.group_item_title_tv);
        final TextView mCountTv = ViewHolder.get(convertView, R.id.group_item_count_tv);
        final ImageGroup d = getItem(position);
        // A null item leaves the row's views as they were.
        if (d != null) {
            final ImageGroup.ImagePath imagePath = d.getFirstImgPath();
            String path = imagePath.path;
            // A non-empty thumbnail path, looked up by the image's id, replaces the original file
            // path; a null or empty result keeps imagePath.path.
            String thumbPath = ImageLoadTask.getThubmPath(_context, imagePath.imageId);
            if (!TextUtils.isEmpty(thumbPath)) {
                path = thumbPath;
            }
            mTitleTv.setText(d.getDirName());
            // The count is formatted into the image_count string resource, so that resource must
            // accept one format argument.
            mCountTv.setText(_context.getString(R.string.image_count, d.getImageCount()));
            // The tag is set to the chosen path before the load call.
            mImageIv.setTag(path);
            ImageLoaderUtil.displayImage(FileUtil.getFormatFilePath(path), mImageIv, mOptions);
        }
        return convertView;
    }

}
