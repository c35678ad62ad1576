/*
 * Shows one user who liked or forwarded a post: the name with a role badge, the avatar, a time and
 * a fixed action text. The constructor binds the views through ButterKnife and keeps the
 * CommentViewHolder.Callbacks. setData fills the row and sends avatar clicks to onClickHead with
 * the user id; bindViewData does nothing.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UIUtil;
import com.fenrarex.diabetes.adatper.RecyclerViewBaseAdapter;
import com.fenrarex.diabetes.model.usrDynamic.ForwardUserListEntity;

import de.hdodenhof.circleimageview.CircleImageView;

public class FollowListViewHolder extends RecyclerViewBaseAdapter.BaseViewHolder {
    @InjectView(R.id.iv_avater)
    CircleImageView avatarView;
    @InjectView(R.id.user_name)
    TextView userName;
    @InjectView(R.id.content)
    TextView content;
    @InjectView(R.id.update_time)
    TextView updateTime;

    private CommentViewHolder.Callbacks callbacks;
    private Context ctx;

    public FollowListViewHolder(View view, CommentViewHolder.Callbacks callbacks)   {
        super(view);
        ctx = view.getContext();
        this.callbacks = callbacks;
        ButterKnife.inject(this, view);
    }

    @Override
    public void bindViewData(int position) {
    }

    public void setData(final ForwardUserListEntity bean) {
        initNameVicon(bean, userName);
        Constants.loadImage(avatarView, bean.avatar);
        // publish_time is used when it is non-empty; an empty or null value falls back to
        // forward_time.
        if (!TextUtils.isEmpty(bean.publish_time)) {
            updateTime.setText(bean.publish_time);
        } else {
            updateTime.setText(bean.forward_time);
        }
        // Type 1 shows the liked text and type 3 shows the forwarded text; any other type leaves
        // the content view's existing text unchanged.
        if (bean.type == 1) {// 赞
            content.setText("赞了这条晒晒");
        }
        else if (bean.type == 3) {// 转发
            content.setText("转发了这条晒晒");
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onClickHead(v, bean.user_id);
            }
        });
    }
    //身份标识
    private void initNameVicon(ForwardUserListEntity item, TextView mUsrName) {
        mUsrName.setText(item.name);
        // Uncertified users get no badge. Certified users get tyv for roles 1 and 2, yhv for roles
        // 3 and 4, and qtv otherwise, drawn to the right of the name.
        if (item.certified == 0) {
            UIUtil.clearDrawable(mUsrName);
        }
        else {
            int wvc = R.drawable.qtv;
            switch (item.user_role) {
                case 1:
                case 2:
                    wvc = R.drawable.tyv;
                    break;
                case 3:
                case 4:
                    wvc = R.drawable.yhv;
                    break;
                default:
                    wvc = R.drawable.qtv;
                    break;
            }
            UIUtil.setDrawableRight(mUsrName, wvc);
        }
    }
}
