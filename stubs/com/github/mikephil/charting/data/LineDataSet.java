// Stand-in for MPAndroidChart's LineDataSet: one line's entries and how it is drawn. The
// replacement chart draws no fill and no highlight.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    private final List<Entry> mEntries;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private int mColor = Color.rgb(140, 234, 255);
    private int mCircleColor = Color.rgb(140, 234, 255);
    private float mLineWidth = 1f;
    private float mCircleSize = 4f;
    private boolean mDrawValues = true;
    private boolean mDrawCircleHole = true;

    /**
     * The label is dropped, while the library keeps it for the legend.
     */
    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries == null ? new ArrayList<Entry>() : entries;
    }

    public List<Entry> getEntries() { return mEntries; }
    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }
    public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }
    public void setColor(int color) { mColor = color; }
    public int getColor() { return mColor; }
    public void setCircleColor(int color) { mCircleColor = color; }
    public int getCircleColor() { return mCircleColor; }
    /**
     * Ignores the color, unlike the library, which stores it as the fill color.
     */
    public void setFillColor(int color) { }
    /** In dp. */
    public void setLineWidth(float width) { mLineWidth = width; }
    public float getLineWidth() { return mLineWidth; }
    /** Radius in dp. */
    public void setCircleSize(float size) { mCircleSize = size; }
    public float getCircleSize() { return mCircleSize; }
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    public boolean isDrawValuesEnabled() { return mDrawValues; }
    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }
    public boolean isDrawCircleHoleEnabled() { return mDrawCircleHole; }
    /**
     * Both highlight setters ignore their argument, unlike the library's.
     */
    public void setHighlightEnabled(boolean enabled) { }
    public void setDrawHighlightIndicators(boolean enabled) { }
}
