/*
 * Runs a two-way paged list behind a PullToRefreshRecyclerView. Load-more walks forward through
 * nextPage, and pull-down walks back through afterPage. Unlike RequestServerPull, each page
 * request is built fresh by getMoreData rather than edited from the stored one. type records which
 * gesture sent the last request, so onError knows whether to give a forward page back.
 */
package com.fenrarex.diabetes.biz;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.ui.pull.PullToRefreshRecyclerView;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.async.RequestClient;

import java.util.Hashtable;

public abstract class RequestServerPullAfter extends RequestServerSimple {
    public static final int BASE_PAGE = 0;
    public final int PAGE_SIZE = 20;
    public int page = BASE_PAGE;
    /**
     * Set to 1 by pull-down and 2 by load-more, and starts at 0. onError only rolls back when it
     * is 2.
     */
    public int type;
    PullToRefreshRecyclerView swipeRefresh;
    RecyclerView recyclerview;
    boolean isLoading;
    View moreView;
    public Activity context;
    QryMethod currentQryMethod;
    /**
     * Both counters start at 0 and are set in this class only by the two gestures. A pull-down
     * from 0 goes to -1 and sends nothing, so afterPage must first be raised above 1 by a caller.
     */
    public int nextPage;
    public int afterPage;

    /**
     * 初始化
     */
    public RequestServerPullAfter(PullToRefreshRecyclerView swipeRefresh, Activity context) {
        super(context);
        this.swipeRefresh = swipeRefresh;
        if (this.swipeRefresh != null) {
            this.recyclerview = (RecyclerView) swipeRefresh.findViewById(R.id.recyclerview);
        }
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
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
        // From 0, the first load-more asks for page 1, and each later one asks for the next page.
        nextPage++;
        type = 2;
        loadData(getMoreData(nextPage));
    }

    protected void execute(QryMethod qryMethod) {
        isLoading = true;
        if (qryMethod == null) {
            Log.e(getClass().getName(), "qryMethod is null");
        } else {
            RequestClient.requst(qryMethod, context, RequestServerPullAfter.this);
        }
    }

    @Override
    public void loadData(QryMethod qryMethod) {
        currentQryMethod = qryMethod;
        super.loadData(qryMethod);
    }

    /**
     * 重新加载数据
     */
    public void reloadDate() {
        // Decrement first. From 3 it requests page 2; from 1 it reaches 0, so the spinner stops
        // and nothing is sent.
        afterPage--;
        type = 1;
        if (afterPage <= 0)
            swipeRefresh.setRefreshing(false);
        else {
            swipeRefresh.setRefreshing(true);
            // execute doesn't update currentQryMethod, so onError still sees the last loadData
            // request; type 1 keeps nextPage untouched on failure.
            execute(getMoreData(afterPage));
        }
    }

    /**
     * Defaults to 0, so an unset range is sent as 1.
     */
    int range;
    public void setRange(int range){
        this.range = range;
    }

    /**
     * Builds a new request on each call. The "type" parameter is always 0 (the "all" list shown), and
     * the range sent is one above the stored value, e.g. 3 becomes 4.
     */
    public QryMethod getMoreData(int page) {
        // A new Hashtable per call leaves earlier requests untouched, and page goes in as an int,
        // not a string.
        Hashtable params = new Hashtable();
        params.put("type", 0);
        params.put("range", range + 1);
        params.put("page", page);
        return QryMethodFactory.getQryMethod("2003",params);
    }

    @Override
    public void loadDataUI(BaseRsp result) {
        // Clears loading state before the subclass's onComplete runs.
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
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (type == 2 && "2003".equals(currentQryMethod.name))
            nextPage--;
        resetValue();
        super.onError(e);
    }

    /**
     * 设置是否还有下一页
     *
     * @param more 1 有下一页  0 没有下一页了
     */
    public void setNextPage(int more) {
        if (more == 1) {
            // Only 1 keeps paging on; any other value calls notNextPage.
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
