/*
 * A grid adapter for chosen record images that can add a trailing "add" cell after the pictures.
 * Each cell is a square sized to fit four across the window. setItem and setDataArray append,
 * sweapData replaces, and each of them recomputes whether the add cell shows, which stops at nine
 * images.
 */
package com.fenrarex.diabetes.act.together.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UIUtil;
import com.fenrarex.diabetes.model.record.Record;
import com.belvonix.xhb.lib.adapter.ViewHolder;

import java.util.Vector;

public class UploadPicGdAdapter extends BaseAdapter {

    private Vector<Record.RecordImage> mList;
    private Context mContext;
    boolean showAdd = true;
    private int width;
    private int height;

    public UploadPicGdAdapter(Context context, Vector<Record.RecordImage> list) {
        mList = list;
        mContext = context;
        // Example: a 1080px window at density 3 makes 25dp equal 75px, so each cell is (1080 - 75)
        // / 4 = 251px by integer division.
        width = (UIUtil.getWindowWidth(context) - UIUtil.dip2px(context, 25)) / 4;
        height = width;
    }

    @Override
    public Record.RecordImage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public int getCount() {
        // While the add cell is shown it counts as one extra item after the images.
        return showAdd ? mList.size() + 1 : mList.size();
    }


    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_upload_file, null);
        ImageView img_pic = ViewHolder.get(convertView, R.id.img_pic);
        ImageView tv_add = ViewHolder.get(convertView, R.id.tv_add);

        ImageView tv_del = ViewHolder.get(convertView, R.id.tv_del);

        // The picture and the add cell's parent get the same size so both kinds of cell line up in
        // the grid.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        img_pic.setLayoutParams(layoutParams);
        ((View) tv_add.getParent()).setLayoutParams(layoutParams);


        if (showAdd) {
            // With the add cell on, the last position is that cell and has no image; every other
            // position loads mList at the same index. The delete icon is hidden in every branch.
            if (i == getCount() - 1) {
                ((View) tv_add.getParent()).setVisibility(View.VISIBLE);
                img_pic.setVisibility(View.GONE);
                tv_del.setVisibility(View.GONE);
            } else {
                ((View) tv_add.getParent()).setVisibility(View.GONE);
                img_pic.setVisibility(View.VISIBLE);
                tv_del.setVisibility(View.GONE);
                Constants.loadImage(img_pic, mList.get(i).path, mList.get(i).isLocal);
            }
        } else {
            ((View) tv_add.getParent()).setVisibility(View.GONE);
            img_pic.setVisibility(View.VISIBLE);
            tv_del.setVisibility(View.GONE);
            Constants.loadImage(img_pic, mList.get(i).path, mList.get(i).isLocal);
        }

        return convertView;
    }

    public void setItem(Record.RecordImage bean) {

        if (mList == null)
            mList = new Vector<>();
        // Appending an image re-checks the limit, so the ninth image removes the add cell.
        mList.add(bean);
        showAdd();
        notifyDataSetChanged();
    }

    public void setDataArray(Vector<Record.RecordImage> beans) {

        if (mList == null)
            mList = new Vector<>();
        if (null != beans) {
            mList.addAll(beans);
            showAdd();
            notifyDataSetChanged();
        }
    }

    private void showAdd() {   //最多9张图片
        // Only a count of exactly 9 hides the add cell; any other size shows it.
        if (mList.size() == 9)
            showAdd = false;
        else
            showAdd = true;
    }

    public void sweapData(Vector<Record.RecordImage> beans) {

        if (mList == null)
            mList = new Vector<>();
        // Clearing first makes this replace the images rather than add to them.
        mList.clear();
        if (null != beans) {
            mList.addAll(beans);
            showAdd();
            notifyDataSetChanged();
        }
    }

    public Vector<Record.RecordImage> getmList() {
        return mList;
    }

    public boolean isShowAdd() {
        return showAdd;
    }
}
