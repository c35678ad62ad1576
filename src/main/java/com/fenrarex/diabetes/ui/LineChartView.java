/*
 * Draws a blood-glucose chart: three dashed reference lines at 4.4, 6.1 and 7.8, then a polyline
 * through the readings with a bordered dot at each reading. setValue stores the readings and the
 * chart type (0 day, 1 week, 2 month). For week and month it also builds tempValues2 from the
 * nonzero readings, stamping each with its position in the full list. onDraw copies the canvas
 * size into maxheight and maxWidht, then drawSmoothPath and drawCircle map each reading through
 * mathWidth for x and mathHeight for y, so the dots land on the line's vertices.
 */
package com.fenrarex.diabetes.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.fenrarex.diabetes.FanApp;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.model.record.RecordDay.GlycemicItem;
import com.belvonix.xhb.lib.util.UtilMetrics;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LineChartView extends View {
	/**
	 * Upper end of the value scale; mathHeight uses it in the curve above 7.9, and its last step
	 * divides the height by the matching literal 34.
	 */
	public static final int maxValue = 34;
	private Context context;
	private static final float LINE_SMOOTHNESS = 0.16f;
	/**
	 * init only estimates these from resources and the screen; onDraw replaces them with the
	 * canvas size before any point is placed.
	 */
	int maxheight;
	int lineWidth;
	int maxWidht;

	private Path path = new Path();
	private Paint paint = new Paint();

	/**
	 * Type 0 draws these in list order; week and month draw tempValues2 instead.
	 */
	List<GlycemicItem> values;
	/** 类型：0:一天，1:一周，2:一月 */
	private int type;

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		// Both constructors start values as an empty list.
		values = new ArrayList<>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public LineChartView(Context context) {
		super(context);
		init(context);
		values = new ArrayList<>();
	}

	private void init(Context context) {
		this.context = context;

		maxheight = getResources().getDimensionPixelOffset(R.dimen.lyt_chart_height)
				- UtilMetrics.dip2px(30);

		maxWidht = UtilMetrics.getScreenMetric().x - UtilMetrics.dip2px(60);

		// number already holds 7 here, because field initializers run before the constructor body
		// calls init.
		lineWidth = maxWidht / number;
	}

	/** 默认显示几个点 */
	int number = 7;

	/**
	 * 画三条参考虚线和血糖折线
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		maxheight = canvas.getHeight();
		// 15dp stays clear on the right, where drawLine places the reference labels.
		maxWidht = canvas.getWidth() - UtilMetrics.dip2px(15);
		lineWidth = maxWidht / number;

		// Reference lines go first so the reading line and dots paint over them.
		drawLine(canvas, "4.4", mathHeight(4.4f), Color.parseColor("#eca665"));
		drawLine(canvas, "6.1", mathHeight(6.1f), Color.parseColor("#7fc58d"));
		drawLine(canvas, "7.8", mathHeight(7.8f), Color.parseColor("#db5954"));

		drawSmoothPath(canvas, 50);
	}

	/**
	 * 设置显示线上的值
	 * 
	 * @param values
	 *            包含时间和value
	 * @param type
	 *            0:一天，1:一周，2:一月
	 */
	public void setValue(List<GlycemicItem> values,int type) {

		this.values = values;
		this.type=type;
		
		// Rebuilt on every call, so week or month items from an earlier call are dropped; for type
		// 0 it stays empty.
		tempValues2=new ArrayList<>();
		if (type == 1 || type == 2) {
			int index = 0;
			for (GlycemicItem items : values) {
				// Zero readings are skipped but index still advances, so a gap keeps its slot:
				// glycemic values 5, 0, 7 give the kept items index 0 and 2.
				if (items.glycemic != 0) {
					items.index = index;
					tempValues2.add(items);
				}
				index++;
			}
		}
		init(context);
		invalidate();
	}

	
	
	
	public void setValue(List<GlycemicItem> values) {

	setValue(values, 0);
	}

	List<GlycemicItem> tempValues2=new ArrayList<>();

	/**
	 * 画血糖折线
	 *
	 * @param canvas
	 * @param size
	 */
	private void drawSmoothPath(Canvas canvas, int size) {
		path = new Path();
		List<GlycemicItem> tempValues=new ArrayList<>();
		if (type == 1 || type == 2) {
			tempValues.addAll(tempValues2);
		} else {
			tempValues.addAll(values);
		}
		
		// Points are joined with straight segments in list order, so the list must already be
		// ordered by time or index for a left-to-right line; an empty list draws nothing.
		for (int i = 0; i < tempValues.size(); i++) {
			GlycemicItem item = tempValues.get(i);

			int index = item.index;
			
			float currentPointX =
					mathWidth(item.record_time, index);
			float currentPointY = mathHeight(item.glycemic);

			if (i == 0) {
				path.moveTo(currentPointX, currentPointY);
			} else {
				path.lineTo(currentPointX, currentPointY);
			}
		}
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#7fc58d"));
		canvas.drawPath(path, paint);

		// 描绘圆圈
		drawCircle(canvas);

	}

	/**
	 * <pre>
	 * 圆圈 
	 * </pre>
	 *
	 * @param canvas
	 */
	private void drawCircle(Canvas canvas) {
		List<GlycemicItem> tempValues=new ArrayList<>();
		if (type == 1 || type == 2) {
			tempValues.addAll(tempValues2);
		} else {
			tempValues.addAll(values);
		}
		for (int i = 0; i < tempValues.size(); i++) {
			 int index =tempValues.get(i).index;
			float currentPointX =mathWidth(tempValues.get(i).record_time, index);
			float currentPointY = mathHeight(tempValues.get(i).glycemic);
			// Each dot has radius 8, a white fill and a 1.5 red border.
			fillCircleStrokeBorder(canvas, currentPointX, currentPointY, 8, Color.WHITE,
					1.5f, Color.RED);

		}
	}

	/**
	 * <pre>
	 * 因为是画不规则的分区：0-4.4、4.4-7.9、7.9以上分段换算成纵坐标
	 * </pre>
	 *
	 * @param glycemic_float
	 * @return
	 */
	private int mathHeight(float glycemic_float) {

		float maxliney = 8.0f * 3;

		float b = 8.0f * 2;

		float liney;

		// Up to 4.4 maps onto 0 to 8, 4.4 to 7.9 climbs with slope 16/3.5, and above 7.9 the
		// values continue from about 29 toward 34.
		if (glycemic_float > 7.9) {

			// For 10.0: 10/34×10 + 24 + 3×(1 − (10/34)²) ≈ 2.94 + 24 + 2.74 = 29.68.
			liney = (maxValue - maxliney) / maxValue * glycemic_float + maxliney
					+ getInterpolation(glycemic_float, maxValue) * 3;
		} else if (glycemic_float <= 7.9 && glycemic_float > 4.4) {
			// 4.4-7.9 为2×8/3.5×值 -8
			b = 2 * 8.0f;
			liney = b / 3.5f * glycemic_float - 8.0f;
		} else {
			// Exactly 4.4 lands here and gives 8; zero or negative values put the point on or
			// below the bottom edge.
			liney = 8.0f / 4.4f * (glycemic_float);

		}

		// maxheight / 34 is integer division, so with maxheight 340 each unit is 10px and 6.1
		// (liney ≈ 19.89) lands at y 141; y grows downward, so higher readings sit nearer the top.
		return (int) (maxheight - maxheight / 34 * liney);
	}

	/**
	 * 按类型计算横坐标：一天按时间，一周、一月按序号
	 *
	 * @param record_time
	 * @param index
	 * @return
	 */
	private float mathWidth(String record_time, int index) {
		// Any type other than 0, 1 or 2 leaves x at 0.
		float width =0;
		if (type==0) {
			width = mathWidthDay(record_time);
		} else if (type == 1) {
			width = mathWidthWeek(index);
		} else if (type == 2) {
			width = mathWidthMonth(index);
		}

		return width;
	}

	private float mathWidthWeek(int index) {
		float width=0;
		try {
			System.out.print("index = " + index);

			float maxTime = 7;

			// Seven equal slots: with maxWidht 700, index 3 gives 300.
			width= maxWidht/ maxTime * (index);

			// Index 0 is pushed in to 5dp from the left edge, and index 7 is pulled back 5dp from
			// the right.
			if (width < UtilMetrics.dip2px(5)) {
				width = UtilMetrics.dip2px(5);
			} else if (index == maxTime) {
				width = width - UtilMetrics.dip2px(5);

			}
		} catch (Exception e) {

		}
		return width;

	}

	private float mathWidthMonth(int index) {
		float width=0;

		try {
			float maxTime = 30;

			// Thirty equal slots, clamped like the week mapping: with maxWidht 900, index 10 gives
			// 300.
			width = maxWidht/ maxTime * (index);

			if (width < UtilMetrics.dip2px(5)) {
				width = UtilMetrics.dip2px(5);
			} else if (index == maxTime) {
				width = width - UtilMetrics.dip2px(5);
			}

		} catch (Exception e) {

		}
		return width;

	}

	/**
	 * 一天分为9格：0-7点占1格，7-22点占7格，22点以后占1格
	 *
	 * @param time
	 * @return
	 */
	private float mathWidthDay(String time) {
		float width =0;
		try {
			// Expects "HH:mm"; a string that fails to split or parse is caught, and the point gets
			// x = 0.
			String[] times = time.split("\\:");

			int hour = Integer.parseInt(times[0]);
			int min = Integer.parseInt(times[1]);

			long totalSec = hour * 60 * 60 + min * 60;

			// With maxWidht 900, 12:30 maps to 100 + 700/54000 × 19800 ≈ 356.7; hour 22 itself
			// goes through the middle band.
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

	/**
	 * 画带边框的实心圆
	 *
	 * @param c
	 * @param cx
	 * @param cy
	 * @param radius
	 * @param circleColor
	 * @param borderWidth
	 * @param borderColor
	 */

	public void fillCircleStrokeBorder(Canvas c, float cx, float cy, float radius, int circleColor,
			float borderWidth, int borderColor) {
		fillCircleStrokeBorder(c, cx, cy, radius, circleColor, borderWidth, borderColor,
				new Paint());
	}

	/**
	 * The caller's color, style and stroke width are restored, so a shared Paint leaves here
	 * unchanged.
	 */
	public void fillCircleStrokeBorder(Canvas c, float cx, float cy, float radius, int circleColor,
			float borderWidth, int borderColor, Paint p) {
		// First save the set parameters.
		int saveColor = p.getColor();

		// Fill circle with circleColor.
		p.setColor(circleColor);
		Paint.Style saveStyle = p.getStyle();
		p.setStyle(Paint.Style.FILL);
		c.drawCircle(cx, cy, radius, p);

		// Draw the circle border.
		if (borderWidth > 0) {
			p.setColor(borderColor);
			p.setStyle(Paint.Style.STROKE);
			float saveStrokeWidth = p.getStrokeWidth();
			p.setStrokeWidth(borderWidth);
			// A stroke straddles its path, so insetting by half the border keeps it inside the
			// filled radius.
			c.drawCircle(cx, cy, radius - borderWidth / 2, p);
			p.setStrokeWidth(saveStrokeWidth);
		}

		// Restore the set parameters.
		p.setColor(saveColor);
		p.setStyle(saveStyle);
	}

	private void drawLine(Canvas canvas, String title, int y, int colorRes) {
		Paint paint2 = new Paint();
		paint2.setAntiAlias(true);

		paint2.setStyle(Paint.Style.STROKE);
		paint2.setColor(colorRes);
		Path path2 = new Path();
		path2.moveTo(0, y);
		path2.lineTo(UtilMetrics.getScreenMetric().y, y);

		// Dashes are 3px on, 5px off, starting 1px into the pattern.
		PathEffect effects = new DashPathEffect(new float[] { 3, 5, 3, 5 }, 1);
		paint2.setPathEffect(effects);

		canvas.drawPath(path2, paint2);

		// The same Paint switches to solid fill without the dash effect, so the label text is not
		// dashed.
		paint2.setStyle(Paint.Style.FILL);
		paint2.setPathEffect(null);
		paint2.setTypeface(FanApp.getInstance().getFace());

		paint2.setTextSize(UtilMetrics.sp2px(getContext(), 10));

		canvas.drawText(title, getWidth() - UtilMetrics.dip2px(15),
				UtilMetrics.dip2px(10) + y, paint2);

	}

	/**
	 * 返回 1 - (target/maxValue)²
	 */
	public float getInterpolation(float target, float maxValue) {
		// For target 10 with maxValue 34, input ≈ 0.706 and the result ≈ 0.913; it falls toward 0
		// as target nears maxValue.
		float input = (maxValue - target) / maxValue;
		return (1 - (1 - input) * (1 - input));
	}

}
