/*
 * Thin wrappers over LocalBroadcastManager, so these broadcasts stay inside the app process.
 * Sending uses the application instance and sendBroadcastSync, which delivers to every matching
 * receiver on the calling thread before it returns. A receiver must be unregistered through the
 * same manager it was registered with.
 */
package com.fenrarex.diabetes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.belvonix.xhb.lib.app.AppCurr;

public class UtilsBroadcast {
    /**
     * Each action value is the same as its name; senders and receivers match only when both use
     * these constants.
     */
    public final static String ACTION_FLUSH_HEALTH = "ACTION_FLUSH_HEALTH";
    public final static String ACTION_FLUSH_LOGIN = "ACTION_FLUSH_LOGIN";
    public final static String ACTION_LOGIN_SUCESS = "ACTION_LOGIN_SUCESS";
    public final static String ACTION_LOGIN_ERROR = "ACTION_LOGIN_ERROR";
    public final static String ACTION_FLUSH_BLUE = "ACTION_FLUSH_BLUE";
    public final static String ACTION_FLUSH_PROGRAM = "ACTION_FLUSH_PROGRAM";
    public final static String ACTION_FLUSH_UNREAD_MSG = "ACTION_FLUSH_UNREAD_MSG";

    public static void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(AppCurr.getInstance()).sendBroadcastSync(intent);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * Puts every given action into one filter; with no actions, the receiver is registered but
     * matches nothing.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... action) {
        IntentFilter itf = new IntentFilter();
        for (String act : action) {
            itf.addAction(act);
        }
        registerReceiver(context, receiver, itf);
    }

}
