package com.fenrarex.diabetes.biz;

import android.app.Activity;
import android.util.Log;
import android.widget.ListView;

import com.fenrarex.diabetes.Constants;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.async.RequestClient;
import com.belvonix.xhb.lib.util.UtilSystem;
import com.belvonix.xhb.lib.util.UtilUI;
import com.mugen.Mugen;
import com.mugen.MugenCallbacks;
import com.mugen.attachers.BaseAttacher;

import java.util.Hashtable;

/**
 * Pages a request into a ListView with a Mugen load-more attacher. loadData sends the first
 * request and stores it as currentQryMethod. The subclass's onComplete then calls setNextPage,
 * which raises page and starts a new attacher. When the list nears its end, that attacher writes
 * page and last_id into the stored body and resends it. isLoading and hasLoadedAllItems are the
 * flags Mugen polls to decide whether to fire.
 */
public abstract class RequestServerSimplePage extends SimpleComplete {
    /**
     * Left at 0, it is omitted from the body; otherwise it is sent as a string.
     */
    public int last_id;
    /**
     * Starts at 1. The first setNextPage(1) makes it 2, so the first load-more sends "page":"2".
     */
    int page = 1;


    boolean hasLoadedAllItems;
    boolean isLoading;


    Activity context;

    /**
     * 如果要使用当前的网络错误提示值，请设置为true
     */
    boolean networkErrorToast;


    /**
     * Only the ListView constructor sets it; initAttacher needs it.
     */
    private ListView listView;

    /**
     * 初始化
     */
    public RequestServerSimplePage(Activity context, boolean networkErrorToast) {
        super(context);
        this.context = context;
        this.networkErrorToast = networkErrorToast;
    }

    public RequestServerSimplePage(Activity context, ListView listView) {
        this(context, true);
        this.listView = listView;
    }



    private void execute(QryMethod qryMethod) {
        if (qryMethod == null) {
            Log.e(getClass().getName(), "qryMethod is null");
        } else {
            // Stored on every send, so onLoadMore always edits the latest request.
            currentQryMethod = qryMethod;
            RequestClient.requst(qryMethod, context, RequestServerSimplePage.this);
        }
    }

    public void loadData(QryMethod qryMethod) {
        execute(qryMethod);
    }

    public abstract void onComplete(BaseRsp result, boolean fromCache);

    @Override
    public void loadDataUI(BaseRsp result) {
        // Cleared before onComplete so Mugen may fire the next load.
        isLoading = false;
        onComplete(result, false);
    }

    BaseAttacher mBaseAttacher;

    @Override
    public void onHttpCode(int code, String msg) {
        super.onHttpCode(code, msg);
    }

    @Override
    public void onError(Throwable e) {
        // Cleared so a failed page can be retried by the next scroll.
        isLoading = false;
        // The toast depends on connectivity. Any exception from these calls is caught and printed,
        // not thrown.
        try {
            if (!UtilSystem.isOnline()) {
                if(networkErrorToast)
                    UtilUI.showToastWaring("无网络");
            }
            else {
                if(networkErrorToast)
                    UtilUI.showToastWaring("加载失败。。。");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void initAttacher() {
        mBaseAttacher = Mugen.with(listView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                String body = currentQryMethod.body;
                Hashtable hashtable = Constants.gson.fromJson(body, Hashtable.class);
                // The body is rewritten in place on the same QryMethod, keeping every other key
                // from the first request.
                if (last_id != 0)
                    hashtable.put("last_id", last_id + "");
                hashtable.put("page", page + "");
                currentQryMethod.body = Constants.gson.toJson(hashtable);
                isLoading = true;
                execute(currentQryMethod);
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return hasLoadedAllItems;
            }
        }).start();
        mBaseAttacher.setLoadMoreOffset(1);
    }

    public void setNextPage(int more) {
        if (more == 1) {
            page++;
            // Each call builds and starts a new attacher.
            initAttacher();
            hasLoadedAllItems = false;
        } else
            notNextPage();
    }

    /**
     * 设置没有下一页
     */
    public void notNextPage() {
        if (listView != null) {
            // Only takes effect when a ListView was given; otherwise the flag stays as it was.
            hasLoadedAllItems = true;
            if (mBaseAttacher != null)
                mBaseAttacher = null;
        }

    }
    QryMethod currentQryMethod;

}
