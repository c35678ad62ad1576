/*
 * A base ListView adapter over a List that treats a null list as empty and can switch optional
 * empty and error views according to a ViewState. Subclasses supply getView; the list can be
 * refilled in place through notifyDataSetChanged(List).
 */
package com.fenrarex.diabetes.act.together.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public abstract class HBaseAdapter<T> extends BaseAdapter {
    public List<T> mList;
    public Context mContext;

    private View emptyView;
    private View erroView;

    public HBaseAdapter(Context con, List<T> list) {
        mContext = con;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when rows move.
        return position;
    }

    /**
     * Passing the adapter's own list skips the clear, which would otherwise empty the source
     * before copying it. Any other list has its contents copied into the existing mList, and a
     * null argument leaves it empty.
     */
    public void notifyDataSetChanged(List<T> list) {
        if (mList != list) {
            mList.clear();
            if (list != null)
                mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setListviewEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setErroView(View emptyView) {
        this.erroView = emptyView;
    }

    /**
     * EMPTY shows only the empty view, ERROR shows only the error view, and any other state hides
     * both; views that were never set are skipped.
     */
    public void setViewState(ViewState state) {
        if (state == ViewState.EMPTY) {
            if (emptyView != null)
                emptyView.setVisibility(View.VISIBLE);
            if (erroView != null)
                erroView.setVisibility(View.GONE);
        } else if (state == ViewState.ERROR) {
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
            if (erroView != null)
                erroView.setVisibility(View.VISIBLE);
        } else {
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
            if (erroView != null)
                erroView.setVisibility(View.GONE);
        }
    }

    public void setTextViewContentBase(TextView textView, String content) {
        // A null or empty content sets an empty string; a null TextView is ignored.
        if (textView != null)
            textView.setText(TextUtils.isEmpty(content) ? "" : content);
    }


    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public enum ViewState {
        CONTENT, EMPTY, ERROR
    }

}
