package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's PieEntry: a slice value, kept as the entry's y; the object it
 * belongs to is not kept. Only the members the app calls.
 */
public class PieEntry extends Entry {
    public PieEntry(float value, Object data) {
        super(0f, value);
    }
}
