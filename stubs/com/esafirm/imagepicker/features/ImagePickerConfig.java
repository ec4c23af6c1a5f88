package com.esafirm.imagepicker.features;

import java.io.Serializable;

/**
 * Stand-in for the esafirm image picker's ImagePickerConfig: the picker's settings, carried to
 * ImagePickerActivity in its Intent; only the members the app calls.
 */
public class ImagePickerConfig implements Serializable {
    ReturnMode returnMode = ReturnMode.ALL;
    ImagePickerMode mode = ImagePickerMode.SINGLE;
    String folderTitle;
    String imageTitle;
    int arrowColor = 0xFFFFFFFF;
    boolean includeVideo;
    boolean showCamera;
    String language;

    public void setReturnMode(ReturnMode returnMode) {
        this.returnMode = returnMode;
    }

    public void setMode(ImagePickerMode mode) {
        this.mode = mode;
    }

    public void setFolderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public void setArrowColor(int arrowColor) {
        this.arrowColor = arrowColor;
    }

    public void setIncludeVideo(boolean includeVideo) {
        this.includeVideo = includeVideo;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
