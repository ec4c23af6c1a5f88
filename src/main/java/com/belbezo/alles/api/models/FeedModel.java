/*
 * Feed entry bound by Gson whose initializers act as defaults: when the JSON omits a key the field
 * keeps its start value, for example rating stays "0" and comment stays "".
 */
package com.belbezo.alles.api.models;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedModel {
    @SerializedName("id")
    @Expose
    public String id = "";
    @SerializedName("rating")
    @Expose
    public String rating = "0";
    @SerializedName("user_fullname")
    @Expose
    public String user_fullname = "Выберите мойку";
    @SerializedName("comment")
    @Expose
    public String comment = "";

    public Uri imageUri = null;

}
