/*
 * Runs a paged list request behind a PullToRefreshRecyclerView. The pull-down gesture resends the
 * last stored request as page 1, and the load-more callback raises page and resends it. Both paths
 * rewrite the JSON body of the one QryMethod that loadData last stored, so a subclass must call
 * loadData with its first request before either gesture fires. Replies reach loadDataUI or
 * onError, which reset the loading state and then hand off to RequestServerSimple.
 */
package com.fenrarex.diabetes.biz;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.ui.pull.PullToRefreshRecyclerView;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.async.RequestClient;

import java.util.Hashtable;

public abstract class RequestServerPull extends RequestServerSimple {
    public static final int BASE_PAGE = 0;
    public final int PAGE_SIZE = 20;
    /**
     * Holds the last page asked for by load-more; starting at 0 makes the first load-more ask for
     * page 1.
     */
    public int page = BASE_PAGE;
    public int type;
    PullToRefreshRecyclerView swipeRefresh;
    RecyclerView recyclerview;
    boolean isLoading;
    /**
     * Never assigned in this class; if a subclass sets it, resetValue hides it.
     */
    View moreView;
    public Activity context;
    /**
     * The request last passed to loadData. getMoreData and onError read its body, so it must be
     * set before either gesture or any error.
     */
    QryMethod currentQryMethod;

    /**
     * 初始化
     */
    public RequestServerPull(PullToRefreshRecyclerView swipeRefresh, Activity context) {
        super(context);
        this.swipeRefresh = swipeRefresh;
        if (this.swipeRefresh != null) {
            // The layout inside the refresh view must hold a RecyclerView with id recyclerview.
            this.recyclerview = (RecyclerView) swipeRefresh.findViewById(R.id.recyclerview);
        }
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
            // With a null swipeRefresh, neither gesture is wired.
            this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadDate();
                }
            });
            swipeRefresh.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
                @Override
                public void onLoadMoreItems() {
                    loadDataMore();
                }
            });
        }
        this.context = context;
    }

    private void loadDataMore() {
        // Page is raised before sending. The first load-more takes it from 0 to 1, which
        // getMoreData sends with no "page" key; the next sends "2".
        page++;
        loadData(getMoreData(page));
    }

    protected void execute(QryMethod qryMethod) {
        isLoading = true;
        if (qryMethod == null) {
            Log.e(getClass().getName(), "qryMethod is null");
        } else {
            // Registers this instance as the callback, so the reply comes back through
            // SimpleComplete.complete.
            RequestClient.requst(qryMethod, context, RequestServerPull.this);
        }
    }

    @Override
    public void loadData(QryMethod qryMethod) {
        // Stored before sending so getMoreData can later rewrite this same object's body.
        currentQryMethod = qryMethod;
        super.loadData(qryMethod);
    }

    /**
     * 重新加载数据
     */
    public void reloadDate() {
        // Uses swipeRefresh directly and leaves the page counter unchanged while requesting page
        // 1.
        swipeRefresh.setRefreshing(true);
        execute(getMoreData(BASE_PAGE + 1));
    }

    /**
     * Edits and returns the same currentQryMethod, so loadData must have run before. Page 1 drops
     * the body's "page"; any other page is written as a string, e.g. 3 becomes "3".
     */
    public QryMethod getMoreData(int page) {
        String body = currentQryMethod.body;
        // Gson turns JSON numbers in a raw Hashtable into Double, so a numeric 5 in the body is
        // written back as 5.0.
        Hashtable hashtable = Constants.gson.fromJson(body, Hashtable.class);
        if (page != BASE_PAGE + 1)
            hashtable.put("page", page + "");
        else hashtable.remove("page");
        currentQryMethod.body = Constants.gson.toJson(hashtable);
        return currentQryMethod;
    }

    @Override
    public void loadDataUI(BaseRsp result) {
        // Clears the loading state before the subclass's onComplete runs, so onComplete may call
        // setNextPage or start another load.
        resetValue();
        super.loadDataUI(result);
    }

    private void resetValue() {
        isLoading = false;
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
        if (moreView != null)
            moreView.setVisibility(View.GONE);
    }

    @Override
    public void onError(Throwable e) {
        // A failed load-more (its body carries the current page) gives its page back, so the next
        // load-more asks for it again.
        if ((page + "").equals(Constants.gson.fromJson(currentQryMethod.body, Hashtable.class).get("page")))
            page--;
        resetValue();
        super.onError(e);
    }

    /**
     * 设置是否还有下一页
     *
     * @param more 1 有下一页  0 没有下一页了
     */
    public void setNextPage(int more) {
        // Paging stays on only for 1; any other value, not just 0, turns it off through
        // notNextPage.
        if (more == 1) {
            swipeRefresh.onFinishLoading(true, false);
        } else
            notNextPage();
    }

    /**
     * 设置没有下一页
     */
    public void notNextPage() {
        if (swipeRefresh != null)
            swipeRefresh.onFinishLoading(false, false);
    }

}
