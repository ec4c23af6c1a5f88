/*
 * Gson fills id and display_name from matching JSON keys, and the Parcelable wrapper copies these
 * public fields directly.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class CarColorResponseModel {
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("display_name")
    @Expose
    public String display_name;

}
