/*
 * Gson maps each JSON key named in @SerializedName onto a public field, with current and max as
 * ints and min_value kept as a String. The Parcelable wrapper needs @Parcel, the public fields and
 * the default constructor to create and fill it.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class AttainmentResponseModel {
    @SerializedName("min_value")
    @Expose
    public String min_value;
    @SerializedName("current")
    @Expose
    public int current;
    @SerializedName("max")
    @Expose
    public int max;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("large_image")
    @Expose
    public String large_image;
    @SerializedName("small_icon")
    @Expose
    public String small_icon;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("label")
    @Expose
    public String label;
    @SerializedName("display_name")
    @Expose
    public String display_name;
}
