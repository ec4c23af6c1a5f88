package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's ComponentBase: the shown flag and text style shared by axes,
 * legend and description; only the members the app calls.
 */
public abstract class ComponentBase {
    private boolean mEnabled = true;
    private int mTextColor = 0xFF000000;
    private float mTextSize = 10f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }
}
