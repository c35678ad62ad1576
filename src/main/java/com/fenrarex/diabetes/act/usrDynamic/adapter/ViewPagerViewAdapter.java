/*
 * Pages a list of views: instantiateItem adds the page's view to the pager and returns that same
 * view as the page key, isViewFromObject matches by identity, and destroyItem removes the view
 * again.
 */
package com.fenrarex.diabetes.act.usrDynamic.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpager返回view 对象的adapter
 */
public class ViewPagerViewAdapter extends PagerAdapter {

    private List<View> fragments = new ArrayList<>();

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        view.addView(fragments.get(position));
        return fragments.get(position);
    }

    public List<View> getFragments() {
        return fragments;
    }

    /**
     * The pager only sees new pages after notifyDataSetChanged is called.
     */
    public void addView(View view) {
        fragments.add(view);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(fragments.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
