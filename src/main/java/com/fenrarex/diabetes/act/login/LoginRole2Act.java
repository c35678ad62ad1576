/*
 * Runs the last profile-setup step. It inflates one of four option layouts chosen by the user_role
 * stored in the FanApp user table. Up to seven option views, lyt_1 to lyt_7, act as a single
 * choice, and lyt_1 starts selected. On reg, the chosen option's label is turned into a relation
 * or diabetes_type value and put in the user table. The whole table is then sent as request 1002.
 * On success the current user is marked as logged in and RecommendAct_ opens.
 */
package com.fenrarex.diabetes.act.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.FanApp;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.db.Tag;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.db.DbHelperOrm;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 用户信息设置网络
 */
@EActivity(R.layout.login_role2)
public class LoginRole2Act extends QBaseAct {
    @ViewById
    View navbar_top;
    @ViewById
    LinearLayout lyt_item_content;
    @ViewById
    ImageView iv_avater;

    /**
     * Candidate option ids, and any id a given role layout lacks is skipped when listeners are
     * attached.
     */
    int[] ids = new int[]{R.id.lyt_1, R.id.lyt_2, R.id.lyt_3, R.id.lyt_4, R.id.lyt_5, R.id.lyt_6, R.id.lyt_7};
    RequestServerSimple requestServer;
    /**
     * The option currently chosen, whose first child TextView holds the label that the value
     * getters read.
     */
    View selectView;
    /**
     * Clears the previous option's highlight before marking the tapped one, so that only one
     * option stays selected.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetView();
            selectedView(v);
            selectView = v;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "");
        navbar_top.setBackgroundColor(getResources().getColor(R.color.main_bg));
        setAction(R.id.lyt_nav_left, hdlBack);
        setImage(R.id.iv_nav_left, R.drawable.title_back_login);
    }

    int value = 1;

    @AfterViews
    void initUI() {
        // user_role must be in the user table as an Integer, since unboxing a null here throws
        // NullPointerException.
        int user_role = (int) FanApp.getInstance().getUserTableValue().get("user_role");
        // Roles other than 2, 3 and 4 keep the first layout.
        View role_view = getLayoutInflater().inflate(R.layout.login_role_item_1, null, false);
        if (user_role == 2) {
            role_view = getLayoutInflater().inflate(R.layout.login_role_item_2, null, false);
        } else if (user_role == 3) {
            role_view = getLayoutInflater().inflate(R.layout.login_role_item_3, null, false);
        } else if (user_role == 4) {
            role_view = getLayoutInflater().inflate(R.layout.login_role_item_4, null, false);
        }
        for (int i = 0; i < ids.length; i++) {
            View tempView = role_view.findViewById(ids[i]);
            if (tempView != null)
                tempView.setOnClickListener(click);
        }
        lyt_item_content.addView(role_view);
        setupNavbar();
        // Must come after addView so that lyt_1 can be found. The click sets selectView, so the
        // value getters never see null unless the layout has no lyt_1.
        findViewById(R.id.lyt_1).performClick();
        initServer();
        FanApp.getInstance().loadAvaterTemp(iv_avater);

    }

    void initServer() {
        requestServer = new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                UtilUI.showToast(rsp.response);
                if (rsp.errcode == 0) {
                    // Only a zero error code marks the stored user as logged in and moves on to
                    // recommendations.
                    User user = User.getCurrentUser();
                    user.isloginSuccess = true;
                    User.updateCurrentUser(user);
                    IntentUtil.startActivity(LoginRole2Act.this, RecommendAct_.class);
                }
                UtilUI.showToast(rsp.errmsg);
            }
        };

    }

    private void resetView() {
        if (selectView != null) {
            selectView.setSelected(false);
            // Option views must be ViewGroups whose first child is a TextView, otherwise these
            // casts throw.
            TextView textView = (TextView) ((ViewGroup) selectView).getChildAt(0);
            textView.setTextColor(getResources().getColor(R.color.tv_color_charcoal));
        }
    }

    private void selectedView(View view) {
        TextView textView = (TextView) ((ViewGroup) view).getChildAt(0);
        textView.setTextColor(getResources().getColor(R.color.white));
        view.setSelected(true);
    }

    @Click({R.id.reg})
    void click(View v) {
        switch (v.getId()) {
            case R.id.reg: {
                int user_role = (int) FanApp.getInstance().getUserTableValue().get("user_role");
                // Role 2 stores a relation index, role 3 a tag id as relation, every other role
                // diabetes_type.
                if (user_role == 2) {
                    FanApp.getInstance().addUserTableVaule("relation", getRelation());
                } else if (user_role == 3) {
                    FanApp.getInstance().addUserTableVaule("relation", getposition());
                } else {
                    FanApp.getInstance().addUserTableVaule("diabetes_type", getdiabetes_type());
                }
                Log.e("qlib", FanApp.getInstance().getUserTableValue().toString());
                // The whole user table is sent, so values stored earlier, such as user_id from the
                // login screens, go along with the choice.
                requestServer.loadData(QryMethodFactory.getQryMethod("1002", FanApp.getInstance().getUserTableValue()));
                break;
            }
        }
    }

    /**
     * Turns the label into a 1-based index, e.g. "配偶" gives 2 + 1 = 3, and an unmatched label
     * gives -1 + 1 = 0.
     */
    private int getRelation() {
        List<String> list = new ArrayList<>();
        TextView textView = (TextView) ((ViewGroup) selectView).getChildAt(0);
        list.add("子女");
        list.add("亲戚");
        list.add("配偶");
        list.add("其他");
        return list.indexOf(textView.getText().toString()) + 1;
    }

    /**
     * Uses the same 1-based mapping, e.g. "糖前" gives 5, and an unmatched label gives 0.
     */
    private int getdiabetes_type() {
        List<String> list = new ArrayList<>();
        TextView textView = (TextView) ((ViewGroup) selectView).getChildAt(0);
        list.add("1型");
        list.add("2型");
        list.add("妊娠型");
        list.add("特殊型");
        list.add("糖前");
        list.add("其他");
        return list.indexOf(textView.getText().toString()) + 1;
    }

    /**
     * Strips all whitespace from the label and looks up a Tag with that name under pid "10". It
     * returns the tag's id, or an empty string when no tag matches.
     */
    private String getposition() {
        TextView textView = (TextView) ((ViewGroup) selectView).getChildAt(0);
        String client = textView.getText().toString().replaceAll("\\s", "");
        Log.e("e", client);
        Tag tag = DbHelperOrm.query(Tag.class, "name", client, "pid", "10");
        if (tag != null) {
            return tag.id;
        } else {
            return "";
        }
    }


}
