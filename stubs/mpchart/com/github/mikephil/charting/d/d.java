// Plain stand-in for MPAndroidChart's axis value formatter, not the library, under the shortened
// name the app calls it by: turns an axis value into its label.
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.c.AxisBase;

public interface d {

    String a(float value, AxisBase axis);
}
