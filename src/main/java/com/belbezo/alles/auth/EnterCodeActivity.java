/*
 * Drives the code-entry step of sign-in for the session id passed in the starting intent. A
 * 60-second countdown shows the seconds left and polls the server about every two seconds. The
 * user can also type a code, which first goes through the captcha screen and is then sent with the
 * returned token. Either path acts on the server's code: 201 leads to profile entry, and 200 saves
 * the auth model and loads the profile before the main screen opens. The shared timer is cancelled
 * when polling reaches a final answer and in onDestroy, so no further ticks poll.
 */
package com.belbezo.alles.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

public class EnterCodeActivity extends AppCompatActivity {

    EditText etCode;
    /**
     * Sign-in session taken from the starting intent; sent with each poll and with the typed code.
     */
    String session_id;
    /**
     * Created and started in onCreate; it drives polling, so cancelling it is what stops further
     * requests.
     */
    CountDownTimer timer;
    TextView tvTimerValue;

    /**
     * Called with the captcha token from onActivityResult. An empty token sends nothing; otherwise
     * the field text goes to getNext.
     */
    void checkAndNext(String token) {

        // The code is read when the token comes back, not when the button was pressed, so edits
        // made in between are what gets sent.
        String code = etCode.getText().toString();

        if (!token.isEmpty()) {
            Log.d("Captcha","userResponseToken: " + token);
            getNext(code, token);
        }
    }

    /**
     * Request code 100 is the one onActivityResult checks before it reads the token.
     */
    void checkCaptcha() {
        Intent i = new Intent(this, CaptchaActivity.class);
        startActivityForResult(i, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enter_code);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        etCode = findViewById(R.id.editText);

        Button buttonNext = findViewById(R.id.buttonNext);

        buttonNext.setOnClickListener(view -> {
            // Codes of three characters or fewer are ignored with no message; longer ones go
            // through checkCode and then to the captcha.
            if (etCode.getText().toString().length() > 3) {
                if (!checkCode(etCode.getText().toString())) {
                    ApplicationController.getInstance().alertDialog(EnterCodeActivity.this, R.string.alert, R.string.error_empty);
                } else {
                    checkCaptcha();
                }
            }
        });

        // getExtras() must be non-null, so this screen has to be started with extras; a missing
        // key falls back to an empty session id.
        session_id = getIntent().getExtras().getString("session_id", "");

        tvTimerValue = findViewById(R.id.tvTimer);

        // Counts down 60 s in 1 s steps; when it runs out, the user is sent back to phone entry.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millis) {
                tvTimerValue.setText(String.format("%d", millis / 1000));
                // The label truncates but the poll check rounds. A tick at 57990 ms shows 57 but
                // rounds to 58, which is even and polls, while ticks near odd seconds do not, so
                // about one request goes out every two seconds.
                int time = Math.round(millis / 1000f);
                if (time % 2 == 0) {
                    pollAction();
                }
            }

