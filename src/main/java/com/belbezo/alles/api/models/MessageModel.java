/*
 * Message record bound by Gson: dateTime is read from the JSON key date_time and messageType from
 * message_type, while message, id and from use keys equal to their names.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageModel {
    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("date_time")
    @Expose
    public String dateTime;

    @SerializedName("message_type")
    @Expose
    public int messageType;

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("from")
    @Expose
    public int from;
}
