// Plain stand-in for MPAndroidChart's axis base, not the library: the range and the label
// formatter the stand-in chart uses; the line and grid styling are accepted and not drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase extends ComponentBase {

    Float minimum;
    Float maximum;
    IAxisValueFormatter formatter;

    /** Axis minimum. */
    public void setAxisMinimum(float minimum) {
        this.minimum = minimum;
    }

    /** Axis maximum. */
    public void setAxisMaximum(float maximum) {
        this.maximum = maximum;
    }

    /** Label formatter. */
    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public Float getMinimum() {
        return minimum;
    }

    public Float getMaximum() {
        return maximum;
    }

    public IAxisValueFormatter getValueFormatter() {
        return formatter;
    }

    // Grid colour, axis line colour, grid lines, axis line, centred labels, granularity.
    public void setGridColor(int color) {
    }

    public void setAxisLineColor(int color) {
    }

    public void setDrawGridLines(boolean draw) {
    }

    public void setDrawAxisLine(boolean draw) {
    }

    public void setCenterAxisLabels(boolean center) {
    }

    public void setGranularity(float granularity) {
    }
}
