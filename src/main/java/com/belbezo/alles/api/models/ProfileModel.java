/*
 * Keeps a user profile in the app's default SharedPreferences. getInstance builds a new
 * ProfileModel by reading one string per field, and save writes every field back in a single
 * editor transaction. Both methods use the same key constants, so what save writes is what
 * getInstance reads next. The exceptions are sex and the two notify flags, which read as "1" when
 * their key is absent. The car is the only non-string field and is stored as Gson JSON text. A
 * null Context makes getInstance return an empty model and makes save do nothing.
 */
package com.belbezo.alles.api.models;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class ProfileModel {

    /**
     * Preference keys shared by getInstance and save; renaming one leaves values saved under the
     * old key unreadable to getInstance.
     */
    private static final String PREF_USER_ID      = "id";
    private static final String PREF_USER_PROMO   = "promo";
    private static final String PREF_USER_FOLLOW  = "follow";
    private static final String PREF_SESSION_ID   = "session";
    private static final String PREF_SESSION_USERNAME = "username";
    private static final String PREF_SESSION_FN  = "firstname";
    private static final String PREF_SESSION_LN   = "lastname";
    private static final String PREF_SESSION_PAT   = "patronymic";
    private static final String PREF_SESSION_EMAIL   = "email";
    private static final String PREF_SESSION_BBALANCE  = "b_balance";
    private static final String PREF_SESSION_EBALANCE  = "e_balance";
    private static final String PREF_SESSION_IMAGE  = "image";
    private static final String PREF_SESSION_PHONE  = "phone";
    private static final String PREF_SESSION_SEX  = "sex";
    private static final String PREF_SESSION_SMS  = "sms_notify";
    private static final String PREF_SESSION_NOT_EMAIL  = "email_notify";
    private static final String PREF_SESSION_BD  = "birthday";
    private static final String PREF_SESSION_CMARKA  = "car_marka";


    /**
     * All fields except car_marka are plain strings copied to or from their key, so callers set
     * them directly and then call save.
     */
    public String id;
    public String promo;
    public String follow;
    public String sessionId;
    public String username;
    public String first_name;
    public String last_name;
    public String patronymic;
    public String email;
    public String b_balance;
    public String e_balance;
    public String image;
    public String phone;
    public String sex;
    public String not_sms;
    public String not_email;
    public String birthday;
    /**
     * Stored under PREF_SESSION_CMARKA as one JSON string, not as separate keys per car property.
     */
    public CarResponseModel car_marka;

    /**
     * Returns a fresh object on every call rather than a shared instance, so edits to it do not
     * reach storage until save is called.
     */
    public static ProfileModel getInstance(Context context) {
        ProfileModel profileModel = new ProfileModel();

        // Without a Context there is no preference store, so every field stays null and the "1"
        // defaults below are not applied.
        if (context == null) {
            return profileModel;
        }

        // Every read goes to the same default preference file, and a missing key yields null for
        // this and most other fields.
        profileModel.id  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_USER_ID, null);
        profileModel.promo  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_USER_PROMO, null);
        profileModel.follow  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_USER_FOLLOW, null);
        profileModel.sessionId  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SESSION_ID, null);
        profileModel.username  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SESSION_USERNAME, null);
        profileModel.b_balance  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SESSION_BBALANCE, null);
        profileModel.e_balance  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SESSION_EBALANCE, null);
        profileModel.image  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SESSION_IMAGE, null);
        profileModel.phone  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SESSION_PHONE, null);
        // sex, not_sms and not_email fall back to "1". For example, if save stored a null sex,
        // putString removed the key, so this read returns "1".
        profileModel.sex  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SESSION_SEX, "1");
        profileModel.not_sms  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SESSION_SMS, "1");
        profileModel.not_email  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SESSION_NOT_EMAIL, "1");
        profileModel.email  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SESSION_EMAIL, null);
        profileModel.first_name  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SESSION_FN, null);
        profileModel.last_name  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SESSION_LN, null);
        profileModel.patronymic  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SESSION_PAT, null);
        profileModel.birthday  = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SESSION_BD, null);
        // Parses the JSON text that save produced with toJson back into a CarResponseModel; the
        // fallback for a missing key is an empty string rather than null.
        profileModel.car_marka = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SESSION_CMARKA, ""), CarResponseModel.class);


        return profileModel;
    }

    /**
     * Writes every field, including null ones, through one editor so all keys change together; a
     * null value passed to putString removes that key, so getInstance then returns the key's
     * default.
     */
    public void save(Context context) {

        // With no Context nothing is written and no error is raised.
        if (context == null) {
            return;
        }

        // Used only to turn car_marka into the JSON string that getInstance parses back.
        Gson gson = new Gson();

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getInstance call right after save already sees the new values.
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putString(PREF_USER_ID, id)
            .putString(PREF_USER_PROMO, promo)
            .putString(PREF_USER_FOLLOW, follow)
            .putString(PREF_SESSION_ID, sessionId)
            .putString(PREF_SESSION_USERNAME, username)
            .putString(PREF_SESSION_BBALANCE, b_balance)
            .putString(PREF_SESSION_EBALANCE, e_balance)
            .putString(PREF_SESSION_IMAGE, image)
            .putString(PREF_SESSION_PHONE, phone)
            .putString(PREF_SESSION_SEX, sex)
            .putString(PREF_SESSION_SMS, not_sms)
            .putString(PREF_SESSION_NOT_EMAIL, not_email)
            .putString(PREF_SESSION_FN, first_name)
            .putString(PREF_SESSION_LN, last_name)
            .putString(PREF_SESSION_PAT, patronymic)
            .putString(PREF_SESSION_BD, birthday)
            .putString(PREF_SESSION_EMAIL, email)
            .putString(PREF_SESSION_CMARKA, gson.toJson(car_marka))
            .apply();
    }
}
