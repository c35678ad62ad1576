/*
 * Startup and API-level helpers for the app.
 */
package com.fenrarex.diabetes.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.StrictMode;

/**
 * Device and development helpers. initialize runs once from the Application: in a debuggable
 * build it makes StrictMode log disk and network work done on the main thread.
 */
public class DevUtil {

    public static void initialize(Context context) {
        // FLAG_DEBUGGABLE is set only in debuggable builds, so other builds skip StrictMode.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (debuggable) {
            // The policy applies only to the calling thread, so initialize must run on the main
            // thread. Violations are logged and do not crash the app.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        }
    }

    /**
     * True from API 16 (View.setBackground).
     */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
