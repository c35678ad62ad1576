/*
 * Binds the fourteen views of a shared-post row to the fields of a UsrDynamicBaseViewHolder, and
 * reset nulls those same fields. inject finds each id in source through the Finder as a required
 * view. Fields typed as a specific widget are cast, while plain View fields take the found view as
 * it is.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.ui.ExpandableTextView;
import com.fenrarex.diabetes.ui.linearlistview.LinearListView;

import de.hdodenhof.circleimageview.CircleImageView;

public class UsrDynamicBaseViewHolder$$ViewInjector<T extends UsrDynamicBaseViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avater, "field 'mAvtar'");
    target.mAvtar = finder.castView(view, R.id.iv_avater, "field 'mAvtar'");
    view = finder.findRequiredView(source, R.id.tv_usr_name, "field 'mUsrName'");
    target.mUsrName = finder.castView(view, R.id.tv_usr_name, "field 'mUsrName'");
    // tv_usr_status is cast to the app's ExpandableTextView, the field's declared type, so a
    // different widget under this id would fail the cast.
    view = finder.findRequiredView(source, R.id.tv_usr_status, "field 'mUsrStatus'");
    target.mUsrStatus = finder.castView(view, R.id.tv_usr_status, "field 'mUsrStatus'");
    // heart_wrap_group, tv_del, comment_v, lin_follow_show and divide_del are kept as plain Views,
    // since the holder only toggles their visibility or sets a click listener on them.
    view = finder.findRequiredView(source, R.id.heart_wrap_group, "field 'mHeartWrapGroup'");
    target.mHeartWrapGroup = view;
    view = finder.findRequiredView(source, R.id.tv_del, "field 'mTvDel'");
    target.mTvDel = view;
    view = finder.findRequiredView(source, R.id.im_follow_menu, "field 'mFollowMenu'");
    target.mFollowMenu = finder.castView(view, R.id.im_follow_menu, "field 'mFollowMenu'");
    view = finder.findRequiredView(source, R.id.lin_hearted_users, "field 'mHeartWrap'");
    target.mHeartWrap = finder.castView(view, R.id.lin_hearted_users, "field 'mHeartWrap'");
    view = finder.findRequiredView(source, R.id.comment_v, "field 'commentV'");
    target.commentV = view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mUpdateTime'");
    target.mUpdateTime = finder.castView(view, R.id.tv_time, "field 'mUpdateTime'");
    // lin_usr_follow_detail is cast to LinearListView, which the holder later gives an adapter and
    // an item click listener.
    view = finder.findRequiredView(source, R.id.lin_usr_follow_detail, "field 'mFollowList'");
    target.mFollowList = finder.castView(view, R.id.lin_usr_follow_detail, "field 'mFollowList'");
    view = finder.findRequiredView(source, R.id.lin_follow_show, "field 'mLinFollowShow'");
    target.mLinFollowShow = view;
    view = finder.findRequiredView(source, R.id.divide_del, "field 'mDivideDel'");
    target.mDivideDel = view;
    view = finder.findRequiredView(source, R.id.tv_usr_titile, "field 'mTvUsrTitile'");
    target.mTvUsrTitile = finder.castView(view, R.id.tv_usr_titile, "field 'mTvUsrTitile'");
    view = finder.findRequiredView(source, R.id.im_more_menu, "field 'mMoreMenu'");
    target.mMoreMenu = finder.castView(view, R.id.im_more_menu, "field 'mMoreMenu'");
  }

  /**
   * reset must clear every field that inject set, so a field added above needs a matching null
   * here.
   */
  @Override public void reset(T target) {
    target.mAvtar = null;
    target.mUsrName = null;
    target.mUsrStatus = null;
    target.mHeartWrapGroup = null;
    target.mTvDel = null;
    target.mFollowMenu = null;
    target.mHeartWrap = null;
    target.commentV = null;
    target.mUpdateTime = null;
    target.mFollowList = null;
    target.mLinFollowShow = null;
    target.mDivideDel = null;
    target.mTvUsrTitile = null;
    target.mMoreMenu = null;
  }
}
