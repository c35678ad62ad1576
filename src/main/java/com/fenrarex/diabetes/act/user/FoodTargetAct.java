/*
 * Shows a daily diet target screen with two editable rows, daily calories and minimum sugar
 * intake, filled from the Program passed in the EXTRA_DATA extra. Saving starts from either the
 * navbar's right button or the save view. It reads both rows back by their view ids, adds the
 * current user's id and sends request "5023" through one RequestServerSimple. A reply with errcode
 * 0 broadcasts ACTION_FLUSH_PROGRAM, shows a success toast and closes the screen. Any other
 * errcode or an unparsable reply shows a failure toast and leaves the screen open.
 */
package com.fenrarex.diabetes.act.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilItem;
import com.fenrarex.diabetes.UtilsBroadcast;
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

/**
 * 计划
 */
@EActivity(R.layout.food_target)
public class FoodTargetAct extends QBaseAct implements View.OnClickListener {
    @ViewById
    LinearLayout lyt_item;
    @ViewById
    LinearLayout lyt_item2;
    /**
     * Read in initUI without a null check, so the screen must be started with this extra set.
     */
    @Extra("EXTRA_DATA")
    ProgramAct.Program program;
    /**
     * Holds the request parameters across saves. It starts with the program's values as strings,
     * and updateData overwrites heat and eating_sugars and adds user_id before each send.
     */
    Hashtable hashtable = new Hashtable();
    RequestServerSimple requestServerSimple;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
    }

    @AfterViews
    void initUI() {
        setupNavbar();
        // initServer must run before any save, since updateData sends through requestServerSimple.
        initServer();
        hashtable.put("heat", program.heat + "");
        hashtable.put("eating_sugars", program.eating_sugars + "");
        lyt_item.removeAllViews();
        // Row ids 1 and 2 are the ids updateData passes to UtilItem.getEditValue to read the typed
        // values back. The fifth argument is the input-type slot, where HealthAct passes
        // InputType.TYPE_CLASS_NUMBER, whose value is 2.
        lyt_item.addView(UtilItem.getViewEditForType(1, "每天摄入热量", program.heat, "大卡", 2, null));
        lyt_item.addView(UtilItem.getViewEditForType(2, "每天至少摄入糖类", program.eating_sugars, "g", 2, null));

    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "饮食目标");
        setAction(R.id.lyt_nav_left, hdlBack);
        setText(R.id.tv_nav_right, "保存");
        setAction(R.id.lyt_nav_left, hdlBack);
        setAction(R.id.lyt_nav_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateData();
            }
        });
        setVisible(R.id.lyt_nav_right, View.VISIBLE);
    }

    /**
     * Builds a user_profile_item row with the name, value and unit filled in. It sets the view id
     * so findViewById can locate the row, and routes the row's clicks to this activity's onClick.
     */
    private View getView(int id, String name, String value, String unit) {
        View view = getLayoutInflater().inflate(R.layout.user_profile_item, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        tv_tips.setText(value);
        tv_name.setText(name);
        tv_unit.setText(unit);
        view.setId(id);
        view.setOnClickListener(this);
        return view;
    }

    @Click(R.id.save)
    void click(View v) {
        switch (v.getId()) {
            case R.id.save:
                updateData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void initServer() {
        requestServerSimple = new RequestServerSimple(this){
            @Override
            public void onComplete(BaseRsp rsp, boolean fromCache) {
                String qryName = rsp.qryMethod.name;
                String response = rsp.response;
                // Only the reply to "5023" is handled; replies under other names are ignored.
                if ("5023".equals(qryName)) {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        int errcode = jobj.getInt("errcode");
                        if (errcode == 0) {
                            // The broadcast goes out before the screen finishes, so receivers
                            // registered for ACTION_FLUSH_PROGRAM learn of the save.
                            UtilsBroadcast.sendBroadcast(UtilsBroadcast.ACTION_FLUSH_PROGRAM);
                            UtilUI.showToast("保存成功");
                            IntentUtil.finish(FoodTargetAct.this);
                        } else {
                            UtilUI.showToast("保存失败");
                        }
                    } catch (Exception e) {
                        UtilUI.showToast("保存失败");
                        e.printStackTrace();
                    }
                }
            }
        };

    }

    private void updateData() {
        // Values are read from the edit rows at save time, so whatever was typed after initUI is
        // what gets sent.
        hashtable.put("heat",UtilItem.getEditValue(lyt_item,1));
        hashtable.put("eating_sugars",UtilItem.getEditValue(lyt_item,2));
        hashtable.put("user_id",User.getCurrentUser().user_id + "");
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("5023",hashtable));
    }

}
