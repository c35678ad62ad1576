/*
 * Edits the signed-in user's health profile: basic details, height, weight and BMI, diabetes type
 * and diagnosis date, and a list of complications. Setup builds rows with fixed view ids in four
 * containers and sends request "5010". Its reply is parsed into healthProfile, which drives every
 * row and is the object that pickers, text watchers and mathBmi write into. Saving turns the
 * non-null fields of healthProfile into request "5011" by reflection, and each complication row
 * can be removed with request "5013". An ACTION_FLUSH_HEALTH broadcast, registered in onCreate and
 * unregistered in onDestroy, reloads the profile with another "5010".
 */
package com.fenrarex.diabetes.act.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilItem;
import com.fenrarex.diabetes.UtilsBroadcast;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.db.Area;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.HealthProfile;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.ui.EditNameDialog;
import com.fenrarex.diabetes.ui.pop.CityPop;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.db.DbHelperOrm;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilDate;
import com.belvonix.xhb.lib.util.UtilUI;
import com.touchon.widget.BasePop;
import com.touchon.widget.DateYMDDialog;
import com.touchon.widget.ItemData;
import com.touchon.widget.ItemDialog;
import com.touchon.widget.ListDialog;
import com.touchon.widget.NumberIntPop;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 健康信息
 */
