/*
 * Labels the y axis with rounded values: 12.5 becomes 13 and 12.4 becomes 12.
 */
package com.qualedex.myapplication.widget.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * 销量图的纵轴：整数双数
 */
public class SalesYAxisFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return String.valueOf(Math.round(value));
    }
}
