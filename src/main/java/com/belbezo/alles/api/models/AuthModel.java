/*
 * Keeps the session id in default SharedPreferences under the key session: getInstance returns a
 * new object loaded from there, and save writes its id back.
 */
package com.belbezo.alles.api.models;

import android.content.Context;
import android.preference.PreferenceManager;

public class AuthModel {
    private static final String PREF_SESSION_ID = "session";

    public String sessionId;

    public static AuthModel getInstance(Context context) {
        AuthModel authModel = new AuthModel();

        if (context == null)
            return authModel;

        authModel.sessionId = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SESSION_ID, null);

        return authModel;
    }

    public void save(Context context) {
        if (context == null)
            return;

        // apply writes to disk in the background; a null sessionId removes the key.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_SESSION_ID, sessionId)
                .apply();
    }
}
