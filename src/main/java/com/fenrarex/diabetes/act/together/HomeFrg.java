package com.fenrarex.diabetes.act.together;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UIUtil;
import com.fenrarex.diabetes.act.BaseFragment;
import com.fenrarex.diabetes.act.MainAct;
import com.fenrarex.diabetes.act.message.MessageAct_;
import com.fenrarex.diabetes.act.message.model.MsgCount;
import com.fenrarex.diabetes.act.record.RecordAddSimpleAct_;
import com.fenrarex.diabetes.ui.slidinguppanel.SlidingUpPanelLayout;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_home)
public class HomeFrg extends BaseFragment<MainAct> {

    @ViewById
    View lyt_nav_bar1;            //bar1
    @ViewById
    View lyt_nav_bar2;
    @ViewById
    ImageView iv_add;
    @ViewById
    TextView tv_sugar_index;    //"血糖"
    @ViewById
    TextView tv_sports_index;   //"运动"
    @ViewById
    TextView tv_unread_msg;   //"消息"
    @ViewById(R.id.im_talk_hot)
    ImageView imTalkHot;//热门话题小图标。
    @ViewById(R.id.sliding_layout)
    SlidingUpPanelLayout mLayout;

    private List<Fragment> fragments = new ArrayList<>();
    int mId = -1;

    AnimatorSet set = new AnimatorSet();

    @Click(R.id.iv_add)
    void onClickAdd() {
        IntentUtil.startActivity(mParent, RecordAddSimpleAct_.class);
    }

    @Click(R.id.rl_msg)
    void onClickMessage() {
        IntentUtil.startActivity(mParent, MessageAct_.class);
    }

    @AfterViews
    void initUI() {
        // One slot per tab index. switchActivity reads and writes by id, so the list must cover
        // ids 0 and 1.
        fragments.add(null);
        fragments.add(null);
        showUnReadCount();

        initimTalkAnim();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        TodayHotFrament_ frgTopic = new TodayHotFrament_();
        // The tag "tab" differs from "tab0"/"tab1", so switchActivity never finds or hides this
        // fragment. A recreated view gets it back from the child manager instead.
        if (fm.findFragmentByTag("tab") == null)
            ft.add(R.id.container2, frgTopic, "tab");
        ft.commit();
        // Selects the blood sugar tab on start, through the same path as a user tap.
        lyt_nav_bar1.performClick();

        // The panel can be dragged only by the hot-topic icon.
        mLayout.setDragView(R.id.im_talk_hot);
        mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            // While expanded the icon points down and stops bouncing. On collapse it points up and
            // bounces again.
            @Override
            public void onPanelExpanded(View panel) {
                imTalkHot.setImageResource(R.drawable.icon_together_talk_down);
                endimTalkAnim();
            }

            @Override
            public void onPanelCollapsed(View panel) {
                startimTalkAnim();
                imTalkHot.setImageResource(R.drawable.icon_together_talk_up);
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {
                Log.i("HomeFrg", "onPanelHidden");
            }
        });
    }

    public void switchActivity(int id, Class<? extends Fragment> fragment) {
        // Tapping the tab that is already shown does nothing.
        if (id != mId) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Fragments are looked up by tag in the child manager each time, so ones restored
            // after recreation are reused instead of added twice.
            for (int i = 0; i < fragments.size(); i++) {
                fragments.set(i, fm.findFragmentByTag("tab" + i));
            }
            // All tabs are hidden first, then only the chosen one is added or shown in the same
            // transaction.
            hide(ft, fragments);
            if (fragments.get(id) == null) {
                try {
                    fragments.set(id, fragment.newInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ft.add(R.id.container, fragments.get(id), "tab" + id);
            } else {
                ft.show(fragments.get(id));
            }
            mId = id;
            ft.commit();
        }
    }

    @Click({R.id.lyt_nav_bar1, R.id.lyt_nav_bar2})
    void click(View v) {
        int id = -1;
        Class cs = null;
        switch (v.getId()) {
            case R.id.lyt_nav_bar1:
                id = 0;
                cs = HomeBloodSugarFrg_.class;
                tv_sugar_index.setTextColor(mParent.getResources().getColor(R.color.white));
                tv_sports_index.setTextColor(mParent.getResources().getColor(R.color.color_tomato));
                UIUtil.setDrawableLeft(tv_sugar_index, R.drawable.icon_together_blood_selected);
                UIUtil.setDrawableLeft(tv_sports_index, R.drawable.icon_together_sport_normal);
                lyt_nav_bar1.setBackgroundResource(R.drawable.nav_left1);
                lyt_nav_bar2.setBackgroundResource(R.drawable.nav_right2);
                // The add-record button is visible only on the blood sugar tab.
                iv_add.setVisibility(View.VISIBLE);
                break;
            case R.id.lyt_nav_bar2:
                id = 1;
                cs = HomeSportsFrg_.class;
                tv_sugar_index.setTextColor(mParent.getResources().getColor(R.color.color_tomato));
                tv_sports_index.setTextColor(mParent.getResources().getColor(R.color.white));
                UIUtil.setDrawableLeft(tv_sugar_index, R.drawable.icon_together_blood);
                UIUtil.setDrawableLeft(tv_sports_index, R.drawable.icon_together_sport);
                lyt_nav_bar1.setBackgroundResource(R.drawable.nav_left2);
                lyt_nav_bar2.setBackgroundResource(R.drawable.nav_right1);
                iv_add.setVisibility(View.INVISIBLE);
                break;
        }

        switchActivity(id, cs);
    }

    private void hide(FragmentTransaction ft, List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f != null) {
                ft.hide(f);
            }
        }
    }

    private void initimTalkAnim() {
        // The icon rises 40 px and returns, repeating until the set is ended.
        ObjectAnimator ob2 = ObjectAnimator.ofFloat(imTalkHot, "translationY", 0f, -40f, 0f);
        ob2.setRepeatCount(ObjectAnimator.INFINITE);

        set.playTogether(ob2);
    }

    private void endimTalkAnim() {
        set.end();
    }

    private void startimTalkAnim() {
        // setDuration on the set applies to each child, so one up-and-down cycle takes 3 s.
        set.setDuration(3000).start();
    }

    public void showUnReadCount() {
        MsgCount msgCount = MsgCount.getMsgCount();
        // No count object and a count of 0 both clear the badge text.
        if (msgCount != null) {
            int count = msgCount.allCount();
            if (count > 0) {
                tv_unread_msg.setText(count + "");
            } else {
                tv_unread_msg.setText("");
            }
        } else {
            tv_unread_msg.setText("");
        }
    }
}
