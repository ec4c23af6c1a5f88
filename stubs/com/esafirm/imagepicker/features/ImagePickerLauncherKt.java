package com.esafirm.imagepicker.features;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the esafirm image picker's launcher functions: the Intent that opens
 * ImagePickerActivity with a config. The caller starts it for result with its own request code.
 */
public final class ImagePickerLauncherKt {
    private ImagePickerLauncherKt() {
    }

    public static Intent createImagePickerIntent(Context context, ImagePickerConfig config) {
        return new Intent(context, ImagePickerActivity.class)
                .putExtra(ImagePickerActivity.EXTRA_CONFIG, config);
    }
}
