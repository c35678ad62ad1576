package com.fenrarex.diabetes.biz;

import android.app.Activity;
import android.util.Log;

import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.async.RequestClient;
import com.belvonix.xhb.lib.util.UtilSystem;
import com.belvonix.xhb.lib.util.UtilUI;

import java.util.HashMap;

/**
 * Base for a single request whose result goes to onComplete, with fromCache always false here. It
 * also carries caller-attached values: a keyed map (also keyed by request) and one separate value,
 * independent of each other.
 */
public abstract class RequestServerSimple extends SimpleComplete {
    public abstract void onComplete(BaseRsp result, boolean fromCache);

    Activity context;

    HashMap hashMap = new HashMap();

    /**
     * 如果要使用当前的网络错误提示值，请设置为true
     */
    boolean networkErrorToast;

    /**
     * 初始化
     */
    public RequestServerSimple(Activity context, boolean networkErrorToast) {
        super(context);
        this.context = context;
        this.networkErrorToast = networkErrorToast;
    }

    public RequestServerSimple(Activity context) {
        // Network error toasts are on by default.
        this(context, true);
    }


    private void execute(QryMethod qryMethod) {
        if (qryMethod == null) {
            Log.e(getClass().getName(), "qryMethod is null");
        } else {
            RequestClient.requst(qryMethod, context, RequestServerSimple.this);
        }
    }

    public void loadData(QryMethod qryMethod) {
        execute(qryMethod);
    }

    @Override
    public void loadDataUI(BaseRsp result) {
        onComplete(result, false);
    }

    @Override
    public void onHttpCode(int code, String msg) {
        super.onHttpCode(code, msg);
    }

    @Override
    public void onError(Throwable e) {
        try {
            // The toast text depends on connectivity. Nothing shows when networkErrorToast is
            // false, and exceptions raised here are only printed.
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


    /**
     * @param value 值
     */
    public void setValue(String name, Object value) {
        hashMap.put(name, value);
    }

    /**
     * 获取附加给的值
     *
     * @param name 值标记
     * @return Object
     */
    public Object getValue(String name) {
        return hashMap.get(name);
    }

    /**
     * Keeps value with this request, so that its reply gets it back with getValue(rsp.qryMethod)
     * even when another request went out before that reply.
     */
    public void setValue(QryMethod qryMethod, Object value) {
        hashMap.put(qryMethod.getParamsUrl(), value);
    }

    public Object getValue(QryMethod qryMethod) {
        return hashMap.get(qryMethod.getParamsUrl());
    }

    Object value;

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

}
