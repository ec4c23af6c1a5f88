/*
 * Holds one station as read from JSON with Gson, with each field mapped to a JSON key by
 * @SerializedName. It is marked @Parcel so StationModel$$Parcelable can pass it between Android
 * components.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class StationModel {

    @SerializedName("address")
    @Expose
    public String address ;

    @SerializedName("display_name")
    @Expose
    public String displayName ;

    @SerializedName("latitude")
    @Expose
    public String latitude ;

    @SerializedName("give_balls")
    @Expose
    public String give_balls ;

    /**
     * Both lists start as null, which the Parcelable writes as -1 and reads back as null.
     */
    @SerializedName("services")
    @Expose
    public List<Service> services = null;

    @SerializedName("programs")
    @Expose
    public List<Program> programs = null;

    @SerializedName("brand")
    @Expose
    public String brand ;

    @SerializedName("station_id")
    @Expose
    public String stationId ;

    @SerializedName("points")
    @Expose
    public String points ;

    @SerializedName("longitude")
    @Expose
    public String longitude ;

    @Parcel
    public static class Service {

        @SerializedName("service_id")
        @Expose
        public Integer serviceId ;

        @SerializedName("display_name")
        @Expose
        public String displayName ;

    }

    @Parcel
    public static class Program {

        /**
         * These fields are filled from the JSON keys id and title, not from programId and
         * displayName.
         */
        @SerializedName("id")
        @Expose
        public Integer programId ;

        @SerializedName("title")
        @Expose
        public String displayName ;

        @SerializedName("price")
        @Expose
        public Integer price ;

        /**
         * Starts at 1 in a newly built Program; read in the Parcelable replaces it with the stored
         * value.
         */
        @SerializedName("showPrice")
        @Expose
        public int showPrice = 1 ;

    }

}
