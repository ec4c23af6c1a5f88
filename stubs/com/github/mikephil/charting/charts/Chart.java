package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for MPAndroidChart's Chart: a view that keeps its data, settings and highlighted points
 * and draws nothing; highlighting a point tells the selection listener. Only the members the app
 * calls.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    private T mData;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mSelectionListener;
    private Highlight[] mIndicesToHighlight;
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor;
    private boolean mTouchEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private final float[] mExtraOffsets = new float[4];

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    /**
     * Highlights the entry of the given data set nearest to x (then y) and hands it to the
     * selection listener; with no such entry nothing is highlighted and the listener hears so.
     */
    public void highlightValue(float x, float y, int dataSetIndex) {
        DataSet<? extends Entry> set = mData == null ? null : mData.getDataSetByIndex(dataSetIndex);
        Entry entry = set == null ? null : set.getEntryForXValue(x, y);
        if (entry == null) {
            mIndicesToHighlight = null;
            if (mSelectionListener != null) mSelectionListener.onNothingSelected();
        } else {
            Highlight highlight = new Highlight(entry.getX(), entry.getY(), dataSetIndex);
            mIndicesToHighlight = new Highlight[]{highlight};
            if (mSelectionListener != null) mSelectionListener.onValueSelected(entry, highlight);
        }
        invalidate();
    }

    /** Replaces the highlighted points; null clears them. The listener is not called. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /** Nothing is drawn, so there is nothing to animate: the chart is just redrawn. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** Nothing is drawn, so there is nothing to animate: the chart is just redrawn. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }
}
