/*
 * Lets the user enter one blood-glucose reading with a time and a remark, and sends it to the
 * server. On view setup it builds the request handler, takes either the passed-in Record or a
 * fresh default one as tempRecord, adds two item rows to lyt_item, and asks the server for mark
 * tags to show in markview. Tapping a row opens a picker that writes into tempRecord and into the
 * row's value text. Tapping a mark appends its name to the remark. save checks the glucose text
 * and posts query 3010; a reply with a positive record_id posts EventType(2), sets RESULT_OK and
 * closes the screen.
 */
package com.fenrarex.diabetes.act.record;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilItem;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.MarkInfo;
import com.fenrarex.diabetes.model.MarkItem;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.record.Record;
import com.fenrarex.diabetes.ui.MarkView;
import com.fenrarex.diabetes.ui.MessageDlg;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilDate;
import com.belvonix.xhb.lib.util.UtilUI;
import com.touchon.widget.BasePop;
import com.touchon.widget.DateHHMMDialog;
import com.touchon.widget.NumberFloatPop;
import com.touchon.widget.SingleChoicePop;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Item rows arrive in onClick, switched on the ids given in getItemView, and mark choices arrive
 * through the MarkView callbacks.
 */
@EActivity(R.layout.record_add_simple)
public class RecordAddSimpleAct extends QBaseAct implements View.OnClickListener, MarkView.OnMarkViewIsChoose {
    @ViewById
    MarkView markview;
    @ViewById
    TextView more;
    @ViewById
    EditText ed_remark;
    @ViewById
    ImageView iv_share;
    @ViewById
    LinearLayout lyt_item;

    MessageDlg messageDlg;
    /**
     * True when the screen was opened with a Record extra, false when markRecord built a new
     * default record.
     */
    public boolean edit;
    /**
     * Record that the pickers and save read and write; in edit mode it is the same object as the
     * extra.
     */
    private Record tempRecord;

