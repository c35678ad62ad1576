// Stand-in for com.umeng.message.UmengBaseIntentService of the Umeng push SDK (served by no
// registry). This is where a push comes in: a host or test starts the subclass registered with
// PushAgent.setPushIntentServiceClass with an Intent whose "body" extra is the push message, and
// the intent is handed to onMessage, one at a time, after which the service stops itself like an
// IntentService. Unlike the SDK it runs onMessage on the main thread, so a delivery is done when
// startService's work has run.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class UmengBaseIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessage(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called with each push; subclasses read the "body" extra. */
    protected void onMessage(Context context, Intent intent) {
        Log.d(getClass().getSimpleName(), "push received");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
