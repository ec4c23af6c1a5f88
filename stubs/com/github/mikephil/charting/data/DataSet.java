package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's DataSet: a list of entries; only the members the app calls.
 * Nothing is drawn, so the label, colours and value-label settings change nothing.
 */
public abstract class DataSet<T extends Entry> {
    private final List<T> mValues;

    public DataSet(List<T> values, String label) {
        mValues = values;
    }

    /**
     * The entry whose x is nearest to x and, among those, whose y is nearest to y; null when the
     * set is empty.
     */
    public T getEntryForXValue(float x, float y) {
        T best = null;
        // This is a linear scan, so unlike the library's binary search the entries need no sorting
        // by x.
        for (T entry : mValues) {
            if (best == null || Math.abs(entry.getX() - x) < Math.abs(best.getX() - x)
                    || (entry.getX() == best.getX() && Math.abs(entry.getY() - y) < Math.abs(best.getY() - y))) {
                best = entry;
            }
        }
        return best;
    }

    public void setColor(int color) {
    }

    public void setColors(List<Integer> colors) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueFormatter(IValueFormatter formatter) {
    }
}
