/*
 * Fills the chart's popup for a selected entry, using the x-axis formatter passed in.
 */
package com.qualedex.myapplication.widget.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.qualedex.myapplication.R;

/**
 * 销量图上选中点的提示：日期和当天销量
 */
public class SalesMarkerView extends MarkerView {

    private final IAxisValueFormatter xAxisFormatter;
    private final TextView contentText;

    public SalesMarkerView(Context context, IAxisValueFormatter xAxisFormatter) {
        super(context, R.layout.layout_sales_marker);
        this.xAxisFormatter = xAxisFormatter;
        contentText = (TextView) findViewById(R.id.tv_content);
    }

    public void refreshContent(Entry e) {
        // The x value goes through the same formatter as the axis, with a null axis. y is rounded,
        // so 12.6 shows as 13.
        contentText.setText(xAxisFormatter.getFormattedValue(e.getX(), null) + "  销量：" + Math.round(e.getY()) + "双");
    }
}
