/*
 * Drug picker that queries request "0010" with the type passed in and a search key, showing the
 * results as RecordItem rows. An empty key is sent on start. The keyboard's search or send action,
 * or the Enter key, submits the typed text. Choosing a row tags it with the type, opens
 * SetDrugNumAct with it and finishes, so going back from the dosage screen skips this picker.
 */
package com.fenrarex.diabetes.act.user.program;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.user.adatper.DrugAdatper;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.record.RecordItem;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.record_list_choose)
public class SearchDrugAct extends QBaseAct implements AdapterView.OnItemClickListener
{
    @ViewById
    ListView listView;
    @ViewById
    EditText ed_name;
    RequestServerSimple requestServerSimple;
    /**
     * Forwarded from ProgramDrugListAct. It is sent as the string "type" and copied into the
     * chosen item.
     */
    @Extra("EXTRA_DATA")
    int type;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
    }

    @Override
    public void setupNavbar()
    {
        setText(R.id.tv_nav_title, "选择药品");
        setAction(R.id.lyt_nav_left, hdlBack);
    }

    @AfterViews
    void initUI()
    {
        setupNavbar();
        listView.setOnItemClickListener(this);
        initServer();
        // Makes the keyboard show a search key, whose action the listener below handles.
        ed_name.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        ed_name.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // IME actions arrive with a null KeyEvent, while a hardware Enter arrives with
                // one, so the event is checked for null before its key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {

                    Log.e("search", ed_name.getText().toString());
                    loadData(ed_name.getText().toString());
                    handled = true;
                }
                // Returning true for a handled search keeps the editor's default action from also
                // running.
                return handled;
            }
        });
    }

    private void initServer()
    {
        requestServerSimple = new RequestServerSimple(this)
        {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache)
            {
                String name = rsp.qryMethod.name;
                String result = rsp.response;
                if ("0010".equals(name))
                {
                    // Each response replaces the whole adapter.
                    RecordItem[] recordItems = Constants.gson.fromJson(result, RecordItem[].class);
                    // A null or empty result installs an empty adapter, so old results are cleared
                    // instead of staying on screen.
                    if (recordItems != null && recordItems.length != 0)
                    {
                        List<RecordItem> lists = new ArrayList<>();
                        for (RecordItem recordItem : recordItems)
                        {
                            lists.add(recordItem);
                        }
                        DrugAdatper recordChooseAdatper = new DrugAdatper(SearchDrugAct.this, lists);
                        listView.setAdapter(recordChooseAdatper);
                    } else
                    {
                        DrugAdatper recordChooseAdatper = new DrugAdatper(SearchDrugAct.this, new ArrayList<RecordItem>());
                        listView.setAdapter(recordChooseAdatper);
                    }
                }
            }
        };
        // Initial query with an empty key, before anything is typed.
        loadData("");
    }

    private void loadData(String key)
    {
        Hashtable hashtable = new Hashtable();
        // Here the type is sent as a string, unlike drug_type in the program requests.
        hashtable.put("type", type + "");
        hashtable.put("key", key);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("0010", hashtable));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        RecordItem recordItem = (RecordItem) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, SetDrugNumAct_.class);
        // The type is written into the item before it is put in the intent, so SetDrugNumAct can
        // choose the unit and send drug_type.
        recordItem.type = type;
        intent.putExtra("EXTRA_DATA", recordItem);
        IntentUtil.startActivity(this, intent);
        // Finishing here removes the picker from the back stack once a drug is chosen.
        finish();
    }
}
