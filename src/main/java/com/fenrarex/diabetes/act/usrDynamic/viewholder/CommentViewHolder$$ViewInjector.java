/*
 * Binds the four views of a comment row to a CommentViewHolder's fields and releases them again.
 * inject finds each id in source through the Finder, which treats every view as required, and
 * casts it to the field's declared type; reset sets the same four fields back to null.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenrarex.diabetes.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentViewHolder$$ViewInjector<T extends CommentViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avater, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.iv_avater, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.follow_detail, "field 'followDetail'");
    target.followDetail = finder.castView(view, R.id.follow_detail, "field 'followDetail'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    // lyt_content is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.lyt_content, "field 'lyt_content'");
    target.lyt_content = view;
  }

  @Override public void reset(T target) {
    target.avatarView = null;
    target.followDetail = null;
    target.time = null;
    target.lyt_content = null;
  }
}
