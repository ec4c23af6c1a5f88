/*
 * Turns each pie slice value into its label: under 10 the label is empty, otherwise it is rounded
 * with a percent sign, so 9.6 shows nothing and 23.4 shows 23%.
 */
package com.belbezo.alles.stat.single;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

class GraphValueFormatter implements IValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        if (value < 10f) {
            return "";
        }
        return Math.round(value) + "%";
    }
}
