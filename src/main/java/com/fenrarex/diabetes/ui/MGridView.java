/*
 * A GridView that, while hasScrollBar is true, measures its height with an AT_MOST spec of huge
 * size, so it reports the full height of all its rows; when false, it uses the parent's spec.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 
 * <pre>
 * 1.重写onMeasure方法，MeasureSpec是mode（高2位）与size(后30位)组成的int值，
 * 给XML的wrap_content容器在测量时提供MeasureSpec控制值.
 * 
 * 当mode=UNSPECIFIED时，size的值没有定义；
 * Mode=AT_MOST时，size指定控制最大值；
 * 当mode是exactly时，size是确定值.
 * 
 * 2.比例关系：将原来EXACTLY模式换成AT_MOST模式，因为gridview的高度是内容撑开的，
 * 所以AT_MOST自然表示大小为内容大小，并且内容大小不超过父容器大小
 * </pre>
 *
 */
public class MGridView extends GridView {
	public boolean hasScrollBar = true;

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (hasScrollBar) {
			// Integer.MAX_VALUE >> 2 is the largest size that fits the 30-bit size field next to
			// the mode bits.
			int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public MGridView(Context context) {
		this(context, null);
	}

	public MGridView(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
	}

}
