/*
 * Shows a certification screen that collects identity details and an ID photo, then submits the
 * application. initUI builds rows whose set depends on the current user's role, and the 5002 fetch
 * started in initServer fills them by row id in setUIData. A photo returned to the activity is
 * stored in path, previewed and uploaded at once with 5014. The navbar's right action submits with
 * 5003. requestServerSimple serves every request and is created in initServer, which initUI calls
 * before initHdl and before any row is added.
 */
package com.fenrarex.diabetes.act.user.certificate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.user.certificate.model.Certificate;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.db.Tag;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.db.DbHelperOrm;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilImage;
import com.belvonix.xhb.lib.util.UtilSystem;
import com.belvonix.xhb.lib.util.UtilUI;
import com.touchon.widget.PhotoDialog;

import java.text.NumberFormat;
import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.certificate_dctor)
public class CertificateDctorAct extends QBaseAct {
    @ViewById
    LinearLayout lyt_item;
    @ViewById
    TextView tv_certified;
    @ViewById
    ImageView iv_cer_tips;
    @ViewById
    ImageView iv_photo;
    @ViewById
    ImageView icon_tips;
    @ViewById
    TextView tv_tips1;
    @ViewById
    TextView tv_tips2;
    RequestServerSimple requestServerSimple;
    /**
     * Local file of the last processed photo. The result handler sets it, and saveImage reads it
     * for the upload.
     */
    String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
    }

    @AfterViews
    void initUI() {
        setupNavbar();
        // initServer also issues the 5002 fetch. setUIData fills rows by id, and setViewValue
        // returns quietly for any id not present.
        initServer();
        initHdl();
        lyt_item.removeAllViews();
        lyt_item.addView(getViewImage("真人头像", User.getCurrentUser().avatar));
        lyt_item.addView(getView(2, "真人姓名", ""));
        // Role 5 gets company and position rows at ids 3 and 4. Role 3 gets position, title,
        // hospital and department at ids 3 to 6. Other roles get neither set. The icon_tips image
        // follows the same split.
        if (User.getCurrentUser().user_role == 5) {
            lyt_item.addView(getView2(3, "公司", ""));
            lyt_item.addView(getView2(4, "职位", ""));
            icon_tips.setImageResource(R.drawable.zj_qt);
        } else if (User.getCurrentUser().user_role == 3) {
            lyt_item.addView(getView2(3, "职位", ""));
            lyt_item.addView(getView2(4, "职称", ""));
            lyt_item.addView(getView2(5, "医院", ""));
            lyt_item.addView(getView2(6, "科室", ""));
            icon_tips.setImageResource(R.drawable.zj_yh);
            icon_tips.setImageResource(R.drawable.zj_yh);
        } else {
            icon_tips.setImageResource(R.drawable.zj_qt);
        }
        // Ids 7 to 9 exist for every role and hold completion percentages.
        lyt_item.addView(getView(7, "关注30人", ""));
        lyt_item.addView(getView(8, "粉丝100人", ""));
        lyt_item.addView(getView(9, "发布晒晒10条", ""));
    }

    /**
     * 初始化
     */
    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "认证");
        setAction(R.id.lyt_nav_left, hdlBack);

        setText(R.id.tv_nav_right, "提交");
        // The right slot posts the certification submit.
        setAction(R.id.lyt_nav_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePost();
            }
        });// 提交
        setVisible(R.id.lyt_nav_right, View.VISIBLE);
    }

    private View getViewImage(String name, String url) {
        View view = getLayoutInflater().inflate(R.layout.certificate_item, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(name);
        ImageView iv_user = (ImageView) view.findViewById(R.id.iv_user);
        iv_user.setVisibility(View.VISIBLE);
        Constants.loadImage(iv_user, url);
        return view;
    }

    /**
     * Builds a row with empty progress text until setUIData writes it. The id is the lookup key.
     */
    private View getView(int id, String name, String tips) {
        View view = getLayoutInflater().inflate(R.layout.certificate_item, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        tv_tips.setText("");
        tv_name.setText(name);
        view.setId(id);

        return view;
    }

    /**
     * Same as getView but inflates certificate_item2; used for the role-specific detail rows.
     */
    private View getView2(int id, String name, String tips) {
        View view = getLayoutInflater().inflate(R.layout.certificate_item2, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        tv_tips.setText("");
        tv_name.setText(name);
        view.setId(id);

        return view;
    }

    /**
     * Tapping the photo area shows PhotoDialog at that view.
     */
    @Click(R.id.lyt_photo)
    void click(View v) {
        switch (v.getId()) {
            case R.id.lyt_photo:
                PhotoDialog photoDialog = new PhotoDialog(this);
                photoDialog.show(v);
                break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK is acted on. Code 1 reads a Uri from data and resolves it to a file path.
     * Code 2 uses the path held in UtilImage.filePath. In both cases the path and the sizes 480
     * and 800 go to UtilImage.save, whose result becomes path, is previewed and is uploaded right
     * away.
     */
    void initHdl() {
        setHdlOnResult(new IManageActivityResult() {

            @Override
            public boolean manageActivityResult(QBaseAct baseAct, int requestCode, int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    switch (requestCode) {
                        case 1:
                            if (data != null) {

                                Uri uri = data.getData();

                                final String pickedPath = UtilSystem.getPath(CertificateDctorAct.this, uri);
                                path = UtilImage.save(pickedPath, 480, 800);
                                // An empty result from UtilImage.save stops both the preview and
                                // the upload.
                                if (!TextUtils.isEmpty(path)) {
                                    iv_photo.setVisibility(View.VISIBLE);
                                    Constants.loadImage(iv_photo, path, true);
                                    saveImage();
                                }
                            }
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(UtilImage.filePath)) {
                                iv_photo.setVisibility(View.VISIBLE);

                                path = UtilImage.save(UtilImage.filePath, 480, 800);
                                Constants.loadImage(iv_photo, path, true);
                                saveImage();
                            }
                            break;
                        default:
                            break;

                    }
                }
                // Returns false for every result, whether or not it was handled.
                return false;
            }
        });
    }

    /**
     * Replies are routed by method name: 5014 is the photo upload, 5002 the fetch and 5003 the
     * submit.
     */
    private void initServer() {
        requestServerSimple=new RequestServerSimple(this) {

            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String methodName = rsp.qryMethod.name;
                String result = rsp.response;
                if ("5014".equals(methodName)) {

                    // The upload outcome is reported only by a toast; no row or field changes.
                    if (rsp.errcode == 0) {
                        UtilUI.showToast("上传证件照成功");
                    } else {
                        UtilUI.showToast(rsp.errmsg);
                    }
                } else if ("5002".equals(methodName)) {
                    try {
                        Certificate cer = Constants.gson.fromJson(result, Certificate.class);
                        setUIData(cer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("5003".equals(methodName)) {
                    // A successful submit closes the screen; otherwise the server's message is
                    // shown.
                    if (rsp.errcode == 0) {
                        UtilUI.showToast("提交认证成功");
                        finish();
                    } else {
                        UtilUI.showToast(rsp.errmsg);
                    }
                }

            }
        };
        loadData();
    }

    /**
     * Matches the role 5 rows built in initUI: organization at id 3, position title at id 4.
     */
    private void initRole5(Certificate cer) {
        setViewValue(4, cer.position_title);
        setViewValue(3, cer.organization);
    }

    /**
     * Position, job title and department arrive as ids and are resolved to names from the local
     * Tag table. A missing tag writes an empty string. Hospital name is used as sent.
     */
    private void initRole3(Certificate cer) {
        setViewValue(5, cer.hospital_name);
        Tag tag = DbHelperOrm.query(Tag.class, "id", cer.position);
        String name = "";
        if (tag != null)
            name = tag.name;
        setViewValue(3, name);
        tag = DbHelperOrm.query(Tag.class, "id", cer.job_title);
        name = "";
        if (tag != null)
            name = tag.name;
        setViewValue(4, name);
        tag = DbHelperOrm.query(Tag.class, "id", cer.department);
        name = "";
        if (tag != null)
            name = tag.name;
        setViewValue(6, name);
    }

    /**
     * For a certified user, the status icon follows the role in the Certificate. Which detail rows
     * are filled follows the current user's role, matching the rows built in initUI.
     */
    private void setUIData(Certificate cer) {
        if (cer == null)
            return;
        switch (cer.certified) {
            case 0:
                tv_certified.setText("未认证");
                iv_cer_tips.setImageResource(R.drawable.icon_no_certified);
                break;
            case 1:
                tv_certified.setText("已认证");
                if (cer.user_role == 5)
                    iv_cer_tips.setImageResource(R.drawable.icon_certified_qt);
                else if (cer.user_role == 3)
                    iv_cer_tips.setImageResource(R.drawable.icon_certified_yh);
                else
                    iv_cer_tips.setImageResource(R.drawable.icon_certified_qt);
                break;
            case 2:
                tv_certified.setText("申请中");
                break;

            default:
                break;
        }
        setViewValue(2, cer.name);
        if (User.getCurrentUser().user_role == 5) {
            // Role 5 also retitles the photo tips.
            tv_tips1.setText("从业证件照");
            tv_tips2.setText("请上传本人手持名片的正面照");
            initRole5(cer);

        } else if (User.getCurrentUser().user_role == 3) {
            initRole3(cer);
        }
        setViewValue(7, percentage(cer.attention_count, cer.attention_requirement));
        setViewValue(8, percentage(cer.fans_count, cer.fans_requirement));
        setViewValue(9, percentage(cer.share_count, cer.share_requirement));
        // The stored photo is shown only when id_photo is non-empty; otherwise iv_photo keeps its
        // current visibility.
        if(!TextUtils.isEmpty(cer.id_photo)){
            iv_photo.setVisibility(View.VISIBLE);
            Constants.loadImage(iv_photo, cer.id_photo);
        }
    }

    /**
     * Writes a completion percentage into the row's tv_tips, e.g. 40 becomes 以完成40%.
     */
    private void setViewValue(View viewItem, int id, int value) {
        if (viewItem == null)
            return;
        View view = viewItem.findViewById(id);
        if (view == null)
            return;
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        if (value == 100)
            tv_tips.setText("以完成" + value + "%");
        else
            tv_tips.setText("以完成" + value + "%");

    }
    /**
     * Writes plain text into the row's tv_tips. A missing id is logged under the tag null=== and
     * skipped.
     */
    private void setViewValue(View viewItem, int id, String value) {
        if (viewItem == null)
            return;
        View view = viewItem.findViewById(id);
        if (view == null){
            Log.e("null===","viewid=="+id);
            return;
        }
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        tv_tips.setText(value);

    }

    private void setViewValue(int id, int value) {
        setViewValue(lyt_item, id, value);
    }

    private void setViewValue(int id, String value) {
        setViewValue(lyt_item, id, value);
    }

    /**
     * Rounds count/total*100 to a whole percent. For example, 30 of 100 gives 30, and 1 of 3 gives
     * "33", returned as 33. A requirement of 0 is met.
     */
    private int percentage(int count, int total) {
        if (total == 0)
            return 100;
        // 创建一个数值格式化对象
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(false);
        // 不保留小数
        numberFormat.setMaximumFractionDigits(0);
        // Counts above the requirement give values over 100, e.g. 150 of 100 returns 150. Grouping
        // is off, so such values still parse.
        String result = numberFormat.format(((float) count / total) * 100);
        Log.e("result", result);
        return Integer.parseInt(result);
    }

    /**
     * Uploads the file at path for the current user as a 5014 request with showDlg set. path must
     * already be set, as the result handler does before calling this.
     */
    private void saveImage() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("user_id", "" + User.getCurrentUser().user_id);
        QryMethod qryMethod = QryMethodFactory.getQryMethod("5014", path, "" + User.getCurrentUser().user_id);
        qryMethod.showDlg = true;
        requestServerSimple.loadData(qryMethod);

    }

    /**
     * Submits 5003 with only user_id; unlike CertificateAct, no title id is sent.
     */
    private void savePost() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("user_id", "" + User.getCurrentUser().user_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("5003", params));

    }

    /**
     * Fetches the Certificate with 5002, and setUIData handles the reply.
     */
    private void loadData() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("user_id", "" + User.getCurrentUser().user_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("5002", params));
    }

}
