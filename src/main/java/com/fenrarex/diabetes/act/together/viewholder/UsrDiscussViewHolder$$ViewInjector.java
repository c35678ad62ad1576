/*
 * Fills the five view fields of a UsrDiscussViewHolder by resource id through the given Finder,
 * and clears them on reset. findRequiredView throws when an id is absent, and the quoted field
 * text goes into the message. castView converts each view to the field's declared type.
 */
package com.fenrarex.diabetes.act.together.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenrarex.diabetes.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UsrDiscussViewHolder$$ViewInjector<T extends com.fenrarex.diabetes.act.together.viewholder.UsrDiscussViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Runs from ButterKnife.inject in the holder's constructor, before any setItem call, so the
   * fields are set when items are bound.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUsrName'");
    target.mUsrName = finder.castView(view, R.id.user_name, "field 'mUsrName'");
    view = finder.findRequiredView(source, R.id.update_time, "field 'mUpdateTime'");
    target.mUpdateTime = finder.castView(view, R.id.update_time, "field 'mUpdateTime'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.user_heart_num, "field 'mUsrHeartNum'");
    target.mUsrHeartNum = finder.castView(view, R.id.user_heart_num, "field 'mUsrHeartNum'");
    view = finder.findRequiredView(source, R.id.iv_avater, "field 'mAvtar'");
    target.mAvtar = finder.castView(view, R.id.iv_avater, "field 'mAvtar'");
  }

  /**
   * Nulls every field that inject sets; inject must run again before the holder is used.
   */
  @Override public void reset(T target) {
    target.mUsrName = null;
    target.mUpdateTime = null;
    target.mContent = null;
    target.mUsrHeartNum = null;
    target.mAvtar = null;
  }
}
