/*
 * Binds the profile form to the stored ProfileModel. The chosen birthday, sex and brand live in
 * fields, not read back from the views. onCreateView wires the buttons and pickers, then fillForm
 * copies the stored profile into the form. save checks the required fields and sends the update.
 * On code 0 it calls getProfile, which stores the new profile and fills the form again. The car
 * pickers are activities started by the host, so their results come back through the public select
 * methods. Those methods may run while the fragment has no view, so they check each view for null
 * before writing to it.
 */
package com.belbezo.alles.more;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.AuthResponseModel;
import com.belbezo.alles.api.models.CarColorResponseModel;
import com.belbezo.alles.api.models.CarModelResponseModel;
import com.belbezo.alles.api.models.CarResponseModel;
import com.belbezo.alles.api.models.ProfileModel;
import com.belbezo.alles.api.models.ProfileResponseModel;
import com.belbezo.alles.auth.EnterPhoneActivity;
import com.belbezo.alles.cars.CarColorsActivity;
import com.belbezo.alles.cars.CarModelsActivity;
import com.belbezo.alles.cars.CarsActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "more" tab: the profile settings form, filled from the stored ProfileModel, with the
 * fields meupdate sends. The brand, model and colour pickers are started from the activity
 * (1990, 1991, 1992), so MainActivity hands their results to selectCar, selectCarModel and
 * selectCarColor. Save sends meupdate, then reloads me into ProfileModel; logout ends the session
 * and goes back to the phone screen.
 *
 * The conventions are EnterProfileActivity's: the "Фамилия" field is sent as lastname and "Имя"
 * as firstname, the birthday is dd.MM.yyyy, sex is "1" (male) or "2" (female), and
 * the notification flags are "1" or "0" (the push flag is kept in ProfileModel.not_email).
 */
public class MoreFragment extends Fragment {

    EditText firstName;
    EditText lastName;
    EditText patronymic;
    EditText email;
    TextView tvBday;
    TextView tvBdayRight;
    RadioButton rbMale;
    RadioButton rbFemale;
    Switch swSms;
    Switch swPush;
    EditText mMarka;
    EditText mModel;
    EditText mColor;
    EditText mYear;

    /**
     * The date the picker opens on. Each pick updates it, and it starts at today until a stored
     * birthday is parsed into it.
     */
    Calendar dateAndTime = Calendar.getInstance();
    /**
     * Empty means no birthday has been chosen, and save rejects that.
     */
    String selectedBirthDay = "";
    /**
     * Starts as "1" and changes only in fillForm or when a radio button is clicked.
     */
    String mSex = "1";
    /**
     * The brand is kept as strings, with "" for none. An empty id blocks the model picker and is
     * sent to the server as null.
     */
    String mMarkaId = "";
    String mMarkaName = "";
    String mMarkaImage = "";

    /**
     * Model, colour and year are not part of the stored profile (me does not return them), so they
     * are kept by this instance, which MainActivity reuses for the whole session.
     */
    CarModelResponseModel mCarModel;
    CarColorResponseModel mCarColor;
    /**
     * The year from the last accepted save, which fillForm puts back into the year field.
     */
    String mCarYear = "";

