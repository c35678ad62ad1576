/*
 * Binds a list of users into attention_item rows that show avatar and name. The follow area is
 * shown with a click handler only when isSelf is true, and clicks go to callBack with that row's
 * user.
 */
package com.fenrarex.diabetes.act.user.adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.user.callback.AttentionCallBack;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.adapter.AdapterObjHolder;
import com.belvonix.xhb.lib.adapter.ViewHolder;

import java.util.List;

public class AttentionAdatper extends AdapterObjHolder<User> {
    AttentionCallBack callBack;
    /**
     * Fixed at construction; when false the follow area is hidden, so callBack is never reached.
     */
    boolean isSelf;

    public AttentionAdatper(Activity act, List<User> lists, AttentionCallBack b, boolean isSelf) {
        super(act, lists);
        this.callBack = b;
        this.isSelf = isSelf;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.attention_item, null, false);
        }

        ImageView iv_user = ViewHolder.get(convertView, R.id.iv_user);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        View lyt_follow = ViewHolder.get(convertView, R.id.lyt_follow);
        final User user = getItem(position);

        Constants.loadImage(iv_user, user.avatar);
        tv_name.setText(user.name);
        // Visibility is set in both branches because a recycled row keeps whatever state the
        // previous item left on it.
        if (isSelf) {
            lyt_follow.setVisibility(View.VISIBLE);
            lyt_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked view and the user captured for this bind, so a recycled
                    // row reports its current item.
                    callBack.onClickFollow(v, user);
                }
            });
        } else {
            lyt_follow.setVisibility(View.GONE);
        }

        return convertView;
    }
}