            @Override
            public void onFinish() {
                tvTimerValue.setText(" ");
                timer.cancel();

                Intent intent = new Intent(EnterCodeActivity.this, EnterPhoneActivity.class);
                // NEW_TASK with CLEAR_TASK empties the task, so Back cannot return here after the
                // countdown expires.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                finish();
            }
        }.start();
    }

    /**
     * Asks the server whether the session has been confirmed. Each reply either stops the timer
     * with a result or, for codes 0 and 2, leaves it running so the next even tick polls again.
     */
    public void pollAction() {
        Call<AuthResponseModel> call = ApplicationController.getApi().poolMobile(session_id, "android");
        call.enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                ApplicationController.getInstance().hideLoading();
                // Replies that arrive after the screen began closing are dropped, so no dialog
                // opens on a finishing activity.
                if (isFinishing()) return;

                if (response.isSuccessful()) {
                    AuthResponseModel authResponseModel = response.body();
                    if (authResponseModel != null) {
                        // 201 means the session needs a profile; the reply's own session id is
                        // passed on, not the one this screen started with.
                        if (authResponseModel.code == 201) {
                            timer.cancel();
                            Intent intent = new Intent(EnterCodeActivity.this, EnterProfileActivity.class);
                            intent.putExtra("session_id", authResponseModel.sessionId);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else if (authResponseModel.code == 200) {
                            timer.cancel();
                            // The auth model is saved before getProfile, which reads the session
                            // id back through AuthModel.getInstance.
                            authResponseModel.getAuthModel().save(EnterCodeActivity.this);
                            getProfile();
                        } else if (authResponseModel.code == 0) {
                            // keep polling

                        } else if (authResponseModel.code == 2) {
                            // keep polling

                        } else if (authResponseModel.code == 400) {
                            // 400 ends the attempt; once the message is acknowledged, the user
                            // starts over at phone entry in a cleared task.
                            timer.cancel();
                            ApplicationController.getInstance().hideLoading();
                            new AlertDialog.Builder(EnterCodeActivity.this, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(R.string.alert)
                                    .setMessage(authResponseModel.message)
                                    .setPositiveButton("Ok", (dialog, which) -> {
                                        Intent intent = new Intent(EnterCodeActivity.this, EnterPhoneActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    })
                                    .create()
                                    .show();
                        } else {
                            // Any other code stops polling and shows the server's message, leaving
                            // the user on this screen.
                            timer.cancel();
                            ApplicationController.getInstance().hideLoading();
                            ApplicationController.getInstance().alertDialog(EnterCodeActivity.this, R.string.alert, authResponseModel.message);
                        }
                    } else {
                        // A null body or non-2xx reply stops polling too, so the error is shown
                        // once.
                        timer.cancel();
                        ApplicationController.getInstance().alertDialog(EnterCodeActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
                    }
                } else {
                    // Non-2xx replies stop polling as well, so the error appears once.
                    timer.cancel();
                    ApplicationController.getInstance().alertDialog(EnterCodeActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                ApplicationController.getInstance().hideLoading();
                if (isFinishing()) return;
                // A network failure stops polling, so the error dialog does not come back on every
                // later tick.
                timer.cancel();
                ApplicationController.getInstance().alertDialog(EnterCodeActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
            }
        });
    }

    /**
     * Submits the typed code with the captcha token. Codes 201 and 200 lead on as in pollAction;
     * any other code shows the server's message without touching the timer, so background polling
     * goes on.
     */
    public void getNext(String code, String token) {
        ApplicationController.getInstance().showLoading(this);

        Call<AuthResponseModel> call = ApplicationController.getApi().mtsCodeMobile(session_id, code, token, "android");
        call.enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                ApplicationController.getInstance().hideLoading();

                if (response.isSuccessful()) {
                    AuthResponseModel authResponseModel = response.body();

                    if (authResponseModel != null) {
                        if (authResponseModel.code == 201) {
                            Intent intent = new Intent(EnterCodeActivity.this, EnterProfileActivity.class);
                            intent.putExtra("session_id", authResponseModel.sessionId);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else if (authResponseModel.code == 200) {
                            timer.cancel();
                            authResponseModel.getAuthModel().save(EnterCodeActivity.this);
                            getProfile();
                        } else {
                            ApplicationController.getInstance().hideLoading();
                            ApplicationController.getInstance().alertDialog(EnterCodeActivity.this, R.string.alert, authResponseModel.message);
                        }
                    } else {
                        ApplicationController.getInstance().alertDialog(EnterCodeActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
                    }
                } else {
                    ApplicationController.getInstance().alertDialog(EnterCodeActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                ApplicationController.getInstance().hideLoading();
                ApplicationController.getInstance().alertDialog(EnterCodeActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
            }
        });
    }

    /**
     * Returns true exactly when code has four or more characters; for example, "123" gives false
     * and "1234" gives true.
     */
    public boolean checkCode(String code) {
        boolean notEmpty = true;

        if (code.isEmpty()) {
            notEmpty = false;
        }

        if (code.length() < 4) {
            return false;
        }

        return notEmpty;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick polls or navigates after the activity is gone.
        timer.cancel();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful captcha result for request 100 with a non-null "payload" string goes
        // on; a cancelled captcha does nothing.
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

    /**
     * Loads the signed-in profile with the session id stored in the auth model, saves it and opens
     * the main screen in a cleared task.
     */
    public void getProfile() {
        ApplicationController.getInstance().showLoading(this);

        Call<ProfileResponseModel> call = ApplicationController.getApi().profile(AuthModel.getInstance(EnterCodeActivity.this).sessionId);
        call.enqueue(new Callback<ProfileResponseModel>() {
            @Override
            public void onResponse(Call<ProfileResponseModel> call, Response<ProfileResponseModel> response) {
                ApplicationController.getInstance().hideLoading();

                // A non-null body is saved as the profile; a null body shows the connection error
                // and keeps the user here.
                if (response.body() != null) {
                    response.body().getProfileModel().save(EnterCodeActivity.this);

                    Intent intent = new Intent(EnterCodeActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    ApplicationController.getInstance().alertDialog(EnterCodeActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<ProfileResponseModel> call, Throwable t) {
                Log.d("LoginProfile", t.toString());
                ApplicationController.getInstance().hideLoading();

                ApplicationController.getInstance().alertDialog(EnterCodeActivity.this, R.string.alert, getResources().getString(R.string.connection_error));
            }
        });
    }
}
