// Stand-in for MPAndroidChart's YAxis: the value range of the data sets that depend on it and
// its evenly spaced labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mDependency;
    private float mAxisMaxValue = Float.NaN;
    private float mAxisMinValue = Float.NaN;
    private boolean mStartAtZero = true;
    private int mLabelCount = 6;
    private ValueFormatter mValueFormatter;

    public YAxis(AxisDependency dependency) {
        mDependency = dependency;
    }

    public AxisDependency getAxisDependency() { return mDependency; }
    public void setAxisMaxValue(float max) { mAxisMaxValue = max; }
    public float getAxisMaxValue() { return mAxisMaxValue; }
    public void setAxisMinValue(float min) { mAxisMinValue = min; }
    public float getAxisMinValue() { return mAxisMinValue; }
    public void setStartAtZero(boolean startAtZero) { mStartAtZero = startAtZero; }
    public boolean isStartAtZeroEnabled() { return mStartAtZero; }
    /** The labels always run evenly from the minimum to the maximum, so force has no effect. */
    public void setLabelCount(int count, boolean force) { mLabelCount = Math.max(2, count); }
    public int getLabelCount() { return mLabelCount; }
    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }

    public String getFormattedLabel(float value) {
        return mValueFormatter != null ? mValueFormatter.getFormattedValue(value) : String.format("%.1f", value);
    }
}
