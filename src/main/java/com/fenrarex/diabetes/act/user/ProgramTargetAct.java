/*
 * Edits the five blood-sugar targets of a plan handed over from ProgramAct and saves them with
 * request "5022". initUI fills zero targets with defaults, builds one tappable row per target with
 * ids 1 to 5, and seeds hashMap with the current values. Tapping a row opens a number picker whose
 * result replaces both the row text and the matching hashMap entry. The navbar save button sends
 * hashMap plus user_id. A zero errcode broadcasts ACTION_FLUSH_PROGRAM so ProgramAct reloads, then
 * this screen closes.
 */
package com.fenrarex.diabetes.act.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.UtilsBroadcast;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;
import com.touchon.widget.NumberFloatPop;

import java.util.HashMap;
import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.program_target)
public class ProgramTargetAct extends QBaseAct implements View.OnClickListener {
    @ViewById
    LinearLayout lyt_item;
    @ViewById
    LinearLayout lyt_item2;
    /**
     * Filled from the EXTRA_DATA extra before initUI runs; it must be non-null, because initUI
     * reads it without a check.
     */
    @Extra("EXTRA_DATA")
    ProgramAct.Program program;
    RequestServerSimple requestServerSimple;
    /**
     * Request fields keyed by server name. They start as boxed Double values and hold the picker's
     * String once a row is edited.
     */
    HashMap hashMap = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
    }

    @AfterViews
    void initUI() {
        setupNavbar();
        initServer();
        lyt_item.removeAllViews();
        // Zero counts as unset and is replaced by a default that is also saved, so an unset lower
        // limit both shows and sends 4.4.
        if (program.glycemic_min == 0)
            program.glycemic_min = 4.4;
        lyt_item.addView(getView(4, "低限", program.glycemic_min + "", "mmol/l"));
        // The float literal widens to a double; 7.0f is exact, so the row reads "7.0".
        if (program.glycemic_before == 0)
            program.glycemic_before = 7.0f;
        lyt_item.addView(getView(1, "餐前高限", program.glycemic_before + "", "mmol/l"));
        if (program.glycemic_hour1 == 0)
            program.glycemic_hour1 = 10;
        lyt_item.addView(getView(2, "餐后1小时高限", program.glycemic_hour1 + "", "mmol/l"));
        if (program.glycemic_hour2 == 0)
            program.glycemic_hour2 = 10;
        lyt_item.addView(getView(3, "餐后2小时高限", program.glycemic_hour2 + "", "mmol/l"));

        lyt_item2.removeAllViews();
        if (program.sugar == 0)
            program.sugar = 7.0;
        lyt_item2.addView(getView(5, "糖化", program.sugar + "", "%"));

        // Because every key is seeded, saving without any edit still sends all five targets.
        hashMap.put("glycemic_min", program.glycemic_min);
        hashMap.put("glycemic_before", program.glycemic_before);
        hashMap.put("glycemic_hour1", program.glycemic_hour1);
        hashMap.put("glycemic_hour2", program.glycemic_hour2);
        hashMap.put("sugar", program.sugar);
    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "血糖管理目标");
        setText(R.id.tv_nav_right, "保存");
        setVisible(R.id.lyt_nav_right, View.VISIBLE);
        setAction(R.id.lyt_nav_left, hdlBack);
        setAction(R.id.lyt_nav_right, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateData();
            }
        });
    }

    /**
     * Inflates one row. The id it is given (1-5) is the only thing onClick uses to tell which
     * target the row holds.
     */
    private View getView(int id, String name, String tips, String unit) {
        View view = getLayoutInflater().inflate(R.layout.user_profile_item, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        tv_tips.setText(tips);
        tv_tips.setTextColor(getResources().getColor(R.color.tv_color_charcoal));
        tv_name.setText(name);
        tv_unit.setText(unit);
        view.setId(id);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(final View v) {
        // The value view inside the tapped row; it is updated directly when a value is chosen.
        final TextView tv_value = (TextView) v.findViewById(R.id.tv_tips);
        switch (v.getId()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                NumberFloatPop floatPop = new NumberFloatPop(ProgramTargetAct.this, tv_value.getText().toString(), new NumberFloatPop.NumberDialogListener() {
                    @Override
                    public void getValue(String value) {
                        // Maps the row id back to its field name; only ids 1-5 reach this
                        // listener.
                        String key = "glycemic_min";
                        switch (v.getId()) {
                            case 1:
                                key = "glycemic_before";
                                break;
                            case 2:
                                key = "glycemic_hour1";
                                break;
                            case 3:
                                key = "glycemic_hour2";
                                break;
                            case 4:
                                key = "glycemic_min";
                                break;
                            case 5:
                                key = "sugar";
                                break;
                        }
                        hashMap.put(key, value);
                        tv_value.setText(value);
                    }
                });
                floatPop.show(v);
                break;
        }
    }

    private void initServer() {
        // Only "5022" is handled; the reply is read as JSON carrying an errcode field.
        requestServerSimple = new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String method = rsp.qryMethod.name;
                String response = rsp.response;
                if ("5022".equals(method)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            // Lets ProgramAct, whose receiver listens for this action, reload the
                            // plan from the server.
                            UtilsBroadcast.sendBroadcast(UtilsBroadcast.ACTION_FLUSH_PROGRAM);
                            UtilUI.showToast("保存成功");
                            IntentUtil.finish(ProgramTargetAct.this);
                        } else
                            UtilUI.showToast("保存失败");
                    } catch (Exception e) {
                        // A reply that is not JSON or has no errcode lands here and counts as a
                        // failed save.
                        UtilUI.showToast("保存失败");
                        e.printStackTrace();
                    }
                }
            }
        };
    }


    /**
     * user_id is added to the shared map on each save, and putAll copies every entry into the
     * Hashtable the request takes.
     */
    private void updateData() {
        hashMap.put("user_id", User.getCurrentUser().user_id + "");
        Hashtable hashtable = new Hashtable();
        hashtable.putAll(hashMap);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("5022", hashtable));
    }
}
