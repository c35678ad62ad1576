/*
 * Draws a day's heat records as thin vertical bars spaced evenly across the canvas, under a dashed
 * grey line that marks the target value. setData stores the list, the bar type and the target,
 * recomputes the layout sizes through init and requests a redraw; onDraw then draws the target
 * line and one bar per item. Every height is scaled against a fixed maximum of 3000, so a value of
 * 3000 spans the full canvas height. The part of a bar above the target is painted red over a blue
 * base.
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
public class HeatColumnView extends View {
    public static float max = 500f;
    int maxheight;
    int number = 10;
    int width;
    int columnWidht;
    int padding;
    private List<RecordDay.HeatItem> data;
    private Context context;
    float maxStepValue;
    private int targetValue;

    public HeatColumnView(Context context) {
        super(context);
        init(context);
    }

    public HeatColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Derives layout sizes from the chart height resource and the screen width: ten columns of 5
     * dp with equal gaps, and the pixels one heat unit takes out of the chart height. It runs from
     * both constructors and again from every setData call.
     */
    private void init(Context context) {
        this.context = context;
        maxheight = context.getResources().getDimensionPixelOffset(
                R.dimen.lyt_chart_height)
                - UtilMetrics.dip2px(20);
        width = UtilMetrics.getScreenMetric().x - UtilMetrics.dip2px(40);
        columnWidht = UtilMetrics.dip2px(context, 5);
        // Eleven gaps share the width the ten columns leave over: one before each column and one
        // after the last.
        padding = (width - columnWidht * number) / (number + 1);
        unitHeight = maxheight / getMaxHeatValue();// 一步几代表的高度
    }

    float unitHeight;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        maxStepValue = getMaxHeatValue();
        int size = 0;
        if (data != null) {
            size = data.size();
        }
        // Types 0, 1 and 2 all draw the same bars; any other type leaves the view blank, without
        // even the target line.
        switch (type) {
            case 0:
                onDrawLineView(size, canvas);
                break;
            case 1:
                onDrawLineView(size, canvas);
                break;
            case 2:
                onDrawLineView(size, canvas);
                break;
            default:
                break;
        }
    }

    private int type;

    /**
     * Stores the type without requesting a redraw; it applies at the next draw or setData call.
     */
    public void setType(int type) {
        this.type = type;
    }

    private int onGetDayIndex(int hour) {
        return hour;
    }

    /**
     * Draws the target line first, so bars painted afterwards cover it where they cross.
     */
    private void onDrawLineView(int size, Canvas canvas) {
        onDrawLine(canvas);
        // 只有一个数据时不需要间距
        float itemWidth = size > 1 ? (canvas.getWidth() - 12) / (size - 1) : 0;
        System.err.println(" getMinimumWidth = " + canvas.getWidth());
        System.err.println(" itemWidth = " + itemWidth);
        // With no data, or a null list, only the target line is drawn.
        for (int i = 0; i < size; i++) {
            onDrawLineView(data.get(i).heat, i, itemWidth, canvas);
        }
    }

    /**
     * Draws a dashed grey line, 5 px on and 5 px off, at the target height across the same width
     * the bars use.
     */
    private void onDrawLine(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(Color.parseColor("#888888")); // 灰色

        Path path = new Path();
        path.moveTo(0, canvas.getHeight() - mathTargetHeight(canvas));
        path.lineTo(canvas.getWidth() - 12,
                canvas.getHeight() - mathTargetHeight(canvas));

        PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
        paint.setPathEffect(effects);

        canvas.drawPath(path, paint);
    }

    /**
     * Converts the target into a height above the bottom: on a 300 px canvas a target of 1500
     * gives 300 / 3000 * 1500 = 150 px.
     */
    private float mathTargetHeight(Canvas canvas) {

        return canvas.getHeight() / getMaxHeatValue() * targetValue;

    }

    /**
     * Draws one 6 px wide bar with 5 px rounded corners, offset 5 px into its slot. At or below
     * the target the whole bar is blue. Above it, a blue part reaches the target line and a red
     * part continues to the value, so on a 300 px canvas with target 1500 a heat of 2400 gives
     * blue up to 150 px and red from 150 to 240 px.
     */
    private void onDrawLineView(int h, int index, float itemWidth, Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#33B5E5"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        float radio = 5;

        float width = 6;

        float x = index * itemWidth + radio;// 初始位置

        float y = canvas.getHeight();// 底部位置

        float currentLine = mathTargetHeight(canvas);// 目标值

        if (h <= targetValue) { // 正常状态颜色值
            RectF oval3 = new RectF(x, y - getTop(y, h), x + width, y);
            canvas.drawRoundRect(oval3, radio, radio, paint);// 小矩形

        } else { // 超标颜色值
            RectF oval3 = new RectF(x, y - currentLine, x + width, y);
            canvas.drawRoundRect(oval3, radio, radio, paint);// 小矩形

            Paint paint2 = new Paint();
            paint2.setColor(Color.parseColor("#FF3030")); // 红色区
            paint2.setAntiAlias(true);
            paint2.setStyle(Paint.Style.FILL);
            paint2.setStrokeCap(Paint.Cap.SQUARE);
            RectF oval4 = new RectF(x, y - getTop(y, h), x + width, y
                    - currentLine);
            canvas.drawRoundRect(oval4, radio, radio, paint2);// 小矩形
        }

    }

    /**
     * Scales a heat value to pixels the same way the target is scaled, so bars and line share one
     * scale.
     */
    private float getTop(float height, int heat) {
        return height / getMaxHeatValue() * heat;
    }

    /**
     * Re-running init before invalidate keeps the derived sizes current for the redraw.
     */
    public void setData(List<RecordDay.HeatItem> datas, int type, int targetVaalue) {
        this.type = type;
        this.data = datas;
        this.targetValue = targetVaalue;
        init(context);
        invalidate();
    }

    /**
     * Fixed scale for every height in this view; a heat of 3000 reaches the top of the canvas.
     */
    private float getMaxHeatValue() {
        return 3000;
    }

}
