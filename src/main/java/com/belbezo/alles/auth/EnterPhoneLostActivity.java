/*
 * First step of password recovery: the user enters a login and passes a captcha, and the server is
 * asked to start recovery for that login. The button opens CaptchaActivity; its token returns
 * through onActivityResult to checkAndNext, which calls lostMobile. When the response code is 0,
 * EnterCodeLostActivity opens with the returned session id, and this screen stays open behind it.
 */
package com.belbezo.alles.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthResponseModel;
import com.belbezo.alles.yandex_captcha.CaptchaActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterPhoneLostActivity extends AppCompatActivity {
    EditText tvLogin;

    /**
     * Does nothing when the token is empty. The login is read at the time the captcha returns.
     */
    void checkAndNext(String userResponseToken) {
        String login = tvLogin.getText().toString();
        if(!userResponseToken.isEmpty()) {
            Log.d("reCaptcha","userResponseToken: "+userResponseToken);
            ApplicationController.getInstance().showLoading(EnterPhoneLostActivity.this);
            ApplicationController.getApi().lostMobile(login,userResponseToken)
                    .enqueue(new Callback<AuthResponseModel>() {
                        @Override
                        public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                            // Hides loading first; the later hideLoading calls in the error
                            // branches repeat it.
                            ApplicationController.getInstance().hideLoading();
                            if (response.isSuccessful()) {
                                AuthResponseModel authResponseModel = response.body();
                                if (authResponseModel != null) {
                                    if (authResponseModel.code == 0) {
                                        Intent intent = new Intent(EnterPhoneLostActivity.this,
                                                EnterCodeLostActivity.class);
                                        // EnterCodeLostActivity reads this "session_id" extra and
                                        // sends it with the code and new password.
                                        intent.putExtra("session_id",authResponseModel.sessionId);
                                        // This activity is not finished, so when the code screen's
                                        // resend action finishes it, the user lands back here to
                                        // request a new code.
                                        startActivity(intent);
                                    } else {
                                        ApplicationController.getInstance().hideLoading();
                                        ApplicationController.getInstance().alertDialog(
                                                EnterPhoneLostActivity.this,
                                                R.string.alert,authResponseModel.message);
                                    }
                                } else {
                                    ApplicationController.getInstance().hideLoading();
                                    ApplicationController.showError(EnterPhoneLostActivity.this,
                                            getResources().getString(R.string.connection_error));
                                }
                            } else {
                                ApplicationController.getInstance().hideLoading();
                                ApplicationController.showError(EnterPhoneLostActivity.this,
                                        getResources().getString(R.string.connection_error));
                            }
                        }

                        @Override
                        public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                            ApplicationController.getInstance().hideLoading();
                            // On a network failure the error is reported twice, once through
                            // showError and once through an alert dialog.
                            ApplicationController.showError(EnterPhoneLostActivity.this,
                                    getResources().getString(R.string.connection_error));
                            ApplicationController.getInstance().alertDialog(
                                    EnterPhoneLostActivity.this, R.string.alert,
                                    R.string.connection_error);
                        }
                    });
        }
    }

    void checkCaptcha() {
        Intent intent = new Intent( this,CaptchaActivity.class);
        startActivityForResult( intent,100);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_phone_lost);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tvLogin = findViewById(R.id.editText);
        findViewById(R.id.buttonNext).setOnClickListener(view -> {
            // TextUtils.isEmpty is true for null or zero length, so a login made only of spaces is
            // accepted.
            if (!TextUtils.isEmpty(tvLogin.getText())) {
                checkCaptcha();
            } else {
                ApplicationController.getInstance().alertDialog(EnterPhoneLostActivity.this,
                        R.string.alert, R.string.error_empty);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 100 carrying a non-null "payload" string reaches
        // checkAndNext; anything else is ignored without a message.
        if(resultCode == RESULT_OK) {
            if(requestCode == 100) {
                if(data != null) {
                    if(data.getExtras() != null) {
                        String payload = data.getExtras().getString("payload");
                        if(payload != null) { this.checkAndNext(payload);}
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
