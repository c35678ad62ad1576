// Stand-in for com.umeng.common.message.Log, the Umeng push SDK's logger (the SDK is served by no
// registry). Only the member the app calls: e(tag, msg), written to android.util.Log.
package com.umeng.common.message;

public class Log {

    public static void e(String tag, String msg) {
        // The app logs exception messages, which may be null; android.util.Log refuses a null message.
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
