/*
 * Shows a two-second splash in light mode and then decides where to start. If AuthModel holds a
 * session id, getProfile fetches the profile, saves it on success and opens the main screen. The
 * launching intent's "id" and "topic" extras are forwarded to that screen. Without a session the
 * user goes to phone entry in a fresh task.
 */
package com.belbezo.alles.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.MainActivity;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.ProfileResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Forces day mode for the whole app, not just this screen.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Runs the start decision on this thread's looper after 2000 ms.
        new Handler().postDelayed(
                () -> {
                    // A null session id means no stored login.
                    if (AuthModel.getInstance(this).sessionId != null) {
                        getProfile();
                    } else {
                        Intent intent = new Intent(WelcomeActivity.this, EnterPhoneActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }, 2000);
    }

    public void getProfile() {
        ApplicationController.getInstance().showLoading(this);
        ApplicationController.getApi().profile(AuthModel.getInstance(this).sessionId).enqueue(new Callback<ProfileResponseModel>() {
            @Override
            public void onResponse(Call<ProfileResponseModel> call, Response<ProfileResponseModel> response) {
                // The main screen opens on any HTTP response, even an error status. Only a
                // transport failure keeps the user here with an alert.
                Log.d("LoginProfile", response.raw().toString());
                ApplicationController.getInstance().hideLoading();
                if (response.isSuccessful()) {
                    // The profile is saved only for a 2xx status. Otherwise the main screen opens
                    // with whatever profile was stored before.
                    response.body().getProfileModel().save(WelcomeActivity.this);
                }
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The extras are forwarded only when "topic" is present. "id" is copied alongside
                // it even if it is absent.
                if (getIntent().hasExtra("topic")) {
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("topic", getIntent().getStringExtra("topic"));
                }
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<ProfileResponseModel> call, Throwable t) {
                Log.d("LoginProfile", t.toString());
                ApplicationController.getInstance().hideLoading();
                ApplicationController.getInstance().alertDialog(WelcomeActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
            }
        });
    }
}
