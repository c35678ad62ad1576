/*
 * Keeps the creating context in a field so subclasses can build views with it after construction.
 */
package com.touchon.widget;

import android.app.Dialog;
import android.content.Context;

import com.fenrarex.diabetes.R;

/**
 * Base of the framework's dialogs: a title-less dialog in Theme_baseDialog.
 */
public class BaseDialog extends Dialog {

    protected Context context;

    public BaseDialog(Context context) {
        super(context, R.style.Theme_baseDialog);
        this.context = context;
    }
}
