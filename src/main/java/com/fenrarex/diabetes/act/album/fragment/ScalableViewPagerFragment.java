/*
 * Hosts a ScaleableViewPager over a list of image paths and can remove the page currently shown.
 * Before the views are injected, the host must call setTvIndexView and setOnTapClickListener and
 * set arguments under the two ARGS_KEY values. afterView reads all of these to fill the pager and
 * select the start page.
 */
package com.fenrarex.diabetes.act.album.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.BaseFragment;
import com.fenrarex.diabetes.ui.ScaleableViewPager;
import com.belvonix.xhb.lib.log.Logger;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoViewAttacher;

@EFragment(R.layout.fragment_scalable_view_pager)
public class ScalableViewPagerFragment extends BaseFragment {

    public static final String ARGS_KEY_IMAGE_URLS = "image_urls";
    public static final String ARGS_KEY_CURRENT_POS = "current_position";

    @ViewById(R.id.scalable_view_pager)
    ScaleableViewPager scalableViewPager;

    private TextView tvIndexView;

    private ArrayList<String> mImageUrls;

    private PhotoViewAttacher.OnPhotoTapListener listener;

    @AfterViews
    void afterView() {
        Bundle args = getArguments();
        mImageUrls = args.getStringArrayList(ARGS_KEY_IMAGE_URLS);
        int currentPos = args.getInt(ARGS_KEY_CURRENT_POS);
        scalableViewPager.setData(mImageUrls, listener, tvIndexView);
        scalableViewPager.setCurrentItem(currentPos);
    }

    public ArrayList<String> getmImageUrls() {
        return mImageUrls;
    }

    /**
     * Removes the entry at the pager's current index from the same list that getmImageUrls
     * returns, then reloads the pager with it. Does nothing when the list is null or empty.
     */
    public void delItem() {
        Logger.d("dale", "---1");
        if (mImageUrls != null && mImageUrls.size() > 0) {
            Logger.d("dale", "---2");
            mImageUrls.remove(scalableViewPager.getCurrentItem());
            scalableViewPager.setData(mImageUrls, listener, tvIndexView);
        }

    }

    public void setTvIndexView(TextView tvIndexView) {
        this.tvIndexView = tvIndexView;
    }

    public void setOnTapClickListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        this.listener = listener;
    }

}
