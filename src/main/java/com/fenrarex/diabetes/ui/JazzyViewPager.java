/*
 * Runs a ViewPager that can animate page changes with a stack effect and keeps a
 * position-to-object map, so callers can get back the child view of a page. setTransitionEffect
 * installs StackTransformer, or removes it and resets every current child. The adapter calls
 * setObjectForPosition as it creates pages. findViewFromObject then runs the adapter's
 * isViewFromObject over the current children.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ViewPager with a page transition. Stack keeps the next page in place underneath the current one,
 * growing from a smaller size while the current page slides away over it. The adapter registers
 * each page object under its position (setObjectForPosition) and finds its view again with
 * findViewFromObject, so positions stand in for page objects.
 */
public class JazzyViewPager extends ViewPager {
    /**
     * Size of the next page when it is a full page away: at position 1 its scale is 0.85, reaching
     * 1 as it arrives.
     */
    private static final float STACK_MIN_SCALE = 0.85f;

    public enum TransitionEffect {
        Standard, Stack
    }

    /**
     * Page objects keyed by adapter position; registering a position again replaces the earlier
     * entry.
     */
    private final Map<Integer, Object> objects = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        if (effect == TransitionEffect.Stack) {
            // Reverse drawing order puts pages on the left on top of the ones to their right.
            setPageTransformer(true, new StackTransformer());
        } else {
            // Removing the transformer leaves the last transforms on the pages, so they are undone
            // here by hand.
            setPageTransformer(false, null);
            for (int i = 0; i < getChildCount(); i++) {
                reset(getChildAt(i));
            }
        }
    }

    public void setObjectForPosition(Object obj, int position) {
        // Forget pages that have left the pager.
        Iterator<Object> it = objects.values().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            // Only View objects can be checked; entries of other types stay until their position
            // is registered again.
            if (o instanceof View && ((View) o).getParent() != this) {
                it.remove();
            }
        }
        objects.put(position, obj);
    }

    /** The child view of the page registered under position, or null. */
    public View findViewFromObject(int position) {
        Object o = objects.get(position);
        PagerAdapter adapter = getAdapter();
        if (o == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, o)) {
                return child;
            }
        }
        return null;
    }

    private static void reset(View page) {
        page.setTranslationX(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setAlpha(1);
    }

    private static class StackTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Position is the page's offset in page widths from the current one; the page leaving
            // to the left (<= 0) moves normally.
            if (position <= 0) {
                reset(page);
            } else if (position < 1) {
                // Example: halfway through a swipe, position 0.5 gives 0.85 + 0.15 * 0.5 = 0.925.
                float scale = STACK_MIN_SCALE + (1 - STACK_MIN_SCALE) * (1 - position);
                // Cancels the normal slide to the right, so the page stays in place under the
                // current one.
                page.setTranslationX(-position * page.getWidth());
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(1);
            } else {
                // Further right: not shown until it is the next page.
                reset(page);
                page.setAlpha(0);
            }
        }
    }
}
