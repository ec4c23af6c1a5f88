/*
 * Waits for the server to confirm a pending login session by polling the mobile auth endpoint
 * during a one-minute countdown, then routes the user according to the returned code. onCreate
 * reads the session id from the launching intent and starts a CountDownTimer whose ticks update
 * the seconds label and call pollAction on even seconds. The pollAction callback cancels the
 * shared timer on every code except 0. It then opens profile entry, code entry or phone entry, or
 * it saves the auth model and calls getProfile, which stores the profile and opens the main
 * screen. If the minute runs out first, the user is sent back to phone entry.
 */
package com.belbezo.alles.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.MainActivity;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.AuthResponseModel;
import com.belbezo.alles.api.models.ProfileResponseModel;
import com.belbezo.alles.yandex_captcha.CaptchaActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MTSCodeActivity extends AppCompatActivity {

    /**
     * Sent with every poll. It comes from the "session_id" extra and falls back to an empty string
     * when that key is missing.
     */
    String session_id;
    /**
     * Shared by onCreate, both poll callbacks and onDestroy. Cancelling it is what stops further
     * polling.
     */
    CountDownTimer timer;
    TextView tvTimerValue;

    /**
     * Opens the captcha screen under request code 100, so any result arrives tagged with that
     * code.
     */
    void checkCaptcha() {
        Intent intent = new Intent(this, CaptchaActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mts_code);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Button buttonNext = findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(view -> {
        });

        session_id = getIntent().getExtras().getString("session_id", "");
        tvTimerValue = findViewById(R.id.tvTimer);

        // Counts down one minute and polls the server every other second
        timer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                tvTimerValue.setText(String.format("%d", millisUntilFinished / 1000));
                // Rounding gives the current second, so only even seconds poll. For example, the
                // first tick at about 59999 ms rounds 59.999 to 60 and polls, and the next at
                // about 58999 ms rounds to 59 and skips. That gives roughly thirty polls a minute,
                // while the label's integer division shows 59 and 58.
                if (Math.round(millisUntilFinished / 1000.0f) % 2 == 0)
                    pollAction();
            }

            // Runs only if no poll produced a final answer within the minute. It blanks the label
            // and restarts phone entry.
            public void onFinish() {
                tvTimerValue.setText(" ");
                timer.cancel();
                Intent intent = new Intent(MTSCodeActivity.this, EnterPhoneActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to this
                // waiting screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }.start();
    }

    public void pollAction() {
        ApplicationController.getApi().poolMobile(session_id, "android").enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                ApplicationController.getInstance().hideLoading();
                // A response can arrive after the activity has begun finishing. Without this guard
                // it would start screens or show dialogs for a dead activity.
                if (isFinishing()) return;
                if (response.isSuccessful()) {
                    AuthResponseModel authResponseModel = response.body();
                    if (authResponseModel != null) {
                        // 201 opens profile entry. That screen gets the session id from this
                        // response, not the one this activity started with.
                        if (authResponseModel.code == 201) {
                            timer.cancel();
                            Intent intent = new Intent(MTSCodeActivity.this, EnterProfileActivity.class);
                            intent.putExtra("session_id", authResponseModel.sessionId);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else if (authResponseModel.code == 200) {
                            timer.cancel();
                            // getProfile takes its session id from AuthModel.getInstance rather
                            // than from this response, so the model is saved before the call.
                            authResponseModel.getAuthModel().save(MTSCodeActivity.this);
                            getProfile();
                        } else if (authResponseModel.code == 0) {
                            return;
                        } else if (authResponseModel.code == 400) {
                            timer.cancel();
                            ApplicationController.getInstance().hideLoading();
                            new AlertDialog.Builder(MTSCodeActivity.this, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(R.string.alert)
                                    .setMessage(authResponseModel.message)
                                    .setPositiveButton("Ok", (dialog, id) -> {
                                        Intent intent = new Intent(MTSCodeActivity.this, EnterPhoneActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    })
                                    .create()
                                    .show();
                        } else if (authResponseModel.code == 2) {
                            timer.cancel();
                            Intent intent = new Intent(MTSCodeActivity.this, EnterCodeActivity.class);
                            intent.putExtra("session_id", authResponseModel.sessionId);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            timer.cancel();
                            ApplicationController.getInstance().hideLoading();
                            ApplicationController.getInstance().alertDialog(MTSCodeActivity.this, R.string.alert, authResponseModel.message);
                        }
                    } else {
                        // A successful status with an empty body is treated as a connection error,
                        // and polling stops.
                        timer.cancel();
                        ApplicationController.getInstance().alertDialog(MTSCodeActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
                    }
                } else {
                    timer.cancel();
                    ApplicationController.getInstance().alertDialog(MTSCodeActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                ApplicationController.getInstance().hideLoading();
                if (isFinishing()) return;
                timer.cancel();
                ApplicationController.getInstance().alertDialog(MTSCodeActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from calling pollAction after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    public void getProfile()
    {
        ApplicationController.getInstance().showLoading(this);
        ApplicationController.getApi().profile(AuthModel.getInstance(this).sessionId).enqueue(new Callback<ProfileResponseModel>() {
            @Override
            public void onResponse(Call<ProfileResponseModel> call, Response<ProfileResponseModel> response) {
                ApplicationController.getInstance().hideLoading();
                // Only the body is checked here, not isSuccessful. Any response that has a body
                // proceeds to the main screen.
                if (response.body() != null) {
                    response.body().getProfileModel().save(MTSCodeActivity.this);
                    Intent intent = new Intent(MTSCodeActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    ApplicationController.getInstance().alertDialog(MTSCodeActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<ProfileResponseModel> call, Throwable t) {
                Log.d("LoginProfile", t.toString());
                ApplicationController.getInstance().hideLoading();
                ApplicationController.getInstance().alertDialog(MTSCodeActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
            }
        });
    }
}
