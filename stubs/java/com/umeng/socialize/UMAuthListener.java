// Stand-in for com.umeng.socialize.UMAuthListener of the Umeng sign-in SDK (served by no registry):
// receives the platform profile from UMShareAPI.getPlatformInfo.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Unlike the SDK's listener, this one has no onError or onCancel, so a profile request here can
 * only complete.
 */
public interface UMAuthListener {
    /** data holds "uid", "name" and "iconurl". */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);
}
