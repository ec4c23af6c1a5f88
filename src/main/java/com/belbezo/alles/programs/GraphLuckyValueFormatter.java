/*
 * Formats chart point values as whole numbers, rounding each float with Math.round, so a value of
 * 12.6 is drawn above its point as "13".
 */
package com.belbezo.alles.programs;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

class GraphLuckyValueFormatter implements IValueFormatter {
    public GraphLuckyValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,ViewPortHandler viewPortHandler) {
        return "" + Math.round(value);
    }
}
