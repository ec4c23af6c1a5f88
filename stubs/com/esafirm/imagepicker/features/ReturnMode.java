package com.esafirm.imagepicker.features;

/**
 * Stand-in for the esafirm image picker's ReturnMode: when the picker hands back its choice. ALL:
 * as soon as an image is tapped.
 */
public enum ReturnMode {
    ALL
}
