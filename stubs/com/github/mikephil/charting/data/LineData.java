package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's LineData: the line sets of a LineChart; only the members the app
 * calls.
 */
public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }
}
