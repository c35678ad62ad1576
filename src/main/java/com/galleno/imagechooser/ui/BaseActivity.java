/*
 * Gives every chooser screen a window without the system title bar.
 */
package com.galleno.imagechooser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the chooser screens. They draw their own title bar, so the window has none.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs before
		// super.onCreate and before a subclass calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
