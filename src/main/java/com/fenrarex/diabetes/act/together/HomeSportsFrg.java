/*
 * Shows the shared sports summary screen: one "2010" query, keyed by the current user's id, fills
 * a participant count, a goal figure, three top-user slots and a pager of user pages. After the
 * views are bound, initUI creates the request handler and fires the query, then builds the pager
 * adapter and links the wave view to the boat view. When the response arrives, onComplete parses
 * it into TogetherSports, passes it to RenderUI for the text and top-three slots, splits
 * sport_user into pages of up to four users and sets the adapter on the pager. The avatar click
 * handlers read back the user id that RenderUI stored as each avatar's tag.
 */
package com.fenrarex.diabetes.act.together;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.NumberUtils;
import com.fenrarex.diabetes.act.BaseFragment;
import com.fenrarex.diabetes.act.MainAct;
import com.fenrarex.diabetes.act.usrDynamic.adapter.ViewPagerViewAdapter;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.together.TogetherSports;
import com.fenrarex.diabetes.ui.SportsTopUsr;
import com.fenrarex.diabetes.ui.waveview.BoatView;
import com.fenrarex.diabetes.ui.waveview.WaveView;
import com.belvonix.xhb.lib.async.BaseRsp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Android Annotations generates a HomeSportsFrg_ subclass that inflates this layout and binds the
 * ViewById fields and Click methods, so the fields are only usable from the AfterViews method
 * onward.
 */
@EFragment(R.layout.fragment_together_sports)
public class HomeSportsFrg extends BaseFragment<MainAct> {
    @ViewById(R.id.tv_blood_sugar_ave)
    TextView mBloodSugarAve;
    @ViewById(R.id.tv_sugar_testers_num)
    TextView mSugarTesterNum;
    @ViewById(R.id.waveLoadingView)
    WaveView waveView;
    @ViewById(R.id.boatview)
    BoatView mBoatView;
    @ViewById(R.id.view_pager)
    ViewPager viewPager;

    @ViewById
    TextView dayNumberOne;
    @ViewById
    TextView dayNumberThree;
    @ViewById
    CircleImageView top2Avatar;
    @ViewById
    CircleImageView top1Avatar;
    @ViewById
    CircleImageView top3Avatar;
    @ViewById
    TextView nameTwo;
    @ViewById
    TextView nameOne;
    @ViewById
    TextView nameThree;
    @ViewById
    TextView dayNumberTwo;

    @Click(R.id.top1Avatar)
    void clickTopOne(View v){
        // The tag is the user id that RenderUI set from goal_list, and the cast unboxes it, so a
        // slot must have been filled before it is tapped.
        int user_id = (int) v.getTag();
        IntentUtil.startUser(user_id,mParent);

    }

    @Click(R.id.top2Avatar)
    void clickTopTwo(View v){
        int user_id = (int) v.getTag();
        IntentUtil.startUser(user_id,mParent);
    }

    @Click(R.id.top3Avatar)
    void clickTopThree(View v){
        int user_id = (int) v.getTag();
        IntentUtil.startUser(user_id,mParent);
    }

    @Click(R.id.rank_click)
    void onClickRank(){
        // Opens the ranking screen through the builder of the generated SportsRankActivity_
        // subclass.
        SportsRankActivity_.intent(this).start();
    }

        RequestServerSimple requestServerSimple;

    ViewPagerViewAdapter viewPageAdapter;
    SportsTopUsr frg;

    @AfterViews
    void initUI() {
        initServer();
        viewPageAdapter = new ViewPagerViewAdapter();
        waveView.setMboatView(mBoatView);

    }

