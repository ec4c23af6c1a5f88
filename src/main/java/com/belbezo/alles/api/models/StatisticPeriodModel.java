/*
 * Groups a list of StatisticModel entries under one title; Gson fills them from the JSON keys
 * title and data.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatisticPeriodModel {

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("data")
    @Expose
    public List<StatisticModel> data;

}
