/*
 * Lays out MarkItem tags as wrapping rows of clickable TextViews. updateMarks replaces the list
 * and listener, removes all children and rebuilds. Each tag's width is estimated from its text
 * plus padding and margins, and a new horizontal row starts whenever the running sum would pass
 * the limit. Tapping a tag passes its item to chooseOneMark.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.model.MarkItem;
import com.belvonix.xhb.lib.util.UtilMetrics;

import java.util.ArrayList;

public class MarkView extends LinearLayout {
	/**
	 * The vertical constants are raw pixels; the horizontal ones go through dip2px when the class
	 * loads.
	 */
	private static final int PADING_TOP_BOTTOM = 8;// 单标签上下padding像素
	private static final int PADING_LEFT_RIGHT = UtilMetrics.dip2px(10);// 单标签左右padding像素
	private static final int MARGIN_LEFT_RIGHT = UtilMetrics.dip2px(5);// 单标签左右margin像素
	private static final int MARGIN_TOP_BOTTOM = 18;// 单标签上下margin像素

	/**
	 * These hold the raw MeasureSpec ints from the last onMeasure, not pixel sizes.
	 */
	private int width, height;// 本layout的测量规格
	/**
	 * Screen-width reserve for the row limit; set it through setWidthMargin before updateMarks,
	 * since 0 becomes 70dp on the first build and stays that way.
	 */
	int widthmargin;
	private ArrayList<MarkItem> mList;
	private Context mConext;
	private OnMarkViewIsChoose mOnMarkViewIsChoose;

	public interface OnMarkViewIsChoose {
		public void chooseOneMark(MarkItem model);

		public void deleteOneMark(MarkItem model);
	}

	public void updateMarks(final Context context, final ArrayList<MarkItem> list,
			final OnMarkViewIsChoose onmarkviewischoose) {
		this.mConext = context;
		this.mList = list;
		this.mOnMarkViewIsChoose = onmarkviewischoose;
		this.removeAllViews();
		initSearchKeywordsView(list);
		this.invalidate();

	}

	public MarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mConext = context;
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public MarkView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.mConext = context;
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public MarkView(Context context) {
		super(context, null, 0);
		this.mConext = context;
		this.setOrientation(LinearLayout.VERTICAL);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.height = heightMeasureSpec;
		this.width = widthMeasureSpec;
	}

	public void setWidthMargin(int margin) {
		this.widthmargin = margin;
	}

	/**
	 *
	 * 增加搜索关键字tag
	 */
	private void initSearchKeywordsView(final ArrayList<MarkItem> list) {
		final ArrayList<MarkItem> keywords = list;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 最大长度
		if (widthmargin == 0) {
			widthmargin = dip2px(this.mConext, 70);
		}
		int maxWidth = UtilMetrics.getScreenMetric().x - widthmargin;

		// 当母布局宽度不足以放置改item时，另起一行
		LinearLayout bar = null;

		// 单项宽度
		float singleWidth = 0.0f;

		// 保存添加时的宽度
		float savedWidth = 0;

		for (int i = 0, length = keywords.size(); i < length; i++) {
			MarkItem item = keywords.get(i);
			TextView tag = createTextView(item);

			// Rows wrap correctly only if this estimate matches the tag's real width; the text is
			// measured at the 14sp size createTextView already applied.
			singleWidth = tag.getPaint().measureText(item.name) + PADING_LEFT_RIGHT * 2
					+ MARGIN_LEFT_RIGHT * 2;

			savedWidth += singleWidth;
			// With a limit of 1000 and widths 400, 400, 300, the first two share a row (800), and
			// the third raises the sum to 1100, so it starts a new row with the count reset to
			// 300. A tag wider than the limit still gets a row of its own.
			if (bar == null || savedWidth > maxWidth) {
				bar = getHorizontalLinearLayout(lp);
				this.addView(bar);
				savedWidth = singleWidth;
			}
			bar.addView(tag);
		}
	}

	private TextView createTextView(final MarkItem item) {
		// margin
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = MARGIN_LEFT_RIGHT;
		lp.rightMargin = MARGIN_LEFT_RIGHT;
		lp.topMargin = MARGIN_TOP_BOTTOM;
		lp.bottomMargin = MARGIN_TOP_BOTTOM;

		// It is inflated without a parent, so the layout params set just above decide the tag's
		// margins in its row.
		TextView tag = (TextView) LayoutInflater.from(mConext).inflate(R.layout.mark_textview, null);
		tag.setText(item.name);
		tag.setId(item.id);
		tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tag.setLayoutParams(lp);
		tag.setBackgroundResource(R.drawable.mark_selected);
		tag.setGravity(Gravity.CENTER_VERTICAL);
		tag.setPadding(PADING_LEFT_RIGHT, PADING_TOP_BOTTOM, PADING_LEFT_RIGHT, PADING_TOP_BOTTOM);
		tag.setFocusableInTouchMode(false);
		tag.setGravity(Gravity.CENTER);
		tag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MarkView.this.mOnMarkViewIsChoose != null) {
					MarkView.this.mOnMarkViewIsChoose.chooseOneMark(item);
				}
			}

		});

		return tag;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 70dp at density 3 gives 210.
		return (int) (dpValue * scale + 0.5f);
	}

	// 获取一个水平方向的LinearLayout
	private LinearLayout getHorizontalLinearLayout(LinearLayout.LayoutParams lp) {
		LinearLayout bar = new LinearLayout(mConext);
		bar.setLayoutParams(lp);
		bar.setGravity(Gravity.LEFT);

		return bar;
	}

}
