/*
 * Shows the current user's diabetes control plan and opens the screens that edit each part of it.
 * After the views are bound, initUI sets up the navbar and result handler, builds the request
 * helper and sends request "5020". Its JSON reply is parsed into Program, kept in the program
 * field and written to the rows by initTarget. Picking a plan type in the dialog sends "5028" with
 * the new manage code and only shows the server's message. A broadcast receiver reloads the plan
 * whenever ACTION_FLUSH_PROGRAM arrives, so edits made in child screens show up here.
 */
package com.fenrarex.diabetes.act.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.UtilsBroadcast;
import com.fenrarex.diabetes.act.user.program.ProgramDrugListAct_;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;
import com.touchon.widget.BasePop;
import com.touchon.widget.ItemData;
import com.touchon.widget.ItemDialog;

import java.io.Serializable;
import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.program)
public class ProgramAct extends QBaseAct {

    @ViewById
    TextView tv_program_name;
    @ViewById
    TextView tv_sugar;
    @ViewById
    TextView tv_glycemic_hour2;
    @ViewById
    TextView tv_glycemic_hour1;
    @ViewById
    TextView tv_glycemic_before;
    @ViewById
    TextView tv_monitor;
    @ViewById
    TextView tv_doses_num;
    @ViewById
    TextView tv_insulins_num;
    @ViewById
    TextView tv_heat;
    @ViewById
    TextView tv_sport;
    @ViewById
    LinearLayout lyt_item;
    /**
     * Last plan parsed from a "5020" reply; it is null until the first one arrives and is replaced
     * on every reload.
     */
    Program program;
    /**
     * Reloads the plan on ACTION_FLUSH_PROGRAM, which ProgramTargetAct sends after a successful
     * save; other actions are ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UtilsBroadcast.ACTION_FLUSH_PROGRAM.equals(action)) {
                loadData();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
        // Paired with the unregister call in onDestroy, so the receiver is only registered while
        // this activity exists.
        UtilsBroadcast.registerReceiver(this, broadcastReceiver, UtilsBroadcast.ACTION_FLUSH_PROGRAM);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UtilsBroadcast.unregisterReceiver(this, broadcastReceiver);
    }

    /**
     * initServer must run last because it creates requestServerSimple and starts the first load,
     * and both loadData and updateName use that field.
     */
    @AfterViews
    void initUI() {
        setupNavbar();
        initHdl();
        initServer();
    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "控糖方案");
        setAction(R.id.lyt_nav_left, hdlBack);
    }

    /**
     * The food, target and sport screens get the whole Program as EXTRA_DATA, and the detection
     * screen gets only the monitor code. These reads use the last loaded program, which stays null
     * until the first "5020" response arrives, so until then only the type row reacts.
     */
    @Click({R.id.lyt_food, R.id.lyt_program, R.id.lyt_privair, R.id.lyt_injection, R.id.lyt_sport, R.id.lyt_drug, R.id.lyt_program_name})
    void click(View v) {
        if (program == null && v.getId() != R.id.lyt_program_name) return;
        switch (v.getId()) {
            case R.id.lyt_food:
                Intent intent = new Intent(this, FoodTargetAct_.class);
                intent.putExtra("EXTRA_DATA", program);
                IntentUtil.startActivity(this, intent);
                break;
            case R.id.lyt_program_name:
                // Opens a chooser over Constants.getProgramType(), starting from the current row
                // text. On a pick, the row text changes at once and the new id goes to the server
                // without waiting for the reply.
                ItemDialog itemDialog = new ItemDialog(this, tv_program_name.getText().toString(), Constants.getProgramType(), new BasePop.PopComplteListener() {
                    @Override
                    public void getValue(Object obj) {
                        ItemData itemData = (ItemData) obj;
                        tv_program_name.setText(itemData.name);
                        updateName(itemData.id);
                    }
                });
                itemDialog.show(v);
                break;
            case R.id.lyt_program:
                intent = new Intent(this, ProgramTargetAct_.class);
                intent.putExtra("EXTRA_DATA", program);
                IntentUtil.startActivity(this, intent);
                break;
            case R.id.lyt_privair:
                intent = new Intent(this, DetectionAct_.class);
                // Only the int monitor code is passed, not the whole Program; program is non-null
                // here because of the guard above.
                intent.putExtra("EXTRA_DATA", program.monitor);
                IntentUtil.startActivity(this, intent);
                break;
            case R.id.lyt_injection:
                intent = new Intent(this, ProgramDrugListAct_.class);
                // The drug list gets a list kind, 1 for this injection row and 2 for the drug row
                // below, plus EXTRA_FROM 1; neither value comes from the loaded program.
                intent.putExtra("EXTRA_DATA", 1);
                intent.putExtra("EXTRA_FROM", 1);
                IntentUtil.startActivity(this, intent);
                break;
            case R.id.lyt_sport:
                intent = new Intent(this, SportTargetAct_.class);
                intent.putExtra("EXTRA_DATA", program);
                IntentUtil.startActivity(this, intent);
                break;
            case R.id.lyt_drug:
                intent = new Intent(this, ProgramDrugListAct_.class);
                intent.putExtra("EXTRA_DATA", 2);
                intent.putExtra("EXTRA_FROM", 1);
                IntentUtil.startActivity(this, intent);
                break;
        }
    }

    private void initDefault() {
    }

    void initHdl() {
        // The handler returns false for every request and result code, so this screen takes
        // nothing from child results; updates arrive through the broadcast receiver instead.
        this.setHdlOnResult(new QBaseAct.IManageActivityResult() {
            public boolean manageActivityResult(QBaseAct qBaseAct, int requestCode, int resultCode, Intent data) {
                return false;
            }
        });
    }

    private static final int req_program_target = 18;

    RequestServerSimple requestServerSimple;

    /**
     * Writes each target to its row. A glucose limit of zero prints alone as "0.0", and a set
     * limit prints as a range from glycemic_min, so min 4.4 and hour2 10.0 give "4.4-10.0". An
     * empty heat or steps value leaves a hint instead of text.
     */
    private void initTarget(Program program) {
        if (program.sugar == 0) {
            tv_sugar.setText(program.sugar + "");
        } else {
            tv_sugar.setText(program.sugar + "");
        }
        if (program.glycemic_hour2 == 0) {
            tv_glycemic_hour2.setText(program.glycemic_hour2 + "");
        } else {
            tv_glycemic_hour2.setText(program.glycemic_min + "-" + program.glycemic_hour2);
        }
        if (program.glycemic_hour1 == 0) {
            tv_glycemic_hour1.setText(program.glycemic_hour1 + "");
        } else {
            tv_glycemic_hour1.setText(program.glycemic_min + "-" + program.glycemic_hour1);
        }
        if (program.glycemic_before == 0) {
            tv_glycemic_before.setText(program.glycemic_before + "");
        } else {
            tv_glycemic_before.setText(program.glycemic_min + "-" + program.glycemic_before);
        }
        if (TextUtils.isEmpty(program.heat)) {
            tv_heat.setHint("请设置");
        } else {
            tv_heat.setText(program.heat + " 大卡/天");
        }
        if (TextUtils.isEmpty(program.steps)) {
            tv_sport.setHint("请设置");
        } else {
            tv_sport.setText(program.steps + " 步/天");
        }
        tv_monitor.setText(program.getMonitor());
        // Finds the manage code with List.indexOf, so matching relies on ItemData.equals with an
        // empty name. An unknown code leaves the row text unchanged.
        ItemData itemData = new ItemData(program.manage, "");
        int index = Constants.getProgramType().indexOf(itemData);
        if (index != -1) {
            tv_program_name.setText(Constants.getProgramType().get(index).name);
        }
        tv_doses_num.setText(program.doses + "");
        tv_insulins_num.setText(program.insulins + "");
    }

    private void initServer() {
        requestServerSimple = new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String method = rsp.qryMethod.name;
                String response = rsp.response;
                if ("5020".equals(method)) {
                    // Replaces the stored plan before drawing it, so later row clicks pass the
                    // newest data.
                    ProgramAct.this.program = Constants.gson.fromJson(response, Program.class);
                    ProgramAct.this.initTarget(ProgramAct.this.program);
                } else if ("5028".equals(method)) {
                    // For the type change only the server message is shown; the plan is not
                    // reloaded here.
                    UtilUI.showToast(rsp.errmsg);
                }
            }
        };
        loadData();
    }

    /**
     * user_id is sent as a string; this is the only request whose reply fills program.
     */
    private void loadData() {
        Hashtable hashtable = new Hashtable();
        hashtable.put("user_id", User.getCurrentUser().user_id + "");
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("5020", hashtable));
    }

    private void updateName(int id) {
        Hashtable hashtable = new Hashtable();
        hashtable.put("user_id", User.getCurrentUser().user_id + "");
        // manage goes in as an Integer, unlike user_id, which is a string.
        hashtable.put("manage", id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("5028", hashtable));
    }

    /**
     * Serializable so the whole plan can be put into an Intent as EXTRA_DATA for the food, target
     * and sport screens.
     */
    public static class Program implements Serializable {
        /**
         * Glycated target, which ProgramTargetAct labels in percent.
         */
        public double sugar;
        /**
         * Shared lower limit, printed in front of each upper limit to form a range.
         */
        public double glycemic_min;
        //餐前
        public double glycemic_before;
        //餐后1小时
        public double glycemic_hour1;
        //餐后2小时
        public double glycemic_hour2;
        public String eating_sugars;
        //血糖监测方案，1-8 的含义见 getMonitor
        public int monitor;
        //血糖管理方案
        public int manage;
        public int insulins;
        public int doses;
        public int sports_mode;
        public String sports_frequency;
        public String sports_time;
        //热量
        public String heat;
        //步数
        public String steps;

        /**
         * Returns "" for 0 and for any code outside 1-8, since the local starts empty and the
         * switch has no default.
         */
        public String getMonitor() {
            String monitor = "";
            switch (this.monitor) {
                case 0:
                    monitor = "";
                    break;
                case 1:
                    monitor = "一天全测";
                    break;
                case 2:
                    monitor = "隔天隔餐";
                    break;
                case 3:
                    monitor = "每日隔餐";
                    break;
                case 4:
                    monitor = "早双晚单";
                    break;
                case 5:
                    monitor = "早单晚双";
                    break;
                case 6:
                    monitor = "每日全测";
                    break;
                case 7:
                    monitor = "集中全测";
                    break;
                case 8:
                    monitor = "基础方案";
                    break;
            }
            return monitor;
        }
    }
}
