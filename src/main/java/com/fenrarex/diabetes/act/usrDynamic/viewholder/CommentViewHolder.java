/*
 * Shows one comment row: an avatar, the publish time, and a line that FollowUtils builds from the
 * commenter name, the reply, the content and an optional role badge. The constructor keeps the
 * view's context and the Callbacks, then binds the fields through ButterKnife, so setData works
 * only after construction. setData sends each click to Callbacks with the bound CommentListEntity:
 * the avatar passes the user id to onClickHead, and the whole row calls onClickCommentUser with
 * true.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.FollowUtils;
import com.fenrarex.diabetes.adatper.RecyclerViewBaseAdapter;
import com.fenrarex.diabetes.model.usrDynamic.CommentListEntity;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentViewHolder extends RecyclerViewBaseAdapter.BaseViewHolder {
    @InjectView(R.id.iv_avater)
    CircleImageView avatarView;
    @InjectView(R.id.follow_detail)
    TextView followDetail;
    @InjectView(R.id.time)
    TextView time;
    @InjectView(R.id.lyt_content)
    View lyt_content;

    private Callbacks callbacks;
    private Context ctx;

    public CommentViewHolder(View view, Callbacks callbacks)  {
        super(view);
        ctx = view.getContext();
        this.callbacks = callbacks;
        ButterKnife.inject(this, view);
    }

    /**
     * Left empty; this holder is filled through setData instead of by position.
     */
    @Override
    public void bindViewData(int position) {

    }

    public void setData(
            final CommentListEntity bean) {
        Constants.loadImage(avatarView, bean.avatar);
        time.setText(bean.publish_time);
        Drawable drawable = null;
        // The badge is built only for certified users; otherwise drawable stays null and
        // FollowUtils receives null.
        if (bean.certified == 1) {
            int wvc = R.drawable.yhv;
            // Roles 1 and 2 get tyv, roles 3 and 4 get yhv, and any other role gets qtv; for
            // example, role 5 gives qtv.
            switch (bean.user_role) {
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
            drawable = ctx.getResources().getDrawable(wvc);
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onClickHead(v, bean.user_id);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onClickCommentUser(v, bean, true);
            }
        });
        // FollowUtils gets the name with a listener that reports false and the reply with one that
        // reports true, followed by the content and the badge drawable.
        FollowUtils.getInstance(ctx).setFollowDetail(
                followDetail, bean.name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callbacks != null) {
                            callbacks.onClickCommentUser(v, bean, false);
                        }
                    }
                }, bean.reply, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callbacks != null) {
                            callbacks.onClickCommentUser(v, bean, true);
                        }
                    }
                },
                bean.content, drawable);

    }

    public interface Callbacks {
        void onClickUser(View v, CommentListEntity item);
        void onClickCommentUser(View v, CommentListEntity item, boolean bool);
        void onClickHead(View v, int user_id);
    }
}