    public MoreFragment() {
    }

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);

        lastName = view.findViewById(R.id.editTextLastName);
        firstName = view.findViewById(R.id.editTextFirstName);
        patronymic = view.findViewById(R.id.editTextPatronymic);
        email = view.findViewById(R.id.editTextEmail);
        tvBday = view.findViewById(R.id.tvBday);
        tvBdayRight = view.findViewById(R.id.tvBdayRight);
        rbMale = view.findViewById(R.id.radioButton);
        rbFemale = view.findViewById(R.id.radioButton2);
        swSms = view.findViewById(R.id.switchSms);
        swPush = view.findViewById(R.id.switchPush);
        mMarka = view.findViewById(R.id.editTextMarka);
        mModel = view.findViewById(R.id.editTextModel);
        mColor = view.findViewById(R.id.editTextColor);
        mYear = view.findViewById(R.id.editTextYear);

        // The birthday can be set only through the picker, which fills selectedBirthDay in its
        // standard format.
        view.findViewById(R.id.buttonBday).setOnClickListener(v -> showDatePicker());

        // Sex is tracked from clicks, not read from the radio buttons when saving.
        rbMale.setOnClickListener(v -> mSex = "1");
        rbFemale.setOnClickListener(v -> mSex = "2");

        // The car fields cannot be typed into; they are set only through the pickers' results.
        mMarka.setFocusable(false);
        mMarka.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CarsActivity.class);
            // Started from the activity, not the fragment, so the activity itself receives the
            // result under code 1990.
            getActivity().startActivityForResult(intent, 1990);
        });

        mModel.setFocusable(false);
        mModel.setOnClickListener(v -> {
            // The model list needs a brand id, so without one an alert is shown and no picker
            // starts.
            if (TextUtils.isEmpty(mMarkaId)) {
                ApplicationController.getInstance().alertDialog(getActivity(), R.string.alert,
                        "Укажите марку вашего автомобиля");
                return;
            }
            Intent intent = new Intent(getActivity(), CarModelsActivity.class);
            intent.putExtra("car_id", mMarkaId);
            // The brand's image goes along with its id to the model picker.
            intent.putExtra("image", mMarkaImage);
            getActivity().startActivityForResult(intent, 1991);
        });

        mColor.setFocusable(false);
        mColor.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CarColorsActivity.class);
            getActivity().startActivityForResult(intent, 1992);
        });

        view.findViewById(R.id.buttonSave).setOnClickListener(v -> save());
        view.findViewById(R.id.buttonLogout).setOnClickListener(v -> logout());

        // Runs on every view creation, so the form always starts from the stored profile.
        fillForm();

        return view;
    }

    /**
     * Puts the stored profile into the form; model, colour and year come from this instance.
     */
    void fillForm() {
        ProfileModel profile = ProfileModel.getInstance(getActivity());

        lastName.setText(profile.last_name);
        firstName.setText(profile.first_name);
        patronymic.setText(profile.patronymic);
        email.setText(profile.email);

        // A null stored birthday becomes "", which shows the placeholder text and the arrow.
        selectedBirthDay = profile.birthday == null ? "" : profile.birthday;
        if (TextUtils.isEmpty(selectedBirthDay)) {
            tvBday.setText("День рождения");
            tvBdayRight.setVisibility(View.VISIBLE);
        } else {
            tvBday.setText(selectedBirthDay);
            tvBdayRight.setVisibility(View.GONE);
            try {
                // A stored birthday in this format moves dateAndTime to that day, so the picker
                // opens on it.
                dateAndTime.setTime(new SimpleDateFormat("dd.MM.yyyy").parse(selectedBirthDay));
            } catch (ParseException e) {
                // The picker then opens on the last date it had.
            }
        }

        // Any stored value other than "2", null included, counts as male, so exactly one radio
        // button is checked.
        mSex = "2".equals(profile.sex) ? "2" : "1";
        rbMale.setChecked("1".equals(mSex));
        rbFemale.setChecked("2".equals(mSex));

        // Only "1" turns a switch on. Null or any other value leaves it off.
        swSms.setChecked("1".equals(profile.not_sms));
        swPush.setChecked("1".equals(profile.not_email));

        CarResponseModel car = profile.car_marka;
        // A missing brand, or missing brand fields, become "", which the model picker and save
        // treat as no brand.
        mMarkaId = car != null && car.id != null ? car.id : "";
        mMarkaName = car != null && car.display_name != null ? car.display_name : "";
        mMarkaImage = car != null && car.small_image != null ? car.small_image : "";
        mMarka.setText(mMarkaName);

        // A model kept from before belongs to one brand only.
        if (mCarModel != null && mCarModel.mark_id != null && !mCarModel.mark_id.equals(mMarkaId)) {
            mCarModel = null;
        }
        mModel.setText(mCarModel != null ? mCarModel.display_name : "");
        mColor.setText(mCarColor != null ? mCarColor.display_name : "");
        mYear.setText(mCarYear);
    }

    void showDatePicker() {
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(),
                R.style.PickerDialogCustom, (view, year, month, day) -> {
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, month);
            dateAndTime.set(Calendar.DAY_OF_MONTH, day);

            SimpleDateFormat dt = new SimpleDateFormat("dd.MM.yyyy");
            // Stored in the same dd.MM.yyyy form that fillForm parses and save sends.
            selectedBirthDay = dt.format(dateAndTime.getTime());

            tvBday.setText(selectedBirthDay);
            tvBdayRight.setVisibility(View.GONE);
        }, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                dateAndTime.get(Calendar.DAY_OF_MONTH));

        // From 116 to 16 years before today, as on the registration screen.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -16);
        datePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        // This second shift starts from the maximum already set, so it lands 116 years back.
        calendar.add(Calendar.YEAR, -100);
        datePicker.getDatePicker().setMinDate(calendar.getTimeInMillis());

        datePicker.show();

        // getButton returns the buttons only after show() has built the dialog, so the colours are
        // set after it.
        int azure = ContextCompat.getColor(getActivity(), R.color.azure);
        datePicker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(azure);
        datePicker.getButton(DatePickerDialog.BUTTON_NEUTRAL).setTextColor(azure);
        datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(azure);
    }

    /**
     * The brand picker's result (1990). A new brand drops the model chosen for the old one.
     */
    public void selectCar(CarResponseModel car) {
        String id = car.id == null ? "" : car.id;
        // Picking the same brand again keeps the model. A different id, including a first brand
        // when none was set, clears it.
        if (!id.equals(mMarkaId)) {
            mCarModel = null;
            // The views are null when no view exists, and then only the fields change.
            if (mModel != null) {
                mModel.setText("");
            }
        }
        mMarkaId = id;
        mMarkaName = car.display_name == null ? "" : car.display_name;
        mMarkaImage = car.small_image == null ? "" : car.small_image;
        if (mMarka != null) {
            mMarka.setText(mMarkaName);
        }
    }

    /**
     * The model picker's result (1991).
     */
    public void selectCarModel(CarModelResponseModel model) {
        // The model is not checked against the brand here. fillForm later drops it if its mark_id
        // differs from the brand in the stored profile.
        mCarModel = model;
        if (mModel != null) {
            mModel.setText(model.display_name);
        }
    }

    /**
     * The colour picker's result (1992).
     */
    public void selectCarColor(CarColorResponseModel color) {
        mCarColor = color;
        if (mColor != null) {
            mColor.setText(color.display_name);
        }
    }

    void save() {
        final Activity activity = getActivity();

        String error = "";
        // The checks run in order and only the first failure is shown: last name, then email, then
        // birthday. First name is not required.
        if (TextUtils.isEmpty(lastName.getText())) {
            error = "Укажите фамилию";
        } else if (TextUtils.isEmpty(email.getText())) {
            error = getString(R.string.set_email);
        } else if (TextUtils.isEmpty(selectedBirthDay)) {
            error = "Укажите день рождения";
        }
        if (!TextUtils.isEmpty(error)) {
            ApplicationController.getInstance().alertDialog(activity, R.string.alert, error);
            return;
        }

        // Read before the request, so mCarYear takes exactly this value, and only once the server
        // accepts the save.
        final String year = mYear.getText().toString().trim();

        ApplicationController.getInstance().showLoading(activity);

        // A car field that was never chosen is sent as null, which leaves it out of the form, so
        // the server keeps what it has; the promo code is not part of this form.
        Call<AuthResponseModel> call = ApplicationController.getApi().updateProfile(
                AuthModel.getInstance(activity).sessionId,
                firstName.getText().toString(), lastName.getText().toString(),
                patronymic.getText().toString(), email.getText().toString(), selectedBirthDay,
                mSex, swSms.isChecked() ? "1" : "0", swPush.isChecked() ? "1" : "0", null,
                TextUtils.isEmpty(mMarkaId) ? null : mMarkaId,
                mCarModel != null ? mCarModel.id : null,
                mCarColor != null ? mCarColor.id : null,
                TextUtils.isEmpty(year) ? null : year);
        call.enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                ApplicationController.getInstance().hideLoading();
                AuthResponseModel authResponseModel = response.body();

                if (response.isSuccessful() && authResponseModel != null) {
                    // Code 0 is handled as success. Any other code shows the server's message and
                    // keeps the old year.
                    if (authResponseModel.code == 0) {
                        mCarYear = year;
                        // The form is filled again from the profile the server returns, not from
                        // what was typed.
                        getProfile(activity);
                    } else {
                        ApplicationController.showError(activity, authResponseModel.message);
                    }
                } else {
                    ApplicationController.showError(activity,
                            activity.getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                t.printStackTrace();
                ApplicationController.getInstance().hideLoading();
                ApplicationController.getInstance().alertDialog(activity, R.string.alert,
                        R.string.connection_error);
            }
        });
    }

    void getProfile(final Activity activity) {
        ApplicationController.getInstance().showLoading(activity);

        ApplicationController.getApi().profile(AuthModel.getInstance(activity).sessionId)
                .enqueue(new Callback<ProfileResponseModel>() {
            @Override
            public void onResponse(Call<ProfileResponseModel> call, Response<ProfileResponseModel> response) {
                ApplicationController.getInstance().hideLoading();

                if (response.isSuccessful() && response.body() != null) {
                    // The new profile is stored even if the fragment has been detached, using the
                    // activity captured before the request.
                    response.body().getProfileModel().save(activity);

                    // The form is filled only while the fragment has its view, because fillForm
                    // writes to the views.
                    if (isAdded() && getView() != null) {
                        fillForm();
                    }
                    Toast.makeText(activity, "Профиль сохранён", Toast.LENGTH_SHORT).show();
                } else {
                    ApplicationController.showError(activity,
                            activity.getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<ProfileResponseModel> call, Throwable t) {
                ApplicationController.getInstance().hideLoading();
                ApplicationController.showError(activity,
                        activity.getString(R.string.connection_error));
            }
        });
    }

    void logout() {
        final Activity activity = getActivity();

        ApplicationController.getInstance().showLoading(activity);

        ApplicationController.getApi().logoutMobile(AuthModel.getInstance(activity).sessionId)
                .enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                ApplicationController.getInstance().hideLoading();

                // Whatever the server answered, this device's session ends here.
                AuthModel authModel = new AuthModel();
                // A fresh AuthModel with a null session id is saved for this device.
                authModel.sessionId = null;
                authModel.save(activity);

                Intent intent = new Intent(activity, EnterPhoneActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back
                // cannot return to the signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                // When the request itself fails, the session is kept and the user stays signed in.
                t.printStackTrace();
                ApplicationController.getInstance().hideLoading();
                ApplicationController.getInstance().alertDialog(activity, R.string.alert,
                        R.string.connection_error);
            }
        });
    }
}
