package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of an organisation's info: a label and its value.
 */
public class OrgInfoModel {
    /**
     * Shown as text, exactly as sent. Missing fields stay null.
     */
    @SerializedName("label")
    @Expose
    public String label;

    @SerializedName("value")
    @Expose
    public String value;
}
