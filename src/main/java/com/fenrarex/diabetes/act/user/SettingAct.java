/*
 * Settings screen with two rows: one opens PrivairAct_, and the other calls FanApp.clearApp with
 * this activity.
 */
package com.fenrarex.diabetes.act.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrarex.diabetes.FanApp;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.belvonix.xhb.lib.screen.QBaseAct;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.setting)
public class SettingAct extends QBaseAct {
    @ViewById
    LinearLayout lyt_item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
    }

    @AfterViews
    void initUI() {
        setupNavbar();
    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "设置");
        setAction(R.id.lyt_nav_left, hdlBack);
    }

    /**
     * The annotation binds this method to the two row ids; any other id falls through the switch
     * and does nothing.
     */
    @Click({R.id.lyt_privair, R.id.lyt_clear})
    void click(View v) {
        switch (v.getId()) {
            case R.id.lyt_privair:
                IntentUtil.startActivity(this, PrivairAct_.class);
                break;
            case R.id.lyt_clear:
                // Runs directly on tap, with no confirmation step in this screen.
                FanApp.clearApp(this);
                break;
        }

    }
}
