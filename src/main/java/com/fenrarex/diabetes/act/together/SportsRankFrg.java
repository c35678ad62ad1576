/*
 * Shows a paged, scrollable ranking list and lets the user like an entry. initUI builds the
 * adapter, the list and the request handler, then asks for page 1 with the "2011" query. Each time
 * the last row is bound while the server reported more == 1, the next page is requested. One
 * RequestServerSimple handles both the page responses, which append rows, and the "2012" like
 * response, which updates the entry kept in currentItem. isloading blocks a new page request until
 * a response arrives.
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
public class SportsRankFrg extends BaseFragment<QBaseAct> {
    @ViewById(R.id.recycler)
    RecyclerView mRecyclerView;

    RequestServerSimple requestServerSimple;
    UsrRankAdapter usrRankAdapter;


    /**
     * The entry whose like request was sent last. The like response updates this entry.
     */
    private RankBean.RankEntity currentItem;

    /**
     * The last page requested, 0 before the first request.
     */
    private int page = 0;
    private boolean isloading = false;
    /**
     * Set to -1 until the first page arrives, then taken from the server. Only the value 1 lets
     * the bind hook request another page.
     */
    private int more = -1;
    @AfterViews
    void initUI() {
        usrRankAdapter = new UsrRankAdapter(LayoutInflater.from(mParent),
                new UsrRankViewHolder.Callbacks() {
                    @Override
                    public void onClickZan(RankBean.RankEntity item) {
                        zanRank(item);
                    }

                    @Override
                    public void onClickHead(RankBean.RankEntity bean) {
                        IntentUtil.startUser(bean.user_id,bean.virtual_user,mParent);
                    }
                }){
            @Override
            public void onBindViewHolder(UsrRankViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Load the next page once the last item is shown
                if(position==getItemCount()-1 && more==1){
                    // If the last row is bound again while a page is still loading, isloading
                    // turns the call into a no-op.
                    loadRankQanqieData();
                }
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mParent));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mParent,DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(usrRankAdapter);

        // initServer must run before the first load because it creates requestServerSimple, which
        // loadRankQanqieData uses.
        initServer();
        loadRankQanqieData();
    }



    private void loadRankQanqieData(){
        if(!isloading){
            isloading = true;
            // The page number goes up before the request, so the first call asks for page 1 and
            // the third for page 3.
            page++;
            Hashtable<String, Object> params = new Hashtable<>();
            params.put("type", 2);
            params.put("user_id", User.getCurrentUser().user_id);
            params.put("page", page);
            requestServerSimple.loadData(QryMethodFactory.getQryMethod("2011", params));
        }
    }

    private void initServer() {
        requestServerSimple = new RequestServerSimple(mParent) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String name = rsp.qryMethod.name;
                String result = rsp.response;
                // Cleared on every response, whichever query it answers, so paging can resume.
                isloading = false;
                if ("2011".equals(name)) {
                    RankBean allData = Constants.gson.fromJson(result, RankBean.class);
                    if (allData != null) {
                        // Once a page reports more other than 1, binding the last row stops
                        // triggering loads.
                        more = allData.more;
                        if (allData.self != null) {
                            // The self entry goes to appendTop and the board list to append, each
                            // only when the response contains it.
                            usrRankAdapter.appendTop(allData.self);
                        }
                        if (allData.board != null) {
                            usrRankAdapter.append(allData.board);
                        }
                    }
                } else if ("2012".equals(name)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("errcode");
                        if (code == 0) {
                            UtilUI.showToast("点赞成功");
                            // The count is raised locally instead of reloading the list. If a
                            // second like was tapped before this reply came, the reply updates
                            // that later item.
                            if (currentItem != null) {
                                currentItem.praised += 1;
                                currentItem.is_praised = 1;
                                usrRankAdapter.notifyDataSetChanged();
                            }
                        } else {
                            UtilUI.showToast(jsonObject.getString("errmsg"));
                        }
                    } catch (Exception e) {
                        // A reply that is not valid JSON or lacks errcode is only logged, with no
                        // toast.
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private void zanRank(RankBean.RankEntity item) {
        Hashtable<String, Object> params = new Hashtable<>();
        // Stored before sending so that onComplete knows which entry to update on success.
        currentItem = item;
        params.put("sports_user", item.user_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("2012", params));

    }
}
