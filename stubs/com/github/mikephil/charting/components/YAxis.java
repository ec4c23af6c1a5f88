package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis: the axis settings plus the room kept above and below the
 * data, in percent; only the members the app calls.
 */
public class YAxis extends AxisBase {
    public void setSpaceTop(float percent) {
    }

    public void setSpaceBottom(float percent) {
    }
}
