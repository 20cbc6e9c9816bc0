// Plain stand-in for MPAndroidChart's line data set, not the library: the points, label, line colour
// and width. The other styling (circles, fill, highlight, values, curve mode) is accepted and not
// drawn: the stand-in draws a plain line.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {

    /** Line drawing mode. */
    public enum Mode {
        CUBIC_BEZIER
    }

    private List<Entry> values;
    private final String label;
    private int color = Color.BLUE;
    private float lineWidth = 1f;

    public LineDataSet(List<Entry> values, String label) {
        this.values = new ArrayList<>(values);
        this.label = label;
    }

    /** Replaces the points. */
    public void setValues(List<Entry> values) {
        this.values = new ArrayList<>(values);
    }

    public List<Entry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    /** Line colour. */
    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** Line width in dp. */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    public void setMode(Mode mode) {
    }

    public void setDrawValues(boolean drawValues) {
    }

    public void setDrawCircles(boolean drawCircles) {
    }

    public void setDrawHighlightIndicators(boolean drawHighlight) {
    }

    public void setDrawFilled(boolean drawFilled) {
    }

    public void setCircleColor(int circleColor) {
    }

    public void setCircleRadius(float circleRadius) {
    }

    public void setCircleHoleRadius(float holeRadius) {
    }

    public void setHighLightColor(int highlightColor) {
    }

    public void setCircleColorHole(int holeColor) {
    }

    public void setFillColor(int fillColor) {
    }

    public void setFillAlpha(int fillAlpha) {
    }
}