@EActivity(R.layout.health)
public class HealthAct extends QBaseAct implements View.OnClickListener  {
    @ViewById
    LinearLayout lyt_item,lyt_item2,lyt_item3,lyt_item4;
    RequestServerSimple requestServerSimple;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
        // Must stay paired with the unregister call in onDestroy.
        UtilsBroadcast.registerReceiver(this, broadcastReceiver, UtilsBroadcast.ACTION_FLUSH_HEALTH);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UtilsBroadcast.unregisterReceiver(this,broadcastReceiver);
    }

    /**
     * The row ids set here are the keys used everywhere else: 1–4 in lyt_item, 5–7 in lyt_item2,
     * 8–9 in lyt_item3, 10 as the complications header, and 11 upward for complication rows added
     * by setItemValue. onClick and setViewValue find rows only by these ids.
     */
    @AfterViews
    void initUI() {
        setupNavbar();
        // initServer also sends the first "5010" request through loadData.
        initServer();
        lyt_item.removeAllViews();
        lyt_item.addView(UtilItem.getViewEdit(1,"姓名",""));
        lyt_item.addView(UtilItem.getView(2, "性别", "", this));
        lyt_item.addView(UtilItem.getView(3,"生日","",this));
        lyt_item.addView(UtilItem.getView(4,"地区","",this));

        lyt_item2.removeAllViews();
        lyt_item2.addView(UtilItem.getViewEditForType(5, "身高", "0", "CM",  InputType.TYPE_CLASS_NUMBER, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text is copied, so clearing the field keeps the last height in
                // healthProfile. Before the 5010 reply arrives, the watcher does nothing.
                if (!TextUtils.isEmpty(s) && healthProfile != null) {
                    healthProfile.height = s.toString();
                    mathBmi();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }));
        lyt_item2.addView(UtilItem.getViewEditForType(6, "体重", "0", "KG", InputType.TYPE_CLASS_NUMBER, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as height: empty text leaves the stored weight unchanged, and the BMI
                // is recomputed from both fields.
                if (!TextUtils.isEmpty(s) && healthProfile != null) {
                    healthProfile.weight = s.toString();
                    mathBmi();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }));
        // BMI has no input of its own; mathBmi and setItemValue fill it.
        lyt_item2.addView(UtilItem.getView(7, "BMI", "", this));

        lyt_item3.removeAllViews();
        lyt_item3.addView(UtilItem.getView(8,"糖尿病类型","",this));
        lyt_item3.addView(UtilItem.getView(9,"确诊日期","",this));

        lyt_item4.removeAllViews();
        // Header row; setItemValue clears this container and re-adds the header whenever the
        // profile has complications.
        lyt_item4.addView(UtilItem.getViewNoHit(10,"合并症或并发症","",this));
    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "健康基本信息");
        setText(R.id.tv_nav_right, "保存");
        setAction(R.id.lyt_nav_left, hdlBack);
        setAction(R.id.lyt_nav_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the 5010 reply has set healthProfile; the typed name is
                // copied in before the profile is converted to parameters.
                if (healthProfile == null) return;
                String name = UtilItem.getEditValue(lyt_item,1);
                healthProfile.name =name;
                // Each non-null field of healthProfile, from its class and its superclasses,
                // becomes a parameter under its own field name.
                Hashtable<String, Object> hashtable = objToHash(healthProfile);
                System.out.print(hashtable.toString());
                requestServerSimple.loadData(QryMethodFactory.getQryMethod("5011",hashtable));
            }
        });

        setVisible(R.id.lyt_nav_right, View.VISIBLE);
    }

    /**
     * Shows one complication with its name and diagnosis date. The listener set here replaces any
     * click handler already on the row, so a tap opens a one-item menu, and choosing that item
     * sends the delete request for this row.
     */
    private View getCompView(int id, final HealthProfile.Complication complication, String value ){
        final View itemview  = UtilItem.getView(id, complication.getName(), value, HealthAct.this);
        itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listDialog is kept in a field so the item listener can dismiss the dialog it
                // belongs to.
                listDialog =  new ListDialog(HealthAct.this, new String[]{"删除"}, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        listDialog.dismiss();
                        delComplication(complication.cid,itemview);
                    }
                });
                listDialog.show();
            }
        });
        return itemview;
    }

    @Override
    public void onClick(View v) {
        // The pickers write into healthProfile, which is null until the 5010 reply.
        if (healthProfile == null) return;
        final int id = v.getId();
        // Each row keeps its shown value in tv_tips. That value seeds the pickers, and their
        // callbacks update it.
        final TextView tv_value = (TextView) v.findViewById(R.id.tv_tips);
        final String tempValue = tv_value.getText().toString();
        switch (id) {
            case 1:
                EditNameDialog editNameDialog = new EditNameDialog(this, tempValue, new BasePop.PopComplteListener() {
                    @Override
                    public void getValue(Object value) {
                        tv_value.setText(value.toString());
                        healthProfile.name = value.toString();
                    }
                });
                editNameDialog.show();
                break;
            case 2:
                // The chosen item's name is shown, but its id is what gets stored in gender.
                ItemDialog itemDialog = new ItemDialog(this, tempValue, Constants.getSexItem(), new BasePop.PopComplteListener() {
                    @Override
                    public void getValue(Object value) {
                        ItemData itemData = (ItemData) value;
                        tv_value.setText(itemData.name);
                        healthProfile.gender = itemData.id;
                    }
                });
                itemDialog.show(v);
                break;
            case 3:
            case 9:
                // Birthday and diagnosis date share one date picker; the captured id decides which
                // field receives the formatted date.
                DateYMDDialog dateYMDDialog = new DateYMDDialog(this, new DateYMDDialog.DialogDateListener() {
                    @Override
                    public void onDateSet(long dateLong) {
                        String date = UtilDate.LongTimerToString(UtilDate.DF_yyyy_MM_dd,dateLong);
                        tv_value.setText(date);
                        if (id == 3)
                            healthProfile.birthday = date;
                        else if (id == 9)
                            healthProfile.diagnose_date = date;
                    }
                }, tempValue);
                dateYMDDialog.show(v);
                break;
            case 4:
                // The last chosen or loaded areas seed the picker's initial selection.
                CityPop cityPop = new CityPop(this, province, city, new CityPop.CityPopComplteListener() {
                    @Override
                    public void getValue(Area province, Area city) {
                        // The shown value is "province,city"; when no province or city is
                        // chosen, the profile's province or city is set to "0".
                        String value = "";
                        if (province != null) {
                            value = province.name;
                        }
                        if (city != null) { value =value + "," + city.name; }
                        tv_value.setText(value);
                        HealthAct.this.province = province;
                        HealthAct.this.city = city;
                        healthProfile.province = province != null ? province.id : "0";
                        if (city!=null)
                            healthProfile.city =city.id;
                        else
                            healthProfile.city = "0";
                    }
                });
                cityPop.show(v);
                break;
            case 5:
            case 6:
                // The picker result updates the row, then the matching height or weight field,
                // then the BMI.
                final NumberIntPop intPop = new NumberIntPop(this, tempValue, new BasePop.PopComplteListener() {
                    @Override
                    public void getValue(Object value) {
                        tv_value.setText(value.toString());
                        switch (id) {
                            case 5:
                                healthProfile.height = value.toString();
                                mathBmi();
                                break;
                            case 6:
                                healthProfile.weight = value.toString();
                                mathBmi();
                                break;
                        }
                    }
                });
                intPop.show(v);
                break;
            case 8:
                // As with gender, the label is shown and the item id is stored.
                ItemDialog itemDialog1 =new ItemDialog(this, tempValue, Constants.getDiabetesType(), new BasePop.PopComplteListener() {
                    @Override
                    public void getValue(Object value) {
                        ItemData itemData = (ItemData) value;
                        tv_value.setText(itemData.name);
                        healthProfile.diabetes_type = itemData.id;
                    }
                });
                itemDialog1.show(v);
                break;
        }
    }

    /**
     * Height is in centimetres and divided by 100; weight is in kilograms. An empty height counts
     * as 1 m and an empty weight as 65 kg. For height "170" and weight "65": h = 1.7, bmi = 65 /
     * 2.89 = 22.49…, formatted as "22.49".
     */
    private void mathBmi() {
        try {
            if (healthProfile != null) {
                DecimalFormat nf = new DecimalFormat("0.00");
                double h;
                if (TextUtils.isEmpty(healthProfile.height)) {
                    h = 1;
                }else {
                    h = Double.parseDouble(healthProfile.height) / 100;
                }
                double w;
                if (TextUtils.isEmpty(healthProfile.weight)) {
                    w = 65;
                }else {
                    w = Double.parseDouble(healthProfile.weight);
                }
                double bmi = w / (h * h);
                // The stored bmi is the value rounded to two decimals, matching the text shown in
                // row 7.
                healthProfile.bmi = Double.parseDouble(nf.format(bmi));
                setViewValue(lyt_item2,7, nf.format(bmi));
            }
        }catch (Exception e) {
            // A non-numeric height or weight makes parseDouble throw, so bmi and row 7 keep their
            // previous values.
            e.printStackTrace();
        }
    }

    @Click(R.id.lyt_add)
    void click(View view) {
        switch (view.getId()){
            case R.id.lyt_add:
                // ComplicationAct_ is the AndroidAnnotations-generated subclass, which must be
                // started instead of ComplicationAct.
                IntentUtil.startActivity(HealthAct.this, ComplicationAct_.class);
                break;
        }
    }

    //基本信息
    HealthProfile healthProfile;
    /**
     * Handles three replies by query name. healthProfile stays null until the 5010 reply; the save
     * button, onClick and the text watchers all check for that.
     */
    private void initServer() {
        requestServerSimple = new RequestServerSimple(this){
            @Override
            public void onComplete(BaseRsp rsp, boolean fromCache) {
                String qryName = rsp.qryMethod.name;
                String response = rsp.response;
                if ("5010".equals(qryName)) {
                    System.out.print(response);
                    // Each 5010 reply replaces the whole profile object, so edits not yet saved
                    // are discarded.
                    healthProfile = Constants.gson.fromJson(response,HealthProfile.class);
                    setItemValue(healthProfile);
                }else if ("5011".equals(qryName)) {
                    // The server message is shown and EventType(3) is posted on the default
                    // EventBus whatever the errcode is.
                    UtilUI.showToast(rsp.errmsg);
                    EventBus.getDefault().post(new EventType(3));
                }else if ("5013".equals(qryName)) {
                    UtilUI.showToast(rsp.errmsg);
                    // Only a successful delete removes the row; otherwise the row stays and the
                    // toast is the only feedback.
                    if (rsp.errcode == 0 ) {

                        // The row removed is the one delComplication stored with this request.
                        lyt_item4.removeView((View) requestServerSimple.getValue(rsp.qryMethod));
                    }
                }
            }
        };
        // Sends the initial 5010 request once the reply handler exists.
        loadData();
    }

    /**
     * Called at setup and on every ACTION_FLUSH_HEALTH broadcast; user_id is the only parameter.
     */
    private void loadData() {
        Hashtable hashtable = new Hashtable();
        hashtable.put("user_id",User.getCurrentUser().user_id+"");
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("5010", hashtable));
    }


    /**
     * Fills the rows from the reply. Province and city ids are looked up in the local Area table,
     * and the label is "province,city". A city without a province shows as ",city", and when
     * neither matches the row shows the hint.
     */
    private void setItemValue(HealthProfile healthProfile) {
        setViewValue(1, healthProfile.name);
        setViewValue(2, User.getSex(healthProfile.gender));
        setViewValue(3, healthProfile.birthday);

        province = DbHelperOrm.query(Area.class,"id",healthProfile.province);
        city = DbHelperOrm.query(Area.class,"id",healthProfile.city);
        String province_name = "";
        if (province != null) {
            province_name = province.name;
        }
        if (city != null) {
            province_name = province_name + "," + city.name;
        }
        setViewValue(4,province_name);

        // Concatenating with "" turns a null into "null", which setViewValue treats like empty
        // text and answers with the hint.
        setViewValue(lyt_item2, 5, "" + healthProfile.height);
        setViewValue(lyt_item2, 6, "" + healthProfile.weight);
        setViewValue(lyt_item2, 7, "" + healthProfile.bmi);
        // Finds the diabetes type by comparing a probe ItemData through equals. With no match,
        // index is -1 and row 8 keeps its current text.
        int index = Constants.getDiabetesType().indexOf(new ItemData(healthProfile.diabetes_type, ""));
        if (index != -1)
            setViewValue(lyt_item3,8, Constants.getDiabetesType().get(index).name);
        setViewValue(lyt_item3,9, healthProfile.diagnose_date + "");
        // When the list is null or empty, lyt_item4 is left as it is. Otherwise it is rebuilt with
        // the header plus one row per complication, with ids counting up from 11.
        if (healthProfile!=null && healthProfile.complications!=null&& healthProfile.complications.size()>0) {
            lyt_item4.removeAllViews();
            lyt_item4.addView(UtilItem.getViewNoHit(10,"合并症或并发症","",this));
            int temp = 11;
            for (HealthProfile.Complication complication : healthProfile.complications) {
                lyt_item4.addView(getCompView(temp++,complication,complication.diagnose_date));
            }
        }
    }

    /**
     * Looks the row up by id inside the given container and writes its tv_tips. A missing
     * container or row is skipped, and empty or "null" text is cleared and replaced with the "请输入"
     * hint.
     */
    private void setViewValue(View viewItem, int id, String value) {
        if (viewItem != null) {
            View view =  viewItem.findViewById(id);
            if (view != null) {
                TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
                if (TextUtils.isEmpty(value) || "null".equals(value)) {
                    tv_tips.setText("");
                    tv_tips.setHint("请输入");
                }else {
                    tv_tips.setText(value);
                }
            }
        }
    }


    /**
     * Shortcut for the basic rows 1–4 in lyt_item.
     */
    private void setViewValue(int id, String value) {
        setViewValue(lyt_item,id,value);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (UtilsBroadcast.ACTION_FLUSH_HEALTH.equals(action)) {
                loadData();
            }
        }
    };

    /**
     * Last area chosen in the city picker or loaded from the profile; null when none matched.
     */
    Area province,city;
    ListDialog listDialog;



    //把对象的字段和值转成HashMap
    public static Hashtable<String, Object> objToHash( Object obj ) {
        // Walks from the object's class up through its superclasses, stopping before Object, and
        // puts every non-null declared field, private and static ones included, under its field
        // name. Subclass fields are put first, so a same-named superclass field overwrites them.
        // An exception part-way returns the fields collected so far.
        Hashtable<String, Object> map = new Hashtable<>();
        //得到类对象
        Class userCla = obj.getClass();
        /* 得到类中的所有属性集合 */
        try {
            List<Class> userClas = new ArrayList<Class>();
            Class clas = userCla;
            while(true){//父类为Object类时停止,不收集Object类的字段
                userClas.add(clas);
                clas = clas.getSuperclass();
                if(clas.equals(Object.class)){
                    break;
                }
            }
            Field[] fields ;
            for(Class c : userClas){
                fields = c.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    Field f = fields[i];
                    // Needed to read private fields; without it f.get throws
                    // IllegalAccessException and the remaining fields are skipped.
                    f.setAccessible(true); // 设置些属性是可以访问的
                    Object val = f.get(obj);// 得到此属性的值
                    if(val!=null){
                        Log.e("qlib" ,f.getName() + obj);
                        map.put(f.getName(), val);// 设置键值
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;  // 返回值
    }

    private void delComplication(int cid,View view) {
        Hashtable hashtable = new Hashtable();
        hashtable.put("user_id",User.getCurrentUser().user_id+"");
        hashtable.put("cid",cid + "");
        QryMethod qryMethod = QryMethodFactory.getQryMethod("5013", hashtable);
        // Stores the row view against this query so the 5013 reply can remove exactly that row.
        requestServerSimple.setValue(qryMethod, view);
        requestServerSimple.loadData(qryMethod);
    }



}
