// Plain stand-in for MPAndroidChart's x axis, not the library, under the shortened name the app
// calls it by. The stand-in chart always puts its labels at the bottom, unrotated.
package com.github.mikephil.charting.c;

public class i extends AxisBase {

    /** Label position. */
    public enum a_2 {
        BOTTOM
    }

    public void a(a_2 position) {
    }

    /** Label rotation angle. */
    public void e(float angle) {
    }
}
