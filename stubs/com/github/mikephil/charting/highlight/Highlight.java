package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Highlight: which point of which data set is selected.
 */
public class Highlight {
    private final float mX;
    private final float mY;
    private final int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }
}
