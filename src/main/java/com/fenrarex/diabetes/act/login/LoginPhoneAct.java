/*
 * Logs a user in by phone number and an SMS code over two requests that share one
 * RequestServerSimple. The btn_code button asks for a code with request 1003. On success it locks
 * the button for a 60-second countdown and then unlocks it. The reg button sends the phone, the
 * code and device data as request 1001 with account type 1. onComplete tells the replies apart by
 * qryMethod name and routes the user to the main screen or to profile setup, as the third-party
 * login does. The navbar layout is set in onCreate, while setupNavbar runs from initUI because it
 * needs the injected navbar_top.
 */
package com.fenrarex.diabetes.act.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.FanApp;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.MainAct_;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilBuild;
import com.belvonix.xhb.lib.util.UtilMatcher;
import com.belvonix.xhb.lib.util.UtilUI;
import com.umeng.message.UmengRegistrar;

import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 手机登录注册页
 */
@EActivity(R.layout.login_phone)
public class LoginPhoneAct extends QBaseAct {
    @ViewById
    EditText ed_code, ed_phone;
    @ViewById
    Button btn_code;
    @ViewById
    View lyt_code, navbar_top, lyt_phone;
    RequestServerSimple requestServer;
    /**
     * Set false while the code countdown runs and true once it finishes.
     */
    boolean flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before view injection so that the navbar views exist when setupNavbar runs in
        // initUI.
        setNavbarView(R.layout.navbar_01);
    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "");
        navbar_top.setBackgroundColor(getResources().getColor(R.color.main_bg));
        setAction(R.id.lyt_nav_left, hdlBack);
        setImage(R.id.iv_nav_left, R.drawable.title_back_login);
    }

    @AfterViews
    void initUI() {
        setupNavbar();
        FanApp.getInstance().setFont(ed_code, ed_phone);
        // Each field's focus toggles the selected state of its surrounding layout, which
        // highlights the active input.
        ed_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                lyt_code.setSelected(hasFocus);
            }
        });
        ed_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                lyt_phone.setSelected(hasFocus);
            }
        });
        initServer();
    }

    void initServer() {
        requestServer = new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String name = rsp.qryMethod.name;
                String result = rsp.response;
                if ("1001".equals(name)) {
                    if (rsp.errcode != 0) {
                        UtilUI.showToast(rsp.errmsg);
                    } else {
                        User user = Constants.gson.fromJson(result, User.class);
                        // A nonzero role is saved as a finished login and opens MainAct_. Role 0
                        // is saved as unfinished, with user_id stored for the setup screens.
                        if (user.user_role != 0) {
                            user.isloginSuccess = true;
                            User.saveUser(user);
                            IntentUtil.startActivity(LoginPhoneAct.this, MainAct_.class);
                        } else {
                            user.isloginSuccess = false;
                            User.saveUser(user);
                            FanApp.getInstance().addUserTableVaule("user_id", user.user_id);
                            IntentUtil.startActivity(LoginPhoneAct.this, LoginSetAvaterNameAct_.class);
                        }
                    }
                } else if ("1003".equals(name)) {
                    // A refused code request shows the server message and starts no countdown.
                    if (rsp.errcode != 0) {
                        UtilUI.showToast(rsp.errmsg);
                        return;
                    }
                    try {
                        flag = false;
                        btn_code.setClickable(false);
                        btn_code.setBackgroundResource(R.drawable.vcode_circle_bg2);
                        // Counts 60 seconds in one-second ticks, and the label uses whole seconds
                        // by integer division, e.g. 42500 ms left shows "42秒".
                        new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                btn_code.setText(millisUntilFinished / 1000 + "秒");
                            }

                            @Override
                            public void onFinish() {
                                btn_code.setText("获取验证码");
                                flag = true;
                                btn_code.setClickable(true);
                                btn_code.setBackgroundResource(R.drawable.vcode_circle_bg);
                            }
                        }.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        UtilUI.showToastWaring(result);
                    }
                }
            }
        };
    }

    @Click({R.id.reg, R.id.btn_code})
    void click(View v) {
        switch (v.getId()) {
            case R.id.reg: {
                try {
                    // Empty phone or empty code shows a toast, and break leaves the switch without
                    // sending anything. The phone format is checked only on the code button, not
                    // here.
                    String phone = ed_phone.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        UtilUI.showToast("请输入手机号码");
                        break;
                    } else {
                        String code = ed_code.getText().toString();
                        if (TextUtils.isEmpty(code)) {
                            UtilUI.showToast("请输入验证码");
                            break;
                        }
                    }
                    Hashtable h = new Hashtable();
                    h.put("account_id", ed_phone.getText().toString());
                    // Account type "1" marks phone login, next to "2" and "3" for WeChat and QQ in
                    // LoginChooseAct.
                    h.put("account_type", "1");
                    h.put("os_type", "android");
                    h.put("os_version", UtilBuild.BuildInfo.os_version);
                    h.put("captcha", ed_code.getText().toString());
                    String device_token = UmengRegistrar.getRegistrationId(this);
                    // A null or empty push registration id becomes "" so that Hashtable.put does
                    // not throw NullPointerException.
                    if (TextUtils.isEmpty(device_token)) {
                        device_token = "";
                    }
                    h.put("device_token", device_token);
                    requestServer.loadData(QryMethodFactory.getQryMethod("1001", h));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.btn_code: {
                String phone = ed_phone.getText().toString();
                // The number's format is checked first, and only a number that passes is sent as
                // "mobile" in request 1003.
                if (!UtilMatcher.isMobileNO(phone)) {
                    UtilUI.showToast("请输入正确的手机号码");
                } else if (TextUtils.isEmpty(phone)) {
                    UtilUI.showToast("请输入手机号码");
                } else {
                    Hashtable h = new Hashtable();
                    h.put("mobile", ed_phone.getText().toString());
                    requestServer.loadData(QryMethodFactory.getQryMethod("1003", h));
                }
                break;
            }
        }

    }
}
