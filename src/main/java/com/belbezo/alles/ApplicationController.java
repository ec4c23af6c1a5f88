package com.belbezo.alles;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.belbezo.alles.api.Api;
import com.google.firebase.FirebaseApp;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: builds the backend client on the api_url setting and shows the shared loading
 * indicator and alert dialogs.
 */
public class ApplicationController extends Application {

    /**
     * Set only in onCreate, so getInstance() returns null and getApi() throws until the
     * application has been created.
     */
    private static ApplicationController sInstance;

    private Api mApi;
    private ProgressDialog mLoading;

    public static ApplicationController getInstance() {
        return sInstance;
    }

    /**
     * Callbacks of every Call arrive on the main looper, where the screens touch their views; the
     * one Observable call is moved there by its caller.
     */
    public static Api getApi() {
        return sInstance.mApi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        FirebaseApp.initializeApp(this);
        // Gson turns the JSON bodies into the model classes, and the RxJava adapter allows
        // Observable return types in Api. The main-looper executor lets Call callbacks touch views
        // directly.
        mApi = new Retrofit.Builder()
                .baseUrl(getString(R.string.api_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .build()
                .create(Api.class);
    }

    /**
     * Shows the one loading dialog over the given screen, replacing one still shown.
     */
    public void showLoading(Context context) {
        // Any dialog still shown, possibly over an earlier screen, is dismissed first, so only one
        // exists at a time.
        hideLoading();
        // Built on the given screen's context, because a dialog needs an activity window to attach
        // to.
        mLoading = new ProgressDialog(context);
        mLoading.setCancelable(false);
        mLoading.show();
    }

    /**
     * Hides the loading dialog; does nothing when none is shown.
     */
    public void hideLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        // Cleared even when it was not showing, so the dismissed dialog and its screen are not
        // held.
        mLoading = null;
    }

    public void alertDialog(Context context, int title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public void alertDialog(Context context, int title, int message) {
        // The message resource is resolved through the given context.
        alertDialog(context, title, context.getString(message));
    }

    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
