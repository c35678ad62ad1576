/*
 * Pager adapter over a growing list of fragments, where each page is the fragment added at that
 * index. canScrollVertically lets the surrounding scroll layout ask the fragment on a page whether
 * it can still scroll.
 */
package com.fenrarex.diabetes.act.usrDynamic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

/**
 * Pages of fragments in the order they were added. Also asks the fragment on a page whether its
 * list can still scroll, for the ScrollableLayout around the pager.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public ViewPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        // Pages are only ever appended; since FragmentPagerAdapter tags its fragments by position,
        // an index that was already shown keeps the fragment first created for it.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * False when there is no such page or its fragment cannot tell.
     */
    public boolean canScrollVertically(int position, int direction) {
        // Out-of-range positions answer false, which includes every position when there are no
        // pages.
        if (position < 0 || position >= fragments.size()) {
            return false;
        }
        Fragment fragment = fragments.get(position);
        return fragment instanceof CanScrollVerticallyDelegate
                && ((CanScrollVerticallyDelegate) fragment).canScrollVertically(direction);
    }
}
