/*
 * Reports a post. The user picks one reason from seven rows, and the button sends request "4040"
 * with the post's recordId, the current user's id and the chosen row's id as type. The rows, their
 * single check mark and the tap handler work like the visibility picker. The request object is
 * made in onCreate, before the views are injected, so it exists before the button can be tapped.
 * The screen closes only when the server confirms the report.
 */
package com.fenrarex.diabetes.act.usrDynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;

import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.report)
public class ReportAct extends QBaseAct implements View.OnClickListener {
    @ViewById
    LinearLayout lyt_item;
    /**
     * Id of the post being reported, passed in by the caller.
     */
    @Extra
    int recordId;
    /**
     * Row holding the check. Its view id is sent as the report type.
     */
    View currentView;
    RequestServerSimple requestServerSimple;

    @Click(R.id.bt_rep)
    void onclickJubao() {
        // Row 1 is checked when the views are built, and taps only move the check to another row,
        // so after initUI a tap on the button sends a report.
        if (currentView != null) {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.put("record_id", recordId);
            // The user id is read when the button is tapped, not when the screen opens.
            params.put("user_id", User.getCurrentUser().user_id);
            // The type is the row id, 1 to 7, in the order the rows are added in initUI.
            params.put("type", currentView.getId());
            requestServerSimple.loadData(QryMethodFactory.getQryMethod("4040", params));
        }
    }

    private void initServer() {
        requestServerSimple = new RequestServerSimple(this) {

            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {

                String name = rsp.qryMethod.name;
                String result = rsp.response;
                if ("4040".equals(name)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(result);
                        int code = json.getInt("errcode");
                        // The screen closes only on errcode 0. Other codes are ignored silently; a
                        // reply that can't be read says the report failed. Either way the user
                        // stays on this screen.
                        if (code == 0) {
                            UtilUI.showToast("举报成功");
                            finish();
                        }
                    } catch (Exception e) {
                        // Reached when the reply is not JSON or has no errcode.
                        UtilUI.showToast("举报失败");
                    }
                }
            }

        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
        // Made here, before the @AfterViews setup, so the button handler finds it ready.
        initServer();

    }

    @AfterViews
    void initUI() {
        setupNavbar();
        lyt_item.removeAllViews();
        // The first row starts checked, so a report carries a reason even if the user taps no row.
        lyt_item.addView(getView(1, "色情低俗", 1));
        lyt_item.addView(getView(2, "广告骚扰", 0));
        lyt_item.addView(getView(3, "诱导分享", 0));
        lyt_item.addView(getView(4, "谣言", 0));
        lyt_item.addView(getView(5, "政治敏感", 0));
        lyt_item.addView(getView(6, "违法", 0));
        lyt_item.addView(getView(7, "其他", 0));
    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "举报");
        setAction(R.id.lyt_nav_left, hdlBack);

    }

    /**
     * Inflates one reason row and uses id as its view id. A check of 1 shows the mark and makes
     * this row currentView.
     */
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
        view.setId(id);
        view.setOnClickListener(this);
        return view;

    }

    @Override
    public void onClick(View view) {
        // Clears the previous mark first so that exactly one reason stays checked.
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
