package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis: the axis settings plus the room kept above and below the
 * data, in percent; only the members the app calls.
 */
public class YAxis extends AxisBase {
    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;

    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public void setSpaceBottom(float percent) {
        mSpaceBottom = percent;
    }
}
