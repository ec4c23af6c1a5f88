package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineDataSet: entries plus the line, fill and circle settings; only
 * the members the app calls.
 */
public class LineDataSet extends DataSet<Entry> {
    private int mFillAlpha = 85;
    private boolean mDrawFilled;
    private Drawable mFillDrawable;
    private float mLineWidth = 1f;
    private float mCircleRadius = 8f;
    private float mCircleHoleRadius = 4f;
    private int mCircleColor;
    private int mCircleColorHole;
    private int mHighLightColor;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public void setCircleHoleRadius(float radius) {
        mCircleHoleRadius = radius;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public void setCircleColorHole(int color) {
        mCircleColorHole = color;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }
}
