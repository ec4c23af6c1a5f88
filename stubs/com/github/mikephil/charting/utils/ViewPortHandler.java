package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart's ViewPortHandler, the chart's drawing area handed to value
 * formatters. The stand-in charts draw nothing, so it carries nothing.
 */
public class ViewPortHandler {
}
