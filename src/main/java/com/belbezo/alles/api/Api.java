/*
 * Declares the app's HTTP calls for Retrofit. Each method names one relative path, and its
 * parameters become form fields, query parameters or multipart parts, keyed by the string
 * constants declared first. Most methods return a Call that the caller executes or enqueues, with
 * the body mapped into the Gson-annotated classes of the models package; postFeedbackImage returns
 * an RxJava Observable instead. Most calls carry the session id under session_id.
 * registrationMobile, authMobile, lostMobile, offerById and newsById do not.
 */
package com.belbezo.alles.api;

import com.belbezo.alles.api.models.AuthResponseModel;
import com.belbezo.alles.api.models.CarColorResponseModel;
import com.belbezo.alles.api.models.CarModelResponseModel;
import com.belbezo.alles.api.models.CarResponseModel;
import com.belbezo.alles.api.models.DailySalesResponseModel;
import com.belbezo.alles.api.models.EventModel;
import com.belbezo.alles.api.models.FaqResponseModel;
import com.belbezo.alles.api.models.HistoryResponseModel;
import com.belbezo.alles.api.models.MessageModel;
import com.belbezo.alles.api.models.NewMessageResponseModel;
import com.belbezo.alles.api.models.OrgInfoModel;
import com.belbezo.alles.api.models.OrgsResponseModel;
import com.belbezo.alles.api.models.ProfileResponseModel;
import com.belbezo.alles.api.models.ProgramResponseModel;
import com.belbezo.alles.api.models.SaleResponseModel;
import com.belbezo.alles.api.models.StationModel;
import com.belbezo.alles.api.models.StatisticModel;
import com.belbezo.alles.api.models.StatusResponseModel;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface Api {
    /**
     * These strings are the keys the server sees, and annotation arguments must be compile-time
     * constants. Renaming a Java constant is harmless, but changing its value changes the key in
     * every request that uses it. Several names differ from their keys: for example, GENDER is
     * sent as sex, and ID and QUESTION_ID share the key id.
     */
    String ID = "id";
    String CODE = "code";
    String NEW_PHONE = "new_phone";
    String CURRENT_PHONE = "current_phone";
    String TOKEN = "token";
    String OS = "os";
    String PASSWORD = "password";
    String EMAIL = "email";
    String PHONE = "phone";
    String LOGIN = "login";
    String PASSWORD_A = "passwordA";
    String PASSWORD_B = "passwordB";
    String GENDER = "sex";
    String NOTIFY_PUSH = "email_notify";
    String NOTIFY_SMS = "sms_notify";
    String PROMO = "promo";
    String STATION_ID = "station_id";
    String QR_HASH = "qr_hash";
    String ORDER_ID = "order_id";
    String COMMENT = "comment";
    String CARD = "card";
    String PARAM = "param";
    String CAR_MARKA = "car_mark_id";
    String CAR_MODEL = "car_model_id";
    String CAR_YEAR = "car_year";
    String KM = "km";
    String CAR_COLOR = "car_color_id";
    String SESSION_ID = "session_id";
    String FROM = "from";
    String TO = "to";
    String PLATFORM = "platform";
    String FIRST_NAME = "firstname";
    String LAST_NAME = "lastname";
    String PATRONYMIC = "patronymic";
    String BIRTHDAY = "birthday";
    String CURRENT_PASSWORD = "current_password";
    String NEW_PASSWORD = "new_password";
    String RATING = "rating";
    String ORG_ID = "organization_id";
    String SERVICE_ID = "service_id";
    String YEAR = "year";
    String MODEL = "model";
    String LABEL_ID="label_id";
    String QUESTION_ID="id";
    String SERVICE_NAME="service_name";
    String LIMIT="limit";
    String OFFSET="offset";
    String DATE_TIME="datetime";
    String MESSAGE="message";
    String MESSAGE_TYPE="message_type";
    String CAR_ID="car_id";

    @FormUrlEncoded
    @POST("auth-mts")
    Call<AuthResponseModel> registrationMobile(@Field(PHONE) String phone, @Field(TOKEN) String token, @Field(PLATFORM) String platform);
    /**
     * The parameter named id is sent under session_id. Most methods here use that name for the
     * session id, while offerById and newsById send theirs under the plain id key.
     */
    @FormUrlEncoded
    @POST("auth-mts-confirm")
    Call<AuthResponseModel> mtsCodeMobile(@Field(SESSION_ID) String id, @Field(CODE) String code, @Field(TOKEN) String token, @Field(PLATFORM) String platform);
    @FormUrlEncoded
    @POST("auth-mts-pool")
    Call<AuthResponseModel> poolMobile(@Field(SESSION_ID) String id, @Field(PLATFORM) String platform);
    @FormUrlEncoded
    @POST("validate-two-factor-mobile-yandex")
    Call<AuthResponseModel> validateMobile(@Field(SESSION_ID) String id, @Field(CODE) String code, @Field(TOKEN) String token, @Field(PLATFORM) String platform);
    @FormUrlEncoded
    @POST("authMobile")
    Call<AuthResponseModel> authMobile(@Field(LOGIN) String login, @Field(PASSWORD) String password, @Field(TOKEN) String token);
    @FormUrlEncoded
    @POST("lostMobile")
    Call<AuthResponseModel> lostMobile(@Field(LOGIN) String login, @Field(TOKEN) String token);
    /**
     * The code and session id come first, then both new passwords as separate keys, passwordA and
     * passwordB; nothing in this interface compares the two.
     */
    @FormUrlEncoded
    @POST("setPasswordMobile")
    Call<AuthResponseModel> setPasswordMobile(@Field(CODE) String code, @Field(SESSION_ID) String id, @Field(PASSWORD_A) String passwordA,
                                              @Field(PASSWORD_B) String passwordB, @Field(TOKEN) String token);
    @FormUrlEncoded
    @POST("token")
    Call<AuthResponseModel> sendToken(@Field(SESSION_ID) String id, @Field(TOKEN) String token, @Field(OS) String os);
    @FormUrlEncoded
    @POST("qrauthverified")
    Call<AuthResponseModel> qrauth(@Field(SESSION_ID) String id, @Field(QR_HASH) String hash);

    @FormUrlEncoded
    @POST("logout")
    Call<AuthResponseModel> logoutMobile(@Field(SESSION_ID) String id);
    /**
     * Query values marked encoded = true are inserted as given, without percent-encoding. A
     * session id or other value containing characters such as & or a space must already be encoded
     * by the caller.
     */
    @GET("events")
    Call<List<EventModel>> events(@Query(value = SESSION_ID, encoded = true) String id);
    @GET("cars")
    Call<List<CarResponseModel>> cars(@Query(value = SESSION_ID, encoded = true) String id);
    @GET("orgs")
    Call<List<OrgsResponseModel>> orgs(@Query(value = SESSION_ID, encoded = true) String id);

    /**
     * The organization id goes under the plain id key, as in sales, status, statuses, orgInfo and
     * sendPromo; dayliSales uses the same key for a station id.
     */
    @GET("stations")
    Call<List<StationModel>> stations(@Query(value = SESSION_ID, encoded = true) String id, @Query(value = ID, encoded = true) String orgId);
    /**
     * from and to are passed through unencoded, in whatever format the caller builds them.
     */
    @GET("statistics")
    Call<List<StatisticModel>> statistics(@Query(value = SESSION_ID, encoded = true) String id, @Query(value = FROM, encoded = true) String from, @Query(value = TO, encoded = true) String to);
    @GET("daylySales")
    Call<DailySalesResponseModel> dayliSales(@Query(value = SESSION_ID, encoded = true) String id, @Query(value = ID, encoded = true) String stationId);
    /**
     * Both detail lookups take only an id, with no session id, and read into the same
     * SaleResponseModel type as the sales and news lists.
     */
    @GET("sales-detail")
    Call<SaleResponseModel> offerById(@Query(value = ID, encoded = true) String id);
    @GET("news-detail")
    Call<SaleResponseModel> newsById(@Query(value = ID, encoded = true) String id);
    @GET("sales")
    Call<List<SaleResponseModel>>sales(@Query(value = SESSION_ID, encoded = true) String id, @Query(value = ID, encoded = true) String orgId);
    @GET("news")
    Call<List<SaleResponseModel>>news(@Query(value = SESSION_ID, encoded = true) String id);

    @GET("stationsall")
    Call<List<StationModel>> stationsAll(@Query(value = SESSION_ID, encoded = true) String id);
    @GET("status")
    Call<StatusResponseModel> status(@Query(value = SESSION_ID, encoded = true) String id, @Query(value = ID, encoded = true) String orgId);
    @GET("statuses")
    Call<List<StatusResponseModel>> statuses(@Query(value = SESSION_ID, encoded = true) String id, @Query(value = ID, encoded = true) String orgId);
    @GET("me")
    Call<ProfileResponseModel> profile(@Query(value = SESSION_ID, encoded = true) String id);
    /**
     * Argument order here is organization id first, then session id, unlike the session-first
     * order elsewhere; swapping them at a call site still compiles because both are Strings.
     */
    @GET("messages")
    Call<List<MessageModel>> messages(@Query(value = ORG_ID, encoded = true) String organization_id, @Query(value = SESSION_ID, encoded = true) String id);
    @GET("carColors")
    Call<List<CarColorResponseModel>> carColors(@Query(value = SESSION_ID, encoded = true) String id);
    @GET("carModels")
    Call<List<CarModelResponseModel>> carModels(@Query(value = SESSION_ID, encoded = true) String id, @Query(value = CAR_ID, encoded = true) String carId);
    @GET("programs")
    Call<List<ProgramResponseModel>> programs(@Query(value = SESSION_ID, encoded = true) String id);
    /**
     * Every value is a String, including the notification flags, promo and car ids, so callers
     * turn numbers and booleans into text themselves.
     */
    @FormUrlEncoded
    @POST("meupdate")
    Call<AuthResponseModel> updateProfile(@Field(SESSION_ID) String id, @Field(FIRST_NAME) String firstname,
                                          @Field(LAST_NAME) String lastname, @Field(PATRONYMIC) String patronymic,
                                          @Field(EMAIL) String email, @Field(BIRTHDAY) String birthday,
                                          @Field(GENDER) String gender, @Field(NOTIFY_SMS) String notify_sms,
                                          @Field(NOTIFY_PUSH) String notify_push, @Field(PROMO) String promo,
                                          @Field(CAR_MARKA) String markaId, @Field(CAR_MODEL) String modelId,
                                          @Field(CAR_COLOR) String colorId, @Field(CAR_YEAR) String year);

    /**
     * Text messages reply with NewMessageResponseModel, while newMediaMessage replies with
     * AuthResponseModel.
     */
    @FormUrlEncoded
    @POST("new-text-message")
    Call<NewMessageResponseModel> newMessage(@Field(MESSAGE_TYPE) String type, @Field(MESSAGE) String message,
                                             @Field(ORG_ID) String orgId, @Field(SESSION_ID) String sessionId);

    @GET("org-info")
    Call<List<OrgInfoModel>> orgInfo(@Query(value = SESSION_ID, encoded = true) String sessionId,
                                     @Query(value=ID,encoded = true) String orgId);
    @Multipart
    @POST("new-media-message")
    Call<AuthResponseModel> newMediaMessage(@Part MultipartBody.Part file, @Part MultipartBody.Part sessionId, @Part MultipartBody.Part organisationId);

    @GET("faq")
    Call<List<FaqResponseModel>> faq(@Query(value = SESSION_ID, encoded = true) String sessionId);
    @FormUrlEncoded
    @POST("reviews")
    Call<AuthResponseModel> feedback(@Field(SESSION_ID) String sessionId, @Field(ORG_ID) String orgId, @Field(STATION_ID) String stationId,
                                     @Field(RATING) String rating, @Field(COMMENT) String comment);
    /**
     * Returns an Observable of the raw ResponseBody, so the Retrofit instance needs an RxJava call
     * adapter, and the subscriber parses and closes the body itself; the six unnamed parts need
     * their field names built in.
     */
    @Multipart
    @POST("reviews-upload")
    Observable<ResponseBody> postFeedbackImage(@Part MultipartBody.Part ratings, @Part MultipartBody.Part organizationId, @Part MultipartBody.Part stationId, @Part MultipartBody.Part comment, @Part MultipartBody.Part sessionId, @Part MultipartBody.Part image);

    /**
     * limit and offset are ints and are encoded normally; limit 20 with offset 40 asks for items
     * 41 to 60, the third page of twenty.
     */
    @GET("mehistory")
    Call<HistoryResponseModel> history(@Query(value = SESSION_ID, encoded = true) String sessionId,
                                       @Query(value = "limit") int limit, @Query(value = "offset")int offset);

    /**
     * The literal keys id and promo equal ID and PROMO, and both values go out unencoded, like the
     * session id.
     */
    @GET("send-promo")
    Call<AuthResponseModel>sendPromo(@Query(value = SESSION_ID, encoded = true) String sessionId,
                                     @Query(value = "id", encoded = true) String orgId,
                                     @Query(value = "promo", encoded = true) String promo);

}
