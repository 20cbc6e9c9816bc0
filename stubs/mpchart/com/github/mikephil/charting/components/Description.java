// Plain stand-in for MPAndroidChart's chart description, not the library: the stand-in chart
// draws no description; on/off and text styling are kept only.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
