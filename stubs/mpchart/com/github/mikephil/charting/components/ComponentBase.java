// Plain stand-in for MPAndroidChart's chart component base, not the library: on/off, text size
// (sp) and text colour.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {

    boolean enabled = true;
    float textSize = 10f;
    int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }
}
