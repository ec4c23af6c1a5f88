/*
 * Robolectric tests of EnterProfileActivity. Each test starts the form with session "n1" and
 * answers its network calls from the ApiRule server, whose replies go out in the order they are
 * queued. The first test fills every field, picks a car through CarsActivity, opens the privacy
 * page and checks the exact update request, the follow-up profile request, the stored session and
 * the stored profile. The second test presses Next with fields missing, checks each alert, and
 * then shows that a refused update changes nothing.
 */
package com.belbezo.alles.auth;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.ApiRule;
import com.belbezo.alles.MainActivity;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.CarResponseModel;
import com.belbezo.alles.api.models.ProfileModel;
import com.belbezo.alles.cars.CarsActivity;
import com.belbezo.alles.web.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Completing the profile after a first sign-in. */
@RunWith(RobolectricTestRunner.class)
public class EnterProfileTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void completeTheProfile() throws Exception {
        EnterProfileActivity form = open();
        // The first-name field is filled, so its value ends up in the form body checked below.
        type(form, R.id.editTextLastName, "Sidorov");
        type(form, R.id.editTextFirstName, "Petr");
        type(form, R.id.editTextEmail, "p@x.ru");
        pickBirthday(form);
        // The form body checked below carries sex=2.
        form.findViewById(R.id.radioButton2).performClick();

        form.findViewById(R.id.editTextMarka).performClick();
        // Clicking the car field only records the CarsActivity intent; the activity is then built
        // by hand from it.
        Intent carsIntent = shadowOf(form).getNextStartedActivity();
        // The reply is queued before CarsActivity is created, because it requests /api/cars as it
        // opens.
        api.reply("[{\"id\":\"1\",\"display_name\":\"Toyota\"},{\"id\":\"2\",\"display_name\":\"Kia\"}]");
        CarsActivity cars = Robolectric.buildActivity(CarsActivity.class, carsIntent).setup().get();
        RecyclerView list = cars.findViewById(R.id.list);
        // Two rows mean the queued list arrived and was bound; the second row holds Kia with id
        // "2".
        ApiRule.await(() -> list.getChildCount() == 2);
        assertEquals("/api/cars", api.request().getPath());
        list.getChildAt(1).performClick();
        // Each activity is built on its own, so the picker's result code and intent are handed
        // back to the form by hand.
        shadowOf(form).receiveResult(carsIntent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
        assertEquals("Kia", ((TextView) form.findViewById(R.id.editTextMarka)).getText().toString());

        form.findViewById(R.id.politLabel).performClick();
        Intent privacy = shadowOf(form).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        // WebActivity sets its WebView as the whole content view, so it is the first child of
        // android.R.id.content.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(form.getString(R.string.url_polit), shadowOf(page).getLastLoadedUrl());

        // Two replies in call order: the update answer with code 0, then the profile the form
        // fetches next.
        api.reply("{\"code\":0,\"session_id\":\"n1\"}");
        api.reply("{\"session_id\":\"n1\",\"firstname\":\"Petr\",\"lastname\":\"Sidorov\",\"sex\":\"2\",\"birthday\":\"15.03.1990\"}");
        form.findViewById(R.id.buttonNext).performClick();
        Intent[] main = new Intent[1];
        ApiRule.await(() -> (main[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        // The body shows the picked values: '@' form-encoded as %40, the birthday formatted by
        // pickBirthday, and car_mark_id 2 from Kia; unfilled fields are sent empty.
        assertEquals("session_id=n1&firstname=Petr&lastname=Sidorov&patronymic=&email=p%40x.ru&birthday=15.03.1990"
                        + "&sex=2&sms_notify=1&email_notify=1&promo=&car_mark_id=2&car_model_id=&car_color_id=&car_year=",
                api.request().getBody().readUtf8());
        // Requests are taken in arrival order, so the cars call, the update and then this profile
        // call come out in turn.
        assertEquals("/api/me?session_id=n1", api.request().getPath());
        assertEquals("n1", AuthModel.getInstance(form).sessionId);
        ProfileModel profile = ProfileModel.getInstance(form);
        // The stored username is the first name and last name of the /api/me reply joined by a
        // space.
        assertEquals("Petr Sidorov", profile.username);
        assertEquals("15.03.1990", profile.birthday);
    }

    /** Each check overwrites the one before, so the last missing field is the one named. */
    @Test
    public void missingFieldsAreNamedAndARefusedUpdateIsShown() throws Exception {
        EnterProfileActivity form = open();
        // With every field empty, the first alert names the car make.
        assertEquals("Укажите марку вашего автомобиля", next(form));
        CarResponseModel car = new CarResponseModel();
        car.id = "2";
        form.findViewById(R.id.editTextMarka).performClick();
        // The picker's answer is simulated with a Parcels-wrapped car that has only its id set,
        // which is enough for the form to take it.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", Parcels.wrap(car)));
        assertEquals("Укажите день рождения", next(form));
        pickBirthday(form);
        assertEquals(form.getString(R.string.set_email), next(form));
        type(form, R.id.editTextEmail, "p@x.ru");
        // No first name is typed in this test, yet after the last name is set the next press sends
        // the update.
        assertEquals("Укажите фамилию", next(form));
        type(form, R.id.editTextLastName, "Sidorov");

        // code 1 is a refusal; the form shows the server's message as a toast.
        api.reply("{\"code\":1,\"message\":\"Укажите корректный e-mail\"}");
        form.findViewById(R.id.buttonNext).performClick();
        ApiRule.await(() -> "Укажите корректный e-mail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("/api/meupdate", api.request().getPath());
        assertNull(shadowOf(form).getNextStartedActivity());
        // A refused update stores no session and opens no screen.
        assertNull(AuthModel.getInstance(form).sessionId);
    }

    private EnterProfileActivity open() {
        // The "session_id" extra is the session the form sends in its update body.
        return Robolectric.buildActivity(EnterProfileActivity.class, new Intent().putExtra("session_id", "n1")).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void pickBirthday(Activity form) {
        form.findViewById(R.id.buttonBday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March and the field reads 15.03.1990.
        picker.updateDate(1990, 2, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the date listener's update to tvBday has landed before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15.03.1990", ((TextView) form.findViewById(R.id.tvBday)).getText().toString());
    }

    /** Presses Next and returns the alert it shows. */
    private static String next(Activity form) {
        form.findViewById(R.id.buttonNext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The alert's text sits in the platform message view of the latest dialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
