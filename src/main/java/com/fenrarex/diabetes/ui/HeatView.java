/*
 * Draws heat records as gradient-filled circles along a 24-hour axis, one per item, each placed
 * horizontally by its time of day and sized by its heat value. The constructors fill the list with
 * seven fixed items; setData replaces the list and requests a redraw, and onDraw passes every
 * item's time string and heat to onDrawCircle. A circle's radius grows linearly to 30 dp at a heat
 * of 1000 and is never below 10 px. A circle that would cross the left or right edge is shifted
 * back, and its heat is written in white at its centre.
 */
package com.fenrarex.diabetes.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.fenrarex.diabetes.model.record.RecordDay;
import com.belvonix.xhb.lib.util.UtilMetrics;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HeatView extends View {

	private int type;
	/**
	 * Heat at which a circle reaches the full 30 dp radius; larger values give larger circles
	 * still.
	 */
	float maxDataValue = 1000;

	public HeatView(Context context) {
		super(context);
		createView();
	}
	
	//测试数据
	private void createView() {
		// Items are added out of time order, 5:20 before 8:20; this does not matter, because each
		// circle's position comes from its own time.
		RecordDay.HeatItem h = new RecordDay.HeatItem();
		h.heat = 1000;
		h.record_time = "0:20";

		RecordDay.HeatItem h2 = new RecordDay.HeatItem();
		h2.heat = 1000;
		h2.record_time = "8:20";

		RecordDay.HeatItem h8 = new RecordDay.HeatItem();
		h8.heat = 1000;
		h8.record_time = "5:20";

		RecordDay.HeatItem h3 = new RecordDay.HeatItem();
		h3.heat = 100;
		h3.record_time = "12:20";

		RecordDay.HeatItem h4 = new RecordDay.HeatItem();
		h4.heat = 500;
		h4.record_time = "18:20";

		RecordDay.HeatItem h5 = new RecordDay.HeatItem();
		h5.heat = 300;
		h5.record_time = "20:20";

		RecordDay.HeatItem h6 = new RecordDay.HeatItem();
		h6.heat = 400;
		h6.record_time = "23:20";
		data = new ArrayList<RecordDay.HeatItem>();
		data.add(h);
		data.add(h8);
		data.add(h2);
		data.add(h3);
		data.add(h4);
		data.add(h5);
		data.add(h6);
	}

	public HeatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}

	/**
	 * Starts empty but the constructors fill it. It must not be null, since onDraw reads its size.
	 */
	private List<RecordDay.HeatItem> data= new ArrayList<RecordDay.HeatItem>();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);

		paint.setColor(Color.parseColor("#888888")); // 灰色

		Path path = new Path();

		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);// 一实一虚
		paint.setPathEffect(effects);

		canvas.drawPath(path, paint);

		System.err.println("data.size() = " + data.size());
		// Circles are drawn in list order, so a later item covers an earlier one where they
		// overlap.
		for (int i = 0; i < data.size(); i++) {
			onDrawCircle(data.get(i).record_time, data.get(i).heat, canvas);
		}

	}

	/**
	 * The time must be "H:M" with both parts numeric; a string without a colon or with non-digits
	 * throws while parsing.
	 */
	private void onDrawCircle(String date, int currentDataValue, Canvas canvas) {
		// 时间
		String[] times = date.split("\\:");
		int hour = Integer.parseInt(times[0]); // 时
		int min = Integer.parseInt(times[1]); // 分

		long totalSec = hour * 3600 + min * 60; // 记录时间对应的总秒数
		float maxTime = 24 * 3600; // 最大时间

		int maxWidth = canvas.getWidth();// 最大宽度(px)
		int h = canvas.getHeight();// 最大高度(px)

		float maxRadius = UtilMetrics.dip2px(30);// 圆半径=修改这里就修改比例
		// 修改这里就可以改圆最大半径

		// 圆半径(px)
		float currenRadius = maxRadius / maxDataValue * currentDataValue;

		float cHeight = h / 2;// 纵轴,永远居中就行了
		// At 1080 px width, "12:20" is 44400 s and lands at 1080 / 86400 * 44400 = 555 px.
		float cWidth = maxWidth / maxTime * totalSec;// 横轴对应的时间和屏幕宽度比

		Paint paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER); // set text left,center or right
		// The gradient runs from (0,0) to (100,33) in canvas coordinates, and CLAMP extends its
		// end colours beyond that, so circles far to the right are filled with the second colour
		// alone.
		LinearGradient lg = new LinearGradient(0, 0, 100, 33,
				Color.parseColor("#fadf32"), Color.parseColor("#aed96c"),
				Shader.TileMode.CLAMP);

		paint.setShader(lg);

		// A small or zero heat would give a dot too small for its label, so the radius is raised
		// to 10 px. If 30 dp is 90 px, a heat of 100 gives 90 / 1000 * 100 = 9 px and is raised.
		if (currenRadius < 10) {
			currenRadius = 10;
		}

		// Moving the centre right by the radius puts the left edge at the old centre, which is
		// never negative. At 1080 px, "0:20" sits at 15 px, and a 90 px circle moves to 105.
		if ((cWidth - currenRadius) < 0) {// 防止左半边超出屏幕
			cWidth = cWidth + currenRadius;
		}
		// This is checked after the left shift, so a circle wider than the view ends up aligned to
		// the right edge.
		if ((cWidth + currenRadius) > maxWidth) {// 防止右半边超出屏幕
			cWidth = maxWidth - currenRadius;
		}

		canvas.drawCircle(cWidth, cHeight, currenRadius, paint);// 圆

		// 热量
		Paint pt = new Paint();
		pt.setTextAlign(Paint.Align.CENTER);
		pt.setColor(Color.WHITE);
		pt.setTextSize(UtilMetrics.dip2px(currenRadius / 3));

		// The baseline is pushed down by the text size over 2.25 so the digits sit roughly centred
		// on the circle.
		canvas.drawText(currentDataValue + "", cWidth,
				UtilMetrics.dip2px(currenRadius / 3) / 2.25f + cHeight, pt);
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Draws a blue circle centred on the rectangle's horizontal middle at its top edge, then the
	 * value in white, centred in the area from y 0 down to the rectangle's bottom.
	 */
	private void onDrawBg(Canvas canvas, RectF rectF, float radius, float value) {
		// 背景
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#33B5E5"));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);// 填充模式
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setColor(Color.parseColor("#33B5E5"));
		float radio = (rectF.right - rectF.left) / 2;

		canvas.drawCircle(rectF.left + radio, rectF.top, radius, paint);

		// 数值
		paint.setColor(Color.WHITE);
		Rect targetRect = new Rect((int) rectF.left, 0, (int) rectF.right,
				(int) rectF.bottom);
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// Subtracting the font's top and bottom from the box edges and halving puts the middle of
		// the glyphs at the middle of the box.
		int baseline = (targetRect.bottom + targetRect.top
				- fontMetrics.bottom - fontMetrics.top) / 2;
		paint.setTextAlign(Paint.Align.CENTER);// 居中显示
		paint.setTextSize(16);
		canvas.drawText(value + "", targetRect.centerX(), baseline, paint);
	}

	/**
	 * Replaces the list and redraws; a null list makes the next draw throw.
	 */
	public void setData(List<RecordDay.HeatItem> data) {
		this.data = data;
		invalidate();
	}

	/**
	 * Returns 1 - (target / maxValue)^2, a curve that falls off faster as target nears maxValue.
	 * Target 250 of 1000 gives input 0.75 and 1 - 0.25 * 0.25 = 0.9375. A maxValue of 0 gives a
	 * non-finite result.
	 */
	public float getInterpolation(float target, float maxValue) {
		float input = (maxValue - target) / maxValue;
		return 1.0f - (1.0f - input) * (1.0f - input);
	}

}
