/*
 * Fragment that shows a paged ranking list with a praise action on each row. initUI sets up the
 * adapter and RecyclerView, builds the request handler, then requests page 1 with request 2011.
 * Each 2011 reply stores the more flag, passes the current user's own entry to appendTop and the
 * board entries to append. Binding the last row while more equals 1 requests the next page.
 * Tapping praise sends request 2012 for that row's user and, on success, updates the remembered
 * row in place.
 */
package com.fenrarex.diabetes.act.together;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.BaseFragment;
import com.fenrarex.diabetes.act.together.adapter.UsrRankAdapter;
import com.fenrarex.diabetes.act.together.viewholder.UsrRankViewHolder;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.together.RankBean;
import com.fenrarex.diabetes.ui.DividerItemDecoration;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;

import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_fanqie_rank)
public class FanqieSportsRankFrg extends BaseFragment<QBaseAct> {
    @ViewById(R.id.recycler)
    RecyclerView mRecyclerView;
    UsrRankAdapter usrRankAdapter;
    RequestServerSimple requestServerSimple;
    /**
     * Last requested page. It is incremented before each request, so the first request asks for
     * page 1.
     */
    private int page = 0;
    /**
     * Set while a 2011 request is pending, so repeated binds of the last row cannot send the same
     * page twice. It is cleared when the 2011 reply arrives.
     */
    private boolean isloading = false;
    /**
     * Starts at -1, so no further page is requested until a reply sets more to 1.
     */
    private int more = -1;

    @AfterViews
    void initUI() {
        usrRankAdapter = new UsrRankAdapter(LayoutInflater.from(mParent), new UsrRankViewHolder.Callbacks() {
            @Override
            public void onClickZan(RankBean.RankEntity item) {
                zanRank(item);
            }

            @Override
            public void onClickHead(RankBean.RankEntity bean) {
                IntentUtil.startUser(bean.user_id, bean.virtual_user, mParent);
            }
        }) {
            @Override
            public void onBindViewHolder(UsrRankViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // reaching the last row loads the next page when the server reports more
                if (position == getItemCount() - 1 && more == 1) {
                    loadRankQanqieData();
                }
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mParent));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mParent, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(usrRankAdapter);

        initServer();
        loadRankQanqieData();
    }

    private void loadRankQanqieData() {
        if (!isloading) {
            isloading = true;
            page++;
            Hashtable<String, Object> paramKeys = new Hashtable<>();
            // Every page request carries type 1 and the current user's id.
            paramKeys.put("type", 1);
            paramKeys.put("user_id", User.getCurrentUser().user_id);
            paramKeys.put("page", page);
            requestServerSimple.loadData(QryMethodFactory.getQryMethod("2011", paramKeys));
        }
    }

    private void initServer() {
        requestServerSimple = new RequestServerSimple(mParent) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String name = rsp.qryMethod.name;
                String result = rsp.response;

                if ("2011".equals(name)) {
                    // Cleared before parsing, so later pages can still load when the body parses
                    // to null.
                    isloading = false;
                    RankBean allData = Constants.gson.fromJson(result, RankBean.class);
                    if (allData != null) {
                        more = allData.more;
                        if (allData.self != null) {
                            usrRankAdapter.appendTop(allData.self);
                        }
                        if (allData.board != null) {
                            usrRankAdapter.append(allData.board);
                        }
                    }
                } else if ("2012".equals(name)) {
                    // The 2012 reply is parsed by hand: errcode 0 counts as success, and any other
                    // code shows errmsg.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("errcode");
                        if (code == 0) {
                            UtilUI.showToast("点赞成功");
                            if (currentItem != null) {
                                // The remembered row gets one more praise and is marked as
                                // praised, then the whole list redraws.
                                currentItem.praised++;
                                currentItem.is_praised = 1;
                                usrRankAdapter.notifyDataSetChanged();
                            }

                        } else {
                            UtilUI.showToast(jsonObject.getString("errmsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Row from the latest praise tap. A 2012 reply updates whichever row this holds when the reply
     * arrives.
     */
    private RankBean.RankEntity currentItem;

    private void zanRank(RankBean.RankEntity item) {
        currentItem = item;
        Hashtable<String, Object> paramKeys = new Hashtable<>();
        // Only the rated user's id is sent, and the reply is matched back to its row through
        // currentItem.
        paramKeys.put("sports_user", item.user_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("2012", paramKeys));
    }
}
