// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA of the Umeng sign-in/share SDK (served by no
// registry): the platforms the app signs in with (WEIXIN, QQ) and the share board offers, each with
// the label shown for it.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈"), QQ("QQ"), QZONE("QQ空间");

    public final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }
}
