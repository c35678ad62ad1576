/*
 * Application subclass that sets up app-wide state at process start and holds helpers that screens
 * share. A static block sets the request base address when the class loads. onCreate then stores
 * the instance for getInstance, loads the font, enables push and initializes DevUtil. The instance
 * also keeps a mutable store of values that screens write and read across steps (params, temporary
 * avatar, local path) and supplies the ORM helper to the base class. Static helpers handle exit,
 * logout and a step upload limited to once an hour.
 */
package com.fenrarex.diabetes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.diabetes.Util.DevUtil;
import com.fenrarex.diabetes.act.StartAct;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.db.DbUtils;
import com.fenrarex.diabetes.db.SQLiteHelperOrm;
import com.fenrarex.diabetes.model.StepData;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.service.MyPushIntentService;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.belvonix.xhb.lib.app.AppCurr;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.util.UtilDate;
import com.belvonix.xhb.lib.util.UtilShare;
import com.umeng.message.PushAgent;

import java.util.Hashtable;

public class FanApp extends AppCurr {
    private static String TAG = "FanApp";
    private static FanApp myInstance;
    private String appID = "YOUR_APP_ID";
    private String appKey = "YOUR_APP_KEY";

    static {
        // Runs when this class loads, so the base address is in place before the app builds any
        // QryMethod request.
        QryMethod.BASE_URl = "http://api.sample-app.example/";
    }

    /**
     * Created on the first addUserTableVaule call, so getUserTableValue returns null until then;
     * Hashtable throws NullPointerException for a null key or value.
     */
    private Hashtable params;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment runs.
        myInstance = this;
        initFont();
        initPush();
        DevUtil.initialize(this);
        Log.v(TAG, "onCreate");
    }

    /**
     * Brings StartAct to the top with CLEAR_TOP, which finishes the activities above it in the
     * task, and passes an "EXIT" flag for StartAct to act on.
     */
    public static void exitApp(Context context) {
        Intent itt = new Intent(context.getApplicationContext(), StartAct.class);
        itt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        itt.putExtra("EXIT", true);
        context.startActivity(itt);
    }

    /**
     * Sends request "1007" with the current user's id, shows no dialog and ignores the reply, then
     * on a background thread removes the push alias and restarts StartAct with "FLAG_ClEAR". A
     * current user must exist, because user_id is read without a null check. The request and the
     * thread run independently, so StartAct may start before the request has finished.
     */
    public static void clearApp(final Activity act) {
        RequestServerSimple requestServerSimple = new RequestServerSimple(act) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {

            }

        };
        Hashtable hashtable = new Hashtable();
        hashtable.put("user_id", User.getCurrentUser().user_id);
        QryMethod qryMethod = QryMethodFactory.getQryMethod("1007", hashtable);
        qryMethod.showDlg = false;
        requestServerSimple.loadData(qryMethod);
        new Thread() {
            @Override
            public void run() {
                super.run();
                PushAgent mPushAgent = PushAgent.getInstance(act);
                try {
                    // A failure to remove the alias is only printed; the restart below still
                    // happens.
                    mPushAgent.removeAlias(User.getCurrentUser().user_id + "", "kUMessageAliasTypeTomato");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent itt = new Intent(AppCurr.getInstance(), StartAct.class);
                itt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                itt.putExtra("FLAG_ClEAR", true);
                act.startActivity(itt);
            }
        }.start();

    }

    public static FanApp getInstance() {
        return myInstance;
    }

    /**
     * The base class gets a new helper object on every call.
     */
    @Override
    protected OrmLiteSqliteOpenHelper getOrmDao() {
        return new SQLiteHelperOrm();
    }

    public void addUserTableVaule(String key, Object value) {
        if (params == null) {
            params = new Hashtable();
        }
        params.put(key, value);

    }

    public Hashtable getUserTableValue() {
        return params;
    }

    private String tempAvater;

    public String getAvater() {
        return tempAvater;
    }

    private String localPath;

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setAvater(String avater) {
        tempAvater = avater;
    }

    /**
     * A non-empty localPath always wins and is loaded as a local image; otherwise the view shows
     * tempAvater if one is set and is hidden if not.
     */
    public void loadAvaterTemp(ImageView iv) {
        if (TextUtils.isEmpty(localPath)) {
            iv.setVisibility(View.GONE);
            if (TextUtils.isEmpty(tempAvater)) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
                Constants.loadImage(iv, tempAvater);
            }
        } else {
            iv.setVisibility(View.VISIBLE);
            Constants.loadImage(iv, localPath, true);
        }


    }

    /**
     * 上传
     */
    public static void save(final StepData step) {
        // The last successful upload time is stored in milliseconds as a string under "steptime".
        // If less than an hour (3,600,000 ms) has passed, the method returns without sending.
        // Example: a last upload at 10:00 means a call at 10:40 returns and a call at 11:05 sends.
        // A stored value that is not a number makes parseLong throw.
        final String time = UtilShare.getDataString("steptime");
        if (!TextUtils.isEmpty(time)) {
            long temptime = Long.parseLong(time);
            if (System.currentTimeMillis() - temptime < 1 * 60 * 60 * 1000) {
                return;
            }
        }
        // Only errcode 0 stores the new time and deletes the step row, so a failed upload keeps
        // the row and does not restart the hour window.
        RequestServerSimple requestServerSimple = new RequestServerSimple(null) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                Log.e("step", rsp.qryMethod.getUrl() + "===" + rsp.response);
                if (rsp.errcode == 0) {
                    UtilShare.saveData("steptime", System.currentTimeMillis() + "");
                    try {
                        DbUtils.delete(step);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Sends only when the step text is not empty, is not "0", and a user is logged in.
        // record_time is the current time formatted with DF_hh_mm, not a time taken from the step.
        if (!TextUtils.isEmpty(step.getStep()) && User.getCurrentUser() != null) {
            if (!TextUtils.isEmpty(step.getStep()) && !"0".equals(step.getStep())) {
                Hashtable hashtable = new Hashtable();
                hashtable.put("user_id", User.getCurrentUser().user_id);
                hashtable.put("record_time", UtilDate.LongTimerToString(UtilDate.DF_hh_mm, System.currentTimeMillis()));
                hashtable.put("steps", step.getStep());
                QryMethod qryMethod = QryMethodFactory.getQryMethod("3020", hashtable);
                requestServerSimple.loadData(qryMethod);
            }
        }
    }

    private Typeface face;

    /**
     * Loads the app's number font from assets; setFont applies it and getFace hands it to views
     * that draw text themselves.
     */
    public void initFont() {
        // face stays null until this runs, so setFont and getFace must be called after onCreate.
        face = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSansCondensed.ttf");
    }

    public Typeface getFace() {
        return face;
    }

    public void setFont(TextView... views) {
        for (TextView v : views)
            v.setTypeface(face);
    }

    /**
     * Debug mode is on, and incoming push messages are routed to MyPushIntentService.
     */
    public void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
        mPushAgent.enable();
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
    }


}
