package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reply to a support message: the FAQ entries the bot offers for it.
 */
public class NewMessageResponseModel {
    /**
     * Null when the reply has no "data" field.
     */
    @SerializedName("data")
    @Expose
    public List<FaqResponseModel> data;
}
