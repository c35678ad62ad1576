/*
 * Callbacks a host implements to take a friction value, open a dialog for it, or start an activity
 * from an Intent.
 */
package com.fenrarex.diabetes.act.usrDynamic;

import android.content.Intent;

public interface ConfigurationFragmentCallbacks {
    public void onFrictionChanged(float friction);

    public void openDialog(float friction);
    public  void openActivity(Intent intent);
}
