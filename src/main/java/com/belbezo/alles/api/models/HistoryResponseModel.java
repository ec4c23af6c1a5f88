/*
 * Maps the history reply into plain Java objects through Gson, using the keys named in each
 * SerializedName: a page holds a list of visits, and each visit holds the positions on it.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's visit history.
 */
public class HistoryResponseModel {
    @SerializedName("data")
    @Expose
    public List<History> data;

    public static class History {
        @SerializedName("datetime")
        @Expose
        public String datetime;
        @SerializedName("where")
        @Expose
        public String where;
        @SerializedName("org")
        @Expose
        public String org;
        /**
         * Points and total are held as strings as the reply gives them, so any sum or comparison
         * needs parsing first.
         */
        @SerializedName("points_plus")
        @Expose
        public String pointsPlus;
        @SerializedName("points_minus")
        @Expose
        public String pointsMinus;
        @SerializedName("total")
        @Expose
        public String total;
        @SerializedName("positions")
        @Expose
        public List<Positions> positions;
    }

    /**
     * One line of a visit: the item's name, count and price, all kept as strings.
     */
    public static class Positions {
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("count")
        @Expose
        public String count;
        @SerializedName("price")
        @Expose
        public String price;
    }
}
