// Plain stand-in for MPAndroidChart's legend, not the library. The stand-in chart draws no legend;
// these settings are accepted only.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /** Vertical alignment. */
    public enum LegendVerticalAlignment {
        BOTTOM
    }

    /** Horizontal alignment. */
    public enum LegendHorizontalAlignment {
        LEFT
    }

    /** Orientation. */
    public enum LegendOrientation {
        HORIZONTAL
    }

    /** Form of a legend key. */
    public enum LegendForm {
        SQUARE
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setForm(LegendForm form) {
    }

    /** Draw inside the chart. */
    public void setDrawInside(boolean inside) {
    }

    /** Form size. */
    public void setFormSize(float size) {
    }

    /** Space between entries. */
    public void setXEntrySpace(float space) {
    }
}
