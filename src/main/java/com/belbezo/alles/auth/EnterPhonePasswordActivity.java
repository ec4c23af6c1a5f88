/*
 * Login screen: the user enters a login and a password, passes a captcha, and is signed in. The
 * button opens CaptchaActivity, and its token returns through onActivityResult to checkAndLogin,
 * which calls authMobile. On response code 0 it saves the auth model, then getProfile loads and
 * saves the profile and opens MainActivity in a fresh task. On creation, a stored non-empty
 * session id triggers getProfile straight away. Other buttons open registration
 * (EnterPhoneActivity) and password recovery (EnterPhoneLostActivity).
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
import com.belbezo.alles.MainActivity;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.AuthResponseModel;
import com.belbezo.alles.api.models.ProfileResponseModel;
import com.belbezo.alles.yandex_captcha.CaptchaActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterPhonePasswordActivity extends AppCompatActivity {
    EditText tvLogin, tvPassword;

    /**
     * Reads login and password when the captcha result arrives. An empty token sends nothing.
     */
    void checkAndLogin(String userResponseToken) {
        String login = tvLogin.getText().toString();
        String pass = tvPassword.getText().toString();
        if(!userResponseToken.isEmpty()) {
            Log.d("Captcha","userResponseToken: "+userResponseToken);
            ApplicationController.getInstance().showLoading(EnterPhonePasswordActivity.this);
            // A non-2xx response or null body shows connection_error through showError; a non-zero
            // code shows the server's message in an alert.
            ApplicationController.getApi().authMobile(login,pass,userResponseToken).enqueue(new Callback<AuthResponseModel>() {
                @Override
                public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                    ApplicationController.getInstance().hideLoading();
                    if (response.isSuccessful()) {
                        AuthResponseModel authResponseModel = response.body();
                        if (authResponseModel != null) {
                            if (authResponseModel.code == 0) {
                                // Saved before getProfile, because getProfile takes the session id
                                // from AuthModel.getInstance.
                                authResponseModel.getAuthModel().save(EnterPhonePasswordActivity.this);
                                getProfile();
                            } else {
                                ApplicationController.getInstance().hideLoading();
                                ApplicationController.getInstance().alertDialog(
                                        EnterPhonePasswordActivity.this,
                                        R.string.alert,authResponseModel.message);
                            }
                        } else {
                            ApplicationController.getInstance().hideLoading();
                            ApplicationController.showError(EnterPhonePasswordActivity.this,
                                    getResources().getString(R.string.connection_error));
                        }
                    } else {
                        ApplicationController.getInstance().hideLoading();
                        ApplicationController.showError(EnterPhonePasswordActivity.this,
                                getResources().getString(R.string.connection_error));
                    }
                }

                @Override
                public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                    // On a network failure the stack trace is printed, then the error is shown
                    // both through showError and through an alert dialog.
                    t.printStackTrace();
                    ApplicationController.getInstance().hideLoading();
                    ApplicationController.showError(EnterPhonePasswordActivity.this,
                            getResources().getString(R.string.connection_error));
                    ApplicationController.getInstance().alertDialog(
                            EnterPhonePasswordActivity.this, R.string.alert,
                            R.string.connection_error);
                }
            });
        }
    }

    void checkCaptcha() {
        Intent intent = new Intent( this,CaptchaActivity.class);
        // Request code 100 must match the check in onActivityResult.
        startActivityForResult( intent,100);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_phone_password);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Auto-login: a stored session skips the form and goes straight to the profile request;
        // both null and empty session ids fall through to the form.
        if(AuthModel.getInstance(EnterPhonePasswordActivity.this).sessionId != null
                && !AuthModel.getInstance(EnterPhonePasswordActivity.this).sessionId.isEmpty()) {
            getProfile();
        }
        tvLogin = findViewById(R.id.editText);
        tvPassword = findViewById(R.id.editTextPassword);
        findViewById(R.id.buttonNext).setOnClickListener(view -> {
            // Both fields are required; TextUtils.isEmpty treats null and zero length as empty.
            if (TextUtils.isEmpty(tvLogin.getText()) || TextUtils.isEmpty(tvPassword.getText())) {
                ApplicationController.getInstance().alertDialog(EnterPhonePasswordActivity.this,
                        R.string.alert, R.string.error_empty);
            } else {
                checkCaptcha();
            }
        });
        findViewById(R.id.buttonReg).setOnClickListener(v -> {
            // Registration is started on top of this screen, which stays on the back stack.
            Intent intent = new Intent(EnterPhonePasswordActivity.this,
                    EnterPhoneActivity.class);
            startActivity(intent);
        });
        findViewById(R.id.buttonLost).setOnClickListener(v -> {
            // Recovery also stays on top of this screen, so finishing the recovery screens comes
            // back here.
            Intent intent = new Intent(EnterPhonePasswordActivity.this,
                    EnterPhoneLostActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Unlike the login call, this callback checks only that response.body() is non-null, not
     * response.isSuccessful(). Retrofit gives a null body for non-2xx responses, so those still
     * reach the connection_error alert. A stale stored session that the server rejects therefore
     * shows an error rather than opening MainActivity.
     */
    public void getProfile() {
        ApplicationController.getInstance().showLoading(EnterPhonePasswordActivity.this);
        ApplicationController.getApi().profile(AuthModel.getInstance(EnterPhonePasswordActivity.this).sessionId)
                .enqueue(new Callback<ProfileResponseModel>() {
                    @Override
                    public void onResponse(Call<ProfileResponseModel> call,
                                           Response<ProfileResponseModel> response) {
                        ApplicationController.getInstance().hideLoading();
                        if (response.body() != null) {
                            response.body().getProfileModel().save(EnterPhonePasswordActivity.this);
                            Intent intent = new Intent(EnterPhonePasswordActivity.this,
                                    MainActivity.class);
                            // Clears the task so Back from MainActivity does not return to the
                            // login form.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            ApplicationController.getInstance().alertDialog(EnterPhonePasswordActivity.this,
                                    R.string.alert,
                                    getResources().getString(R.string.connection_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<ProfileResponseModel> call, Throwable t) {
                        ApplicationController.getInstance().hideLoading();
                        ApplicationController.getInstance().alertDialog(EnterPhonePasswordActivity.this,
                                R.string.alert,
                                getResources().getString(R.string.connection_error));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 100 with a non-null "payload" extra proceeds to
        // checkAndLogin; other results are dropped silently.
        if(resultCode == RESULT_OK) {
            if(requestCode == 100) {
                if(data != null) {
                    if(data.getExtras() != null) {
                        String payload = data.getExtras().getString("payload");
                        if(payload != null) { this.checkAndLogin(payload);}
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
