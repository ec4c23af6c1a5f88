/*
 * Gson fills small_image, id and display_name from matching JSON keys, and the Parcelable wrapper
 * sets these public fields directly.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class CarResponseModel {
    @SerializedName("small_image")
    @Expose
    public String small_image;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("display_name")
    @Expose
    public String display_name;

}
