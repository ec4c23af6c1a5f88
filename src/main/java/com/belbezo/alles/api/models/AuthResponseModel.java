package com.belbezo.alles.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reply of the auth, profile-update and action calls: a result code, the server's message and,
 * where a session was opened, its id.
 */
public class AuthResponseModel {
    @SerializedName("code")
    @Expose
    public int code;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("session_id")
    @Expose
    public String sessionId;

    /**
     * The session of this reply as an AuthModel, ready to be saved.
     */
    public AuthModel getAuthModel() {
        // Only sessionId is taken from this reply. It is null when the reply had no "session_id".
        AuthModel authModel = new AuthModel();
        authModel.sessionId = sessionId;
        return authModel;
    }
}
