// Plain stand-in for MPAndroidChart's axis base, not the library: the range and the label
// formatter the stand-in chart uses; the line and grid styling are accepted and not drawn.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.d.d;

public class AxisBase extends ComponentBase {

    Float minimum;
    Float maximum;
    d formatter;

    /** Axis minimum. */
    public void b(float minimum) {
        this.minimum = minimum;
    }

    /** Axis maximum. */
    public void c(float maximum) {
        this.maximum = maximum;
    }

    /** Label formatter. */
    public void a(d formatter) {
        this.formatter = formatter;
    }

    public Float getMinimum() {
        return minimum;
    }

    public Float getMaximum() {
        return maximum;
    }

    public d getFormatter() {
        return formatter;
    }

    // Grid colour, axis line colour, grid lines, axis line, centred labels, granularity.
    public void a(int color) {
    }

    public void b(int color) {
    }

    public void a(boolean draw) {
    }

    public void b(boolean draw) {
    }

    public void c(boolean center) {
    }

    public void a(float granularity) {
    }
}
