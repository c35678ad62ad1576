/*
 * Draws a one-day timeline: a gray rule near the top and, for each Record, a column of icons at an
 * x taken from its record_time. setData stores the list and invalidates. onDraw resets the shared
 * height to 5dp for each record, and each drawIcon call paints at that height and then moves it
 * down, so one record's icons stack vertically in a fixed order.
 */
package com.fenrarex.diabetes.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.model.record.Record;
import com.belvonix.xhb.lib.util.UtilMetrics;

import java.util.List;

/***
 * 
 * <pre>
 * 判断时间，获取宽度，获取图标
 * </pre>
 *
 */
@SuppressLint("NewApi")
public class RecordView extends View {
	private Context context;
	/**
	 * Screen width minus 40dp; the time mapping spreads across this, not across the view's own
	 * width.
	 */
	public int maxWidht;

	public RecordView(Context context) {
		super(context);
		init(context);
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		maxWidht = UtilMetrics.getScreenMetric().x - UtilMetrics.dip2px(40);

	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawLine(canvas, UtilMetrics.dip2px(20), Color.parseColor("#999999"));

		// With no data set, only the rule is drawn.
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				Record record = data.get(i);

				// Reset for each record, so every stack starts 5dp from the top.
				height =UtilMetrics.dip2px(5);

				float width = mathWidthDay(record.record_time);

				// Each nonzero field, and a nonempty sugars, adds one icon, in the order eat,
				// sport, injection, medicine, icon_tanghua.
				if (record.heat != 0) {
					drawIcon(canvas, width, R.drawable.icon_eat);
				}

				if (record.sports != 0) {

					drawIcon(canvas, width, R.drawable.icon_sport);

				}

				if (record.injection != 0) {

					drawIcon(canvas, width, R.drawable.icon_injection);

				}
				
				if (record.dose !=0) {

					drawIcon(canvas, width, R.drawable.icon_medicine);

				}
				
				if (!TextUtils.isEmpty(record.sugars)) {

					drawIcon(canvas, width, R.drawable.icon_tanghua);

				}

			}
		}

	}

	int height=10;
	private void drawIcon(Canvas canvas, float width, int resId) {
		Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), resId);
		Log.e("height", "height===="+height);
		canvas.drawBitmap(bmp2, width, height, new Paint());
		// A 40px icon with 5dp at density 2 moves the next icon down 50px.
		height = height + bmp2.getHeight() + UtilMetrics.dip2px(5);
	}

	private void drawLine(Canvas canvas, int y, int colorRes) {
		Paint paint2 = new Paint();
		paint2.setAntiAlias(true);

		paint2.setStyle(Paint.Style.STROKE);
		paint2.setColor(colorRes);
		Path path2 = new Path();
		// The rule spans from 20dp to the screen width minus 40dp at the given y.
		path2.moveTo(UtilMetrics.dip2px(20), y);
		path2.lineTo(UtilMetrics.getScreenMetric().x - UtilMetrics.dip2px(40), y);

		canvas.drawPath(path2, paint2);
		UtilMetrics.dip2px(20);

	}

	private List<Record> data;

	public void setData(List<Record> list) {

		this.data = list;

		init(context);

		invalidate();
	}

	/**
	 * 一天分为9格：0-7点占1格，7-22点占7格，22点以后占1格
	 *
	 * @param time
	 * @return
	 */
	private float mathWidthDay(String time) {
		float width = 0;
		try {
			String[] times = time.split("\\:");

			int hour = Integer.parseInt(times[0]);
			int min = Integer.parseInt(times[1]);

			long totalSec = hour * 60 * 60 + min * 60;

			// Nine-column day mapping: with maxWidht 900, 06:00 gives 100/25200 × 21600 ≈ 85.7,
			// and a time that cannot be parsed gives 0.
			float tem7 = (float) (maxWidht / 9);
			float maxTime;
			int temVal;
			if (hour < 7) {
				maxTime = 7 * 60 * 60;
				temVal = maxWidht / 9 * 1;
				width = temVal / maxTime * (totalSec);

			} else if (hour >= 7 && hour <= 22) {
				maxTime = 15 * 60 * 60;

				totalSec = totalSec - 7 * 60 * 60;

				temVal = maxWidht / 9 * 7;

				width = temVal / maxTime * (totalSec);

				width = width + tem7;

			} else {
				maxTime = 2 * 60 * 60;
				totalSec = totalSec - (22 * 60 * 60);
				temVal = maxWidht / 9 * 1;
				width = temVal / maxTime * (totalSec);

				width = width + tem7 * 8;
			}

		} catch (Exception e) {

		}
		return width;
	}

	public static float max = 300;

}
