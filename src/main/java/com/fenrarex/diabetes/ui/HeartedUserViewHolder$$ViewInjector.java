/*
 * Binds a HeartedUserViewHolder to its views: inject looks up iv_avatar_heart and tv_heart_num,
 * casts them into the holder's fields, and routes clicks on the root view to onAvatarClick through
 * a debouncing listener. reset clears the two fields but leaves the click listener attached.
 */
package com.fenrarex.diabetes.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenrarex.diabetes.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HeartedUserViewHolder$$ViewInjector<T extends HeartedUserViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field or method description when an id is missing.
    view = finder.findRequiredView(source, R.id.iv_avatar_heart, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.iv_avatar_heart, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.tv_heart_num, "field 'textView'");
    target.textView = finder.castView(view, R.id.tv_heart_num, "field 'textView'");
    view = finder.findRequiredView(source, R.id.root, "method 'onAvatarClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAvatarClick(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.avatarView = null;
    target.textView = null;
  }
}
