/*
 * Fills the six view fields of a UsrRankViewHolder through the given Finder and clears them on
 * reset. A missing id makes findRequiredView throw, with the quoted field text in the message.
 */
package com.fenrarex.diabetes.act.together.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenrarex.diabetes.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UsrRankViewHolder$$ViewInjector<T extends com.fenrarex.diabetes.act.together.viewholder.UsrRankViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUsrName'");
    target.mUsrName = finder.castView(view, R.id.user_name, "field 'mUsrName'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.user_heart_num, "field 'mUsrHeartNum'");
    target.mUsrHeartNum = finder.castView(view, R.id.user_heart_num, "field 'mUsrHeartNum'");
    view = finder.findRequiredView(source, R.id.iv_avater, "field 'mAvtar'");
    target.mAvtar = finder.castView(view, R.id.iv_avater, "field 'mAvtar'");
    view = finder.findRequiredView(source, R.id.user_rank, "field 'mUsrRank'");
    target.mUsrRank = finder.castView(view, R.id.user_rank, "field 'mUsrRank'");
    // mDivide is a plain View, so the found view is stored without castView.
    view = finder.findRequiredView(source, R.id.first_divide, "field 'mDivide'");
    target.mDivide = view;
  }

  /**
   * Nulls all six fields, the same set that inject fills.
   */
  @Override public void reset(T target) {
    target.mUsrName = null;
    target.mContent = null;
    target.mUsrHeartNum = null;
    target.mAvtar = null;
    target.mUsrRank = null;
    target.mDivide = null;
  }
}
