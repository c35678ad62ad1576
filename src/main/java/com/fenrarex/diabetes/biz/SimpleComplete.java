package com.fenrarex.diabetes.biz;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fenrarex.diabetes.FanApp;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.OnProcessComplete;
import com.belvonix.xhb.lib.util.UtilIntent;
import com.belvonix.xhb.lib.util.UtilUI;

import org.json.JSONObject;

/**
 * Unwraps a server JSON reply before handing it to loadDataUI. complete copies errcode and errmsg
 * from the JSON into the BaseRsp. A 1001 errcode clears the app and a 1000 errcode opens a
 * download page and exits; neither reaches loadDataUI. Otherwise response is replaced by the
 * "data" or "data_list" text and delivered, unless checkError rejects it. If parsing fails, the
 * BaseRsp is still delivered unchanged.
 */
public abstract class SimpleComplete extends OnProcessComplete<BaseRsp> {
    Activity context;
    boolean checkErrorCode;

    public SimpleComplete(Activity context) {
        this(context, true);
    }

    public SimpleComplete(Activity context, boolean checkErrorCode) {
        this.context = context;
        this.checkErrorCode = checkErrorCode;
    }

    @Override
    public void complete(final BaseRsp baseRsp) {
        String result = baseRsp.response;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // If the keys are absent, whatever errcode the BaseRsp already held decides the branch
            // below.
            if (jsonObject.has("errcode"))
                baseRsp.errcode = jsonObject.getInt("errcode");
            if (jsonObject.has("errmsg"))
                baseRsp.errmsg = jsonObject.getString("errmsg");

            if (baseRsp.errcode == 1001) {//token 更新
                UtilUI.showToast(baseRsp.errmsg);
                FanApp.clearApp(context);
            } else if (baseRsp.errcode == 1000) {//版本更新
                // Used only when the reply has no download_url.
                String url = "http://www.download.example/";
                if (jsonObject.has("download_url"))
                    url = jsonObject.getString("download_url");
                UtilIntent.openWeb(url, context);
                // Posting to the main looper makes the exit run on the UI thread 2000 ms later,
                // whichever thread complete ran on.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FanApp.exitApp(context);
                    }
                }, 2000);
            } else {
                String data = result;
                if (jsonObject.has("data"))
                    data = jsonObject.getString("data");
                // Read after "data", so "data_list" wins when both are present.
                if (jsonObject.has("data_list"))
                    data = jsonObject.getString("data_list");
                baseRsp.response = data;
                // checkError is given the full original reply, not the extracted data.
                if (checkErrorCode) {
                    if (checkError(result))
                        loadDataUI(baseRsp);
                } else
                    loadDataUI(baseRsp);
            }

        } catch (Exception e) {
            // Malformed JSON or a wrongly typed field lands here, and loadDataUI still runs with
            // whatever response was set so far.
            e.printStackTrace();
            loadDataUI(baseRsp);
        }
    }

    public abstract void loadDataUI(BaseRsp rsp);

    public boolean checkError(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only a top-level code of 1017 blocks delivery; unparsable text or a missing code
            // returns true.
            if (jsonObject.has("code") && jsonObject.getInt("code") == 1017) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }
}
