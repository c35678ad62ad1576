/*
 * A base for screens that send one API request and hand its response to onComplete, optionally
 * driving a RefreshLayout for pull-to-refresh and load-more. A subclass builds the request in
 * setQryMehtod. loadData stores and executes it through RequestClient with this object as the
 * callback, and the result comes back through loadDataUI or onError. The page field holds paging
 * state: setNextPage advances it and reloadDate resets it, and the load-more listener calls
 * setQryMehtod again after the advance. Failures fall back to a cached response for the same
 * params URL, which is passed on with isCache true.
 */
package com.fenrarex.diabetes.biz;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.ui.RefreshLayout;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.async.RequestClient;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilSystem;
import com.belvonix.xhb.lib.util.UtilUI;

import java.util.Hashtable;

public abstract class RequestServer extends
        SimpleOnProcessComplete {

    public static final int BASE_PAGE = 0;
    public static final int fist_load_time = 1000;
    QryMethod qryMethod;
    public int page = BASE_PAGE;
    /**
     * A response of at least this many items counts as a full page and enables load-more.
     */
    public final int PAGE_SIZE = 2;
    public boolean hasCacheData;
    public boolean networkErrorToast = true;
    RefreshLayout swipeRefresh;
    public Activity context;

    /**
     * When a RefreshLayout is given, pulling shows the spinner and calls reloadDate.
     */
    public RequestServer(View lyt_empty, final RefreshLayout swipeRefresh, Activity con, boolean networkErrorToast) {
        super(con);
        this.swipeRefresh = swipeRefresh;
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(R.color.orange,
                    R.color.green, R.color.blue);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefresh.setRefreshing(true);
                    reloadDate();
                }
            });

        }
        this.context = con;
        this.networkErrorToast = networkErrorToast;

    }

    public void emptyServer() {

    }

    public RequestServer(View lyt_empty, final RefreshLayout swipeRefresh, Activity con) {

        this(lyt_empty, swipeRefresh, con, true);

    }

    public RequestServer(Activity con) {
        this(null, null, con);
    }

    public RequestServer(Activity con, boolean networkErrorToast) {
        this(null, null, con, networkErrorToast);
    }

    public abstract QryMethod setQryMehtod();

    public abstract void onComplete(BaseRsp rsp, boolean isCache);

    /**
     * A null method is only logged. When offline, a toast is shown, the refresh and load-more
     * indicators stop and no request is sent, so neither loadDataUI nor onError runs.
     */
    private void execute(QryMethod method) {
        if (method == null) {
            Log.e(getClass().getName(), "qryMethod is null");
        } else {
            if (!UtilSystem.isOnline()) {
                UtilUI.showToastWaring("无网络");
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setLoading(false);
                }
            } else
                RequestClient.requst(method, context, this);
        }

    }

    /**
     * Resets to the first page and re-sends the stored qryMethod as it is, without calling
     * setQryMehtod. Before any load it is null and is only logged.
     */
    public void reloadDate() {
        page = BASE_PAGE;
        execute(qryMethod);
    }

    public void empty() {
        if (context instanceof QBaseAct) {
        }
    }

    /**
     * Needs a prior loadData, since a null qryMethod makes getParamsUrl throw. A cache hit reaches
     * onComplete with isCache true.
     */
    public void locadCacheData() {
        QryMethod qryMethod = this.qryMethod;
        String key = qryMethod.getParamsUrl();
        RequestClient.CacheRsp rsp = RequestClient.getResponseCache(key);
        if (rsp != null) {
            BaseRsp baseRsp = new BaseRsp();
            baseRsp.qryMethod = this.qryMethod;
            baseRsp.response = rsp.response;
            this.onComplete(baseRsp, true);
        }
    }

    public void loadData() {
        qryMethod = setQryMehtod();
        execute(qryMethod);
    }

    /**
     * The method that setQryMehtod returns has its body replaced by the given string before it is
     * sent.
     */
    public void loadData(String body) {
        qryMethod = setQryMehtod();
        if (qryMethod == null)
            Log.e(getClass().getName(), "qryMethod is null");
        else {
            qryMethod.body = body;
            execute(qryMethod);
        }
    }

    public void loadData(Hashtable hashtable) {
        loadData(Constants.gson.toJson(hashtable));
    }

    /**
     * Storing the method lets reloadDate and the cache fallback in onError reuse it.
     */
    public void loadData(QryMethod method) {
        this.qryMethod = method;
        execute(qryMethod);
    }

    @Override
    public void loadDataUI(BaseRsp baseRsp) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setLoading(false);
        }
        this.onComplete(baseRsp, false);
    }

    @Override
    public void onError(Throwable e) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setLoading(false);
        }

        // Nothing happens for a finishing activity. Otherwise a cached response is replayed, and
        // only when there is none and this is the first page is the failure toast shown, provided
        // the device is online and networkErrorToast is set.
        if (!context.isFinishing()) {
            QryMethod qryMethod = this.qryMethod;
            String key = qryMethod.getParamsUrl();
            RequestClient.CacheRsp rsp = RequestClient.getResponseCache(key);
            if (rsp != null) {
                BaseRsp baseRsp = new BaseRsp();
                baseRsp.qryMethod = this.qryMethod;
                baseRsp.response = rsp.response;
                this.onComplete(baseRsp, true);
            } else if (page <= BASE_PAGE) {
                try {
                    if (UtilSystem.isOnline()) {
                        if (networkErrorToast) UtilUI.showToastWaring("加载失败。。。");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * A cached replay does not advance page, so a later live response still requests the same
     * page.
     */
    public void haveNextPage(boolean isCache) {
        if (!isCache) page += 1;
    }

    /**
     * With PAGE_SIZE 2, a result of 2 items moves page from 0 to 1 and installs the load listener,
     * while a result of 1 item disables load-more. The listener sends a fresh method from
     * setQryMehtod without storing it, so reloadDate and onError keep the last stored one.
     */
    public void setNextPage(int size) {
        if (size >= PAGE_SIZE) {
            page += 1;
            if (swipeRefresh != null) {
                swipeRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        execute(setQryMehtod());
                    }
                });
            }
        } else {
            notNextPage();
        }
    }

    /**
     * Removing the listener turns off load-more until setNextPage installs it again.
     */
    public void notNextPage() {
        if (swipeRefresh != null) {
            swipeRefresh.setOnLoadListener(null);
        }
    }
}