    private void initServer() {
        requestServerSimple = new RequestServerSimple(mParent) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String name = rsp.qryMethod.name;
                String result = rsp.response;
                // Only responses named "2010" are handled; a response with any other name is
                // ignored.
                if ("2010".equals(name)) {
                    final TogetherSports togetherBloodSugar = Constants.gson.fromJson(result, TogetherSports.class);
                    if (togetherBloodSugar != null) {
                        RenderUI(togetherBloodSugar);
                        // Users go four to a page: 1 to 4 users give one page, 5 to 8 give two,
                        // and 9 to 12 give three. For example, 10 users give pages of 4, 4 and 2.
                        if(togetherBloodSugar.sport_user!=null && togetherBloodSugar.sport_user.size()>0) {
                            if (togetherBloodSugar.sport_user.size() <= 4) {
                                // The second constructor argument is the page number, 1 to 3,
                                // matching the order in which pages are added to the adapter.
                                frg = new SportsTopUsr(mParent, 1);
                                frg.setData(togetherBloodSugar.sport_user);
                                viewPageAdapter.addView(frg);
                            } else if (togetherBloodSugar.sport_user.size() >4 && togetherBloodSugar.sport_user.size() <= 8) {
                                frg = new SportsTopUsr(mParent, 1);
                                frg.setData(togetherBloodSugar.sport_user.subList(0, 4));
                                viewPageAdapter.addView(frg);

                                frg = new SportsTopUsr(mParent, 2);
                                // subList returns a view over sport_user, so with 6 users this
                                // page gets indexes 4 and 5.
                                frg.setData(togetherBloodSugar.sport_user.subList(4, togetherBloodSugar.sport_user.size()));
                                viewPageAdapter.addView(frg);

                            }else if(togetherBloodSugar.sport_user.size()>8 && togetherBloodSugar.sport_user.size() <= 12) {
                                frg = new SportsTopUsr(mParent, 1);
                                frg.setData(togetherBloodSugar.sport_user.subList(0, 4));
                                viewPageAdapter.addView(frg);

                                frg = new SportsTopUsr(mParent, 2);
                                frg.setData(togetherBloodSugar.sport_user.subList(4, 8));
                                viewPageAdapter.addView(frg);

                                frg = new SportsTopUsr(mParent, 3);
                                frg.setData(togetherBloodSugar.sport_user.subList(8, togetherBloodSugar.sport_user.size()));
                                viewPageAdapter.addView(frg);
                            }
                        }
                        // The adapter is set only after all pages are added. It is set even when
                        // sport_user is null or empty, and then no page has been added here.
                        viewPager.setAdapter(viewPageAdapter);
                    }
                }
            }
        };
        loadData();
    }

    private void RenderUI(final TogetherSports togetherBloodSugar) {
        // Height is zero until layout has run, so the gradient and the text are applied in a
        // global layout callback, once the view has been measured.
        mSugarTesterNum.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                // The vertical gradient spans the top three quarters of the text's height. CLAMP
                // repeats the end color over the rest, so the lower quarter is drawn solid.
                Shader shader = new LinearGradient(0, 0, 0, mSugarTesterNum.getHeight() * 3 / 4, Color.parseColor("#6452565b"),
                        Color.parseColor("#ff52565b"), Shader.TileMode.CLAMP);
                mSugarTesterNum.getPaint().setShader(shader);
                mSugarTesterNum.setText(NumberUtils.formatNumberByComma(togetherBloodSugar.sport_count));
                // The listener removes itself after its first call, so later layout passes do not
                // rebuild the shader. removeOnGlobalLayoutListener needs API 16, which the
                // TargetApi annotation declares.
                mSugarTesterNum.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mBloodSugarAve.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                Shader shader = new LinearGradient(0, 0, 0, mBloodSugarAve.getHeight() * 3 / 4, Color.parseColor("#6452565b"),
                        Color.parseColor("#ff52565b"), Shader.TileMode.CLAMP);
                mBloodSugarAve.getPaint().setShader(shader);
                if (togetherBloodSugar.goal != null) {
                    // The percent sign is stripped before display, so a goal of "85%" shows as
                    // "85". A missing goal shows "0".
                    mBloodSugarAve.setText(togetherBloodSugar.goal.replace("%", ""));
                } else {
                    mBloodSugarAve.setText("0");
                }
                mBloodSugarAve.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Each of the three top slots is filled from the goal_list entry at the same index, or
        // hidden when the list is shorter. INVISIBLE keeps the slot's space in the layout. A null
        // goal_list leaves all three slots as they were.
        if (togetherBloodSugar.goal_list != null) {
            if (togetherBloodSugar.goal_list.size() >= 1) {
                TogetherSports.GoalListEntity onePerson = togetherBloodSugar.goal_list.get(0);
                Constants.loadImage(top1Avatar,onePerson.avatar);
                // The user id is stored as the tag so that clickTopOne can open this user's page.
                top1Avatar.setTag(onePerson.user_id);
                nameOne.setText(onePerson.name);
                dayNumberOne.setText("" + onePerson.day);
                ((View) top1Avatar.getParent().getParent().getParent()).setVisibility(View.VISIBLE);
            }else {
                ((View) top1Avatar.getParent().getParent().getParent()).setVisibility(View.INVISIBLE);
            }
            // The second slot needs at least two entries. The view three levels above the avatar
            // is the one shown or hidden, as in the first slot.
            if (togetherBloodSugar.goal_list.size() >= 2) {
                TogetherSports.GoalListEntity twoPerson = togetherBloodSugar.goal_list.get(1);
               Constants.loadImage(top2Avatar,twoPerson.avatar);
                nameTwo.setText(twoPerson.name);
                top2Avatar.setTag(twoPerson.user_id);
                dayNumberTwo.setText("" + twoPerson.day);
                ((View) top2Avatar.getParent().getParent().getParent()).setVisibility(View.VISIBLE);
            }else {
                ((View) top2Avatar.getParent().getParent().getParent()).setVisibility(View.INVISIBLE);
            }
            if (togetherBloodSugar.goal_list.size() >= 3) {
                TogetherSports.GoalListEntity threePerson = togetherBloodSugar.goal_list.get(2);
                Constants.loadImage(top3Avatar,threePerson.avatar);
                nameThree.setText(threePerson.name);
                dayNumberThree.setText("" + threePerson.day);
                // The third slot's tag feeds clickTopThree in the same way.
                top3Avatar.setTag(threePerson.user_id);
                ((View) top3Avatar.getParent().getParent().getParent()).setVisibility(View.VISIBLE);
            }else {
                ((View) top3Avatar.getParent().getParent().getParent()).setVisibility(View.INVISIBLE);
            }
        }

    }

    private void loadData() {
        Hashtable<String, Object> params = new Hashtable<>();
        // The only parameter is the current user's id, and the reply comes back through the
        // onComplete built in initServer.
        params.put("user_id", User.getCurrentUser().user_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("2010", params));
    }


}
