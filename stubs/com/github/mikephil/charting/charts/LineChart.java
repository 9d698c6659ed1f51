// Stand-in for MPAndroidChart's LineChart (2.0.x API): a plain view that draws the lines, points
// and axes of the data it is given inside the viewport offsets. It has no touch, drag, zoom,
// highlight, legend or description; those settings are accepted and have no effect.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {
    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private String mNoDataText = "";
    private boolean mDrawBorders = false;
    private float mBorderWidth = 1f;
    private int mBorderColor = Color.BLACK;
    private float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;
    private boolean mCustomOffsets = false;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public Legend getLegend() { return mLegend; }
    public void setNoDataText(String text) { mNoDataText = text; }
    /**
     * Both texts are dropped here, while MPAndroidChart draws the description text on the chart
     * and the no-data description below the no-data text.
     */
    public void setNoDataTextDescription(String text) { }
    public void setDescription(String description) { }
    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }
    /** In dp. */
    public void setBorderWidth(float width) { mBorderWidth = width; }
    public void setBorderColor(int color) { mBorderColor = color; }

    /** In pixels: the space between the view's edges and the drawing area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
        mCustomOffsets = true;
    }

    public void setTouchEnabled(boolean enabled) { }
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setHighlightEnabled(boolean enabled) { }
    public void setHighlightPerDragEnabled(boolean enabled) { }
    public void setDragDecelerationEnabled(boolean enabled) { }
    /**
     * MPAndroidChart fills the drawing area with a grey background when this is on; this stub
     * never draws a background.
     */
    public void setDrawGridBackground(boolean enabled) { }
    /**
     * In MPAndroidChart this lets the y range follow only the entries in view while zoomed; here
     * range always uses every entry.
     */
    public void setAutoScaleMinMaxEnabled(boolean enabled) { }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.rgb(247, 189, 51));
                mPaint.setTextSize(dp(12f));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }
        float margin = mCustomOffsets ? 0 : dp(15f);
        RectF area = new RectF(mOffsetLeft + margin, mOffsetTop + margin,
                getWidth() - mOffsetRight - margin, getHeight() - mOffsetBottom - margin);
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }
        int count = mData.getXVals().size();
        float step = count > 1 ? area.width() / (count - 1) : 0;

        drawXAxis(canvas, area, count, step);
        drawYAxis(canvas, area, mAxisLeft);
        drawYAxis(canvas, area, mAxisRight);

        for (LineDataSet set : mData.getDataSets()) {
            float[] range = range(set.getAxisDependency() == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight);
            List<Entry> entries = set.getEntries();
            float[] xs = new float[entries.size()];
            float[] ys = new float[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                xs[i] = area.left + entries.get(i).getXIndex() * step;
                ys[i] = area.bottom - (entries.get(i).getVal() - range[0]) / (range[1] - range[0]) * area.height();
            }
            if (set.getLineWidth() > 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(set.getColor());
                mPaint.setStrokeWidth(dp(set.getLineWidth()));
                for (int i = 1; i < xs.length; i++) {
                    canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < xs.length; i++) {
                if (set.getCircleSize() > 0) {
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(xs[i], ys[i], dp(set.getCircleSize()), mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mPaint.setColor(Color.WHITE);
                        canvas.drawCircle(xs[i], ys[i], dp(set.getCircleSize()) / 2f, mPaint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(mData.getValueTextColor());
                    mPaint.setTextSize(dp(mData.getValueTextSize()));
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(String.format("%.1f", entries.get(i).getVal()), xs[i], ys[i] - dp(5f), mPaint);
                }
            }
        }

        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mBorderColor);
            mPaint.setStrokeWidth(dp(mBorderWidth));
            canvas.drawRect(area, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas, RectF area, int count, float step) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setStrokeWidth(dp(mXAxis.getGridLineWidth()));
            for (int i = 0; i < count; i++) {
                canvas.drawLine(area.left + i * step, area.top, area.left + i * step, area.bottom, mPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
            canvas.drawLine(area.left, area.bottom, area.right, area.bottom, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mXAxis.getTextColor());
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Labels always go under the drawing area and the axis position is never read, whereas
        // MPAndroidChart puts the x axis on top unless its position is set otherwise.
        for (int i = 0; i < count; i += mXAxis.getSpaceBetweenLabels() + 1) {
            canvas.drawText(mData.getXVals().get(i), area.left + i * step, area.bottom + dp(4f) + mPaint.getTextSize(), mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, RectF area, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float[] range = range(axis);
        int labels = axis.getLabelCount();
        mPaint.setStyle(Paint.Style.STROKE);
        if (axis.isDrawGridLinesEnabled()) {
            mPaint.setColor(axis.getGridColor());
            mPaint.setStrokeWidth(dp(axis.getGridLineWidth()));
            for (int i = 0; i < labels; i++) {
                float y = area.bottom - area.height() * i / (labels - 1);
                canvas.drawLine(area.left, y, area.right, y, mPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(axis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
            float x = left ? area.left : area.right;
            canvas.drawLine(x, area.top, x, area.bottom, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(dp(axis.getTextSize()));
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? area.left - dp(4f) : area.right + dp(4f);
        for (int i = 0; i < labels; i++) {
            float value = range[0] + (range[1] - range[0]) * i / (labels - 1);
            float y = area.bottom - area.height() * i / (labels - 1);
            canvas.drawText(axis.getFormattedLabel(value), x, y + mPaint.getTextSize() / 3f, mPaint);
        }
    }

    /** The axis's minimum and maximum: those set on it, else those of the data that uses it. */
    private float[] range(YAxis axis) {
        // MPAndroidChart pads the data range with the axis's top and bottom space, 10 percent each
        // by default. This range adds none, so the extreme points touch the edges of the drawing
        // area.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getAxisDependency() != axis.getAxisDependency()) {
                continue;
            }
            for (Entry entry : set.getEntries()) {
                min = Math.min(min, entry.getVal());
                max = Math.max(max, entry.getVal());
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (axis.isStartAtZeroEnabled()) {
            min = Math.min(0, min);
        }
        if (!Float.isNaN(axis.getAxisMinValue())) {
            min = axis.getAxisMinValue();
        }
        if (!Float.isNaN(axis.getAxisMaxValue())) {
            max = axis.getAxisMaxValue();
        }
        if (max <= min) {
            max = min + 1;
        }
        return new float[] { min, max };
    }
}
