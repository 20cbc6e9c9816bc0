// Plain stand-in for MPAndroidChart's marker view, not the library: a layout the app fills to
// describe a point. The stand-in chart takes no touch, so it keeps the marker without showing it.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;

public class MarkerView extends RelativeLayout {

    private LineChart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(LineChart chartView) {
        this.chartView = chartView;
    }

    public LineChart getChartView() {
        return chartView;
    }
}
