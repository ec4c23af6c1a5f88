package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineDataSet: entries plus the line, fill and circle settings; only
 * the members the app calls. Nothing is drawn, so the settings change nothing.
 */
public class LineDataSet extends DataSet<Entry> {
    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setFillAlpha(int alpha) {
    }

    public void setDrawFilled(boolean filled) {
    }

    public void setFillDrawable(Drawable drawable) {
    }

    public void setLineWidth(float width) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setCircleHoleRadius(float radius) {
    }

    public void setCircleColor(int color) {
    }

    public void setCircleColorHole(int color) {
    }

    public void setHighLightColor(int color) {
    }
}
