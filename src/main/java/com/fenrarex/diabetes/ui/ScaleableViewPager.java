/*
 * Shows a list of image paths as swipeable, zoomable pages, and hands off to a jump listener when
 * the user flings past the first or last page. setData installs an inner adapter that builds one
 * PhotoView per path. It also installs a page-change listener that records whether the current
 * page is the first or last and updates the page counter text. dispatchTouchEvent feeds every
 * touch to a gesture detector, whose fling handler reads those first/last flags to call jumpToNext
 * or jumpToPrevious. setData must run before paging, because the adapter and listener read the
 * list and counter view it stores.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ScaleableViewPager extends ViewPager {
    /**
     * Thresholds for an edge fling: horizontal travel in pixels between the down and up events,
     * and horizontal speed as reported by GestureDetector in pixels per second.
     */
    private static final int FLING_MIN_DISTANCE = 120;
    private static final int FLING_MIN_VELOCITY = 200;
    private ArrayList<String> mPicUrls;
    /**
     * Both flags are static, so every instance of this pager reads and writes the same values;
     * setData and onPageSelected set them, and the fling handler clears them.
     */
    public static boolean isLast = false;
    public static boolean isFisrt = false;
    private GestureDetector mGDetector;
    private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener;
    private ZoomInOrZoomOutViewPagerAdapter mInOrZoomOutViewPagerAdapter;
    private TextView mPageIndex;
    private albumJump albumJump;
    /**
     * Called at most once per qualifying edge fling; while no listener is set, edge flings do
     * nothing.
     */
    public interface albumJump {
        void jumpToNext();
        void jumpToPrevious();
    }
    /**
     * Stays -1 until a caller sets it; this class only stores it and returns it.
     */
    private int imag_width = -1;

    public int getImag_width() {
        return imag_width;
    }

    public void setImag_width(int imag_width) {
        this.imag_width = imag_width;
    }

    public int getImag_height() {
        return imag_height;
    }

    public void setImag_height(int imag_height) {
        this.imag_height = imag_height;
    }

    private int imag_height = -1;

    public ScaleableViewPager(Context context) {
        super(context);
        init();
    }

    public ScaleableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mGDetector = new GestureDetector(new GuideViewTouch());
    }
    public void setJumpListener(albumJump albumJump){
        this.albumJump=albumJump;
    }

    /**
     * Requires non-null picUrls and pageIndex. Each call replaces the adapter, so pages are
     * rebuilt from the new list; an empty list shows placeholder counter text and leaves the
     * first/last flags as they were.
     */
    public void setData(ArrayList<String> picUrls, PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener, TextView pageIndex) {

        this.mPicUrls = picUrls;
        this.onPhotoTapListener = onPhotoTapListener;
        this.mPageIndex = pageIndex;
        mInOrZoomOutViewPagerAdapter = new ZoomInOrZoomOutViewPagerAdapter();
        setAdapter(mInOrZoomOutViewPagerAdapter);
        // Keeps at most the current page plus one page on each side instantiated.
        setOffscreenPageLimit(1);

        if (picUrls.size() > 0) {
            mPageIndex.setText(1 + "/" + mPicUrls.size());
            isLast = false;
            isFisrt = true;
        } else {
            mPageIndex.setText("当前无图片");
        }
        // The listener only reports later page changes, which is why the counter and flags for the
        // first page are set by hand above.
        setOnPageChangeListener(mOnPageChangeListener);
    }

    public OnPageChangeListener getOnPageChangeListener() {
        return mOnPageChangeListener;
    }

    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // With 5 images, position 4 sets last, 0 sets first, and 2 clears both; with a single
            // image position 0 equals count - 1, so the first branch wins and only a forward jump
            // can trigger.
            if (position == mInOrZoomOutViewPagerAdapter.getCount() - 1) {
                isLast = true;
                isFisrt = false;
            } else if (position == 0) {
                isLast = false;
                isFisrt = true;
            } else {
                isLast = false;
                isFisrt = false;
            }
            mInOrZoomOutViewPagerAdapter.notifyDataSetChanged();
            // Positions are 0-based, so position 2 of 5 shows "3/5".
            mPageIndex.setText((position + 1) + "/" + mPicUrls.size());
        }
    };

    /**
     * 处理界面手势事件
     */
    private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // 当前显示的页面位于最后一页
            if (isLast && albumJump != null) {
                // Leftward fling on the last page: down at x=600 and up at x=400 gives 200 > 120,
                // so with speed over 200 jumpToNext runs; the flag is cleared first so a repeat
                // fling does nothing until a page change sets it again.
                if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                        && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                    isLast = false;

                    albumJump.jumpToNext();
                }
            } else if (isFisrt && albumJump != null) {
                // Mirror case: a rightward fling on the first page calls jumpToPrevious.
                if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                        && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                    isFisrt = false;

                    albumJump.jumpToPrevious();
                }
            }

            // Returning false leaves the fling unconsumed, so it does not by itself make the
            // detector report the event as handled.
            return false;
        }

    }

    /**
     * Creates one PhotoView per position on demand and removes it on destroy; the view itself is
     * the page key, matched by identity in isViewFromObject.
     */
    class ZoomInOrZoomOutViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPicUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            Context ctx = container.getContext();
            PhotoView photoView = new PhotoView(ctx);
            // Strings starting with "http" (which also covers "https") use the two-argument
            // loader; every other string uses the overload with the extra true flag.
            if (mPicUrls.get(position).startsWith("http")) {
                Constants.loadImage(photoView, mPicUrls.get(position));

            } else {

                Constants.loadImage(photoView, mPicUrls.get(position), true);
            }
            container.addView(photoView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // Every page shares the tap listener given to setData, which may be null.
            photoView.setOnPhotoTapListener(onPhotoTapListener);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        try {
            // An IllegalArgumentException from the pager's intercept logic is logged and treated
            // as "not intercepted", so the touch goes on to the child page instead of crashing.
            isIntercept = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            isIntercept = false;
        }
        return isIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector reports the event as handled, the event is turned into a cancel before
        // the pager sees it, so the pager drops the gesture in progress.
        if (mGDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
