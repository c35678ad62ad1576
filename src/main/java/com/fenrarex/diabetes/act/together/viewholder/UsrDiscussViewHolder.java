/*
 * Binds one HotListEntity into a list row that shows a name, avatar, time text, content and a
 * praise count with a pressed or normal icon. The constructor injects the views through
 * ButterKnife before anything else uses them. setItem then fills the views and passes avatar and
 * praise taps to the Callbacks with the entry. An entry with a negative record_id is drawn as an
 * empty row with every view hidden.
 */
package com.fenrarex.diabetes.act.together.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UIUtil;
import com.fenrarex.diabetes.model.together.HotBean.HotListEntity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Item Holder
 */
public class UsrDiscussViewHolder extends RecyclerView.ViewHolder {
    private Callbacks callbacks;

    @InjectView(R.id.user_name)
    TextView mUsrName;
    @InjectView(R.id.update_time)
    TextView mUpdateTime;

    @InjectView(R.id.content)
    TextView mContent;
    @InjectView(R.id.user_heart_num)
    TextView mUsrHeartNum;
    @InjectView(R.id.iv_avater)
    CircleImageView mAvtar;
    /**
     * Latest entry given to setItem; the listeners use the parameter captured at that call.
     */
    private HotListEntity item;

    public interface Callbacks {

        void onClickZan(HotListEntity item);

        void onClickHead(HotListEntity item);
    }

    public UsrDiscussViewHolder(View itemView, Callbacks callbacks) {
        super(itemView);
        Context context = itemView.getContext();
        this.callbacks = callbacks;
        // Must run before initUi or setItem, because the annotated fields are null until the
        // injector fills them.
        ButterKnife.inject(this, itemView);
        initUi(context);


    }

    /**
     * 初始化一些公有控件的基本数据
     */
    private void initUi(Context context) {
    }


    public void setItem(final HotListEntity item) {
        this.item = item;
        // A negative record_id hides all five views and sets no text or listeners.
        if (item.record_id < 0) {

            mUsrName.setVisibility(View.GONE);
            mAvtar.setVisibility(View.GONE);
            mUpdateTime.setVisibility(View.GONE);
            mUsrHeartNum.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);

        } else {

            // Visibility is restored on every normal bind, because a recycled holder may last have
            // shown a row with a negative id.
            mUsrName.setVisibility(View.VISIBLE);
            mAvtar.setVisibility(View.VISIBLE);
            mUpdateTime.setVisibility(View.VISIBLE);
            mUsrHeartNum.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.VISIBLE);

            mUsrName.setText(item.name);
            Constants.loadImage(mAvtar, item.avatar);
            mUpdateTime.setText(item.publish_time_fmt);
            mContent.setText(item.content);
            mUsrHeartNum.setText(item.praise + "");

            if (item.is_praised == 1) {
                UIUtil.setDrawableLeft(mUsrHeartNum, R.drawable.zan_pressed);
            } else {
                UIUtil.setDrawableLeft(mUsrHeartNum, R.drawable.zan_normal);
            }

            // Every tap is forwarded, whether or not is_praised is 1.
            mUsrHeartNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.onClickZan(item);

                }
            });

            mAvtar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.onClickHead(item);
                }
            });
        }


    }
}
