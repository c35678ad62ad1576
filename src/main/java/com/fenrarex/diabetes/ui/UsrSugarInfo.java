/*
 * A compound view that shows one user's blood sugar entry as an avatar, an optional remark and the
 * glycemic value. Nothing is filled in until setUsr is called, and that call also wires the click
 * handlers. Tapping the row opens the user. Tapping the remark or the value opens a popup menu.
 * From that menu, one item starts the blood sugar analysis screen with a range bucket derived from
 * the value. Another item, for an entry not yet praised, hands this view and the user to the
 * callback given through setCallBack.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UIUtil;
import com.fenrarex.diabetes.act.together.BloodSugarAnalysisAct_;
import com.fenrarex.diabetes.act.together.HomeBloodSugarFrg;
import com.fenrarex.diabetes.model.together.SugarUsr;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.ui.popmenu.SnsPopMenu;
import com.belvonix.xhb.lib.util.UtilMetrics;
import com.belvonix.xhb.lib.util.UtilUI;

import de.hdodenhof.circleimageview.CircleImageView;

public class UsrSugarInfo extends LinearLayout {


    private CircleImageView mAvatar;
    private TextView mStatus;
    private TextView mValue;
    /**
     * Holds the entry last passed to setUsr; the click handlers read it when clicked, so they
     * always act on the current entry.
     */
    private SugarUsr usr;
    private Context act;
    private View view;
    /**
     * A new menu is built on every showSns call.
     */
    SnsPopMenu snsPopupMenu;
    /**
     * Must be set through setCallBack before the praise item is tapped on an unpraised entry.
     */
    HomeBloodSugarFrg.CallBack callBack;

    public UsrSugarInfo(Context context) {
        super(context);
        init(context);
    }


    public UsrSugarInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.act = context;
        // The layout is inflated without a parent and then added as a child of this LinearLayout.
        view = LayoutInflater.from(context).inflate(R.layout.layout_sugar_usr_info, null);
        mAvatar = (CircleImageView) view.findViewById(R.id.iv_avater);
        mStatus = (TextView) view.findViewById(R.id.tv_status);
        mValue = (TextView) view.findViewById(R.id.tv_value);
        addView(view);
    }


    public SugarUsr getUsr() {
        return usr;
    }

    public void setUsr(SugarUsr su) {
        // A null entry is ignored, which leaves the previous entry and its handlers in place.
        if (su == null) {
            return;
        }
        this.usr = su;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.startUser(usr.user_id, act);
            }
        });
        Constants.loadImage(mAvatar, su.avatar);
        if (!TextUtils.isEmpty(su.remark)) {
            mStatus.setText(su.remark);
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSns(v);
                }
            });
        } else {
            // A listener set for an earlier entry stays attached here, but it cannot be reached
            // while the view is gone.
            mStatus.setVisibility(GONE);
        }
        mValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSns(v);
            }
        });
        // Concatenating with an empty string turns the numeric value into its text form.
        mValue.setText("" + su.glycemic);
    }

    private void showSns(View v) {
        // Passes 100 dp and 30 dp, each converted to pixels for the current screen density.
        snsPopupMenu = new SnsPopMenu(getContext(),
                UIUtil.dip2px(getContext(),
                        100), UIUtil.dip2px(getContext(),
                30));
        // Hides the menu item at index 1.
        snsPopupMenu.setShowIndex(1, View.GONE);
        snsPopupMenu.setItemOnClickListener(new SnsPopMenu.OnItemOnClickListener() {
            @Override
            public void onItemClick(Object t, int position) {
                ShareListEntity uno = (ShareListEntity) t;
                switch (position) {

                    case 2:
                        // Buckets the value into half-open intervals. For example, 5.0 falls in
                        // [4.4, 6.1), so range is 2. Values of 13.9 and above give 5. A negative
                        // value matches no branch and keeps 0.
                        int range = 0;
                        double valueVaverage = usr.glycemic;
                        if (valueVaverage >= 0 && valueVaverage < 3.9)
                            range = 0;
                        else if (valueVaverage >= 3.9 && valueVaverage < 4.4)
                            range = 1;
                        else if (valueVaverage >= 4.4 && valueVaverage < 6.1)
                            range = 2;
                        else if (valueVaverage >= 6.1 && valueVaverage < 7.8)
                            range = 3;
                        else if (valueVaverage >= 7.8 && valueVaverage < 13.9)
                            range = 4;
                        else if (valueVaverage >= 13.9)
                            range = 5;
                        BloodSugarAnalysisAct_.intent(getContext()).range(range).
                                record_id(usr.record_id).start();
                        break;
                    case 0:
                        // An entry that is already praised only shows a toast and returns, so the
                        // callback is not invoked for it.
                        if (usr.is_praised == 1) {
                            UtilUI.showToast("不能重复点赞");
                            return;
                        }
                        callBack.clickFollow(UsrSugarInfo.this, usr);
                        break;
                }
            }

        });
        // Anchors the menu to the tapped view, with an offset of minus 10 dp on both axes.
        snsPopupMenu.showAsDropDown(v, -UtilMetrics.dip2px(10), -UtilMetrics.dip2px(10));
    }


    public void setValueColor(int color) {
        mValue.setTextColor(color);
    }

    public void setCallBack(HomeBloodSugarFrg.CallBack callBack) {
        this.callBack = callBack;
    }
}
