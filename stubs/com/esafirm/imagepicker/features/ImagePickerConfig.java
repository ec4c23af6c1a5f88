package com.esafirm.imagepicker.features;

import java.io.Serializable;

/**
 * Stand-in for the esafirm image picker's ImagePickerConfig: the picker's settings, carried to
 * ImagePickerActivity in its Intent; only the members the app calls. The stand-in shows the two
 * titles and always lists images, so the other settings change nothing.
 */
public class ImagePickerConfig implements Serializable {
    String folderTitle;
    String imageTitle;

    /**
     * Ignored here; the real config keeps these settings.
     */
    public void setReturnMode(ReturnMode returnMode) {
    }

    public void setMode(ImagePickerMode mode) {
    }

    public void setFolderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public void setArrowColor(int arrowColor) {
    }

    public void setIncludeVideo(boolean includeVideo) {
    }

    public void setShowCamera(boolean showCamera) {
    }

    public void setLanguage(String language) {
    }
}
