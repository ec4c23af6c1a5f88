package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's DataSet: a labelled list of entries with its colours and
 * value-label settings; only the members the app calls.
 */
public abstract class DataSet<T extends Entry> {
    private final List<T> mValues;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private boolean mDrawValues = true;
    private int mValueTextColor;
    private float mValueTextSize;
    private IValueFormatter mValueFormatter;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<T>() : values;
        mLabel = label;
    }

    /**
     * The entry whose x is nearest to x and, among those, whose y is nearest to y; null when the
     * set is empty.
     */
    public T getEntryForXValue(float x, float y) {
        T best = null;
        for (T e : mValues) {
            if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)
                    || (e.getX() == best.getX() && Math.abs(e.getY() - y) < Math.abs(best.getY() - y))) {
                best = e;
            }
        }
        return best;
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        mValueFormatter = formatter;
    }
}
