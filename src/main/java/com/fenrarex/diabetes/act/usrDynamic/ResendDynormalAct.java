/*
 * Lets the user share one of three things to the feed: a forwarded dynamic entry, an image file,
 * or a record card drawn on screen. initUI picks the mode, with dynamicBean winning over filePath
 * and filePath over record. The navbar action calls resendMsg, which builds a parameter table and
 * sends it with filePath through requestServer as method 4013. The privacy screen writes its
 * choice into visbleID, which the next send includes. A successful reply closes the activity and
 * posts EventType(1) on the default EventBus.
 */
package com.fenrarex.diabetes.act.usrDynamic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilRecord;
import com.fenrarex.diabetes.act.usrDynamic.adapter.DynamicPhotoAdapter;
import com.fenrarex.diabetes.adatper.RecordInfoGridAdatper;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.record.Record;
import com.fenrarex.diabetes.model.usrDynamic.ContentEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.ui.MGridView;
import com.fenrarex.diabetes.ui.WcGridView;
import com.belvonix.xhb.lib.adapter.ViewHolder;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilImage;
import com.belvonix.xhb.lib.util.UtilSystem;
import com.belvonix.xhb.lib.util.UtilUI;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 转发页面
 */

@EActivity(R.layout.activity_resend_normal_dy)
public class ResendDynormalAct extends QBaseAct {
    @ViewById ImageView chart_image;
    @ViewById View lyt_shaishai;
    @ViewById WcGridView photos;
    @ViewById EditText etPublish;
    @ViewById TextView labelShow;
    @ViewById ImageView labelImgPic;
    /**
     * Entry being forwarded; when set, its photos and link preview are shown and its record_id is
     * sent as share_id.
     */
    @Extra ShareListEntity dynamicBean;
    /**
     * Path of an image to share; in record mode resendMsg overwrites it with the saved screenshot.
     */
    @Extra("EXTRA_DATA")
    String filePath;
    @ViewById TextView tvName;
    @ViewById View lyt_record_info;
    @Extra("EXTRA_DATA_RECORD")
    Record record;
    public static final String EXTRA_DATA_RECORD = "EXTRA_DATA_RECORD";

    private DynamicPhotoAdapter adapter;

