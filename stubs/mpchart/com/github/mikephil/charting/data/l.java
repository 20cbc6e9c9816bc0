// Plain stand-in for MPAndroidChart's line data set, not the library, under the shortened name the
// app calls it by: the points, label, line colour and width. The other styling (circles, fill,
// highlight, values, curve mode) is accepted and not drawn: the stand-in draws a plain line.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.c.j;

import java.util.ArrayList;
import java.util.List;

public class l {

    /** Line drawing mode. */
    public enum a_2 {
        CUBIC_BEZIER
    }

    private List<Entry> values;
    private final String label;
    private int color = Color.BLUE;
    private float lineWidth = 1f;

    public l(List<Entry> values, String label) {
        this.values = new ArrayList<>(values);
        this.label = label;
    }

    /** Replaces the points. */
    public void a(List<Entry> values) {
        this.values = new ArrayList<>(values);
    }

    public List<Entry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    /** Line colour. */
    public void b(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** Line width in dp. */
    public void e(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void a(j.a_2 dependency) {
    }

    public void a(a_2 mode) {
    }

    public void a(boolean drawValues) {
    }

    public void b(boolean drawCircles) {
    }

    public void c(boolean drawHighlight) {
    }

    public void d(boolean drawFilled) {
    }

    public void c(int circleColor) {
    }

    public void c(float circleRadius) {
    }

    public void d(float holeRadius) {
    }

    public void g(int highlightColor) {
    }

    public void h(int holeColor) {
    }

    public void i(int fillColor) {
    }

    public void j(int fillAlpha) {
    }
}
