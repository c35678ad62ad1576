/*
 * Fetches a user's profile from a third-party platform and reduces it to uid, name and avatar URL.
 * login asks the SDK for the platform info, and its onComplete copies three keys into an InfoModel
 * through value before passing it on.
 */
package com.share;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Third-party sign-in (WeChat, QQ) through the Umeng SDK. The callback runs on the UI thread, and
 * every field of the InfoModel is non-null ("" when the platform gave none).
 */
public class UMLoginUtil {

    public interface Complete {
        void onComplete(InfoModel infoModel);
    }

    public static class InfoModel {
        public String uid;
        public String name;
        public String image;
    }

    /**
     * complete may be null; the profile is then fetched and dropped.
     */
    public static void login(Activity act, SHARE_MEDIA platform, final Complete complete) {
        UMShareAPI.get(act).getPlatformInfo(act, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                InfoModel infoModel = new InfoModel();
                infoModel.uid = value(data, "uid");
                infoModel.name = value(data, "name");
                infoModel.image = value(data, "iconurl");
                if (complete != null) {
                    complete.onComplete(infoModel);
                }
            }
        });
    }

    /**
     * A null map and a missing key both give "", so for example a missing "iconurl" leaves image
     * empty rather than null.
     */
    private static String value(Map<String, String> data, String key) {
        String value = data == null ? null : data.get(key);
        return value == null ? "" : value;
    }
}
