/*
 * Lets the user search hospitals by name and returns the chosen one to the caller. initUI wires
 * the list and search field, then initServer creates the request helper and sends "0020" with an
 * empty key. Each search key press sends "0020" again with the typed text, and every reply
 * rebuilds the list adapter. Tapping a row puts that HospitalItem into the result Intent under
 * EXTRA_DATA with RESULT_OK and closes the screen.
 */
package com.fenrarex.diabetes.act.user;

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
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.user.adatper.HospitalAdatper;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.record_list_choose)
public class SearchHospitalAct extends QBaseAct implements AdapterView.OnItemClickListener {
    @ViewById
    ListView listView;
    @Extra("EXTRA_DATA")
    int type;
    @ViewById
    EditText ed_name;
    RequestServerSimple requestServerSimple;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "选择医院");
        setAction(R.id.lyt_nav_left, hdlBack);
    }

    @AfterViews
    void initUI() {
        setupNavbar();
        listView.setOnItemClickListener(this);
        initServer();

        ed_name.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        ed_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Fires on the keyboard's search action or on an Enter key event. event is null
                // for plain editor actions, hence the null check. Returning true marks the action
                // as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Log.e("search", ed_name.getText().toString());
                    // Each press sends a new request with the full text; an empty field searches
                    // with an empty key, as the first load does.
                    loadData(ed_name.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void initServer() {
        requestServerSimple = new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String method = rsp.qryMethod.name;
                String response = rsp.response;
                if ("0020".equals(method)) {
                    // The reply is a bare JSON array of items, not the Hospital wrapper below.
                    HospitalItem[] programTypes = Constants.gson.fromJson(response, HospitalItem[].class);
                    // A null or empty array still sets an empty adapter, so results from an
                    // earlier search are cleared.
                    if (programTypes == null || programTypes.length == 0) {
                        HospitalAdatper recordChooseAdatper = new HospitalAdatper(SearchHospitalAct.this, new ArrayList<HospitalItem>());
                        listView.setAdapter(recordChooseAdatper);
                        return;
                    }
                    HospitalAdatper recordChooseAdatper = new HospitalAdatper(SearchHospitalAct.this, new ArrayList<HospitalItem>(Arrays.asList(programTypes)));
                    listView.setAdapter(recordChooseAdatper);
                }
            }
        };
        // The first load uses an empty key and fills the list before the user types.
        loadData("");
    }

    private void loadData(String key) {
        Hashtable hashtable = new Hashtable();
        hashtable.put("key", key);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("0020", hashtable));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked item comes from the adapter and is Serializable, so it can be returned as an
        // extra.
        HospitalItem recordItem = (HospitalItem) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA", recordItem);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static class Hospital implements Serializable {
        public List<HospitalItem> data;
    }

    /**
     * Only id and name are read from each JSON item.
     */
    public static class HospitalItem implements Serializable {
        public int id;
        public String name;
    }
}
