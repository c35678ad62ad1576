/*
 * Lists the users someone follows: the current user's own list when uid is -1 (request "5030"), or
 * another user's list (request "6002" with that uid). A paged handler loads the list, creating the
 * adapter on the first page and appending later pages. It feeds the response's "more" value into
 * the next-page flag. The adapter's follow button calls loadCancelData, which sends "6011" through
 * a separate simple handler. On success that handler removes the user from the shown list. uid ==
 * -1 is also passed to the adapter, so it knows whether the list belongs to the current user.
 */
package com.fenrarex.diabetes.act.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.user.adatper.AttentionAdatper;
import com.fenrarex.diabetes.act.user.callback.AttentionCallBack;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.biz.RequestServerSimplePage;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.attention)
public class AttentionAct extends QBaseAct {

	/**
	 * -1 is the sentinel for the current user's own list. An "EXTRA_DATA" extra selects another
	 * user's list instead.
	 */
	@Extra("EXTRA_DATA")
	int uid=-1;
	
	@ViewById
	ListView listView;
	AttentionAdatper attentionAdatper;
	RequestServerSimplePage requestServerSimplePage;
	RequestServerSimple requestServerSimple;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavbarView(R.layout.navbar_01);
	}

	@AfterViews
	void initUI() {
		setupNavbar();
		
		initServer();

	}

	@Override
	public void setupNavbar() {
		if (uid == -1) {
			setText(R.id.tv_nav_title, "我的关注");
		} else {
			setText(R.id.tv_nav_title, "他的关注");
		}
		setAction(R.id.lyt_nav_left, hdlBack);
	}

	private void initServer() {
		requestServerSimplePage = new RequestServerSimplePage(this, listView) {

			@Override
			public void onComplete(BaseRsp rsp, boolean isCache) {
				String name = rsp.qryMethod.name;
				String result = rsp.response;
				try {

					if ("5030".equals(name) || "6002".equals(name)) {
						JSONObject jsonObject = new JSONObject(result);
						int more = jsonObject.getInt("more");
						User[] users = Constants.gson.fromJson(jsonObject.getString("user_list"), User[].class);
						List<User> list=new ArrayList<User>();
						// The array is copied into an ArrayList so the adapter receives a mutable
						// list.
						for(User u:users){
							list.add(u);
						}
						// The first page builds the adapter; later pages append to it and refresh
						// it.
						if(attentionAdatper==null){
							attentionAdatper = new AttentionAdatper(AttentionAct.this, list, new AttentionCallBack() {

								@Override
								public void onClickFollow(View v,User item) {
									loadCancelData(item);
								}
							},uid==-1);
							listView.setAdapter(attentionAdatper);
						}else{
							attentionAdatper.addItmes(list);
							attentionAdatper.notifyDataSetChanged();
						}
						// The server's "more" value is passed straight through to decide whether
						// another page can be requested.
						requestServerSimplePage.setNextPage(more);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		requestServerSimple = new RequestServerSimple(this) {

			@Override
			public void onComplete(BaseRsp rsp, boolean isCache) {
				String name = rsp.qryMethod.name;
				String result = rsp.response;
				try {
					
					if ("5030".equals(name)|| "6002".equals(name)) {
						JSONObject jsonObject = new JSONObject(result);
						User[] users = Constants.gson.fromJson(jsonObject.getString("user_list"), User[].class);
						List<User> list=new ArrayList<User>();
						for(User u:users){
							list.add(u);
						}
						attentionAdatper = new AttentionAdatper(AttentionAct.this, list, new AttentionCallBack() {

							@Override
							public void onClickFollow(View v,User item) {
								loadCancelData(item);
							}
						},uid==-1);
						listView.setAdapter(attentionAdatper);
					}else if("6011".equals(name)){
						JSONObject jsonObject = new JSONObject(result);
						// Success is judged by the response's errcode; on failure the server's
						// errmsg is shown.
						if(rsp.errcode==0){
							User user=new User();
							// The probe User carries only the id parsed from the reply's "uid".
							// List.remove matches it using User's equals.
							user.user_id=Integer.parseInt(jsonObject.getString("uid"));
							attentionAdatper.getDataCurrent().remove(user);
							attentionAdatper.notifyDataSetChanged();
							UtilUI.showToast("取消关注成功");
						}else{
							UtilUI.showToast(rsp.errmsg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		loadData();
	}
	
	private void loadData() {
		Hashtable<String ,String> hashtable=new Hashtable<String, String>();	
		hashtable.put("user_id", User.getCurrentUser().user_id+"");

		// Both requests send the current user's id. Only "6002" also sends the target uid.
		if(uid==-1){
			requestServerSimplePage.loadData(QryMethodFactory.getQryMethod("5030",hashtable));
		}else{
			hashtable.put("uid", uid+"");
			requestServerSimplePage.loadData(QryMethodFactory.getQryMethod("6002",hashtable));
		}
	}

	private void loadCancelData(User user) {
		Hashtable<String ,String> hashtable=new Hashtable<String, String>();	
		hashtable.put("user_id", User.getCurrentUser().user_id+"");
		// The tapped user's id is sent as "uid" alongside the current user's id.
		hashtable.put("uid", user.user_id+"");
		requestServerSimple.loadData(QryMethodFactory.getQryMethod("6011",hashtable));
	}

	

}