    /**
     * Visibility sent with every request; it starts at 1 and changes only through a privacy screen
     * result.
     */
    private int visbleID = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
    }

    /**
     * initServer must run here so requestServer exists before the navbar action can call
     * resendMsg. If none of the three extras is given, the layout stays as inflated.
     */
    @AfterViews void initUI(){
        setupNavbar();
        initServer();

        if(dynamicBean==null)
        {
            if(!TextUtils.isEmpty(filePath))
            {
                lyt_shaishai.setVisibility(View.GONE);
                lyt_record_info.setVisibility(View.GONE);
                chart_image.setVisibility(View.VISIBLE);
                Constants.loadImage(chart_image,filePath,true);
            }else if(record!=null)
            {
                lyt_shaishai.setVisibility(View.GONE);
                chart_image.setVisibility(View.GONE);
                lyt_record_info.setVisibility(View.VISIBLE);
                initRecordInfo();
            }
        }else {
            init();
        }
    }

    /**
     * Fills the forwarding layout from dynamicBean, which initUI guarantees is non-null here.
     */
    private void init(){

        ((View)tvName.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicPrivacyAct_.intent(ResendDynormalAct.this)
                        .visbleID(visbleID)
                        .startForResult(PRIVACY_REQUEST_CODE);
            }
        });

        // The grid width is the screen width minus the default padding on both sides. For example,
        // 1080 px minus 2 × 32 px gives 1016 px, which is handed to the adapter.
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int widthPx = (int) (dm.widthPixels - 2 * getResources().getDimension(R.dimen.default_padding));
        adapter = new DynamicPhotoAdapter(LayoutInflater.from(this), this, widthPx);
        photos.setNumColumns(3);
        photos.setAdapter(adapter);

        //load数据
        if (!TextUtils.isEmpty(dynamicBean.content.images)) {
            // The images field is comma-separated, so "a.jpg,b.jpg" yields two photo entries.
            String[] imagesArray = dynamicBean.content.images.split(",");
            if (imagesArray.length > 0) {
                adapter.swapData(Arrays.asList(imagesArray));
            }
        }

        ContentEntity content = dynamicBean.content;
        // The link preview row appears only when both image and title are present; otherwise its
        // parent row is hidden.
        if (!TextUtils.isEmpty(content.url_image) && !TextUtils.isEmpty(content.url_title)) {//连接
            labelShow.setText(content.url_title);
            Constants.loadImage(labelImgPic, content.url_image);
            ((View)labelShow.getParent()).setVisibility(View.VISIBLE);
        }else {
            ((View) labelShow.getParent()).setVisibility(View.GONE);
        }

    }

    @Override
    public void setupNavbar() {
        setAction(R.id.lyt_nav_left, hdlBack);
        setVisible(R.id.lyt_nav_right, View.VISIBLE);
        setText(R.id.tv_nav_right, "发布");
        setAction(R.id.lyt_nav_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendMsg();
            }
        });
    }

    RequestServerSimple requestServer;
    void initServer() {

        requestServer = new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String response = rsp.response;
                if (rsp.qryMethod.name.equals("4013")) {
                    try {
                        if (rsp.errcode == 0) {
                            UtilUI.showToast("转发成功");
                            // The activity finishes first, then the event lets subscribers react
                            // to the new post.
                            finish();
                            EventBus.getDefault().post(new EventType(1));
                        } else {
                            UtilUI.showToast(rsp.errmsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private static final int PRIVACY_REQUEST_CODE = 0x100;
    /**
     * Cancelled results are ignored, so visbleID keeps its value. A result that lacks the key
     * falls back to 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PRIVACY_REQUEST_CODE://隐私设置

                    visbleID = data.getIntExtra(DynamicPrivacyAct.DATA_ID_KEY, 1);
                    break;
            }
        }
    }


    void resendMsg() {
        //截图lyt_record_info
        if (record != null) {
            // In record mode the visible record card is captured as a bitmap and saved as
            // share.jpg. That path replaces filePath, so the image is passed with the request.
            filePath = UtilImage.save(UtilSystem.captureVisibleBitmap(lyt_record_info), "share.jpg");
            Log.e("qlib", filePath);
        }
        // The remark is added only when non-empty. The user id and visibility are always sent, and
        // share_id (the forwarded record) when a dynamic is forwarded.
        Hashtable ht = new Hashtable();
        ht.put("user_id", User.getCurrentUser().user_id);
        ht.put("visible", visbleID);
        if (dynamicBean != null) {
            ht.put("share_id", dynamicBean.record_id);
        }
        if (!TextUtils.isEmpty(etPublish.getText().toString())) {
            ht.put("remark", etPublish.getText().toString());
        }
        // The table is serialized to JSON with the shared Gson instance and sent together with
        // filePath. filePath may still be null when a dynamic entry is forwarded.
        requestServer.loadData(QryMethodFactory.getQryMethodProfile("4013", filePath, Constants.gson.toJson(ht)));
    }

//隐私设置
    @Click(R.id.auth_set)
    void onclickPrivacy() {
        DynamicPrivacyAct_.intent(this).visbleID(visbleID).startForResult(PRIVACY_REQUEST_CODE);
    }

    /**
     * Fills the read-only record card used in record mode. The forward icon and divider are hidden
     * and the grid is disabled, so taps do nothing.
     */
    private void initRecordInfo() {
        lyt_record_info = findViewById(R.id.lyt_record_info);
        TextView tv_info = ViewHolder.get(lyt_record_info,R.id.tv_info);
        TextView tv_time = ViewHolder.get(lyt_record_info,R.id.tv_time);
        View iv_forward = ViewHolder.get(lyt_record_info,R.id.iv_forward);
        View iv_line= ViewHolder.get(lyt_record_info,R.id.iv_line);
        MGridView gridView = ViewHolder.get(lyt_record_info,R.id.gridView);
        iv_forward.setVisibility(View.GONE);
        iv_line.setVisibility(View.GONE);
        gridView.setClickable(false);
        gridView.setPressed(false);
        gridView.setEnabled(false);
        LinearLayout lyt_photo = ViewHolder.get(lyt_record_info,R.id.lyt_photo);
        // Grid items are built from the record by UtilRecord.makeItem.
        gridView.setAdapter(new RecordInfoGridAdatper(this, UtilRecord.makeItem(record)));
        if (TextUtils.isEmpty(record.remark)) {
            tv_info.setVisibility(View.GONE);
        } else {
            tv_info.setVisibility(View.VISIBLE);
            tv_info.setText(record.remark);
        }
        tv_time.setText(record.record_time);
        // The record's photos, if any, are placed into lyt_photo.
        UtilRecord.initRecordImage(lyt_photo, record.images);
    }
}
