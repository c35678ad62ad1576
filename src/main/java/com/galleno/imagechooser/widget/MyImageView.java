/*
 * Image view that forces a square size by copying its measured width into its height.
 */
package com.galleno.imagechooser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Square image view: its height follows its measured width.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs after super so the width is final; for example, a 120 px wide view measures 120 x
		// 120 whatever the height spec asked for.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
