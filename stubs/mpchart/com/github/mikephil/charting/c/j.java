// Plain stand-in for MPAndroidChart's y axis, not the library, under the shortened name the app
// calls it by. The stand-in chart draws no y labels; its range starts at the left axis minimum.
package com.github.mikephil.charting.c;

public class j extends AxisBase {

    /** Which y axis a data set is drawn against. */
    public enum a_2 {
        LEFT
    }

    /** Label position. */
    public enum b_2 {
        OUTSIDE_CHART
    }

    // Label count, label position, zero line and top space are not drawn by the stand-in.
    public void a(int count, boolean force) {
    }

    public void a(b_2 position) {
    }

    public void d(boolean draw) {
    }

    public void g(float percent) {
    }
}
