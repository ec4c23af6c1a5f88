/*
 * Gson fills id, display_name and mark_id from matching JSON keys, and the Parcelable wrapper
 * reads and writes these public fields directly.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class CarModelResponseModel {
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("display_name")
    @Expose
    public String display_name;
    @SerializedName("mark_id")
    @Expose
    public String mark_id;

}
