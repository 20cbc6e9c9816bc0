package com.qualedex.myapplication.widget.chart;

import com.github.mikephil.charting.c.AxisBase;
import com.github.mikephil.charting.d.d;

/**
 * 销量图的纵轴：整数双数
 */
public class SalesYAxisFormatter implements d {

    @Override
    public String a(float value, AxisBase axis) {
        return String.valueOf(Math.round(value));
    }
}
