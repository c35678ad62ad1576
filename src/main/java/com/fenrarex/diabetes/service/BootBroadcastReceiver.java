package com.fenrarex.diabetes.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 功能：接收开机广播
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    /**
     * Empty body, so boot broadcasts reaching this receiver have no effect.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
