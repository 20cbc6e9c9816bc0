// Plain stand-in for MPAndroidChart's line data, not the library, under the shortened name the
// app calls it by: the data sets and the y range they span.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class k {

    private final List<l> sets;
    private float yMin;
    private float yMax;

    public k(l... sets) {
        this.sets = new ArrayList<>(Arrays.asList(sets));
        b();
    }

    /** Number of data sets. */
    public int d() {
        return sets.size();
    }

    /** The data set at the index. */
    public l a(int index) {
        return sets.get(index);
    }

    /** Recomputes the y range after the points changed. */
    public void b() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (l set : sets) {
            for (Entry entry : set.getValues()) {
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    // Value text colour and size: the stand-in draws no values.
    public void b(int color) {
    }

    public void a(float size) {
    }
}
