/*
 * Second step of password recovery: the user enters the received code and two six-character
 * passwords, passes a captcha, and the new password is set on the server. A click on the next
 * button validates the input and opens CaptchaActivity. Its result comes back through
 * onActivityResult and checkAndLost to getNext, which calls setPasswordMobile with the session_id
 * taken from the launching intent. On success getNext saves the returned auth model, and
 * getProfile then uses that stored session to load the profile and open MainActivity in a fresh
 * task. A 60-second countdown keeps the resend label disabled; once enabled, tapping it simply
 * finishes this activity.
 */
package com.belbezo.alles.auth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class EnterCodeLostActivity extends AppCompatActivity {
    EditText etCode, etPassA, etPassB;
    /**
     * Stays empty when the intent carries no "session_id" extra, and is then sent as-is to
     * setPasswordMobile.
     */
    String session_id = "";
    /**
     * Kept in a field so onDestroy can cancel it; otherwise ticks would keep updating views of a
     * destroyed activity.
     */
    CountDownTimer timer;
    TextView tvTimerValue;

    /**
     * Reads the three fields when the captcha result arrives, not when the button was clicked, so
     * edits made meanwhile are what gets sent. An empty token silently does nothing: no request
     * and no message.
     */
    void checkAndLost(String userResponseToken) {
        String code = etCode.getText().toString();
        String passA = etPassA.getText().toString();
        String passB = etPassB.getText().toString();
        if(!userResponseToken.isEmpty()) {
            Log.d("Captcha","userResponseToken: "+userResponseToken);
            this.getNext(code, passA, passB, userResponseToken);
        }
    }

    /**
     * Request code 100 must match the value checked in onActivityResult, or the captcha result is
     * ignored.
     */
    void checkCaptcha() {
        Intent intent = new Intent( this,CaptchaActivity.class);
        startActivityForResult( intent,100);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_code_lost);
        // Hides the status bar both through the decor view flag and the window flag.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        etCode = findViewById(R.id.editText);
        etPassA = findViewById(R.id.editTextPassA);
        etPassB = findViewById(R.id.editTextPassB);
        Button btnNext = findViewById(R.id.buttonNext);
        btnNext.setOnClickListener(view -> {
            // Checks length first so a short code gets the code-specific alert, e.g. "123" shows
            // error_empty_code_sms. "1234" with passwords "abcdef" and "abcdef" passes on to the
            // captcha. Both passwords must be exactly 6 characters; they are not compared to each
            // other here.
            if(etCode.getText().toString().length() > 3) {
                if(checkCode(etCode.getText().toString()) &&
                        etPassA.getText().toString().length() == 6 &&
                        etPassB.getText().toString().length() == 6 ) {
                    checkCaptcha();
                } else {
                    ApplicationController.getInstance().alertDialog(EnterCodeLostActivity.this,
                            R.string.alert,R.string.error_empty_pass);
                }
            } else {
                ApplicationController.getInstance().alertDialog(EnterCodeLostActivity.this,
                        R.string.alert,R.string.error_empty_code_sms);
            }
        });
        Bundle extras = getIntent().getExtras();
        // The extra is read only when present; otherwise session_id keeps its empty default.
        if(extras != null && getIntent().hasExtra("session_id")) {
            session_id = extras.getString("session_id","");
        }
        TextView resendBtn = findViewById(R.id.tvResend);
        resendBtn.setOnClickListener(view -> {
            // Resending is done by finishing this screen; no request is made here.
            finish();
        });
        tvTimerValue = findViewById(R.id.tvTimer);
        // Disabled until the countdown's onFinish enables it.
        resendBtn.setEnabled(false);
        // Runs 60000 ms in 1000 ms steps. onTick shows whole seconds by integer division, e.g.
        // 59,400 ms left displays "59".
        timer = new CountDownTimer(60000,1000) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                tvTimerValue.setText(String.format("%d",millisUntilFinished/1000));
            }

            public void onFinish() {
                // A single space clears the countdown text without collapsing the view.
                tvTimerValue.setText(" ");
                resendBtn.setEnabled(true);
            }
        }.start();
    }

    /**
     * Each of the four outcomes hides the loading indicator started here. A non-2xx response, a
     * null body and a network failure all show connection_error. A body with a non-zero code shows
     * the server's message, and code 0 continues to getProfile.
     */
    public void getNext(String code, String passA, String passB, String captcha) {
        ApplicationController.getInstance().showLoading(this);
        ApplicationController.getApi().setPasswordMobile(code,session_id,passA,passB,captcha)
                .enqueue(new Callback<AuthResponseModel>() {
                    @Override
                    public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                        ApplicationController.getInstance().hideLoading();
                        if (response.isSuccessful()) {
                            AuthResponseModel authResponseModel = response.body();
                            if (authResponseModel != null) {
                                if (authResponseModel.code == 0) {
                                    // Must be saved before getProfile, which reads the session id
                                    // back from AuthModel.getInstance.
                                    authResponseModel.getAuthModel().save(EnterCodeLostActivity.this);
                                    getProfile();
                                } else {
                                    ApplicationController.getInstance().alertDialog(EnterCodeLostActivity.this,
                                            R.string.alert,authResponseModel.message);
                                }
                            } else {
                                ApplicationController.getInstance().alertDialog(EnterCodeLostActivity.this,
                                        R.string.alert,getResources().getString(R.string.connection_error));
                            }
                        } else {
                            ApplicationController.getInstance().alertDialog(EnterCodeLostActivity.this,
                                    R.string.alert,getResources().getString(R.string.connection_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                        ApplicationController.getInstance().hideLoading();
                        ApplicationController.getInstance().alertDialog(EnterCodeLostActivity.this,
                                R.string.alert,getResources().getString(R.string.connection_error));
                    }
                });
    }

    public void getProfile() {
        ApplicationController.getInstance().showLoading(this);
        // Uses the session id stored by getNext, not the recovery session_id field.
        ApplicationController.getApi().profile(AuthModel.getInstance(this).sessionId)
                .enqueue(new Callback<ProfileResponseModel>() {
                    @Override
                    public void onResponse(Call<ProfileResponseModel> call, Response<ProfileResponseModel> response) {
                        ApplicationController.getInstance().hideLoading();
                        if (response.isSuccessful()) {
                            ProfileResponseModel profileResponseModel = response.body();
                            if (profileResponseModel != null) {
                                profileResponseModel.getProfileModel().save(EnterCodeLostActivity.this);
                                Intent intent = new Intent(EnterCodeLostActivity.this,
                                        MainActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes the authentication
                                // screens, so Back from MainActivity cannot return to them.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                ApplicationController.getInstance().alertDialog(EnterCodeLostActivity.this,
                                        R.string.alert,getResources().getString(R.string.connection_error));
                            }
                        } else {
                            ApplicationController.getInstance().alertDialog(EnterCodeLostActivity.this,
                                    R.string.alert,getResources().getString(R.string.connection_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<ProfileResponseModel> call, Throwable t) {
                        Log.d("LoginProfile",t.toString());
                        ApplicationController.getInstance().hideLoading();
                        ApplicationController.getInstance().alertDialog(EnterCodeLostActivity.this,
                                R.string.alert,getResources().getString(R.string.connection_error));
                    }
                });
    }

    /**
     * Returns true exactly when the code has at least 4 characters; any such string is non-empty,
     * so notEmpty never changes the result.
     */
    public boolean checkCode(String code) {
        boolean notEmpty = !code.isEmpty();
        if(code.length() < 4) {
            return false;
        }
        return notEmpty;
    }

    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 100 with a non-null "payload" extra goes on to
        // checkAndLost; cancelled or incomplete results are dropped without feedback.
        if(resultCode == RESULT_OK) {
            if(requestCode == 100) {
                if(data != null) {
                    if(data.getExtras() != null) {
                        String payload = data.getExtras().getString("payload");
                        if(payload != null) { this.checkAndLost(payload);}
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
