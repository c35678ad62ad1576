/*
 * Binds the avatar, user name, content and update time views of a follow row to a
 * FollowListViewHolder, and reset nulls them again. inject looks up each id as a required view
 * through the Finder and casts it to the field's declared type.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenrarex.diabetes.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FollowListViewHolder$$ViewInjector<T extends FollowListViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avater, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.iv_avater, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.update_time, "field 'updateTime'");
    target.updateTime = finder.castView(view, R.id.update_time, "field 'updateTime'");
  }

  /**
   * Clearing all four fields drops the holder's references to the row views.
   */
  @Override public void reset(T target) {
    target.avatarView = null;
    target.userName = null;
    target.content = null;
    target.updateTime = null;
  }
}
