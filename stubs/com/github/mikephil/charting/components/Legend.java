package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend: only whether it is shown (from ComponentBase).
 */
public class Legend extends ComponentBase {
}
