// Stand-in for com.umeng.message.UmengRegistrar of the Umeng push SDK (served by no registry): the
// registration id is the local one PushAgent.enable() gave this device, "" before that.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return PushAgent.prefs(context).getString(PushAgent.KEY_REGISTRATION_ID, "");
    }
}
