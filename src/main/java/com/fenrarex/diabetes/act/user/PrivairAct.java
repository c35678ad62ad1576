/*
 * Lists seven record types, each with a check icon that starts selected and flips between selected
 * and unselected on each tap. The state lives only in each ImageView's selected flag; this class
 * sends no request and stores nothing.
 */
package com.fenrarex.diabetes.act.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.belvonix.xhb.lib.screen.QBaseAct;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 隐私
 */
@EActivity(R.layout.privair)
public class PrivairAct extends QBaseAct {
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


        lyt_item.removeAllViews();
        // A check of 1 makes the row start selected.
        lyt_item.addView(getView(1, "血糖记录", 1));
        lyt_item.addView(getView(2, "运动记录", 1));
        lyt_item.addView(getView(3, "饮食记录", 1));
        lyt_item.addView(getView(4, "糖化记录", 1));
        lyt_item.addView(getView(5, "胰岛素注射记录", 1));
        lyt_item.addView(getView(6, "服药记录", 1));
        lyt_item.addView(getView(7, "检查记录", 1));
    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "隐私");
        setAction(R.id.lyt_nav_left, hdlBack);
    }

    /**
     * Inflates lyt_item_choose and sets the name. A check of 1 selects the icon, and any other
     * value leaves it unselected.
     */
    private View getView(int id, String name, int check) {
        View view = getLayoutInflater().inflate(R.layout.lyt_item_choose, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        final ImageView iv_check = (ImageView) view.findViewById(R.id.iv_check);
        iv_check.setSelected(check == 1);
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inverts the current selected state of the icon.
                if (iv_check.isSelected()) {
                    iv_check.setSelected(false);
                }else {
                    iv_check.setSelected(true);
                }
            }
        });
        tv_name.setText(name);
        return view;
    }
}
