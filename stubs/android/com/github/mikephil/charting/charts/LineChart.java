/*
 * Scales each set's entries into the padded view and joins consecutive points; unlike
 * MPAndroidChart, it never draws grid, axis lines, legend or description, whatever their settings.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart (the library is not served here): a plain View that
 * keeps the data and axis settings it is given and draws each data set as a simple line, with the
 * x labels from the x axis formatter underneath.
 */
public class LineChart extends View {

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private float extraBottomOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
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

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setExtraBottomOffset(float offset) {
        this.extraBottomOffset = offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null data leaves the view blank here, where MPAndroidChart writes its no-data text.
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float textSize = xAxis.getTextSize() * density;
        float left = getPaddingLeft() + textSize;
        float right = getWidth() - getPaddingRight() - textSize;
        float top = getPaddingTop() + textSize;
        float bottom = getHeight() - getPaddingBottom() - 2 * textSize - extraBottomOffset * density;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float spanX = maxX > minX ? maxX - minX : 1f;
        float spanY = maxY > minY ? maxY - minY : 1f;
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(2 * density);
            List<Entry> values = set.getValues();
            for (int i = 0; i < values.size(); i++) {
                float x = left + (values.get(i).getX() - minX) / spanX * (right - left);
                float y = bottom - (values.get(i).getY() - minY) / spanY * (bottom - top);
                if (i > 0) {
                    float px = left + (values.get(i - 1).getX() - minX) / spanX * (right - left);
                    float py = bottom - (values.get(i - 1).getY() - minY) / spanY * (bottom - top);
                    canvas.drawLine(px, py, x, y, paint);
                }
                if (set.isDrawCirclesEnabled()) {
                    canvas.drawCircle(x, y, set.getCircleRadius() * density / 4, paint);
                }
                if (xAxis.isEnabled() && xAxis.getValueFormatter() != null) {
                    String label = xAxis.getValueFormatter().getFormattedValue(values.get(i).getX());
                    if (label != null) {
                        paint.setTextSize(textSize);
                        paint.setTextAlign(Paint.Align.CENTER);
                        // Every entry gets its own label below the plot, whatever the axis
                        // position; MPAndroidChart places labels by position, label count and
                        // granularity.
                        canvas.drawText(label, x, bottom + 1.5f * textSize, paint);
                    }
                }
            }
        }
    }
}
