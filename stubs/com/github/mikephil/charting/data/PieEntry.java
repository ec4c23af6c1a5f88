package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's PieEntry: a slice value (kept as the entry's y) and the object it
 * belongs to; only the members the app calls.
 */
public class PieEntry extends Entry {
    private final Object mData;

    public PieEntry(float value, Object data) {
        super(0f, value);
        mData = data;
    }
}
