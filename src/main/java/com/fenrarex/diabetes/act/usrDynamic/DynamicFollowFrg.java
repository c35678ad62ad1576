/*
 * Shows the users attached to one shared post (hot_user_list) and pages them from the server. It
 * works like the comment tab but uses request "4003". The host passes in the post, the callbacks
 * and an optional count label before the views are injected. initUI fills the adapter from the
 * post's own list and then starts a refresh at once. Replies replace or append rows depending on
 * isRefreah, and binding the last row asks for the next page keyed by that row's id. isloading
 * allows one request at a time.
 */
package com.fenrarex.diabetes.act.usrDynamic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.usrDynamic.adapter.FollowListAdapter;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.CommentViewHolder;
import com.fenrarex.diabetes.adatper.RecyclerViewBaseAdapter;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.usrDynamic.ForwardUserListEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.ui.DividerItemDecoration;
import com.fenrarex.diabetes.ui.pullrefreash.PullRefreshLayout;
import com.belvonix.xhb.lib.async.BaseRsp;

import java.util.ArrayList;
import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

@EFragment(R.layout.dynamic_comment_frg)
public class DynamicFollowFrg extends Fragment implements
        CanScrollVerticallyDelegate {
    @ViewById
    RecyclerView recyclerview;
    @ViewById
    PullRefreshLayout swipeRefresh;
    private FollowListAdapter followListAdapter;
    RequestServerSimple requestServerSimple;
    Activity mParent;
    View lyt_more;
    private CommentViewHolder.Callbacks callbacks;
    private ShareListEntity mCurrentDynmic;
    private int lastID = -1;
    /**
     * True from loadData until the "4003" reply arrives. Replies with another name leave it set.
     */
    private boolean isloading = false;
    private boolean isRefreah;
    private TextView tvCount;

    public void setTvCount(TextView tvCount) {
        this.tvCount = tvCount;
    }

    private void initServer() {
        requestServerSimple = new RequestServerSimple(mParent) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String name = rsp.qryMethod.name;
                String result = rsp.response;
                if ("4003".equals(name)) {
                    // Cleared only for this request name, which is the only request this fragment
                    // sends.
                    isloading = false;
                    swipeRefresh.setRefreshing(false);
                    // A null result, as Gson gives for an empty reply body, skips the update
                    // below.
                    ShareListEntity userDynamic = Constants.gson.fromJson(
                            result, ShareListEntity.class);
                    if (userDynamic != null && userDynamic.hot_user_list != null
                            && userDynamic.hot_user_list.size() > 0) {
                        if (isRefreah) {
                            followListAdapter.updateData(userDynamic.hot_user_list);
                        } else {
                            followListAdapter.append(userDynamic.hot_user_list);
                        }
                        if (tvCount != null) {
                            // The label takes hot_count from the reply, not the number of rows
                            // loaded.
                            tvCount.setText(String.format("热度(%d)", userDynamic.hot_count));
                        }
                    }
                }
            }
        };
    }

    public void setCallbacks(CommentViewHolder.Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @AfterViews
    void initUI() {
        mParent = getActivity();
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setHasFixedSize(false);
        recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
        swipeRefresh
                .setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        loadData(true);

                    }
                });
        // callbacks is captured here, so a setCallbacks call made after the views are injected
        // does not reach this adapter.
        followListAdapter = new FollowListAdapter(mParent, callbacks,
                new ArrayList<ForwardUserListEntity>()) {
            @Override
            public void onBindViewHolder(RecyclerViewBaseAdapter.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Reaching the last item loads the next page
                if (position == getItemCount() - 1 && !isloading) {
                    // The id of this last row becomes last_id for the next page.
                    lastID = ((ForwardUserListEntity) getItem(position)).id;
                    loadData(false);
                }
            }
        };
        recyclerview.setAdapter(followListAdapter);
        if (mCurrentDynmic != null && mCurrentDynmic.hot_user_list != null
                && mCurrentDynmic.hot_user_list.size() > 0) {
            // Rows from the post show at once, until the refresh below replaces them.
            followListAdapter.updateData(mCurrentDynmic.hot_user_list);
        }
        initServer();
        // Unlike the comment tab, this list refreshes from the server as soon as it is built. With
        // no post set, loadData returns without sending.
        loadData(true);
    }

    void loadData(boolean isRefrash) {
        // Without a post there is no record_id, so no request is sent and isloading stays false.
        if (isloading || mCurrentDynmic == null)
            return;
        this.isRefreah = isRefrash;
        isloading = true;
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("record_id", mCurrentDynmic.record_id);
        if (!isRefreah) {
            // A page request sends the id of the last bound row as last_id. A refresh leaves it
            // out and starts the spinner instead.
            params.put("last_id", lastID);
        } else {
            swipeRefresh.setRefreshing(true);
        }
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("4003",
                params));

    }

    public void setCommentData(ShareListEntity itemData) {
        mCurrentDynmic = itemData;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean canScrollVertically(int direction) {
        // Returns false before the views are injected, so the scroll container treats the list as
        // unable to scroll.
        return recyclerview != null && recyclerview.canScrollVertically(direction);
    }

    public void reloadData() {
        loadData(true);
    }
}
