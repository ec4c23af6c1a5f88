/*
 * Collects a phone number, gets a captcha token and asks the server to start registration for that
 * number. The button only checks that the field is not empty and then opens the captcha screen.
 * onActivityResult passes the returned token to checkAndNext, which sends the number and token. A
 * reply with code 0 opens MTSCodeActivity with the new session id; any other reply or a failed
 * request shows an error and leaves the user here to try again.
 */
package com.belbezo.alles.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class EnterPhoneActivity extends AppCompatActivity {

    /**
     * Phone input; it is read when the captcha token arrives, not when the button is pressed.
     */
    EditText tvLogin;

    /**
     * Sends the phone text exactly as typed, with no formatting, together with the token; an empty
     * token sends nothing and shows nothing.
     */
    void checkAndNext(String token) {
        String phone = tvLogin.getText().toString();

            if (!token.isEmpty()) {
                ApplicationController.getInstance().showLoading(EnterPhoneActivity.this);

                Call<AuthResponseModel> call = ApplicationController.getApi().registrationMobile(phone, token, "android");
                call.enqueue(new Callback<AuthResponseModel>() {
                    @Override
                    public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                        ApplicationController.getInstance().hideLoading();

                        if (response.isSuccessful()) {
                            AuthResponseModel authResponseModel = response.body();

                            if (authResponseModel != null) {
                                // Code 0 carries the new session id. This screen stays on the back
                                // stack, because no task flags or finish() are used.
                                if (authResponseModel.code == 0) {
                                    Intent intent = new Intent(EnterPhoneActivity.this, MTSCodeActivity.class);
                                    intent.putExtra("session_id", authResponseModel.sessionId);
                                    startActivity(intent);
                                } else {
                                    ApplicationController.getInstance().hideLoading();
                                    ApplicationController.getInstance().alertDialog(EnterPhoneActivity.this, R.string.alert, authResponseModel.message);
                                }
                            } else {
                                ApplicationController.getInstance().hideLoading();
                                ApplicationController.showError(EnterPhoneActivity.this, getResources().getString(R.string.connection_error));
                            }
                        } else {
                            ApplicationController.getInstance().hideLoading();
                            ApplicationController.showError(EnterPhoneActivity.this, getResources().getString(R.string.connection_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                        // A failed request shows the connection error both through showError and
                        // as an alert dialog.
                        ApplicationController.getInstance().hideLoading();
                        ApplicationController.showError(EnterPhoneActivity.this, getResources().getString(R.string.connection_error));
                        ApplicationController.getInstance().alertDialog(EnterPhoneActivity.this, R.string.alert, R.string.connection_error);
                    }
                });
            }
    }

    void checkCaptcha() {
        Intent i = new Intent(this, CaptchaActivity.class);
        // Request code 100 ties the captcha result to onActivityResult.
        startActivityForResult(i, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enter_phone);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        tvLogin = findViewById(R.id.editText);

        findViewById(R.id.buttonNext).setOnClickListener(view -> {
            // Only emptiness is checked before the captcha opens.
            if (TextUtils.isEmpty(tvLogin.getText())) {
                ApplicationController.getInstance().alertDialog(EnterPhoneActivity.this, R.string.alert, R.string.error_empty);
            } else {
                checkCaptcha();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs RESULT_OK, request 100 and a non-null "payload" string; a cancelled captcha leaves
        // the screen as it was.
        if (resultCode == RESULT_OK && requestCode == 100) {
            if (data != null) {
                if (data.getExtras() != null) {
                    String token = data.getExtras().getString("payload");
                    if (token != null) {
                        checkAndNext(token);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
