/*
 * Maps a service entry from JSON, including a small and a large Image and an optional numeric id.
 * It is marked for Parceler so that ServiceModel$$Parcelable can flatten it.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class ServiceModel {
    @Expose
    @SerializedName("small_image")
    public Image small_image;
    @Expose
    @SerializedName("price")
    public String price;
    /**
     * A boxed Integer, so a missing or null service_1c_id stays null; the parcel wrapper writes a
     * -1 marker for that case.
     */
    @Expose
    @SerializedName("service_1c_id")
    public Integer service1CId;
    @Expose
    @SerializedName("display_name")
    public String displayName;
    @Expose
    @SerializedName("service_id")
    public String service_id;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("large_image")
    public Image large_image;


    /**
     * Its Parcel layout is defined by ServiceModel$Image$$Parcelable.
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
