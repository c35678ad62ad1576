/*
 * Hosts two ranking tabs in one container and switches between them with show and hide rather than
 * replace, so each tab's fragment is created once and stays in the fragment manager. Both tab bars
 * route to click, which restyles the two tabs and calls switchActivity with the tab's index and
 * fragment class. The fragments list keeps one slot per tab, and mId remembers which tab is shown.
 */
package com.fenrarex.diabetes.act.together;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UIUtil;
import com.belvonix.xhb.lib.screen.QBaseAct;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sports_rank)
public class SportsRankActivity extends QBaseAct {

    @ViewById(R.id.tv_sugar_index)
    TextView tv_sugar_index;
    @ViewById(R.id.tv_sports_index)
    TextView tv_sports_index;
    @ViewById(R.id.lyt_nav_bar1_sports)
    LinearLayout lyt_nav_bar1_sports;
    @ViewById(R.id.lyt_nav_bar2_sports)
    LinearLayout lyt_nav_bar2_sports;

    @AfterViews
    void initAct(){
        setAction(R.id.iv_left_sports, hdlBack);
        // One null slot per tab. switchActivity indexes this list by tab id, so its size must
        // match the two ids that click produces.
        fragments.add(null);
        fragments.add(null);

        // Opening the first tab through the same click path applies its styling and adds its
        // fragment in one step. mId starts at -1, so this first switch is never skipped.
        lyt_nav_bar1_sports.performClick();
    }

    @Click(value = {R.id.lyt_nav_bar1_sports,R.id.lyt_nav_bar2_sports})
    void click(View v){
        int id = -1;
        Class<? extends Fragment> cs = null;
        switch (v.getId()){
            case R.id.lyt_nav_bar1_sports:
                id = 0;
                cs = FanqieSportsRankFrg_.class;
                tv_sugar_index.setTextColor(getResources().getColor(R.color.color_tomato));
                tv_sports_index.setTextColor(getResources().getColor(R.color.white));
                UIUtil.setDrawableLeft(tv_sugar_index, R.drawable.icon_rank_fq_selected);
                UIUtil.setDrawableLeft(tv_sports_index, R.drawable.icon_rank_fri_normal);
                lyt_nav_bar1_sports.setBackgroundResource(R.drawable.nav_left2_sports);
                lyt_nav_bar2_sports.setBackgroundResource(R.drawable.nav_right1_sports);
                break;
            case R.id.lyt_nav_bar2_sports:
                id = 1;
                cs = SportsRankFrg_.class;
                tv_sugar_index.setTextColor(getResources().getColor(R.color.white));
                tv_sports_index.setTextColor(getResources().getColor(R.color.color_tomato));
                UIUtil.setDrawableLeft(tv_sugar_index, R.drawable.icon_rank_fq_normal);
                UIUtil.setDrawableLeft(tv_sports_index, R.drawable.icon_rank_fri_selected);
                lyt_nav_bar1_sports.setBackgroundResource(R.drawable.nav_left1_sports);
                lyt_nav_bar2_sports.setBackgroundResource(R.drawable.nav_right2_sports);
                break;
        }
        switchActivity(id, cs);
    }

    private List<Fragment> fragments = new ArrayList<>();
    int mId = -1;

    public void switchActivity(int id, Class<? extends Fragment> fragment) {
        // Tapping the tab that is already shown does nothing.
        if (id == mId) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            // Slots are refreshed from the fragment manager by tag. After the activity is
            // recreated, the manager restores a fragment such as "tab0", and this lookup reuses it
            // instead of adding a second copy.
            fragments.set(i, fm.findFragmentByTag("tab" + i));
        }
        hide(ft, fragments);
        // A tab with no fragment gets a new instance from its generated class. A tab seen before
        // is shown again with its state kept.
        if (fragments.get(id) == null) {
            try {
                fragments.set(id, fragment.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The "tab" + id tag is what the lookup above finds on later switches.
            ft.add(R.id.container, fragments.get(id), "tab" + id);
        } else {
            ft.show(fragments.get(id));
        }
        mId = id;
        ft.commit();
    }

    private void hide(FragmentTransaction ft, List<Fragment> fragments) {
        for (Fragment f : fragments) {
            // Tabs that were never opened have null slots and are skipped.
            if (f == null)
                continue;
            ft.hide(f);
        }
    }
}
