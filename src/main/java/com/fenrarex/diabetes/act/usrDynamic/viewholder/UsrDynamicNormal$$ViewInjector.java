/*
 * Binds the four views that UsrDynamicNormal marks with @InjectView. inject first lets the parent
 * injector bind the base holder's views, then finds each required view by id in source and casts
 * it to its field's type; reset runs the parent reset and then clears the same four fields.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrarex.diabetes.R;

public class UsrDynamicNormal$$ViewInjector<T extends UsrDynamicNormal> extends UsrDynamicBaseViewHolder$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent from source, and the quoted field name goes
    // into that failure's message.
    view = finder.findRequiredView(source, R.id.label_show, "field 'mLabelShow'");
    target.mLabelShow = finder.castView(view, R.id.label_show, "field 'mLabelShow'");
    view = finder.findRequiredView(source, R.id.label_img_pic, "field 'mImgPic'");
    target.mImgPic = finder.castView(view, R.id.label_img_pic, "field 'mImgPic'");
    view = finder.findRequiredView(source, R.id.photos, "field 'photosGrid'");
    target.photosGrid = finder.castView(view, R.id.photos, "field 'photosGrid'");
    view = finder.findRequiredView(source, R.id.iv_avater_type, "field 'iv_avater_type'");
    target.iv_avater_type = finder.castView(view, R.id.iv_avater_type, "field 'iv_avater_type'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mLabelShow = null;
    target.mImgPic = null;
    target.photosGrid = null;
    target.iv_avater_type = null;
  }
}
