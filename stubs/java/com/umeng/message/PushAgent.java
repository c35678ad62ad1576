// Stand-in for com.umeng.message.PushAgent of the Umeng push SDK (served by no registry). There is
// no Umeng channel here: enable() gives the device a local registration id (read back through
// UmengRegistrar), aliases are kept in the same local store, and the service class set here is the
// one a host or test starts, with the push body in the "body" extra, to deliver a push.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
    static final String PREFS = "umeng_push_stand_in";
    static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias_";
    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private final Context context;
    private boolean debugMode;
    private Class<? extends UmengBaseIntentService> pushIntentServiceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** Registers the device: it gets a registration id once, kept across starts. */
    public void enable() {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        if (debugMode) {
            Log.d(TAG, "enabled, registration id " + id);
        }
    }

    public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> cls) {
        pushIntentServiceClass = cls;
    }

    /** The service that receives pushes; a host or test starts it with the push body. */
    public Class<? extends UmengBaseIntentService> getPushIntentServiceClass() {
        return pushIntentServiceClass;
    }

    /** Unbinds alias from aliasType; false when that alias was not bound. */
    public boolean removeAlias(String alias, String aliasType) {
        SharedPreferences prefs = prefs(context);
        String key = KEY_ALIAS + aliasType;
        if (alias == null || !alias.equals(prefs.getString(key, null))) {
            return false;
        }
        prefs.edit().remove(key).apply();
        if (debugMode) {
            Log.d(TAG, "alias removed " + aliasType + "=" + alias);
        }
        return true;
    }
}
