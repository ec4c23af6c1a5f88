/*
 * Event record filled by Gson, each field bound to the JSON key in its @SerializedName; @Parcel
 * lets EventModel$$Parcelable carry it through a Parcel.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class EventModel {
    @SerializedName("datetime")
    @Expose
    public String datetime;
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("message")
    @Expose
    public String message;

}
