// Stand-in for MPAndroidChart's (2.0.x) ValueFormatter: turns an axis value into its label.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
