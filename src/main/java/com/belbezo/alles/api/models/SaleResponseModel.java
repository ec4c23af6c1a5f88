/*
 * Maps a sale entry from JSON onto public fields, including two nested Image objects, image and
 * detail_image. Both classes are marked for Parceler, and SaleResponseModel$$Parcelable writes the
 * sale's fields in its own fixed order.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class SaleResponseModel {
    @Expose
    @SerializedName("preview")
    public String preview;
    @Expose
    @SerializedName("image")
    public Image image;
    /**
     * The JSON key is date_from even though the field is named date_time.
     */
    @Expose
    @SerializedName("date_from")
    public String date_time;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("detail_image")
    public Image detail_image;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("display_name")
    public String display_name;
    @Expose
    @SerializedName("percent")
    public String percent;

    /**
     * Has the same four string fields as the other Image classes but is a separate type with its
     * own parcel wrapper.
     */
    @Parcel
    public static class Image {
        @Expose
        @SerializedName("size1x")
        public String size1x;
        @Expose
        @SerializedName("android")
        public String android;
        @Expose
        @SerializedName("size2x")
        public String size2x;
        @Expose
        @SerializedName("size3x")
        public String size3x;
    }
}
