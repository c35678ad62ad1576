/*
 * Shows a read-only profile for the user whose id arrives in the EXTRA_DATA extra. After the views
 * are bound, initUI sets up the nav bar, builds the request helper and at once sends request
 * "6004" with the current user's id and the target uid. Its onComplete parses the JSON into user
 * and rebuilds three containers: lyt_item gets avatar, nickname, sex, birthday and area rows,
 * lyt_item2 gets a role row, and lyt_item3 gets rows chosen by user_role. Rows are found by
 * numeric view ids, and setViewValue writes each value into the row's tv_tips text. Camera,
 * gallery and hospital-search results redraw the avatar or the hospital row, and a new avatar is
 * uploaded through request "1004".
 */
package com.fenrarex.diabetes.act.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilItem;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.db.Area;
import com.fenrarex.diabetes.db.Tag;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.db.DbHelperOrm;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilImage;
import com.belvonix.xhb.lib.util.UtilSystem;

import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.user_profile)
public class UserProfileOtherAct extends QBaseAct {

    /**
     * Stays -1 when the extra is absent; the value is sent as the "uid" parameter of request 6004.
     */
    @Extra("EXTRA_DATA")
    int uid = -1;

    /**
     * Request code matched by the result handler for a hospital pick, whose payload is read as a
     * SearchHospitalAct.HospitalItem.
     */
    public static final int req_code = 50;
    RequestServerSimple requestServerSimple;

