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
 * Stand-in for MPAndroidChart's Chart: a view that keeps its data and draws nothing; highlighting
 * a point tells the selection listener. Only the members the app calls; the settings change
 * nothing.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    private T mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mSelectionListener;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setNoDataText(String text) {
    }

    public void setNoDataTextColor(int color) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    /**
     * Hands the entry of the given data set nearest to x (then y) to the selection listener; with
     * no such entry the listener hears that nothing is selected.
     */
    public void highlightValue(float x, float y, int dataSetIndex) {
        DataSet<? extends Entry> set = mData == null ? null : mData.getDataSetByIndex(dataSetIndex);
        Entry entry = set == null ? null : set.getEntryForXValue(x, y);
        if (mSelectionListener == null) return;
        if (entry == null) {
            mSelectionListener.onNothingSelected();
        } else {
            // This Highlight carries no values, unlike the library's, which holds the x, y and
            // data-set index.
            mSelectionListener.onValueSelected(entry, new Highlight());
        }
    }

    public void highlightValues(Highlight[] highs) {
    }

    public void animateX(int durationMillis) {
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
    }
}
