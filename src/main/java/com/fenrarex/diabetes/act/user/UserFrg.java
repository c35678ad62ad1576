/*
 * Shows the current user's profile page. It fetches the profile with query 5001 as soon as the
 * views are ready, caches the returned user, and fills the counters, certification label and
 * signature from it. Taps on header areas open other screens, two inflated rows open the about
 * screen and a share board, and the signature editor posts new text with query 5011. An EventBus
 * subscription, registered in onCreate and removed in onDestroy, reloads the profile and avatar
 * whenever an event of type 3 arrives. The user field stays null until the first 5001 reply, and
 * the certification tap depends on it.
 */
package com.fenrarex.diabetes.act.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.BaseFragment;
import com.fenrarex.diabetes.act.user.certificate.CertificateAct_;
import com.fenrarex.diabetes.act.user.certificate.CertificateDctorAct_;
import com.fenrarex.diabetes.act.usrDynamic.UserDynaminAct_;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.ui.EditNameDialog;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.util.UtilUI;
import com.share.CustomShareBoard;
import com.touchon.widget.BasePop;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.user_frg)
public class UserFrg extends BaseFragment implements View.OnClickListener {
    @ViewById
    LinearLayout lyt_item;
    @ViewById
    TextView tv_name, tv_signature, tv_completion2, tv_completion, tv_attention, tv_fans, tv_collection, tv_shared, tv_cer_tips;
    @ViewById
    ImageView iv_user;
    RequestServerSimple requestServerSimple;
    /**
     * Last profile received from query 5001; null until the first reply arrives.
     */
    User user;
    int id = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so that events stop arriving once the
        // fragment is gone; onEvent is the handler.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the UI thread, directly if already there, because it touches views. Only type 3
     * triggers a profile reload and avatar refresh; null events and other types are ignored.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onEvent(EventType eventType) {
        if (eventType != null && eventType.type == 3) {
            loadData();
            Constants.loadImage(iv_user, User.getCurrentUser().avatar);
        }
    }

    @AfterViews
    void initUI() {
        // The avatar comes from the cached user right away, before the server replies.
        Constants.loadImage(iv_user, User.getCurrentUser().avatar);
        initServer();
        // The container is cleared first so that running view setup again does not stack duplicate
        // rows.
        lyt_item.removeAllViews();
        // Row ids 1 and 0 are what onClick switches on: 1 opens the share board and 0 opens the
        // about screen.
        lyt_item.addView(getView(1, R.drawable.share, "推荐给朋友", "微信、朋友圈等"));
        lyt_item.addView(getView(0, R.drawable.about, "关于番茄", "我们一起会更好"));
    }

