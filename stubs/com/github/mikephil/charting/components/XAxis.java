// Stand-in for MPAndroidChart's XAxis: one label per x value, drawn below the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private int mSpaceBetweenLabels = 0;

    /** Only BOTTOM is drawn. */
    public void setPosition(XAxisPosition position) { }
    /** Number of labels left out between two drawn labels. */
    public void setSpaceBetweenLabels(int characters) { mSpaceBetweenLabels = characters; }
    public int getSpaceBetweenLabels() { return mSpaceBetweenLabels; }
}
