/*
 * Draws step-count bars from RecordDay.StepItem data over a dashed target line, scaled against a
 * fixed ceiling of 15000 steps. setData stores the list, view type and target, re-reads the size
 * fields via init and invalidates. onDraw then picks a layout by type: 0 places each bar by its
 * record_time on a day axis, while 1 and 2 space bars evenly across 7 or 30 slots. Every bar and
 * the target line share one vertical scale, the canvas height divided by 15000.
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
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.model.record.RecordDay;
import com.belvonix.xhb.lib.util.UtilMetrics;

import java.util.List;

@SuppressLint("NewApi")
public class ColumnView extends View {
	private Context context;
	private List<RecordDay.StepItem> data;
	int maxheight;
	int width;
	int number = 10;
	int padding;
	private int type;
	int columnWidht;
	float maxStepValue;
	/**
	 * Static, so changing it affects every instance the next time init runs.
	 */
	public static float max = 500;
	float unitHeight;
	private int targetValue;

	public ColumnView(Context context) {
		super(context);
		init(context);

	}

	public ColumnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	/**
	 * Runs on construction and again on each setData, so screen metrics are re-read before every
	 * redraw.
	 */
	private void init(Context context) {
		this.context = context;
		maxheight = context.getResources().getDimensionPixelOffset(R.dimen.lyt_chart_height) - UtilMetrics.dip2px(20);
		width  = UtilMetrics.getScreenMetric().x - UtilMetrics.dip2px(40);
		columnWidht = UtilMetrics.dip2px(context, 5);
		padding = (width - columnWidht * number) / (number + 1);
		
		unitHeight = maxheight / max;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		maxStepValue = getMaxStepValue() ;
		if(data != null) {
			data.size();
		}
		
		// Any type other than 0, 1 or 2 draws nothing, not even the target line.
		switch (type) {
		case 0:
			onDrawLineView(24, canvas);
			break;
		case 1:
			onDrawLineView(7, canvas);
			break;
		case 2:
			onDrawLineView(30, canvas);
			break;
		default:
			break;
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	
	private  int onGetDayIndex(int hour){
		return hour;
	}
	
	
	private void onDrawLineView(int size,Canvas canvas) {
		onDrawLine(canvas);
		if( size == 0) {
			return ;
		}
		if(type == 0 ){// 天下需要使用时间进行重新排列
			if(data !=null &&data.size() >0) {
				for( int i = 0 ;i<data.size();i++) {
					onDrawLineViewDay(data.get(i),canvas);
				}
			}
		} else {
			// Integer division: with a 612 px canvas and 7 slots, (612-12)/6 = 100, so bar i
			// starts at x = i*100 + 5.
			float itemWidth = (canvas.getWidth() - 12) /( size-1);
			System.err.println(" getMinimumWidth = " + canvas.getWidth());
			System.err.println(" itemWidth  = " + itemWidth);
			// Stops at whichever is shorter, the slot count or the list, so extra items are
			// ignored.
			for( int i = 0 ;data != null && i<size && i<data.size();i++) {
				onDrawLineView(data.get(i).step,i,itemWidth,canvas);
			}
		}

	}
	
	/**
	 * Maps an "HH:mm" time onto ninths of the width: hours before 7 take the first ninth, 7 to 22
	 * the next seven, and later hours the last. For a 900 px canvas, "08:30" gives 30600 s, minus
	 * 25200 = 5400, times 700/54000 = 70, plus 100 = 170 px.
	 */
	private float mathWidthDay(String time,Canvas cas) {
		float xWidth = 0 ;
		try{
			String[] hs = time.split("\\:");
			int hour = Integer.parseInt(hs[0]);
			int min = Integer.parseInt(hs[1]);
			long totle = hour*3600 + min* 60 ;//以秒为单位
			int tem7 =cas.getWidth() /9;
			if (hour < 7) {
				// 7小时
				float maxtime = 25200;
				int temVal = cas.getWidth() /9*1;
				xWidth =(float) ((double) (temVal/maxtime) * totle);
			} else if (hour >= 7 && hour <= 22) {
				// 15 小时
				float maxtime = 54000;
				totle -=7*3600;
				int temVal = cas.getWidth() /9*7;
				xWidth =(float) ((double) (temVal/maxtime) * totle) + tem7;
			} else {
				// 2小时
				float maxtime = 7200;
				totle -= 22*3600;
				int temVal = cas.getWidth() /9*1;
				xWidth =(float) ((double) (temVal/maxtime) * totle) + 8*tem7;
			}
		}catch(Exception e) {
			
		}
		return xWidth;
	}
	
	private void onDrawLine(Canvas canvas) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor("#888888"));
			Path path = new Path();
			// The dashed line sits targetValue/15000 of the height above the bottom; a target of
			// 10000 on a 300 px canvas puts it at y = 100.
			path.moveTo(0, canvas.getHeight() - mathTargetHeight(canvas));
			path.lineTo(canvas.getWidth() - 12, canvas.getHeight()
					- mathTargetHeight(canvas));
			PathEffect effects = new DashPathEffect(new float[]{5,5, 5 ,5},1); 
			paint.setPathEffect(effects);
			canvas.drawPath(path, paint);

	}
	private float mathTargetHeight(Canvas canvas) {
		return (canvas.getHeight()/ getMaxStepValue() )* targetValue  ;
	}
	
	
	private void onDrawLineView(int h ,int index,float itemWidth, Canvas canvas) {
			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#33B5E5"));
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeCap(Paint.Cap.SQUARE);
			float radio = 5;
			float x = index*itemWidth + radio;
			float y = canvas.getHeight();//当前的高度
			float lineWidth = 6;

			// The rectangle grows upward from the bottom edge, 6 px wide, with 5 px rounded
			// corners.
			RectF oval3 = new RectF(x, y -getTop(y,h), x + lineWidth, y );
			canvas.drawRoundRect(oval3, radio, radio, paint);
	}
	
	private void onDrawLineViewDay(RecordDay.StepItem  stepItem,Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#33B5E5"));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		float radio = 5;
		float x = mathWidthDay(stepItem.record_time,canvas);
		float y = canvas.getHeight();//当前的高度
		float lineWidth = 6;

		RectF oval3 = new RectF(x, y  -getTop(y,stepItem.step), x + lineWidth, y );
		canvas.drawRoundRect(oval3, radio, radio, paint);
}
	
	/**
	 * Bar height in pixels: with a 300 px canvas, 7500 steps gives 300/15000*7500 = 150.
	 */
	private float getTop(float height , int step ) {
		return (height ) /getMaxStepValue() * step;
	}

	public void setData(List<RecordDay.StepItem> datas,int type,int target) {
		this.type = type;
		data = datas ;
		this.targetValue = target;
		init(context);
		invalidate();
	}

	private float getMaxStepValue() {
		return 15000;
	}
}
