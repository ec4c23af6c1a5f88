package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description: the chart's caption text; only the members the app
 * calls. Nothing is drawn, so the text changes nothing.
 */
public class Description extends ComponentBase {
    public void setText(String text) {
    }
}
