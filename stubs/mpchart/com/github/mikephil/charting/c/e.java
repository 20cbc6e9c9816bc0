// Plain stand-in for MPAndroidChart's legend, not the library, under the shortened name the app
// calls it by. The stand-in chart draws no legend; these settings are accepted only.
package com.github.mikephil.charting.c;

public class e extends ComponentBase {

    /** Vertical alignment. */
    public enum f {
        BOTTOM
    }

    /** Horizontal alignment. */
    public enum c_2 {
        LEFT
    }

    /** Orientation. */
    public enum d {
        HORIZONTAL
    }

    /** Form of a legend key. */
    public enum b_2 {
        SQUARE
    }

    public void a(f alignment) {
    }

    public void a(c_2 alignment) {
    }

    public void a(d orientation) {
    }

    public void a(b_2 form) {
    }

    /** Draw inside the chart. */
    public void a(boolean inside) {
    }

    /** Form size. */
    public void a(float size) {
    }

    /** Space between entries. */
    public void b(float space) {
    }
}
