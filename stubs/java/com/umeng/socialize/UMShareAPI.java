// Stand-in for com.umeng.socialize.UMShareAPI of the Umeng sign-in SDK (served by no registry). No
// sign-in service is rebuilt: getPlatformInfo answers, on the UI thread, with a plain local
// identity. A test sets the profile a platform answers with in PROFILES; without one it is derived
// from the platform name (uid "local-weixin", name "微信用户", the icon files/icon_weixin.png of the
// backend at QryMethod.BASE_URl, which the stub backend serves).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvonix.xhb.lib.async.QryMethod;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    /** Profiles ("uid", "name", "iconurl") answered per platform, set by a test. */
    public static final Map<SHARE_MEDIA, Map<String, String>> PROFILES =
            new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);
    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        Map<String, String> given = PROFILES.get(platform);
        final Map<String, String> data = new HashMap<String, String>();
        if (given != null) {
            data.putAll(given);
        } else {
            data.put("uid", "local-" + platform.name().toLowerCase(Locale.US));
            data.put("name", platform.label + "用户");
            data.put("iconurl", QryMethod.BASE_URl + "files/icon_" + platform.name().toLowerCase(Locale.US) + ".png");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }
}
