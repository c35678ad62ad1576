package com.fenrarex.diabetes.biz;

import android.app.Activity;

import com.fenrarex.diabetes.FanApp;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.OnProcessComplete;
import com.belvonix.xhb.lib.util.UtilUI;

import org.json.JSONObject;

/**
 * Like SimpleComplete, it unwraps a reply before loadDataUI. Here errcode is taken as already set
 * on the BaseRsp, there is no 1000 branch, and only "data" is extracted.
 */
public abstract class SimpleOnProcessComplete extends OnProcessComplete<BaseRsp> {
    Activity context;
    boolean checkErrorCode;

    public SimpleOnProcessComplete(Activity context) {
        this(context, true);
    }

    public SimpleOnProcessComplete(Activity context, boolean checkErrorCode) {
        this.context = context;
        this.checkErrorCode = checkErrorCode;
    }

    @Override
    public void complete(BaseRsp rsp) {
        try {
            // Checked before any parsing, so a 1001 reply never reaches loadDataUI.
            if (rsp.errcode == 1001) {
                UtilUI.showToast(rsp.errmsg);
                FanApp.clearApp(context);
            } else {
                String result = rsp.response;
                JSONObject jsonObject = new JSONObject(result);
                String data = result;
                if (jsonObject.has("data"))
                    data = jsonObject.getString("data");
                // With no "data" key, the full reply stays as the response.
                rsp.response = data;
                if (checkErrorCode) {
                    if (checkError(result))
                        loadDataUI(rsp);
                } else
                    loadDataUI(rsp);
            }

        } catch (Exception e) {
            // A parse failure still delivers the BaseRsp with its response unchanged.
            e.printStackTrace();
            loadDataUI(rsp);
        }
    }

    public abstract void loadDataUI(BaseRsp rsp);

    public boolean checkError(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("code") && jsonObject.getInt("code") == 1017) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }
}
