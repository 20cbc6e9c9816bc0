/*
 * Maps chart x positions to the dates in a sales list, which is held without copying, so later
 * changes to that list show on the axis.
 */
package com.qualedex.myapplication.widget.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.qualedex.myapplication.model.SupplierInfo;

import java.util.List;

/**
 * 销量图的横轴：第 i 个点显示第 i 天的日期
 */
public class SalesXAxisFormatter implements IAxisValueFormatter {

    private final List<SupplierInfo.SalesBean> sales;

    public SalesXAxisFormatter(List<SupplierInfo.SalesBean> sales) {
        this.sales = sales;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Rounding maps 2.4 to index 2, and a negative or past-the-end index gets an empty label.
        int index = Math.round(value);
        if (index >= 0 && index < sales.size()) {
            return sales.get(index).getDate();
        }
        return "";
    }
}
