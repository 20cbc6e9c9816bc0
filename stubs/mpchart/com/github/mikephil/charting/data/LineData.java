// Plain stand-in for MPAndroidChart's line data, not the library: the data sets and the y range
// they span.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {

    private final List<LineDataSet> sets;
    private float yMin;
    private float yMax;

    public LineData(LineDataSet... sets) {
        this.sets = new ArrayList<>(Arrays.asList(sets));
        notifyDataChanged();
    }

    /** Number of data sets. */
    public int getDataSetCount() {
        return sets.size();
    }

    /** The data set at the index. */
    public LineDataSet getDataSetByIndex(int index) {
        return sets.get(index);
    }

    /** Recomputes the y range after the points changed. */
    public void notifyDataChanged() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (LineDataSet set : sets) {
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
    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }
}
