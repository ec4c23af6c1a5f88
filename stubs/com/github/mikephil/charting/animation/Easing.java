package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart's Easing: the names of the animation curves the app asks for.
 */
public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
