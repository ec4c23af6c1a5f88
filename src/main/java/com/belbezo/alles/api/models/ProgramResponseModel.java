/*
 * Describes the shape Gson uses to read a program entry from JSON, with each field bound to its
 * key by @SerializedName. The nested Image holds four image variants and is marked for Parceler,
 * so it can pass through a Parcel via its wrapper. The outer class itself carries no Parceler
 * annotation.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Program entry as returned by the API. Fields stay as strings except showPrice.
 */
public class ProgramResponseModel {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("duration")
    public String duration;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("price")
    public String price;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("preview")
    public String preview;
    /**
     * Starts at 1 and keeps that value when the JSON has no showPrice key.
     */
    @Expose
    @SerializedName("showPrice")
    public int showPrice = 1;

    /**
     * Its Parcel layout is the one written and read by ProgramResponseModel$Image$$Parcelable.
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
