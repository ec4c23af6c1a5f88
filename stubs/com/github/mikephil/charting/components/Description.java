package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description: the chart's caption text; only the members the app
 * calls.
 */
public class Description extends ComponentBase {
    private String mText = "Description Label";

    public void setText(String text) {
        mText = text;
    }
}
