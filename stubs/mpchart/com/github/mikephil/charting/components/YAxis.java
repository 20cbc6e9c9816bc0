// Plain stand-in for MPAndroidChart's y axis, not the library. The stand-in chart draws no y labels;
// its range starts at the left axis minimum.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** Which y axis a data set is drawn against. */
    public enum AxisDependency {
        LEFT
    }

    /** Label position. */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    // Label count, label position, zero line and top space are not drawn by the stand-in.
    public void setLabelCount(int count, boolean force) {
    }

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setDrawZeroLine(boolean draw) {
    }

    public void setSpaceTop(float percent) {
    }
}