    /**
     * Inflates one menu row with an icon, a title and a subtitle; the fragment is its click
     * listener.
     */
    private View getView(int id, int resid, String name, String tips) {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.user_frg_item, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(resid);
        view.setId(id);
        view.setOnClickListener(this);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        tv_tips.setText(tips);
        tv_name.setText(name);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 0:
                IntentUtil.startActivity(mParent, AboutAct_.class);
                break;
            case 1:
                CustomShareBoard shareBoard = new CustomShareBoard(mParent, null);
                // showShaiShai is given View.GONE before the board is shown from the bottom of the
                // screen.
                shareBoard.showShaiShai(View.GONE);
                shareBoard.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    @Click({R.id.lyt_shaishai, R.id.lyt_program, R.id.iv_user_info, R.id.lyt_attention, R.id.lyt_fans, R.id.lyt_collect,
            R.id.ic_setting, R.id.iv_edit, R.id.lyt_health, R.id.lyt_cer})
    void click(View v) {
        switch (v.getId()) {
            case R.id.lyt_shaishai:
                // Opens the dynamic list for the current user with DATAID 1; the collect area
                // opens the same screen with DATAID 2.
                UserDynaminAct_.intent(mParent).DATAID(1).userID(User.getCurrentUser().user_id).start();
                break;
            case R.id.ic_setting:
                IntentUtil.startActivity(mParent, SettingAct_.class);
                break;
            case R.id.lyt_program:
                IntentUtil.startActivity(mParent, ProgramAct_.class);
                break;
            case R.id.iv_user_info:
                IntentUtil.startActivity(mParent, UserProfileAct_.class);
                break;
            case R.id.lyt_cer:
                // Nothing happens until the first profile has loaded. Roles 3 and 5 open the
                // doctor certification screen, and every other role opens the general one.
                if (user != null)
                if (user.user_role == 3 || user.user_role == 5) {
                    IntentUtil.startActivity(mParent, CertificateDctorAct_.class);
                } else {
                    IntentUtil.startActivity(mParent, CertificateAct_.class);
                }
                break;
            case R.id.iv_edit:
                EditNameDialog editNameDialog = new EditNameDialog(mParent, tv_signature.getText().toString(), new BasePop.PopComplteListener() {
                    @Override
                    public void getValue(Object value) {
                        // Empty input is dropped, and text over 20 characters only shows a toast.
                        // Otherwise the signature is sent with query 5011 and shown at once,
                        // without waiting for the reply.
                        if (!TextUtils.isEmpty(value.toString()))
                            if (value.toString().length() > 20) {
                                UtilUI.showToast("个人签名长度为20");
                            } else {
                                loadData(value.toString());
                                tv_signature.setText(value.toString());
                            }
                    }
                });
                editNameDialog.show();
                break;
            case R.id.lyt_attention:
                IntentUtil.startActivity(mParent, AttentionAct_.class);
                break;
            case R.id.lyt_fans:
                IntentUtil.startActivity(mParent, FansAct_.class);
                break;
            case R.id.lyt_collect:
                UserDynaminAct_.intent(mParent).DATAID(2).userID(User.getCurrentUser().user_id).start();
                break;
            case R.id.lyt_health:
                IntentUtil.startActivity(mParent, HealthAct_.class);
                break;
            default:
                break;
        }
    }

    private void initServer() {
        // Replies are told apart by query name: 5001 carries the profile, and 5011 is the
        // signature update, whose server message is shown as a toast.
        requestServerSimple = new RequestServerSimple(mParent) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String name = rsp.qryMethod.name;
                String result = rsp.response;
                if ("5001".equals(name)) {
                    try {
                        User user = Constants.gson.fromJson(result, User.class);
                        // The parsed profile takes the current user's token before it is saved, so
                        // the saved user keeps that token. A parse failure is caught and leaves
                        // the page unchanged.
                        user.token = User.getCurrentUser().token;
                        User.saveUser(user);
                        initUIData(user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("5011".equals(name)) {
                    UtilUI.showToast(rsp.errmsg);
                }
            }
        };
        // The first profile request goes out as soon as the request object exists.
        loadData();
    }

    /**
     * Requests the logged-in user's profile; the reply arrives in onComplete.
     */
    private void loadData() {
        Hashtable hashtable = new Hashtable();
        hashtable.put("user_id", User.getCurrentUser().user_id + "");
        requestServerSimple.loadData(QryMethodFactory
                .getQryMethod("5001", hashtable));
    }

    /**
     * Sends the new signature for the logged-in user; the reply is shown as a toast.
     */
    private void loadData(String signature) {
        Hashtable hashtable = new Hashtable();
        hashtable.put("user_id", User.getCurrentUser().user_id + "");
        hashtable.put("signature", signature);
        requestServerSimple.loadData(QryMethodFactory
                .getQryMethod("5011", hashtable));
    }

    private void initUIData(User user) {
        this.user = user;
        // certified values 0, 1 and 2 select the three certification labels; any other value
        // leaves the label as it was.
        switch (user.certified) {
            case 0:
                tv_cer_tips.setText("去认证");
                break;
            case 1:
                tv_cer_tips.setText("已认证");
                break;
            case 2:
                tv_cer_tips.setText("认证中");
                break;
            default:
                break;
        }
        tv_attention.setText(user.attention + "");
        tv_fans.setText(user.fans + "");
        tv_collection.setText(user.collection + "");
        tv_shared.setText(user.shared + "");
        // Completion is shown as a bare number, with the percent sign in its own view.
        tv_completion.setText(user.completion + "");
        tv_completion2.setText("%");
        // An empty signature shows a white prompt hint instead of text.
        if (TextUtils.isEmpty(user.signature)) {
            tv_signature.setHint("点击设置个人签名");
            tv_signature.setHintTextColor(0xffffffff);
        } else {
            tv_signature.setText("" + user.signature);
        }
        tv_name.setText(user.name + "");
    }
}
