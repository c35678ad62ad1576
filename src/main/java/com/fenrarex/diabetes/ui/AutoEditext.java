/*
 * An EditText that tells a registered listener whenever its size changes after the first layout,
 * so a screen can react when the field grows or shrinks.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belvonix.xhb.lib.log.Logger;

public class AutoEditext extends EditText {
	private HeightChangeListener mHeightChangeListener;

	public AutoEditext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmHeightChangeListener(HeightChangeListener listener) {
		mHeightChangeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Logger.d("dale", "ed-->w->" + w+",h->"+h+",-oldw->"+oldw+",oldh->"+oldh);
		// oldh is 0 only on the first measure pass, so the initial layout never fires the
		// callback; width-only changes still do.
		if (mHeightChangeListener != null && oldh != 0) {
			mHeightChangeListener.onHeightChange();
		}
	}

	public interface HeightChangeListener {
		void onHeightChange();
	}
}
