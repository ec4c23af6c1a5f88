package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's PieData: the slice set of a PieChart; only the members the app
 * calls.
 */
public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }
}
