/*
 * Fills one slot in a row of users who liked a post: a normal slot shows the user's avatar, while
 * the last slot of a full row shows the total count instead. Views must be bound by the injector
 * before setUser, and setTotalSize must be called first for the count to be right. A click on the
 * root reports the user, whether the count was shown, and the shared post to Callbacks.
 */
package com.fenrarex.diabetes.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.model.usrDynamic.ForwardUserListEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;

import de.hdodenhof.circleimageview.CircleImageView;

public class HeartedUserViewHolder {
    @InjectView(R.id.iv_avatar_heart)
    CircleImageView avatarView;
    @InjectView(R.id.tv_heart_num)
    TextView textView;
    private boolean isLast;
    private int totalSize;
    private ForwardUserListEntity userDynamic;
    ShareListEntity shareListEntity;
    private Callbacks callbacks;
    public HeartedUserViewHolder(Callbacks callbacks,ShareListEntity shareListEntity) {
    	this.shareListEntity = shareListEntity ;
    	this.callbacks = callbacks;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setUser(ForwardUserListEntity user, boolean isLast, boolean full) {
        this.isLast = isLast;
        // Only a last slot in a full row shows the number; every other case, including a last slot
        // in a row that isn't full, shows the avatar.
        if (isLast) {
            if (full) {
                this.userDynamic = user;
                try {
					textView.setText(String.valueOf(totalSize));
					textView.setVisibility(View.VISIBLE);
					avatarView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
            } else {
            	textView.setVisibility(View.GONE);
				avatarView.setVisibility(View.VISIBLE);
                this.userDynamic = user;
                Constants.loadImage(avatarView, user.avatar);
            }
        } else {
        	textView.setVisibility(View.GONE);
			avatarView.setVisibility(View.VISIBLE);
            this.userDynamic = user;
            Constants.loadImage(avatarView, user.avatar);
        }
    }
    @OnClick(R.id.root)
    void onAvatarClick(View view) {
         // userDynamic is whichever user was last passed to setUser, or null if setUser was never
         // called.
         callbacks.onHeartedUserAvatarClick(view, userDynamic, isLast && textView.getVisibility() == View.VISIBLE,shareListEntity);
    }

    public interface Callbacks {
        void onHeartedUserAvatarClick(View view, ForwardUserListEntity user, boolean withCount,ShareListEntity shareListEntity);
    }
}
