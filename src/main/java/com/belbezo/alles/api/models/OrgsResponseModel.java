/*
 * Organisation record bound by Gson from JSON and carried through a Parcel by
 * OrgsResponseModel$$Parcelable. Most values, balances and id included, are strings; followers is
 * an int and showPromo and need_show_temp_balance_text are booleans. temp_balance_value,
 * temp_balance_text and need_show_temp_balance_text have start values, so a JSON body without
 * those keys leaves "" or false rather than null.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class OrgsResponseModel {
    @SerializedName("preview")
    @Expose
    public String preview;
    @SerializedName("ref_userb_spend")
    @Expose
    public String ref_userb_spend;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("addresses_list")
    @Expose
    public String addresses_list;
    /**
     * The JSON key is the camel-case showPromo, unlike the underscore keys of the other fields.
     */
    @SerializedName("showPromo")
    @Expose
    public boolean showPromo;
    /**
     * Starts as "" so a response without this key still yields a non-null string.
     */
    @SerializedName("temp_balance_value")
    @Expose
    public String temp_balance_value = "";
    @SerializedName("display_name")
    @Expose
    public String display_name;
    @SerializedName("promo")
    @Expose
    public String promo;
    @SerializedName("ref_userb_balls")
    @Expose
    public String ref_userb_balls;

    /**
     * Declared int, so the JSON must give a number here, not a string.
     */
    @SerializedName("followers")
    @Expose
    public int followers;

    @SerializedName("ref_usera_balls")
    @Expose
    public String ref_usera_balls;
    @SerializedName("b_balance")
    @Expose
    public String b_balance;
    @SerializedName("e_balance")
    @Expose
    public String e_balance;
    /**
     * Held as a String, while EventModel and FaqResponseModel keep id as an int.
     */
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("temp_balance_text")
    @Expose
    public String temp_balance_text = "";

    /**
     * Defaults to false when the JSON has no such key.
     */
    @SerializedName("need_show_temp_balance_text")
    @Expose
    public boolean need_show_temp_balance_text = false;

}
