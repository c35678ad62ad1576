/*
 * Binds one RankEntity into a ranking row: a name with an optional certification icon, an avatar,
 * a rank number, a consecutive-days text and a praise count. setItem takes the row position
 * because row 0 is styled apart. That row shows the divider with #bbbdbf day text, and other rows
 * hide the divider and use #fa6114. Avatar and praise taps go to the Callbacks with the entry.
 */
package com.fenrarex.diabetes.act.together.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UIUtil;
import com.fenrarex.diabetes.model.together.RankBean.RankEntity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Item Holder
 */
public class UsrRankViewHolder extends RecyclerView.ViewHolder {
    private Callbacks callbacks;

    @InjectView(R.id.user_name)
    TextView mUsrName;

    @InjectView(R.id.content)
    TextView mContent;
    @InjectView(R.id.user_heart_num)
    TextView mUsrHeartNum;
    @InjectView(R.id.iv_avater)
    CircleImageView mAvtar;

    @InjectView(R.id.user_rank)
    TextView mUsrRank;
    @InjectView(R.id.first_divide)
    View mDivide;
    private RankEntity item;
    private Context context;

    public interface Callbacks {

        void onClickZan(RankEntity item);

        void onClickHead(RankEntity item);
    }

    public UsrRankViewHolder(View itemView, Callbacks callbacks) {
        super(itemView);
        this.callbacks = callbacks;
        Context context = itemView.getContext();
        // Injection comes before initUi and setItem, so every annotated field is set before it is
        // used.
        ButterKnife.inject(this, itemView);
        initUi(context);

    }

    /**
     * 初始化一些公有控件的基本数据
     */
    private void initUi(Context context) {
    }

    public void setItem(final RankEntity item, int postion) {
        this.item = item;
        // Both branches set divider visibility and text colour, so a recycled holder that moves
        // from position 0 to another row drops the divider.
        if (postion == 0) {
            mDivide.setVisibility(View.VISIBLE);
            mContent.setTextColor(Color.parseColor("#bbbdbf"));
        } else {
            mDivide.setVisibility(View.GONE);
            mContent.setTextColor(Color.parseColor("#fa6114"));
        }

        mUsrName.setText(item.name);

        initNameVicon(item);

        Constants.loadImage(mAvtar, item.avatar);

        // A day count of 5 gives 连续5天, five days in a row.
        mContent.setText(String.format("连续%d天", item.day));
        // Rank and praise become strings by concatenation, so a rank of 3 shows as 3.
        mUsrRank.setText("" + item.rank);
        mUsrHeartNum.setText("" + item.praised);
        if (item.is_praised == 1) {
            UIUtil.setDrawableLeft(mUsrHeartNum, R.drawable.zan_pressed);
        } else {
            UIUtil.setDrawableLeft(mUsrHeartNum, R.drawable.zan_normal);
        }
        mAvtar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onClickHead(item);
            }
        });
        // The heart passes on every tap, whatever is_praised holds.
        mUsrHeartNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onClickZan(item);
            }
        });

    }

    /**
     * Sets the name again and picks a trailing badge. certified 0 clears any drawable. Otherwise
     * user_role 1 uses tyv, 2 uses jsv, 3 or 4 uses yhv, and any other role keeps the default qtv.
     */
    private void initNameVicon(RankEntity item) {
        mUsrName.setText(item.name);

        if (item.certified == 0) {
            UIUtil.clearDrawable(mUsrName);
        } else {
            int resID = R.drawable.qtv;
            switch (item.user_role) {
                case 1:
                    resID = R.drawable.tyv;
                    break;
                case 2:
                    resID = R.drawable.jsv;
                    break;
                case 3:
                case 4:
                    resID = R.drawable.yhv;
                    break;
            }
            UIUtil.setDrawableRight(mUsrName, resID);
        }

    }
}
