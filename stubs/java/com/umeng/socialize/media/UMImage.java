// Stand-in for com.umeng.socialize.media.UMImage of the Umeng share SDK (served by no registry): the
// image of a share, given by URL or as a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;
    public final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}
