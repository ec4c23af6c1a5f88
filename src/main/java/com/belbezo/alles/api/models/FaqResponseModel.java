/*
 * One question-and-answer entry bound by Gson from the keys question, answer and id, and carried
 * through a Parcel by FaqResponseModel$$Parcelable.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class FaqResponseModel {
    @SerializedName("question")
    @Expose
    public String question;
    @SerializedName("answer")
    @Expose
    public String answer;
    @SerializedName("id")
    @Expose
    public int id;

}
