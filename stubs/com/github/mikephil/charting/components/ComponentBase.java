package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's ComponentBase: the shown flag and text style shared by axes,
 * legend and description; only the members the app calls. Nothing is drawn, so they change
 * nothing.
 */
public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
    }

    public void setTextSize(float size) {
    }
}
