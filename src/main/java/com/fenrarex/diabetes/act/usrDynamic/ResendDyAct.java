/*
 * Forwards a shared post. It shows the post as a preview, lets the user add a remark and choose
 * who can see it, then sends request "4011". initUI fills the preview and makes the request object
 * only when dynamicBean was passed in. resendMsg checks the same field, so the request object is
 * never used before it exists. The visibility screen is opened for a result, and its row id is
 * kept in visbleID for the send. On success a toast shows, the screen closes and an EventType(1)
 * event is posted on the default EventBus.
 */
package com.fenrarex.diabetes.act.usrDynamic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilShaiShai;
import com.fenrarex.diabetes.act.usrDynamic.adapter.UsrDynamicAdapter2;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.usrDynamic.ContentEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.ui.ExpandableTextView;
import com.fenrarex.diabetes.ui.ResizableImageView;
import com.fenrarex.diabetes.ui.WcGridView;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_resend_dy)
public class ResendDyAct extends QBaseAct {
    @ViewById
    EditText etPublish;
    @ViewById
    WcGridView photos;
    @ViewById
    View lyt_list_user, lyt_record, lyt_web;
    @ViewById
    ResizableImageView jiji_image;
    @ViewById
    ExpandableTextView tv_forward_content;
    @ViewById
    View v_forward_line;
    @ViewById
    View im_more_menu;
    /**
     * The post being forwarded. Without it the screen shows no preview and the send button does
     * nothing.
     */
    @Extra
    ShareListEntity dynamicBean;
    /**
     * Visibility id sent as visible. It starts at 1 and is replaced by the picker's result.
     */
    private int visbleID = 1;
    RequestServerSimple requestServer;
    /**
     * Request code that marks the visibility picker's result in onActivityResult.
     */
    private static final int PRIVACY_REQUEST_CODE = 0x100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);

    }

    @AfterViews
    void initUI() {
        setupNavbar();
        // The preview keeps the post's menu button hidden.
        im_more_menu.setVisibility(View.GONE);
        if (dynamicBean != null) {
            initView();

            initServer();
        }
    }

    private void initView() {
        ContentEntity content = dynamicBean.content;
        // The preview has no forwarded text or divider of its own, so both start hidden.
        tv_forward_content.setVisibility(View.GONE);
        v_forward_line.setVisibility(View.GONE);
        UtilShaiShai.initUser(dynamicBean, lyt_list_user, this);
        UtilShaiShai
                .initjijiImage(content.chart_image,
                        jiji_image);
        // Uses UsrDynamicAdapter2's view-type rule, with position 0 and this content, to choose
        // which blocks are filled below.
        int type = UsrDynamicAdapter2
                .getItemViewType(
                        0, content);
        // Branches on the view type from UsrDynamicAdapter2. The record type uses the record block and hides
        // the web block. Every other type shows images and the web block.
        if (type == UsrDynamicAdapter2.VIEW_TYPE_OF_NORMAL) {
            UtilShaiShai
                    .initImageAdapter(
                            photos, content.images,
                            this);
            lyt_record.setVisibility(View.GONE);
            UtilShaiShai.initWeb(content, lyt_web,
                    this);
        } else if (type == UsrDynamicAdapter2.VIEW_TYPE_OF_RECORD) {
            lyt_web.setVisibility(View.GONE);
            // The record block also receives the photo grid.
            UtilShaiShai.initRecord(content,
                    lyt_record, photos);
        } else {
            UtilShaiShai.initWeb(content, lyt_web,
                    this);
            lyt_record.setVisibility(View.GONE);
            tv_forward_content.setVisibility(View.GONE);
            UtilShaiShai
                    .initImageAdapter(
                            photos, content.images,
                            this);
        }
    }

    @Override
    public void setupNavbar() {
        setAction(R.id.lyt_nav_left, hdlBack);
        setVisible(R.id.lyt_nav_right, View.VISIBLE);
        setText(R.id.tv_nav_right, "发送");
        setAction(R.id.tv_nav_right, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendMsg();
            }
        });
    }

    void initServer() {
        requestServer = new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String result = rsp.response;
                // Only the "4011" reply is handled. Replies with any other name are ignored.
                if (rsp.qryMethod.name.equals("4011")) {
                    JSONObject json;
                    try {
                        json = new JSONObject(result);
                        int code = json.getInt("errcode");
                        if (code == 0) {
                            UtilUI.showToast("转发成功");
                            finish();
                            // Listeners get this event after this screen has been asked to close.
                            EventBus.getDefault().post(new EventType(1));
                        } else {
                            // Any non-zero errcode shows the failure toast. A reply that can't be
                            // parsed is only logged, and the user sees nothing.
                            UtilUI.showToast("转发失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        };
    }

    @Click(R.id.auth_set)
    void onclickPrivacy() {
        // Passes the current choice so the picker opens with that row checked. The generated
        // DynamicPrivacyAct_ builder fills its visbleID extra.
        DynamicPrivacyAct_.intent(this).visbleID(visbleID).startForResult(PRIVACY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        // A cancelled picker leaves visbleID unchanged.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case PRIVACY_REQUEST_CODE:
                    // Falls back to 1 if the result has no DATA_ID_KEY.
                    visbleID = data.getIntExtra(DynamicPrivacyAct.DATA_ID_KEY, 1);
                    break;
                default:
                    break;
            }
    }

    void resendMsg() {
        if (dynamicBean != null) {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            // The user id is read at send time from the current user.
            params.put("user_id", User.getCurrentUser().user_id);
            params.put("share_id", dynamicBean.record_id);
            params.put("visible", visbleID);
            // An empty remark field sends no remark key at all.
            if (!TextUtils.isEmpty(etPublish.getText().toString())) {
                params.put("remark", etPublish.getText().toString());
            }
            requestServer.loadData(QryMethodFactory.getQryMethod("4011", params));
        }
    }
}
