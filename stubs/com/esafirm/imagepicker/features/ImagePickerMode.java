package com.esafirm.imagepicker.features;

/**
 * Stand-in for the esafirm image picker's ImagePickerMode: how many images may be picked. SINGLE:
 * one.
 */
public enum ImagePickerMode {
    SINGLE
}
