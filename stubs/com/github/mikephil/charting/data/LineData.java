// Stand-in for MPAndroidChart's (2.0.x) LineData: the x labels and the lines drawn over them.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<String> mXVals;
    private final List<LineDataSet> mDataSets;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 9f;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSets = dataSets == null ? new ArrayList<LineDataSet>() : dataSets;
    }

    public List<String> getXVals() { return mXVals; }
    public List<LineDataSet> getDataSets() { return mDataSets; }
    /**
     * Kept on this data object; the library's setter instead passes the color to each data set.
     */
    public void setValueTextColor(int color) { mValueTextColor = color; }
    public int getValueTextColor() { return mValueTextColor; }
    /** In dp. */
    public void setValueTextSize(float size) { mValueTextSize = size; }
    public float getValueTextSize() { return mValueTextSize; }
}
