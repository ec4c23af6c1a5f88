package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis: the axis settings plus where its labels go; only the
 * members the app calls.
 */
public class XAxis extends AxisBase {
    public void setPosition(XAxisPosition position) {
    }

    public enum XAxisPosition {
        BOTTOM
    }
}
