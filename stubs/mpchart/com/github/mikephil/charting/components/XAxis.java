// Plain stand-in for MPAndroidChart's x axis, not the library. The stand-in chart always puts its
// labels at the bottom, unrotated.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /** Label position. */
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    /** Label rotation angle. */
    public void setLabelRotationAngle(float angle) {
    }
}
