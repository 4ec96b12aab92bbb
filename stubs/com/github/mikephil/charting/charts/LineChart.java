/*
 * Stand-in for the chart library (not served by the registry): a plain view that draws each data
 * set as a polyline over the y axis range (filled below when asked) with the x labels under it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float labelHeight = paint.getTextSize() * 1.5f;
        float w = getWidth(), h = getHeight() - labelHeight;
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> values = set.getValues();
            if (values.isEmpty()) {
                continue;
            }
            float minX = values.get(0).getX(), maxX = values.get(values.size() - 1).getX();
            float minY = Float.isNaN(axisLeft.getAxisMinimum()) ? 0 : axisLeft.getAxisMinimum();
            float maxY = axisLeft.getAxisMaximum();
            if (Float.isNaN(maxY)) {
                for (Entry e : values) {
                    maxY = Float.isNaN(maxY) ? e.getY() : Math.max(maxY, e.getY());
                }
            }
            float spanX = maxX > minX ? maxX - minX : 1, spanY = maxY > minY ? maxY - minY : 1;
            Path line = new Path();
            for (int i = 0; i < values.size(); i++) {
                Entry e = values.get(i);
                float px = (e.getX() - minX) / spanX * w;
                float py = h - (e.getY() - minY) / spanY * h;
                if (i == 0) {
                    line.moveTo(px, py);
                } else {
                    line.lineTo(px, py);
                }
                paint.setColor(set.getColor());
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(xAxis.getFormattedLabel(e.getX()), px, getHeight() - paint.getTextSize() / 3, paint);
            }
            Drawable fill = set.getFillDrawable();
            if (set.isDrawFilledEnabled() && fill != null) {
                canvas.save();
                Path area = new Path(line);
                area.lineTo(w, h);
                area.lineTo(0, h);
                area.close();
                canvas.clipPath(area);
                fill.setBounds(0, 0, (int) w, (int) h);
                fill.draw(canvas);
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            canvas.drawPath(line, paint);
        }
    }
}
