// Plain stand-in for MPAndroidChart's LineChart, not the library: a plain view that keeps its data
// and draws the first data set as a plain line, with an optional border and the x axis labels from
// its formatter. It takes no touch, so the touch, drag, zoom and highlight settings change nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {

    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private MarkerView marker;
    private boolean drawBorders;
    private int borderColor;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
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

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /** Data changed: redraw. */
    public void notifyDataSetChanged() {
        // MPAndroidChart recomputes the axis ranges here and leaves redrawing to invalidate();
        // this stub only redraws, so LineData's y range stays as its notifyDataChanged last left
        // it.
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    /**
     * MPAndroidChart fills the grid area with a background colour when this is on; the stub
     * ignores the flag and never draws one.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float width = getWidth();
        float height = getHeight();
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(borderColor);
            canvas.drawRect(0, 0, width - 1, height - 1, paint);
        }
        if (data == null || data.getDataSetCount() == 0 || data.getDataSetByIndex(0).getValues().isEmpty()) {
            return;
        }
        LineDataSet set = data.getDataSetByIndex(0);
        List<Entry> values = set.getValues();
        boolean labels = xAxis.isEnabled() && xAxis.getValueFormatter() != null;
        float labelSize = xAxis.getTextSize() * density;
        float pad = 8 * density;
        float bottom = height - pad - (labels ? labelSize + pad : 0);
        float xMin = xAxis.getMinimum() != null ? xAxis.getMinimum() : values.get(0).getX();
        float xMax = xAxis.getMaximum() != null ? xAxis.getMaximum() : values.get(values.size() - 1).getX();
        float yMin = axisLeft.getMinimum() != null ? axisLeft.getMinimum() : data.getYMin();
        // Unlike MPAndroidChart, a maximum set on the left axis is not used here: the top of the
        // plot is always the data's largest y.
        float yMax = data.getYMax();
        float xSpan = xMax > xMin ? xMax - xMin : 1;
        float ySpan = yMax > yMin ? yMax - yMin : 1;

        Path path = new Path();
        paint.setTextSize(labelSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int n = 0; n < values.size(); n++) {
            Entry entry = values.get(n);
            float x = pad + (entry.getX() - xMin) / xSpan * (width - 2 * pad);
            float y = bottom - (entry.getY() - yMin) / ySpan * (bottom - pad);
            if (n == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            if (labels) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(entry.getX(), xAxis), x, height - pad, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
    }
}
