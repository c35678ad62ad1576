// Stand-in for com.umeng.socialize.UMShareListener of the Umeng share SDK (served by no registry):
// told on the UI thread when a ShareAction has been shared.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    /**
     * Unlike the SDK's listener, this one has no onError or onCancel, because every share in this
     * stub succeeds.
     */
    void onResult(SHARE_MEDIA platform);
}
