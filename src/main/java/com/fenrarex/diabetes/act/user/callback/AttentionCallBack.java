/*
 * Declares the callback that receives a follow tap on a listed user, with the tapped view and that
 * user.
 */
package com.fenrarex.diabetes.act.user.callback;

import android.view.View;

import com.fenrarex.diabetes.model.User;

public interface AttentionCallBack {
    public void onClickFollow(View v, User item);

}
