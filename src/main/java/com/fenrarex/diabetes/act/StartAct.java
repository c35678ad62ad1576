/*
 * Launcher that only routes. It finishes on an EXIT intent and clears the stored user on
 * FLAG_ClEAR; otherwise it opens the main screen or the login choice without finishing itself.
 */
package com.fenrarex.diabetes.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrarex.diabetes.act.login.LoginChooseAct_;
import com.fenrarex.diabetes.model.User;

/**
 * Launcher. It stays at the bottom of the task, so that FanApp's CLEAR_TOP intents reach it:
 * EXIT quits, FLAG_ClEAR logs out. Otherwise a user who finished login goes to the main screen,
 * anyone else to the login choice.
 */
public class StartAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        if (intent.getBooleanExtra("FLAG_ClEAR", false)) {
            User.clearCurrentUser();
        }
        User user = User.getCurrentUser();
        // A stored user whose isloginSuccess is false still goes to the login choice.
        startActivity(new Intent(this, user != null && user.isloginSuccess ? MainAct_.class : LoginChooseAct_.class));
    }
}
