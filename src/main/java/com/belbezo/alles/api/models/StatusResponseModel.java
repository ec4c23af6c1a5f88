/*
 * Holds one status entry read from JSON with Gson, with each field mapped to a JSON key. It is
 * marked @Parcel so StatusResponseModel$$Parcelable can pass it between Android components.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class StatusResponseModel {

    /**
     * String fields start as empty strings, not null, in an instance built with new.
     */
    @SerializedName("id")
    @Expose
    public String id = "";

    @SerializedName("title")
    @Expose
    public String title = "";

    @SerializedName("bonus_percent")
    @Expose
    public String bonus_percent = "";

    @SerializedName("min_value")
    @Expose
    public String min_value = "";

    @SerializedName("max_value")
    @Expose
    public String max_value = "";

    /**
     * Numeric fields start at 0, and selected starts at false.
     */
    @SerializedName("current")
    @Expose
    public int current = 0;

    @SerializedName("max")
    @Expose
    public int max = 0;

    @SerializedName("label")
    @Expose
    public String label = "";

    @SerializedName("color")
    @Expose
    public String color = "";

    @SerializedName("hint")
    @Expose
    public String hint = "";

    @SerializedName("holding_period")
    @Expose
    public String holding_period = "";

    @SerializedName("selected")
    @Expose
    public boolean selected = false;

    @SerializedName("followers")
    @Expose
    public int followers = 0;

}
