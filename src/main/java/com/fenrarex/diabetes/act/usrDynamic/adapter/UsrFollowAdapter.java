/*
 * Lists comment entries, capping them at limitedSize rows plus one extra row showing the total
 * comment count when dataSize is larger than the cap. refreashFollow replaces the list and
 * appendFollow adds one entry; getCount pads the list with a blank entry so the extra row has an
 * item to read. The current entry and callbacks are set separately and read only when rows are
 * drawn or tapped, so setmCurrentDynmic must run before a count row is shown.
 */
package com.fenrarex.diabetes.act.usrDynamic.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.FollowUtils;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicBaseViewHolder;
import com.fenrarex.diabetes.model.usrDynamic.CommentListEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.belvonix.xhb.lib.util.UtilUI;

import java.util.ArrayList;
import java.util.List;

public class UsrFollowAdapter extends BaseAdapter {
    private ArrayList<CommentListEntity> datas = new ArrayList<>();
    private UsrDynamicBaseViewHolder.Callbacks callbacks;

    private ShareListEntity mCurrentDynmic; //当前的动态

    /**
     * Default cap is 3; -1 turns the cap and the count row off.
     */
    private int limitedSize = 3;
    /**
     * Total count supplied from outside; -1 keeps the count row hidden until setDataSize is called
     * with a larger value.
     */
    private int dataSize = -1;
    private Context ctx;

    public UsrFollowAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 数据总数,超出限定数目时显示更多
     */
    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * 这个是限定展示多少个datas,超出展示一个
     */
    public void setLimitedSize(int limitedSize) {
        this.limitedSize = limitedSize;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (limitedSize != -1) {
            // Example: cap 3, dataSize 10 and three entries give a count of 4 and add a blank
            // fourth entry; with five entries the count is still 4, so entries past the cap are
            // not shown; with dataSize 3 every entry is shown.
            if (datas.size() >= limitedSize && dataSize > limitedSize) {
                count = limitedSize + 1;
                //只补一个占位项
                if (datas.size() == limitedSize) {
                    // Adding only when the size equals the cap keeps repeated getCount calls from
                    // stacking blanks; the blank stays in datas until refreashFollow clears it.
                    datas.add(new CommentListEntity());
                }
            } else {
                count = datas.size();
            }
        } else {
            count = datas.size();
        }
        return count;
    }

    public void setmCurrentDynmic(ShareListEntity mCurrentDynmic) {
        this.mCurrentDynmic = mCurrentDynmic;
    }

    public void setCallbacks(UsrDynamicBaseViewHolder.Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.layout_follow_item, parent, false);
        }
        TextView name = com.belvonix.xhb.lib.adapter.ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_content = com.belvonix.xhb.lib.adapter.ViewHolder.get(convertView, R.id.tv_content);
        View lyt_content = com.belvonix.xhb.lib.adapter.ViewHolder.get(convertView, R.id.lyt_content);
        TextView image_more = com.belvonix.xhb.lib.adapter.ViewHolder.get(convertView, R.id.image_more);
        // At the count row this is the blank placeholder entry added by getCount.
        final CommentListEntity bean = (CommentListEntity) getItem(position);

        if (limitedSize != -1) {
            // The row at index limitedSize is the "more" row when the total exceeds the limit, as in
            // getCount. mCurrentDynmic must be set by then because its comment_count is read.
            if (position == limitedSize && dataSize > limitedSize) { //如果说到达限制数目就显示用图标
                image_more.setVisibility(View.VISIBLE);
                image_more.setText("共" + mCurrentDynmic.comment_count + "条...");
                lyt_content.setVisibility(View.GONE);
            } else {
                image_more.setVisibility(View.GONE);
                lyt_content.setVisibility(View.VISIBLE);
                normalDisPlay(name, bean);
            }
        } else {
            // With the cap off every row is a normal comment row.
            image_more.setVisibility(View.GONE);
            lyt_content.setVisibility(View.VISIBLE);
            normalDisPlay(name, bean);
        }

        //设置点击事件回复
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name replies to this comment through onClickCommentUser; listeners
                // are reset on each getView so a recycled row captures the entry now bound to it.
                if (callbacks != null) callbacks.onClickCommentUser(v, bean, true, mCurrentDynmic);
                else ((View) v.getParent().getParent()).performClick(); // no callbacks (analysis list): the row's tap
            }
        });
        //跳转其他内容回复
        image_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the whole current entry rather than a single comment.
                callbacks.onClickItem(v, mCurrentDynmic);
            }
        });
        return convertView;
    }

    private void setConvertViewClick(View convertView, final int position, final CommentListEntity bean) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilUI.showToast("fdasdfasff");
                callbacks.onClickCommentUser(v, bean, true, mCurrentDynmic);
            }
        });
    }

    private void setContent(CommentListEntity bean, TextView tv_content) {
        if (!TextUtils.isEmpty(bean.reply)) {
            StringBuilder builder = new StringBuilder();
            String content = " 回复 " + "<font color='#479487'>" + TextUtils.htmlEncode(bean.reply) + "</font>  " + FollowUtils.getFollowMsg(bean.content);
            tv_content.setText(Html.fromHtml(content));
        } else {
            tv_content.setText(FollowUtils.getFollowMsg(bean.content));
        }
    }

    private void normalDisPlay(TextView name, final CommentListEntity bean) {
        // The name tap goes to onClickUser with the comment's user id only when callbacks are set;
        // reply and content are handed to FollowUtils for the rest of the row text.
        FollowUtils.getInstance(ctx).setFollow(name, bean.name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.onClickUser(v, bean.user_id);
                }
            }
        }, bean.reply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks != null)
                    ;
            }
        }, bean.content);
    }

    /**
     * Clears in place before copying, so an earlier placeholder is dropped; a null argument makes
     * addAll throw a NullPointerException.
     */
    public void refreashFollow(List<CommentListEntity> datas) {
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * A null entry is ignored.
     */
    public void appendFollow(CommentListEntity data) {
        if (data != null) {
            if (this.datas == null) this.datas = new ArrayList<>();
            this.datas.add(data);
            notifyDataSetChanged();
        }
    }
}
