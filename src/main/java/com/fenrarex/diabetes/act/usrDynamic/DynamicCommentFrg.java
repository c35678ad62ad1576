/*
 * Shows the comments of one shared post in a pull-to-refresh list and pages more of them from the
 * server. The host passes in the post with setCommentData, the row callbacks with setCallbacks and
 * an optional count label with setTvCount. initUI then builds the adapter and shows the comments
 * already on the post, without asking the server. Pulling down or calling reloadData sends request
 * "4004" for the first page, and binding the last row sends it again with that row's id as
 * last_id. onComplete replaces or appends rows depending on isRefreah, and isloading lets only one
 * request run at a time.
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
import com.fenrarex.diabetes.act.usrDynamic.adapter.CommentAdapter;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.CommentViewHolder;
import com.fenrarex.diabetes.adatper.RecyclerViewBaseAdapter;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.usrDynamic.CommentListEntity;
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
public class DynamicCommentFrg extends Fragment implements
        CanScrollVerticallyDelegate {
    @ViewById
    RecyclerView recyclerview;
    @ViewById
    PullRefreshLayout swipeRefresh;
    private CommentAdapter commentAdapter;
    RequestServerSimple requestServerSimple;
    /**
     * Set in loadData and cleared when any reply arrives. While it is true, both pull-to-refresh
     * and the last-row trigger are ignored.
     */
    private boolean isloading = false;
    Activity mParent;
    View lyt_more;
    /**
     * Read only when initUI builds the adapter, so setCallbacks must be called before the views
     * are injected to take effect.
     */
    private CommentViewHolder.Callbacks callbacks;
    private ShareListEntity mCurrentDynmic;
    /**
     * Id of the last bound comment, sent as last_id for the next page. It stays -1 until a last
     * row has been bound.
     */
    private int lastID = -1;
    /**
     * Remembers whether the request in flight was a refresh, so that onComplete replaces the rows
     * instead of appending them.
     */
    private boolean isRefreah;
    private TextView tvCount;

    public void setCallbacks(CommentViewHolder.Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    private void initServer() {
        requestServerSimple = new RequestServerSimple(mParent) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                try {
                    String name = rsp.qryMethod.name;
                    String result = rsp.response;
                    // Cleared before the name check, so any reply on this channel unlocks loading.
                    isloading = false;
                    if ("4004".equals(name)) {
                        swipeRefresh.setRefreshing(false);
                        ShareListEntity userDynamic = Constants.gson.fromJson(
                                result, ShareListEntity.class);
                        // An empty or missing list leaves the rows and the count label as they
                        // were, so a refresh that returns nothing keeps the old comments.
                        if (userDynamic.comment_list != null
                                && userDynamic.comment_list.size() > 0) {
                            if (tvCount != null) {
                                // The label takes comment_count from the reply, not the number of
                                // rows in the adapter.
                                tvCount.setText(String.format("评论(%d)",userDynamic.comment_count));
                            }
                            if (isRefreah) {
                                commentAdapter.updateData(userDynamic.comment_list);
                            } else {
                                commentAdapter.append(userDynamic.comment_list);
                            }
                        }
                    }

                } catch (Exception e) {
                    // A reply that can't be parsed is only logged. isloading was already cleared
                    // above, so the next scroll or pull can try again.
                    e.printStackTrace();
                }
            }
        };
    }

    public void setTvCount(TextView tvCount) {
        this.tvCount = tvCount;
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
        commentAdapter = new CommentAdapter(mParent, callbacks,
                new ArrayList<CommentListEntity>()) {
            @Override
            public void onBindViewHolder(RecyclerViewBaseAdapter.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Reaching the last item loads the next page
                if (position == getItemCount() - 1 && !isloading) {
                    lastID = ((CommentListEntity) getItem(position)).id;
                    loadData(false);
                }
            }
        };
        recyclerview.setAdapter(commentAdapter);
        // These rows come from the post object itself, so the list is filled before any server
        // call.
        if (mCurrentDynmic != null && mCurrentDynmic.comment_list != null
                && mCurrentDynmic.comment_list.size() > 0) {
            commentAdapter.updateData(mCurrentDynmic.comment_list);
        }
        // Made after the adapter because its onComplete writes into that adapter.
        initServer();
    }

    void loadData(boolean isRefrash) {
        // Without a post there is no record_id to send, so nothing is sent and the spinner is not
        // started.
        if (isloading || mCurrentDynmic == null)
            return;
        this.isRefreah = isRefrash;
        isloading = true;
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("record_id", mCurrentDynmic.record_id);
        // A refresh leaves out last_id, which asks for the first page. A page request sends the id
        // of the last bound row, so a last row with id 57 gives last_id 57.
        if (!isRefreah) {
            params.put("last_id", lastID);
        } else {
            swipeRefresh.setRefreshing(true);

        }
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("4004",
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
