/*
 * Shows a list of user dynamics by hosting a single UsrDynamicOtherFrg_ in R.id.container,
 * configured through fragment arguments built from the extras. The title depends on whether uid
 * was supplied and on DATAID.
 */
package com.fenrarex.diabetes.act.usrDynamic;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenrarex.diabetes.R;
import com.belvonix.xhb.lib.screen.QBaseAct;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.user_dynamic)
public class UserDynaminAct extends QBaseAct {

    /**
     * Stays -1 when EXTRA_DATA is absent, which setupNavbar treats as the current user's own list.
     */
    @Extra("EXTRA_DATA")
    int uid = -1;

    @Extra
    int DATAID;

    @Extra int userID = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
    }

    @AfterViews
    void initUI(){
        setupNavbar();
        FragmentManager fm = getSupportFragmentManager();
        // A recreated activity gets its fragment back from the manager.
        if (fm.findFragmentByTag("tab0") != null) return;
        FragmentTransaction ft = fm.beginTransaction();
        UsrDynamicOtherFrg_ frg_ = new UsrDynamicOtherFrg_();
        Bundle bundle = new Bundle();
        // The from-type is fixed at 2; the list type and user id come straight from the DATAID and
        // userID extras.
        bundle.putInt(UsrDynamicFrg.EXTRA_FROM_TYPE, 2);
        bundle.putInt(UsrDynamicOtherFrg.EXTRA_DATA_TYPE, DATAID);
        bundle.putInt(UsrDynamicOtherFrg.EXTRA_USER_ID, userID);
        frg_.setArguments(bundle);

        // Added under tag "tab0" in R.id.container.
        ft.add(R.id.container, frg_, "tab0");
        ft.show(frg_);
        ft.commit();
    }

    @Override
    public void setupNavbar() {
        if(uid==-1)
        {
            // DATAID 2 selects the favourites title; any other value selects the own-posts title.
            setText(R.id.tv_nav_title, DATAID == 2 ? "我的收藏" : "我的晒晒");
        }else {
            setText(R.id.tv_nav_title,"他的晒晒");
        }
        setAction(R.id.lyt_nav_left, hdlBack);
    }
}
