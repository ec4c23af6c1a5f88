package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis: the axis settings plus where its labels go; only the
 * members the app calls.
 */
public class XAxis extends AxisBase {
    private XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public enum XAxisPosition {
        BOTTOM
    }
}
