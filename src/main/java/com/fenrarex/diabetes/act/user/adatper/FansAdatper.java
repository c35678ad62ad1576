/*
 * Shows users in fans_item rows with avatar and name; the follow area in every row forwards clicks
 * to callBack with that row's user, with no visibility toggle.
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

public class FansAdatper extends AdapterObjHolder<User> {
    AttentionCallBack callBack;

    public FansAdatper(Activity act, List<User> lists, AttentionCallBack b) {
        super(act, lists);
        this.callBack = b;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fans_item, null, false);
        }

        ImageView iv_user = ViewHolder.get(convertView, R.id.iv_user);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        View lyt_follow = ViewHolder.get(convertView, R.id.lyt_follow);
        final User user = getItem(position);

        Constants.loadImage(iv_user, user.avatar);
        tv_name.setText(user.name);

        // The listener is replaced on each bind so that a recycled row reports the user at its
        // current position, not the one it was first built for.
        lyt_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onClickFollow(v,user);
            }
        });



        return convertView;
    }
}
