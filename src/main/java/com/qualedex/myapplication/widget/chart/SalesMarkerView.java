package com.qualedex.myapplication.widget.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.c.MarkerView;
import com.github.mikephil.charting.d.d;
import com.github.mikephil.charting.data.Entry;
import com.qualedex.myapplication.R;

/**
 * 销量图上选中点的提示：日期和当天销量
 */
public class SalesMarkerView extends MarkerView {

    private final d xAxisFormatter;
    private final TextView contentText;

    public SalesMarkerView(Context context, d xAxisFormatter) {
        super(context, R.layout.layout_sales_marker);
        this.xAxisFormatter = xAxisFormatter;
        contentText = (TextView) findViewById(R.id.tv_content);
    }

    public void refreshContent(Entry e) {
        contentText.setText(xAxisFormatter.a(e.getX(), null) + "  销量：" + Math.round(e.getY()) + "双");
    }
}
