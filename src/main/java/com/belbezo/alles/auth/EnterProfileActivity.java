/*
 * Completes a new account's profile for the session id passed in the starting intent. The user
 * fills in name, email and promo fields, picks a birthday in a date picker and a car brand in
 * CarsActivity, whose result arrives in onActivityResult. Sex comes from two radio buttons kept in
 * step by setSex. The next button validates the form and sends it to updateProfile; on code 0 it
 * saves the returned auth model and calls getProfile, which saves the profile and opens the main
 * screen in a cleared task. selectedBirthDay, mSex and mMarkaId hold the state that the submit
 * step reads.
 */
package com.belbezo.alles.auth;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.MainActivity;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthResponseModel;
import com.belbezo.alles.api.models.CarColorResponseModel;
import com.belbezo.alles.api.models.CarModelResponseModel;
import com.belbezo.alles.api.models.CarResponseModel;
import com.belbezo.alles.api.models.ProfileResponseModel;
import com.belbezo.alles.cars.CarsActivity;
import com.belbezo.alles.web.WebActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterProfileActivity extends AppCompatActivity {

    EditText firstName;
    EditText lastName;
    EditText email;
    EditText mMarka;
    EditText mPromo;
    /**
     * Starts at the current time and then keeps the last picked date, so reopening the picker
     * starts there.
     */
    Calendar dateAndTime = Calendar.getInstance();
    RadioButton rbMale;
    RadioButton rbFemale;
    /**
     * Stays empty until a date is picked, which is how validation detects a missing birthday.
     */
    String selectedBirthDay = "";
    /**
     * "1" matches rbMale being checked in onCreate; setSex switches it between "1" and "2".
     */
    String mSex = "1";
    String mMarkaImage = "";
    /**
     * Id of the brand picked in CarsActivity; while it is empty, submission is blocked.
     */
    String mMarkaId = "";
    String session_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enter_profile);

        Bundle extras = getIntent().getExtras();
        // getExtras() must be non-null; a missing key gives an empty session id.
        session_id = extras.getString("session_id", "");

        findViewById(R.id.politLabel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EnterProfileActivity.this, WebActivity.class);
                intent.putExtra(WebActivity.URL, getResources().getString(R.string.url_polit));
                startActivity(intent);
            }
        });

        TextView tvBday = findViewById(R.id.tvBday);
        TextView tvBdayRight = findViewById(R.id.tvBdayRight);

        firstName = findViewById(R.id.editTextFirstName);
        lastName = findViewById(R.id.editTextLastName);
        email = findViewById(R.id.editTextEmail);
        mPromo = findViewById(R.id.etPromo);

        RelativeLayout buttonDate = findViewById(R.id.buttonBday);
        buttonDate.setOnClickListener(view -> {
            // Months from the picker are zero-based like Calendar.MONTH, so they are stored
            // unchanged.
            DatePickerDialog datePicker = new DatePickerDialog(EnterProfileActivity.this,
                    R.style.PickerDialogCustom, (view1, year, month, day) -> {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, month);
                dateAndTime.set(Calendar.DAY_OF_MONTH, day);

                // For example, 5 March 2000 is shown and sent as "05.03.2000".
                SimpleDateFormat dt = new SimpleDateFormat("dd.MM.yyyy");
                selectedBirthDay = dt.format(dateAndTime.getTime());

                tvBday.setText(selectedBirthDay);
                tvBdayRight.setVisibility(View.GONE);
            }, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                    dateAndTime.get(Calendar.DAY_OF_MONTH));

            // Limits birthdays to ages 16 to 116. From today, the max date is 16 years back, and
            // the second add moves a further 100 years back for the min.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -16);

            datePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());

            calendar.add(Calendar.YEAR, -100);
            datePicker.getDatePicker().setMinDate(calendar.getTimeInMillis());

            // getButton returns the dialog's buttons only after show(), so the colors are set
            // afterwards.
            datePicker.show();

            int azure = ContextCompat.getColor(EnterProfileActivity.this, R.color.azure);
            datePicker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(azure);
            datePicker.getButton(DatePickerDialog.BUTTON_NEUTRAL).setTextColor(azure);
            datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(azure);
        });

        rbMale = findViewById(R.id.radioButton);
        rbMale.setChecked(true);
        rbMale.setOnClickListener(view -> setSex(1));
        rbFemale = findViewById(R.id.radioButton2);
        rbFemale.setOnClickListener(view -> setSex(2));

        mMarka = findViewById(R.id.editTextMarka);
        // Not focusable, so a tap opens the brand list instead of the keyboard.
        mMarka.setFocusable(false);
        mMarka.setOnClickListener(v -> {
            Intent intent = new Intent(EnterProfileActivity.this, CarsActivity.class);
            // Request code 1990 is matched in onActivityResult to read the chosen brand.
            startActivityForResult(intent, 1990);
        });

        findViewById(R.id.buttonNext).setOnClickListener(view -> {

            // Each failing check overwrites error, so only the last failing one is shown, with
            // missing brand taking precedence over the others.
            String error = "";

            // First name is not required; last name, email, birthday and brand are.
            if (TextUtils.isEmpty(lastName.getText())) {
                error = "Укажите фамилию";
            }

            if (TextUtils.isEmpty(email.getText())) {
                error = getString(R.string.set_email);
            }

            if (TextUtils.isEmpty(selectedBirthDay)) {
                error = "Укажите день рождения";
            }

            if (TextUtils.isEmpty(mMarkaId)) {
                error = "Укажите марку вашего автомобиля";
            }

            if (!TextUtils.isEmpty(error)) {
                ApplicationController.getInstance().alertDialog(EnterProfileActivity.this,
                        R.string.alert, error);
            } else {
                ApplicationController.getInstance().showLoading(EnterProfileActivity.this);

                // Sends the form under the intent's session id; the remaining positional arguments
                // are fixed literals.
                Call<AuthResponseModel> call = ApplicationController.getApi().updateProfile(session_id,
                        firstName.getText().toString(), lastName.getText().toString(), "",
                        email.getText().toString(), selectedBirthDay, mSex, "1", "1", "", mMarkaId,
                        "", "", "");
                call.enqueue(new Callback<AuthResponseModel>() {
                    @Override
                    public void onResponse(Call<AuthResponseModel> call,
                            Response<AuthResponseModel> response) {
                        AuthResponseModel authResponseModel = response.body();

                        if (response.isSuccessful()) {
                            if (authResponseModel != null) {
                                // Code 0 means the profile was accepted; the auth model is saved
                                // before getProfile runs.
                                if (authResponseModel.code == 0) {
                                    authResponseModel.getAuthModel().save(EnterProfileActivity.this);

                                    ApplicationController.getInstance().hideLoading();
                                    // getProfile uses this screen's session_id field, not the id
                                    // in the saved auth model.
                                    getProfile();
                                } else {
                                    ApplicationController.getInstance().hideLoading();
                                    ApplicationController.showError(EnterProfileActivity.this,
                                            authResponseModel.message);
                                }
                            } else {
                                ApplicationController.getInstance().hideLoading();
                                ApplicationController.showError(EnterProfileActivity.this,
                                        getResources().getString(R.string.connection_error));
                            }
                        } else {
                            ApplicationController.getInstance().hideLoading();
                            ApplicationController.showError(EnterProfileActivity.this,
                                    getResources().getString(R.string.connection_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                        // A failure shows the connection error twice, through showError and as an
                        // alert dialog.
                        t.printStackTrace();

                        ApplicationController.getInstance().hideLoading();

                        ApplicationController.showError(EnterProfileActivity.this,
                                getResources().getString(R.string.connection_error));
                        ApplicationController.getInstance().alertDialog(EnterProfileActivity.this,
                                R.string.alert, R.string.connection_error);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1990: {
                    // The brand comes back as a Parceler-wrapped CarResponseModel under "result".
                    // Its id is what validation and updateProfile need, and its display name fills
                    // the read-only field.
                    CarResponseModel resultModel = Parcels.unwrap(data.getParcelableExtra("result"));
                    if (resultModel != null) {
                        mMarkaId = resultModel.id;
                        mMarka.setText(resultModel.display_name);
                        mMarkaImage = resultModel.small_image;
                    }
                    break;
                }
                case 1991: {
                    CarModelResponseModel resultModel = Parcels.unwrap(
                            data.getParcelableExtra("result"));
                    break;
                }
                case 1992: {
                    CarColorResponseModel resultModel = Parcels.unwrap(
                            data.getParcelableExtra("result"));
                    break;
                }
            }
        }
    }

    /**
     * Any value other than 1 counts as 2. The other radio button is unchecked by hand, so only one
     * shows as selected.
     */
    public void setSex(int sex) {
        if (sex == 1) {
            rbFemale.setChecked(false);
            mSex = "1";
        } else {
            rbMale.setChecked(false);
            mSex = "2";
        }
    }

    /**
     * Loads the profile for session_id. Only when the reply is 2xx with a body does it save the
     * profile and open the main screen in a cleared task; otherwise it shows an error and the user
     * stays here.
     */
    public void getProfile() {
        ApplicationController.getInstance().showLoading(this);

        Call<ProfileResponseModel> call = ApplicationController.getApi().profile(session_id);
        call.enqueue(new Callback<ProfileResponseModel>() {
            @Override
            public void onResponse(Call<ProfileResponseModel> call,
                    Response<ProfileResponseModel> response) {
                ApplicationController.getInstance().hideLoading();

                if (response.isSuccessful() && response.body() != null) {
                    response.body().getProfileModel().save(EnterProfileActivity.this);

                    Intent intent = new Intent(EnterProfileActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    ApplicationController.showError(EnterProfileActivity.this,
                            getResources().getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<ProfileResponseModel> call, Throwable t) {
                ApplicationController.getInstance().hideLoading();
                ApplicationController.showError(EnterProfileActivity.this,
                        getResources().getString(R.string.connection_error));
            }
        });
    }
}
