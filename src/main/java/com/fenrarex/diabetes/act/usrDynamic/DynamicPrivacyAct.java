/*
 * Lets the user choose who can see a post from three rows, with the row passed in as visbleID
 * checked, and returns the chosen row's id under DATA_ID_KEY. Rows are built with ids 1 to 3. The
 * tap handler moves the single check mark, and the Done button returns the row that holds it.
 */
package com.fenrarex.diabetes.act.usrDynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.belvonix.xhb.lib.screen.QBaseAct;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_dynamic_privacy)
public class DynamicPrivacyAct extends QBaseAct implements View.OnClickListener {
    @ViewById
    LinearLayout lyt_item;
    /**
     * Incoming choice, 1 to 3. It is 1 when the caller sends none.
     */
    @Extra
    int visbleID = 1;
    /**
     * The row now checked. The Done button reads its id as the result.
     */
    View currentView;
    public static final String DATA_ID_KEY = "data_id_key";
    /** The items' names, item id - 1 indexing them. */
    public static final String[] NAMES = {"所有人可见", "好友可见", "仅自己可见"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
    }

    @AfterViews
    void initUI() {
        setupNavbar();
        lyt_item.removeAllViews();
        // The row whose id equals visbleID gets the check. A value outside 1 to 3 checks no row
        // and leaves currentView null, so Done does nothing until a row is tapped.
        lyt_item.addView(getView(1, NAMES[0], visbleID == 1 ? 1 : 0));
        lyt_item.addView(getView(2, NAMES[1], visbleID == 2 ? 1 : 0));
        lyt_item.addView(getView(3, NAMES[2], visbleID == 3 ? 1 : 0));
    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "谁可以看");
        setAction(R.id.lyt_nav_left, hdlBack);
        setVisible(R.id.lyt_nav_right, View.VISIBLE);
        setText(R.id.tv_nav_right, "完成");
        setAction(R.id.tv_nav_right, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no row checked, the screen stays open and sets no result.
                if (currentView != null) {
                    Intent in = new Intent();
                    in.putExtra(DATA_ID_KEY, currentView.getId());
                    setResult(RESULT_OK, in);
                    finish();
                }
            }
        });

    }

    private View getView(int id, String name, int check) {
        View view = getLayoutInflater().inflate(R.layout.report_item, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        ImageView iv_check = (ImageView) view.findViewById(R.id.iv_check);
        if (check == 1) {
            iv_check.setVisibility(View.VISIBLE);
            currentView = view;
        } else {
            iv_check.setVisibility(View.INVISIBLE);
        }
        tv_name.setText(name);
        // The view id is also the value returned, so it must equal the row's index in NAMES plus
        // one.
        view.setId(id);
        view.setOnClickListener(this);
        return view;

    }

    @Override
    public void onClick(View view) {
        // Hides the old mark before showing the new one, so only one row is checked. Tapping the
        // checked row hides and then reshows its mark, so it stays checked.
        if (currentView != null) {
            ImageView ivcheck_last = (ImageView) currentView
                    .findViewById(R.id.iv_check);
            ivcheck_last.setVisibility(View.INVISIBLE);

        }
        ImageView iv_check = (ImageView) view.findViewById(R.id.iv_check);
        iv_check.setVisibility(View.VISIBLE);
        currentView = view;
    }
}
