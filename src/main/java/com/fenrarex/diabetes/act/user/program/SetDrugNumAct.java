/*
 * Dosage screen with two modes, chosen by which extra is present. With EXTRA_DRUG, an existing
 * program drug from the list screen, it only displays name, spec, dosage, unit and image; the save
 * button is hidden and taps on the value do nothing. Otherwise it uses the RecordItem in
 * EXTRA_DATA from the search screen and lets the user pick an integer dosage in a NumberIntPop.
 * Save sends request "5027"; on success it broadcasts a program refresh, posts EventType 4 so
 * ProgramDrugListAct reloads, and finishes.
 */
package com.fenrarex.diabetes.act.user.program;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.UtilsBroadcast;
import com.fenrarex.diabetes.act.user.model.ProgramDrug;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.record.RecordItem;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;
import com.touchon.widget.BasePop;
import com.touchon.widget.NumberIntPop;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.program_set_num)
public class SetDrugNumAct extends QBaseAct
{
    @ViewById
    TextView tv_name, tv_dosage, tv_value, tv_unit;
    @ViewById
    ImageView iv_image;
    /**
     * Supplied by SearchDrugAct and read only when programDrug is null.
     */
    @Extra("EXTRA_DATA")
    public RecordItem recordItem;

    public static final String EXTRA_DRUG = "EXTRA_DRUG";
    /**
     * Non-null means the screen is in view-only mode.
     */
    @Extra(EXTRA_DRUG)
    ProgramDrug programDrug;
    RequestServerSimple requestServerSimple;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
    }

    @AfterViews
    void initUI()
    {
        // initServer runs first so requestServerSimple exists before the save action can be
        // tapped.
        initServer();
        if (programDrug != null)
        {
            tv_name.setText(programDrug.drug_name);
            tv_dosage.setText(programDrug.gg);
            tv_value.setText(programDrug.dosage);
            // Unit follows the type: 1 shows "u" and 2 shows "粒"; any other type leaves the
            // layout's default text.
            if (programDrug.type == 1)
            {
                tv_unit.setText("u");
            } else if (programDrug.type == 2)
            {
                tv_unit.setText("粒");
            }

            Constants.loadImage(iv_image, programDrug.fptp, R.mipmap.icon);
        } else
        {
            // This branch needs recordItem, since it is reached only when EXTRA_DRUG was absent.
            tv_name.setText(recordItem.name);
            tv_dosage.setText(recordItem.dosage);

            if (recordItem.type == 1)
            {
                tv_unit.setText("u");
            } else if (recordItem.type == 2)
            {
                tv_unit.setText("粒");
            }


            Constants.loadImage(iv_image, recordItem.image, R.mipmap.icon);
        }
        setupNavbar();
    }

    @Override
    public void setupNavbar()
    {
        setText(R.id.tv_nav_title, "设置用量");
        setAction(R.id.lyt_nav_left, hdlBack);
        if (programDrug != null)
        {
            // INVISIBLE keeps the slot's space in the navbar while making saving impossible in
            // view mode.
            setVisible(R.id.lyt_nav_right, View.INVISIBLE);
        } else
        {
            setText(R.id.tv_nav_right, "保存");
            setAction(R.id.lyt_nav_right, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    loadData();
                }
            });
            setVisible(R.id.lyt_nav_right, View.VISIBLE);
        }
    }

    @Click(
            {R.id.lyt_value, R.id.lyt_add})
    void click(View v)
    {
        switch (v.getId())
        {
            case R.id.lyt_value:
                // Editing is allowed only in save mode. The popup starts from the current text and
                // writes the chosen value back to tv_value, which loadData sends.
                if (programDrug == null)
                {
                    NumberIntPop intPop = new NumberIntPop(this, tv_value.getText().toString(), new BasePop.PopComplteListener()
                    {
                        @Override
                        public void getValue(Object o)
                        {
                            tv_value.setText(o.toString());
                        }
                    });
                    intPop.show(v);
                }

                break;
        }
    }

    private void initServer()
    {
        requestServerSimple = new RequestServerSimple(this)
        {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache)
            {
                String name = rsp.qryMethod.name;
                String response = rsp.response;
                if ("5027".equals(name))
                {
                    // Only errcode 0 refreshes and closes the screen; the server message is shown
                    // either way.
                    if (rsp.errcode == 0)
                    {
                        UtilsBroadcast.sendBroadcast(UtilsBroadcast.ACTION_FLUSH_PROGRAM);
                        // EventType 4 is the event ProgramDrugListAct listens for to reload its
                        // list.
                        EventBus.getDefault().post(new EventType(4));
                        finish();
                    }
                    UtilUI.showToast(rsp.errmsg);
                }
            }
        };
    }

    private void loadData()
    {
        Hashtable hashtable = new Hashtable();
        hashtable.put("user_id", "" + User.getCurrentUser().user_id);
        // drug_id is the search result's id, and drug_type is the type SearchDrugAct copied in.
        hashtable.put("drug_id", recordItem.id);
        hashtable.put("drug_type", recordItem.type);
        // The dosage is sent exactly as tv_value displays it.
        hashtable.put("dosage", tv_value.getText().toString());
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("5027", hashtable));
    }
}
