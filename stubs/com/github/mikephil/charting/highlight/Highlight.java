package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Highlight: which point is selected, handed to the selection
 * listener with its entry. The app reads only the entry, so it carries nothing.
 */
public class Highlight {
}
