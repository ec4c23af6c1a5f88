/*
 * Receives a profile from JSON through Gson, with @SerializedName binding keys such as firstname,
 * notify_sms and car_mark to the fields. isCorrect checks that four text fields are filled in.
 * getProfileModel copies the data into a ProfileModel, which a caller can then store with that
 * model's save method.
 */
package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileResponseModel {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("promo")
    @Expose
    public String promo;
    @SerializedName("follow")
    @Expose
    public String follow;
    @SerializedName("session_id")
    @Expose
    public String sessionId;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("firstname")
    @Expose
    public String firstName;
    @SerializedName("lastname")
    @Expose
    public String lastName;
    @SerializedName("patronymic")
    @Expose
    public String patronymic;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("b_balance")
    @Expose
    public String b_balance;
    @SerializedName("e_balance")
    @Expose
    public String e_balance;
    @SerializedName("sex")
    @Expose
    public String sex;
    @SerializedName("notify_sms")
    @Expose
    public String notifySms;
    @SerializedName("notify_push")
    @Expose
    public String notifyPush;
    @SerializedName("birthday")
    @Expose
    public String birthday;
    /**
     * Starts as an empty CarResponseModel and keeps that value when the JSON has no car_mark key.
     */
    @Expose
    @SerializedName("car_mark")
    public CarResponseModel car_marka = new CarResponseModel();

    /**
     * Returns false if first name, last name, email or birthday is an empty string. All four must
     * be non-null before calling, because isEmpty is called on each without a null check.
     */
    public boolean isCorrect() {
        if (firstName.isEmpty() || lastName.isEmpty() || email.isEmpty() || birthday.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Builds a new ProfileModel field by field, deriving username from the two names: firstName
     * "Ann" and lastName "Lee" give "Ann Lee".
     */
    public ProfileModel getProfileModel() {
        ProfileModel profileModel = new ProfileModel();
        profileModel.id = id;
        profileModel.promo = promo;
        profileModel.follow = follow;
        profileModel.sessionId = sessionId;
        profileModel.phone = phone;
        profileModel.username = firstName + " " + lastName;
        profileModel.b_balance = b_balance;
        profileModel.e_balance = e_balance;
        profileModel.not_email = notifyPush;
        profileModel.not_sms = notifySms;
        profileModel.birthday = birthday;
        profileModel.first_name = firstName;
        profileModel.last_name = lastName;
        profileModel.patronymic = patronymic;
        profileModel.email = email;
        profileModel.sex = sex;
        // The same CarResponseModel reference is assigned, not copied, so a change made through
        // either model shows in both.
        profileModel.car_marka = car_marka;

        return profileModel;
    }
}
