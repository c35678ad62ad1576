/*
 * Shows a full-screen preview of a list of image paths and can optionally delete them. After the
 * views are set, showAlbum builds a ScalableViewPagerFragment_ from the mImageUrls and
 * currentPostion extras and places it in single_album_fl. buildFragment also stores that fragment
 * in spf and hands it the nav title view and this activity as tap listener. When canDel is set,
 * the right nav button asks for confirmation through DelConfirmDialog and then calls spf.delItem.
 * On leaving through the left nav button or the back key, back posts the fragment's remaining list
 * on EventBus.
 */
package com.fenrarex.diabetes.act.album;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.album.fragment.ScalableViewPagerFragment;
import com.fenrarex.diabetes.act.album.fragment.ScalableViewPagerFragment_;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.ui.DelConfirmDialog;
import com.belvonix.xhb.lib.log.Logger;
import com.belvonix.xhb.lib.screen.QBaseAct;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import uk.co.senab.photoview.PhotoViewAttacher;

@EActivity(R.layout.activity_single_album)
public class PreviewAlbumActivity extends QBaseAct implements PhotoViewAttacher.OnPhotoTapListener {

    /**
     * Filled from the launching intent's extras. canDel also decides whether the delete button is
     * shown and whether the exit event is posted.
     */
    @Extra
    ArrayList<String> mImageUrls;

    @Extra
    boolean canDel = false;

    @Extra
    int currentPostion;

    private ScalableViewPagerFragment_ mFragment;

    private ScalableViewPagerFragment_ spf;

    @AfterViews
    void afterViews() {
        setNavbarView(R.layout.navbar_01);
        setupNavbar();
        showAlbum(mImageUrls, currentPostion);
    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "浏览");
        setAction(R.id.lyt_nav_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnim(PreviewAlbumActivity.this);
                back();
            }
        });
        if (canDel) {
            setVisible(R.id.lyt_nav_right, View.VISIBLE);
            setImage(R.id.iv_nav_right, R.drawable.title_delete);
            setAction(R.id.lyt_nav_right, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // spf is set only once buildFragment has run during afterViews, so a tap
                    // before that does nothing.
                    if (spf != null) {
                        DelConfirmDialog delConfirmDialog = new DelConfirmDialog(PreviewAlbumActivity.this);
                        delConfirmDialog.setConfirmListener(new DelConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Logger.d("dale", "---3");
                                spf.delItem();
                            }
                        });
                        delConfirmDialog.show(v);
                    }

                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; back still posts the event afterwards.
        super.onBackPressed();
        back();
    }

    private void back() {
        if (canDel)
            if (spf != null) {
                // Carries the same list object that delItem edits in place, so subscribers receive
                // the images left after any deletions. Nothing is posted unless canDel is true.
                EventType type = new EventType(5);
                type.setData(spf.getmImageUrls());
                EventBus.getDefault().post(type);
            }
    }

    private void showAlbum(ArrayList<String> imgUrls, int pos) {
        if (imgUrls != null && imgUrls.size() != 0) {
            // A null or empty argument leaves the existing mImageUrls value in place instead of
            // overwriting it.
            mImageUrls = imgUrls;
        }
        if (mImageUrls == null || mImageUrls.size() == 0) {
            finish();
        }

        mFragment = buildFragment(mImageUrls, pos);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.single_album_fl, mFragment);
        ft.commit();
    }

    private ScalableViewPagerFragment_ buildFragment(ArrayList<String> imageUrls, int currentPos) {
        spf = new ScalableViewPagerFragment_();
        // The nav title view goes to the fragment, which passes it on to the pager's setData
        // together with the URLs and tap listener.
        spf.setTvIndexView((TextView) findViewById(R.id.tv_nav_title));
        spf.setOnTapClickListener(PreviewAlbumActivity.this);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ScalableViewPagerFragment.ARGS_KEY_IMAGE_URLS, imageUrls);
        bundle.putInt(ScalableViewPagerFragment.ARGS_KEY_CURRENT_POS, currentPos);
        spf.setArguments(bundle);
        return spf;
    }

    /**
     * Photo taps are received here but ignored.
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {

    }


}
