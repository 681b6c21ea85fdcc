package com.mobile.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Area chart of the monitor: the series given to chartDataSet, drawn left to right over a y axis
 * from 0 to the maximum given to chartRender, with a grid line and label at every step.
 */
public class AreaChart02View extends View {
    private final List<Double> series = new ArrayList<>();
    private int max = 100, step = 20;
    private final Paint axis = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint area = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AreaChart02View(Context context, AttributeSet attrs) {
        super(context, attrs);
        axis.setColor(Color.GRAY);
        axis.setTextSize(22);
        line.setColor(Color.rgb(0, 102, 204));
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(3);
        area.setColor(Color.argb(90, 0, 102, 204));
    }

    /** The values to draw, one point each. */
    public void chartDataSet(List<Double> data) {
        series.clear();
        series.addAll(data);
    }

    /** The top of the y axis and the distance between its grid lines. */
    public void chartRender(int max, int step) {
        this.max = Math.max(max, 1);
        this.step = Math.max(step, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = 60, top = 20, right = getWidth() - 20, bottom = getHeight() - 20;
        if (right <= left || bottom <= top) {
            return;
        }
        for (int v = 0; v <= max; v += step) {
            float y = bottom - (bottom - top) * v / max;
            canvas.drawLine(left, y, right, y, axis);
            canvas.drawText(String.valueOf(v), 4, y + 8, axis);
        }
        canvas.drawLine(left, top, left, bottom, axis);
        if (series.isEmpty()) {
            return;
        }
        Path outline = new Path(), fill = new Path();
        fill.moveTo(left, bottom);
        for (int i = 0; i < series.size(); i++) {
            float x = series.size() == 1 ? left : left + (right - left) * i / (series.size() - 1);
            double value = series.get(i).isNaN() ? 0 : Math.min(series.get(i), max);
            float y = (float) (bottom - (bottom - top) * value / max);
            if (i == 0) {
                outline.moveTo(x, y);
            } else {
                outline.lineTo(x, y);
            }
            fill.lineTo(x, y);
        }
        fill.lineTo(series.size() == 1 ? left : right, bottom);
        fill.close();
        canvas.drawPath(fill, area);
        canvas.drawPath(outline, line);
    }
}
