/*
 * News entry bound by Gson, holding a preview string, texts, a date and two Image objects, image
 * and detail_image, each with four size-keyed strings.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

public class NewsResponseModel {
    @SerializedName("preview")
    @Expose
    public String preview;
    @SerializedName("image")
    @Expose
    public Image image;

    @SerializedName("detail_image")
    @Expose
    public Image detail_image;

    /**
     * The JSON key id is stored in news_id, so code looking for the id must read news_id.
     */
    @SerializedName("id")
    @Expose
    public String news_id;
    @SerializedName("display_name")
    @Expose
    public String display_name;
    @SerializedName("description")
    @Expose
    public String description;
    /**
     * Filled from the JSON key date_from, not from a key named date_time.
     */
    @SerializedName("date_from")
    @Expose
    public String date_time;

    @Parcel
    public static class Image {
        @SerializedName("size3x")
        @Expose
        public String size3x;

        @SerializedName("size2x")
        @Expose
        public String size2x;

        @SerializedName("size1x")
        @Expose
        public String size1x;

        @SerializedName("android")
        @Expose
        public String android;
    }
}