    /**
     * Set by getViewImage to the avatar ImageView of the most recently built image row, so the
     * result handler can redraw a picked photo there; it is null until the 6004 response has been
     * rendered.
     */
    ImageView iv_avater;
    @ViewById
    LinearLayout lyt_item, lyt_item2,lyt_item3;
    /**
     * Profile parsed from the 6004 response; null until that response arrives, and the
     * hospital-pick branch writes into it.
     */
    User user;
    /**
     * Path returned by UtilImage.save for the last camera or gallery result.
     */
    String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The nav bar layout is set here in onCreate, before the @AfterViews method runs
        // setupNavbar against its ids.
        setNavbarView(R.layout.navbar_01);
    }

    @AfterViews
    void initUI() {
        setupNavbar();
        initServer();
        initHdl();
    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "基本资料");
        setAction(R.id.lyt_nav_left, hdlBack);
        setAction(R.id.lyt_nav_left, hdlBack);
        // The right nav action is hidden because this screen offers no action there; the left one
        // goes back through hdlBack.
        setVisible(R.id.lyt_nav_right, View.INVISIBLE);
    }

    /**
     * Inflates an image row, sets its label, loads url into its ImageView and gives the row the id
     * so setViewValue and findViewById can find it inside its parent; it also stores that
     * ImageView in iv_avater.
     */
    private View getViewImage(int id, String name, String url) {
        View view = getLayoutInflater().inflate(R.layout.user_profile_item_image, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(name);

        ImageView iv_user = (ImageView) view.findViewById(R.id.iv_user);
        Constants.loadImage(iv_user, url);
        view.setId(id);
        iv_avater = iv_user;
        return view;
    }

    private void initServer() {

        // Every response from this helper arrives here and is dispatched by qryMethod.name; only
        // "6004" is handled, so the "1004" upload response causes no change.
        requestServerSimple = new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String name = rsp.qryMethod.name;
                String result = rsp.response;
                // Any parse or view error is caught and printed, which leaves the containers as
                // far as they got.
                try {
                    if ("6004".equals(name)) {//详细信息
                        user = Constants.gson.fromJson(result, User.class);
                            // Rows are cleared before they are added, so a second response
                            // rebuilds the list instead of appending duplicate rows.
                            lyt_item.removeAllViews();
                            lyt_item.addView(getViewImage(1, "头像", user.avatar));
                            lyt_item.addView(UtilItem.getViewEdit(2, "昵称",   user.nickname,""));
                            lyt_item.addView(UtilItem.getView(3, "性别", user.getSex(),null));
                            lyt_item.addView(UtilItem.getView(4, "生日", user.birthday,null));
                            // The area row starts empty; setItemValue fills it from the local Area
                            // table.
                            lyt_item.addView(UtilItem.getView(5, "地区", "",null));
                        lyt_item2.removeAllViews();
                        lyt_item2.addView(UtilItem.getViewNotEdit(6, "角色",  "", "",null));
                        // lyt_item3 is only emptied here; setItemValue then calls initRole, which
                        // adds the role-specific rows.
                        lyt_item3.removeAllViews();
                            setItemValue(user);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        loadData();
    }

    /**
     * Sends user_id as a string built from the logged-in user, and uid as the autoboxed int, which
     * is never null.
     */
    private void loadData() {
        Hashtable hashtable = new Hashtable<>();
        hashtable.put("user_id", "" + User.getCurrentUser().user_id);
        hashtable.put("uid", uid );
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("6004", hashtable));
    }

    /**
     * Runs after the rows exist; setViewValue skips empty values or the literal "null", so those
     * rows keep the text they were built with.
     */
    private void setItemValue(User user) {
        setViewValue(3, user.getSex());
        setViewValue(2, user.nickname);
        setViewValue(4, user.birthday);

        try {
            // Province and city are looked up by id in the local database, and the names found are
            // joined with a comma: both found gives "P,C", only the city gives ",C", and neither
            // gives "", which setViewValue ignores.
            province = DbHelperOrm.query(Area.class, "id", user.province);
            city = DbHelperOrm.query(Area.class, "id", user.city);
            String areaStr = "";
            if (province != null) {
                areaStr = province.name;
            }
            if (city != null) {
                areaStr = areaStr + "," + city.name;
            }
            setViewValue(5, areaStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The role row lives in lyt_item2, so the overload that takes an explicit container is
        // used.
        setViewValue(lyt_item2, 6, Constants.getUserRole(user.user_role));
        initRole(user);
    }

    /**
     * Role 3 adds name, position, job title, hospital and department rows, resolving the tag ids
     * against the Tag table (a missing tag gives an empty name); role 2 adds a relation row; role
     * 5 adds name, position title and company edit rows; any other role adds nothing.
     */
    private void initRole(User u) {

        switch (u.user_role) {
            case 3:
                lyt_item3.addView(UtilItem.getViewEdit(7, "真实姓名", u.name));
                Tag tag = DbHelperOrm.query(Tag.class, "id", u.position);
                String name = "";
                if (tag != null)
                    name = tag.name;
                lyt_item3.addView( UtilItem.getView(8, "职位", name,null));
                tag = DbHelperOrm.query(Tag.class, "id", u.job_title);
                name = "";
                if (tag != null)
                    name = tag.name;
                lyt_item3.addView( UtilItem.getView(9, "职称", name,null));

                // Row id 13 is the row that the hospital-pick result overwrites.
                lyt_item3.addView( UtilItem.getView(13, "医院", u.hospital_name,null));
                tag = DbHelperOrm.query(Tag.class, "id", u.department);
                name = "";
                if (tag != null)
                    name = tag.name;
                lyt_item3.addView( UtilItem.getView(14, "科室", name,null));
                break;
            case 2:
                String str = Constants.getRelationStr(u.relation);
                lyt_item3.addView(UtilItem.getView(10, "我是", str, "", null));
                break;
            case 5:
                lyt_item3.addView( UtilItem.getViewEdit(7, "真实姓名", u.name));
                lyt_item3.addView(UtilItem.getViewEdit(11, "职位", u.position_title));
                lyt_item3.addView(UtilItem.getViewEdit(12, "公司", u.organization));
                break;
        }
    }

    // 地址
    Area province, city;

    /**
     * Finds the row by id within view and sets its tv_tips text. It returns silently when the
     * container is null, the value is empty or "null", or no row has that id; each row layout is
     * expected to contain tv_tips.
     */
    private void setViewValue(View view, int id, String value) {
        if (view == null)
            return;
        if (TextUtils.isEmpty(value) || "null".equals(value))
            return;

        view = view.findViewById(id);
        if (view == null)
            return;
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        tv_tips.setText(value);
    }

    /**
     * Shortcut for rows held in lyt_item.
     */
    private void setViewValue(int id, String value) {
        setViewValue(lyt_item, id, value);
    }


    /**
     * Registers the activity-result handler; results that are not RESULT_OK are ignored, and every
     * path returns false.
     */
    void initHdl() {
        setHdlOnResult(new IManageActivityResult() {
            @Override
            public boolean manageActivityResult(QBaseAct baseAct, int requestCode, int resultCode, Intent intent) {
                if (resultCode != RESULT_OK)
                    return false;

                switch (requestCode) {
                    // Camera: the captured file path is read from UtilImage.filePath and passed
                    // through UtilImage.save with 480 and 800; the returned path is shown in the
                    // avatar view and uploaded.
                    case 2://相机
                        if (!TextUtils.isEmpty(UtilImage.filePath)) {
                            path = UtilImage.save(UtilImage.filePath, 480, 800);
                            User user = User.getCurrentUser();
                            Constants.loadImage(iv_avater, path,true);
                            updateAvater(path);
                        }
                        break;
                    // Gallery: the returned content Uri is first resolved to a file path, and only
                    // a non-empty saved path is shown and uploaded.
                    case 1: {
                        if (intent != null) {
                            Uri mImageCaptureUri = intent.getData();
                            path = UtilSystem.getPath(UserProfileOtherAct.this, mImageCaptureUri);
                            path = UtilImage.save(path, 480, 800);
                            if (!TextUtils.isEmpty(path)) {
                                Constants.loadImage(iv_avater, path,true);
                                updateAvater(path);
                            }
                        }
                    }
                    break;
                    // Hospital pick: the name goes into row 13 and the id into user.hospital on
                    // the local object only; nothing is sent to the server here.
                    case req_code:
                        SearchHospitalAct.HospitalItem item = (SearchHospitalAct.HospitalItem) intent.getSerializableExtra("EXTRA_DATA");
                        setViewValue(lyt_item3, 13, item.name);
                        user.hospital = item.id;

                        break;

                }


                return false;
            }
        });

    }

    //上传头像
    private void updateAvater(String path) {
        // Builds request 1004 from the image path and the logged-in user's id, not from uid, and
        // sets showDlg before sending it through the same helper.
        User user = User.getCurrentUser();
        QryMethod qryMethod = QryMethodFactory.getQryMethod("1004", path, "" + user.user_id);
        qryMethod.showDlg = true;
        requestServerSimple.loadData(qryMethod);
    }

    /**
     * Copies the text of rows 7, 2, 12 and 11 back into user, which must already have been loaded.
     */
    private void initEditValue(){
        user.name = UtilItem.getViewValue(lyt_item3, 7);
        user.nickname = UtilItem.getViewValue(lyt_item, 2);
        user.organization = UtilItem.getViewValue(lyt_item3, 12);
        user.position_title = UtilItem.getViewValue(lyt_item3, 11);
    }
}
