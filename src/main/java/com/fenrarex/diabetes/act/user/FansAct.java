/*
 * Lists the followers of the current user, or of another user when a uid extra is given, and lets
 * the user follow someone from the list. initServer creates a paging loader bound to listView and
 * a plain loader, then calls loadData. loadData fetches the first page as request 5031 for the
 * user's own followers or 6001 for another user's. Paged replies create FansAdatper on first
 * arrival and append to it afterwards, passing the reply's more value back to the loader. The
 * adapter's follow callback goes through loadAddData, which sends request 6010 via the plain
 * loader and toasts the result.
 */
package com.fenrarex.diabetes.act.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.user.adatper.FansAdatper;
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

@EActivity(R.layout.fans)
public class FansAct extends QBaseAct {
    /**
     * Created on the first page reply and then reused, so later pages are appended instead of
     * replacing the list.
     */
    FansAdatper fansAdatper;

    /**
     * The default -1, used when no extra is supplied, selects the current user's own followers.
     * Any other value is the user whose followers are listed.
     */
    @Extra("EXTRA_DATA")
    int uid = -1;

    /**
     * loadAddData sends the 6010 follow request through this loader. Its 5031/6001 branch builds a
     * fresh adapter rather than appending.
     */
    RequestServerSimple requestServerSimple;
    /**
     * Bound to listView; it receives each reply's more value through setNextPage.
     */
    RequestServerSimplePage requestServerSimplePage;

    @ViewById
    ListView listView;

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
        // The title depends on the same uid test that loadData uses to choose between 5031 and
        // 6001.
        if (uid == -1) {
            setText(R.id.tv_nav_title, "我的粉丝");
        } else {
            setText(R.id.tv_nav_title, "TA的粉丝");
        }

        setAction(R.id.lyt_nav_left, hdlBack);
    }

    private void initServer() {
        requestServerSimplePage = new RequestServerSimplePage(this, listView) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String name = rsp.qryMethod.name;
                String result = rsp.response;

                // Any JSON or parsing failure, such as a missing user_list key, is caught and
                // logged. The list is then left unchanged and setNextPage is not called.
                try {
                    if ("5031".equals(name) || "6001".equals(name)) {
                        JSONObject jsonObject = new JSONObject(result);
                        int more = jsonObject.getInt("more");
                        User[] users = Constants.gson.fromJson(jsonObject.getString("user_list"), User[].class);
                        List<User> list = new ArrayList<>();
                        for (User u : users) {
                            list.add(u);
                        }
                        // The first page builds and attaches the adapter. Later pages go through
                        // addItmes plus notifyDataSetChanged so the list view redraws.
                        if (fansAdatper == null) {
                            fansAdatper = new FansAdatper(FansAct.this, list, new AttentionCallBack() {
                                @Override
                                public void onClickFollow(View v, User item) {
                                    loadAddData(item);
                                }
                            });
                            FansAct.this.listView.setAdapter(fansAdatper);
                        } else {
                            fansAdatper.addItmes(list);
                            fansAdatper.notifyDataSetChanged();
                        }
                        // Runs for every parsed page, including one with an empty user_list.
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

                    if ("5031".equals(name) || "6001".equals(name)) {
                        JSONObject jsonObject = new JSONObject(result);
                        User[] users = Constants.gson.fromJson(jsonObject.getString("user_list"), User[].class);
                        List<User> list = new ArrayList<>();
                        for (User u : users) {
                            list.add(u);
                        }
                        // Unlike the paged handler, this branch always replaces the adapter,
                        // discarding items already shown.
                        fansAdatper = new FansAdatper(FansAct.this, list, new AttentionCallBack() {
                            @Override
                            public void onClickFollow(View v, User item) {
                                loadAddData(item);
                            }
                        });
                        FansAct.this.listView.setAdapter(fansAdatper);
                    } else if ("6010".equals(name)) {
                        // errcode 0 means the follow succeeded; otherwise the server's errmsg is
                        // shown.
                        if (rsp.errcode == 0) {
                            UtilUI.showToast("添加关注成功");
                        } else {
                            UtilUI.showToast(rsp.errmsg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Called last so that both loaders exist. The first page goes through
        // requestServerSimplePage, and follow clicks on its rows need requestServerSimple.
        loadData();
    }

    private void loadData() {
        Hashtable<String, String> hashtable = new Hashtable<>();
        // user_id is always the logged-in user. For another user's list, uid is added as the user
        // whose followers are fetched.
        hashtable.put("user_id", "" + User.getCurrentUser().user_id);
        if (uid == -1) {
            requestServerSimplePage.loadData(QryMethodFactory.getQryMethod("5031", hashtable));// 粉丝列表
        } else {
            hashtable.put("uid", "" + uid);
            requestServerSimplePage.loadData(QryMethodFactory.getQryMethod("6001", hashtable));// 好友粉丝列表
        }
    }

    /**
     * Follows the given list entry: user_id is the current user and uid is the entry's own
     * user_id.
     */
    private void loadAddData(User user) {
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("user_id", "" + User.getCurrentUser().user_id);
        hashtable.put("uid", "" + user.user_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("6010", hashtable));
    }
}