    /**
     * Injected from the intent extra "EXTRA_DATA"; null when the caller passes none, which selects
     * the new-record path.
     */
    @Extra("EXTRA_DATA")
    Record record;
    RequestServerSimple requestServer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);

    }

    @AfterViews
    void initUI() {
        // The order matters: loadMarkData needs requestServer from initServer, and initUIValue
        // reads tempRecord, which markRecord sets.
        initServer();
        markRecord();
        setupNavbar();
        initUIValue(tempRecord);
        // The more button reaches onClick's R.id.more case, which reloads the marks.
        more.setOnClickListener(this);
        loadMarkData();
    }

    /**
     * Picks edit or new mode; a new record's glycemic of 0.0f later shows as "0.0" in the glucose
     * row.
     */
    private void markRecord() {
        if (record != null) {
            tempRecord = record;
            edit = true;
        } else {
            edit = false;
            tempRecord = new Record();
            // Both fields are formatted from the current clock; record_time is what row 1 shows
            // and what save sends.
            tempRecord.date = UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd, System.currentTimeMillis());
            tempRecord.record_time = UtilDate.LongTimerToString(UtilDate.DF_hhmm, System.currentTimeMillis());
            tempRecord.glycemic = 0.0f;
            tempRecord.heat = 0;
            tempRecord.remark = "";
            tempRecord.sugars = "7.0";
            tempRecord.insulin = "选择胰岛素";
            tempRecord.insulin_dosage = "0";
        }
    }

    private void initUIValue(Record record) {
        // Every row spans the full width and uses the lyt_item_height dimension as its height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.lyt_item_height));
        // Id 1 routes taps to the time picker; the date is passed as the hint, so it shows in
        // tv_tips.
        lyt_item.addView(getItemView(1, R.drawable.icon_time_2, "时间", record.record_time, record.date, null), lp);
        // Id 2 must match the id save reads with getEditValue2(lyt_item, 2); the float is turned
        // into text, so 0.0f becomes "0.0".
        lyt_item.addView(UtilItem.getViewEditForTypeRecord(2, R.drawable.icon_blood, "血糖", record.glycemic + "", "mmol/l", InputType.TYPE_CLASS_NUMBER), lp);
        ed_remark.setText(record.remark);
    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "");
        setText(R.id.tv_nav_right, "发布");
        setAction(R.id.lyt_nav_left, hdlBack);
        // The nav right button runs save directly.
        setAction(R.id.lyt_nav_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        setVisible(R.id.lyt_nav_right, View.VISIBLE);
    }

    void initServer() {
        // One handler serves both queries, so onComplete branches on the query method name.
        requestServer = new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String result = rsp.response;
                String name = rsp.qryMethod.name;
                // Only a positive record_id closes the screen; a zero or negative id, or
                // unparseable JSON, leaves the user here with nothing shown.
                if (name.equals("3010")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int record_id = object.getInt("record_id");
                        if (record_id > 0) {
                            UtilUI.showToast("添加成功");
                            // RecordDayFrg.onEvent reloads its day when it receives type 2.
                            EventBus.getDefault().post(new EventType(2));
                            // The result is set before finish so that the caller sees RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else if (name.equals("0030")) {
                    try {
                        MarkInfo markInfo = Constants.gson.fromJson(result, MarkInfo.class);
                        if (markInfo.tag_list != null && markInfo.tag_list.size() > 0) {
                            initMarkViewItems(markInfo.tag_list);
                        } else {
                            UtilUI.showToast("失败了");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        };

    }

    /**
     * Inflates one row. A null or empty hint or unit hides that text view. The id is set so that
     * onClick can switch on it, and an empty value leaves the placeholder hint visible.
     */
    private View getItemView(int id, int icon, String title, String value, String hint, String unit) {
        View view = getLayoutInflater().inflate(R.layout.record_add_item, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(icon);
        tv_name.setText(title);
        if (TextUtils.isEmpty(hint)) {
            tv_tips.setVisibility(View.GONE);
        } else {
            tv_tips.setText(hint);
            tv_tips.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(unit)) {
            tv_unit.setVisibility(View.GONE);
        } else {
            tv_unit.setText(unit);
            tv_unit.setVisibility(View.VISIBLE);
        }
        view.setId(id);
        view.setOnClickListener(this);
        if (TextUtils.isEmpty(value)) {
            tv_value.setHint("请选择");
        }
        tv_value.setText(value);
        return view;
    }

    /**
     * Passes null hint and unit, so both of those views are hidden.
     */
    private View getItemView(int id, int icon, String title, String value) {
        return getItemView(id, icon, title, value, null, null);
    }

    /**
     * Cases 1–3 are the row ids from getItemView, not resource ids. Each callback looks up
     * tv_value inside the tapped row v, which is why v is final.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case 1:
                // The picker starts from the current record_time, and the chosen millis are
                // formatted to hours and minutes; tempRecord.date is not changed.
                DateHHMMDialog dateYMDDialog = new DateHHMMDialog(this, new DateHHMMDialog.DialogDateListener() {
                    @Override
                    public void onDateSet(long date) {
                        tempRecord.record_time = UtilDate.LongTimerToString(UtilDate.DF_hhmm, date);
                        TextView tv_value = (TextView) v.findViewById(R.id.tv_value);
                        tv_value.setText(tempRecord.record_time);
                    }
                }, tempRecord.record_time);
                dateYMDDialog.show(v);

                break;
            case 2:

                // If the value fails to parse, the exception is printed and glycemic keeps its old
                // value, yet the row still shows the picked text.
                NumberFloatPop floatPop = new NumberFloatPop(this, tempRecord.glycemic + "", new NumberFloatPop.NumberDialogListener() {
                    @Override
                    public void getValue(String value) {
                        try {
                            tempRecord.glycemic = Float.parseFloat(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        TextView tv_value = (TextView) v.findViewById(R.id.tv_value);
                        tv_value.setText(value);
                    }
                });

                floatPop.show(v);

                break;
            case 3:
                // i runs from 1 to 199, giving 199 choices: "10", "20" and so on up to "1990".
                List<String> list = new ArrayList<>();
                for (int i = 1; i < 200; i++) {
                    list.add(i * 10 + "");
                }
                SingleChoicePop singleChoicePop = new SingleChoicePop(this, tempRecord.heat + "", list, new BasePop.PopComplteListener() {
                    @Override
                    public void getValue(Object value) {
                        tempRecord.heat = Integer.parseInt(value.toString());
                        TextView tv_value = (TextView) v.findViewById(R.id.tv_value);
                        tv_value.setText(String.valueOf(tempRecord.heat));
                    }
                });
                singleChoicePop.show(v);


                break;

            case R.id.more:
                loadMarkData();
                break;
        }
    }

    /**
     * The share icon only toggles its own selected state here.
     */
    @Click({R.id.submit,R.id.iv_share,R.id.tv_nav_right})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_right:
            case R.id.submit:
                save();

                break;
            case R.id.iv_share:
                iv_share.setSelected(!iv_share.isSelected());
                break;
        }
    }



    /**
     * The glucose row's text is parsed and stored before the limit check. For example, "35"
     * becomes 35.0, which is above 33.3, so the toast shows and nothing is sent. Empty or
     * non-numeric text throws, shows the input-error toast and returns.
     */
    private void save() {
        try {
            String value = UtilItem.getEditValue2(lyt_item, 2);//血糖
            float glycemic = Float.parseFloat(value);
            tempRecord.glycemic = glycemic;
            if (glycemic > 33.3) {
                UtilUI.showToast("血糖不能大于33.3");
                return;
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
                UtilUI.showToast("血糖输入错误");
                return;
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", User.getCurrentUser().user_id);
            jsonObject.put("record_time", tempRecord.record_time);
            jsonObject.put("glycemic", tempRecord.glycemic);
            // The remark comes from ed_remark, not tempRecord.remark, so appended marks are
            // included.
            jsonObject.put("remark", ed_remark.getText().toString());
            Log.e("qlib", jsonObject.toString());
            // The reply is handled in onComplete's "3010" branch.
            requestServer.loadData(QryMethodFactory.getQryMethodFileRecord("3010", jsonObject.toString(), null, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at startup and on every tap on more; the reply fills markview through onComplete's
     * "0030" branch.
     */
    private void loadMarkData() {
        Hashtable params = new Hashtable();
        params.put("user_id", User.getCurrentUser().user_id);
        requestServer.loadData(QryMethodFactory.getQryMethod("0030", params));
    }

    private void initMarkViewItems(ArrayList<MarkItem> markItemArrayList) {
        markview.updateMarks(this, markItemArrayList, this);

    }

    /**
     * The mark name is appended with no separator, so "abc" plus mark "def" gives "abcdef". The
     * cursor is moved to the end; a null mark leaves the text as it is.
     */
    @Override
    public void chooseOneMark(MarkItem markItem) {
        String st = ed_remark.getText().toString();
        if (markItem != null) {
            st += markItem.name;
        }
        ed_remark.setText(st);
        ed_remark.setSelection(st.length());
    }

    /**
     * Removing a mark does not change the remark text.
     */
    @Override
    public void deleteOneMark(MarkItem markItem) {

    }


}
