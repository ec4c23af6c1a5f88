/*
 * Holds a titled float statistic and a color, plus a nested StatLine record; the annotated fields
 * map to JSON keys for Gson.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatisticModel {

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("value")
    @Expose
    public float value;

    /**
     * color has no Gson annotations, unlike the other fields.
     */
    public int color;

    /**
     * StatLine is an inner class, not a static one, so building it directly needs an enclosing
     * StatisticModel.
     */
    public class StatLine {

        @SerializedName("statistic_id")
        @Expose
        public String statisticId;

        @SerializedName("title")
        @Expose
        public String title;

        @SerializedName("value")
        @Expose
        public float value;

    }

}
