/*
 * Gson maps the data array into key and value String pairs and status into a StatusResponseModel;
 * this class has no @Parcel mark.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailySalesResponseModel {
    @SerializedName("data")
    @Expose
    public List<DayliSalePosition>data;
    @SerializedName("status")
    @Expose
    public StatusResponseModel status;

    public class DayliSalePosition{
        @SerializedName("key")
        @Expose
        public String key;
        @SerializedName("value")
        @Expose
        public String value;
    }
}
