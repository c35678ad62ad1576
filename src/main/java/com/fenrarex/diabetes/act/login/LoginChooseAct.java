/*
 * Runs the first login screen: WeChat, QQ, phone login and a privacy page. A WeChat or QQ login
 * through UMLoginUtil yields a profile whose name and avatar are stored in FanApp. That profile is
 * then sent as request 1001, with account type 2 for WeChat or 3 for QQ. The single
 * RequestServerSimple built in initServer handles the reply and routes the user either to the main
 * screen or to avatar and name setup. initServer runs after the views are injected, and it must
 * run before any loadData call, or requestServer is still null. The back key is swallowed, so this
 * screen cannot be left that way.
 */
package com.fenrarex.diabetes.act.login;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.FanApp;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.MainAct_;
import com.fenrarex.diabetes.act.WebAct_;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilBuild;
import com.belvonix.xhb.lib.util.UtilUI;
import com.share.UMLoginUtil;
import com.share.UMLoginUtil.InfoModel;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 首页登录页面
 */
@EActivity(R.layout.login_choose)
public class LoginChooseAct extends QBaseAct {
    @ViewById
    LinearLayout qq;
    @ViewById
    LinearLayout lyt_phone;
    RequestServerSimple requestServer;

    void initServer() {
        // Only replies named 1001 are handled, and an error code just shows the server message and
        // stops.
        requestServer = new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String name = rsp.qryMethod.name;
                String result = rsp.response;
                if ("1001".equals(name)) {
                    if (rsp.errcode != 0) {
                        UtilUI.showToast(rsp.errmsg);
                        return;
                    }
                    User user = Constants.gson.fromJson(result, User.class);
                    // A nonzero user_role is saved as a finished login and opens MainAct_. Role 0
                    // is saved as unfinished, and user_id goes into the FanApp user table so the
                    // later setup screens can send it.
                    if (user.user_role != 0) {
                        user.isloginSuccess = true;
                        User.saveUser(user);
                        IntentUtil.startActivity(LoginChooseAct.this, MainAct_.class);
                    } else {
                        user.isloginSuccess = false;
                        User.saveUser(user);
                        FanApp.getInstance().addUserTableVaule("user_id", user.user_id);
                        IntentUtil.startActivity(LoginChooseAct.this, LoginSetAvaterNameAct_.class);
                    }
                }

            }
        };
    }

    /**
     * The phone and privacy buttons only open other screens, while WeChat and QQ start a
     * third-party login whose callback continues in loadData.
     */
    @Click({R.id.wechat, R.id.qq, R.id.lyt_phone, R.id.tv_private})
    void click(View v) {
        switch (v.getId()) {
            case R.id.wechat: {
                UMLoginUtil.login(this, SHARE_MEDIA.WEIXIN, new UMLoginUtil.Complete() {
                    @Override
                    public void onComplete(InfoModel infoModel) {
                        FanApp.getInstance().addUserTableVaule("name", infoModel.name);
                        FanApp.getInstance().setAvater(infoModel.image);
                        // Account type "2" marks WeChat here, and QQ below uses "3".
                        loadData(infoModel, "2");
                    }
                });
                break;
            }

            case R.id.qq: {
                UMLoginUtil.login(this, SHARE_MEDIA.QQ, new UMLoginUtil.Complete() {
                    @Override
                    public void onComplete(InfoModel infoModel) {
                        FanApp.getInstance().addUserTableVaule("name", infoModel.name);
                        FanApp.getInstance().setAvater(infoModel.image);
                        loadData(infoModel, "3");
                    }
                });
                break;
            }
            case R.id.lyt_phone: {
                IntentUtil.startActivity(this, LoginPhoneAct_.class);
                break;
            }
            case R.id.tv_private: {
                IntentUtil.startActivity(this, WebAct_.class);
                break;
            }
        }

    }

    @AfterViews
    void initUI() {
        initServer();
    }

    /**
     * Builds the 1001 login request from the third-party profile, and its reply is handled in
     * initServer's onComplete.
     */
    private void loadData(InfoModel infoModel, String account_type) {
        Hashtable h = new Hashtable();
        h.put("account_id", infoModel.uid);
        h.put("avatar", infoModel.image);
        h.put("account_type", account_type);
        h.put("os_type", "android");
        h.put("os_version", UtilBuild.BuildInfo.os_version);
        String device_token = UmengRegistrar.getRegistrationId(this);
        // A missing push registration id is sent as an empty string, because Hashtable.put throws
        // NullPointerException on a null value.
        if (TextUtils.isEmpty(device_token)) {
            device_token = "";
        }
        h.put("device_token", device_token);
        requestServer.loadData(QryMethodFactory.getQryMethod("1001", h));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key-down keeps the user on this screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
