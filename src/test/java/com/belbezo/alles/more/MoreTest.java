/*
 * Robolectric tests of the settings form on MainActivity's more tab: filling it from a stored
 * profile, picking a car, saving, validating and logging out. Before each test a profile with
 * session "s1" is saved, MainActivity starts with its orgs request answered by [], and the more
 * tab is selected. A picker can run for real through pick, which starts the picker activity on a
 * scripted list and passes its result back, or be skipped through result, which hands a
 * Parcels-wrapped model straight to MainActivity. Sent form bodies are compared through form, so
 * field order does not matter.
 */
package com.belbezo.alles.more;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.ApiRule;
import com.belbezo.alles.MainActivity;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.CarModelResponseModel;
import com.belbezo.alles.api.models.CarResponseModel;
import com.belbezo.alles.api.models.ProfileModel;
import com.belbezo.alles.auth.EnterPhoneActivity;
import com.belbezo.alles.cars.CarColorsActivity;
import com.belbezo.alles.cars.CarModelsActivity;
import com.belbezo.alles.cars.CarsActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @Rule
    public ApiRule api = new ApiRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /** A stored profile and session "s1"; MainActivity (its home tab's `orgs` gets []) on the more tab. */
    @Before
    public void openMoreTab() throws InterruptedException {
        // Gson reads this unquoted, single-quoted JSON leniently; sex '1', not_sms '1' and
        // not_email '0' set the switches and radio button the first test checks.
        new Gson().fromJson("{sessionId:'s1',last_name:'Петров',first_name:'Иван',email:'ivan@example.com',birthday:'12.05.1988',"
                + "sex:'1',not_sms:'1',not_email:'0',car_marka:{id:'1',display_name:'Toyota'}}", ProfileModel.class).save(context);
        api.reply("[]");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taking the orgs request here keeps each test's first api.request call lined up with that
        // test's own first reply.
        assertEquals("/api/orgs?session_id=s1", api.request().getPath());
        main.findViewById(R.id.navigation_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CarResponseModel car(String id, String name) {
        CarResponseModel car = new CarResponseModel();
        car.id = id;
        car.display_name = name;
        return car;
    }

    /** The form fields sent, sorted by name. */
    private static String form(RecordedRequest request) throws Exception {
        // A TreeMap sorts fields by name, so toString gives a stable "{a=1, b=2}" string; split
        // with a limit of 2 keeps any '=' inside a value.
        Map<String, String> fields = new TreeMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            // Decoding turns percent-encoded Cyrillic and '+' back into text, so expected values
            // can be written plainly.
            fields.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return fields.toString();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps the field, runs the picker it starts, taps its first row and hands its result to MainActivity. */
    private void pick(int field, Class<? extends Activity> picker, int requestCode, String json, String path) throws Exception {
        main.findViewById(field).performClick();
        // Both the picker class and the request code are checked, since MainActivity routes the
        // result by that code.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Queued before building the picker because the picker fetches its list when it is
        // created.
        api.reply(json);
        Activity activity = Robolectric.buildActivity(picker, started.intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.list);
        ApiRule.await(() -> rows.getChildCount() > 0);
        assertEquals(path, api.request().getPath());
        rows.getChildAt(0).performClick();
        // Passes on the picker's real result code and intent, so MainActivity gets whatever the
        // first row's click set.
        shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    /** Hands a picker result to MainActivity for the request the field starts. */
    private void result(int field, Object model) {
        main.findViewById(field).performClick();
        // The same intent goes back with the result so it lands on the request this field started.
        Intent started = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("result", Parcels.wrap(model)));
    }

    @Test
    public void settingsSaveTheFormWithThePickedCarAndReloadTheProfile() throws Exception {
        assertEquals("Петров Иван 12.05.1988 Toyota", text(R.id.editTextLastName) + " " + text(R.id.editTextFirstName) + " "
                + text(R.id.tvBday) + " " + text(R.id.editTextMarka));
        for (int id : new int[]{R.id.radioButton, R.id.switchSms, R.id.switchPush})
            assertEquals(id != R.id.switchPush, ((CompoundButton) main.findViewById(id)).isChecked());

        // Order matters: the model request carries car_id=2 from the brand picked just before, and
        // request codes 1990 to 1992 tell the three pickers apart.
        pick(R.id.editTextMarka, CarsActivity.class, 1990, "[{\"id\":\"2\",\"display_name\":\"Kia\"}]", "/api/cars?session_id=s1");
        pick(R.id.editTextModel, CarModelsActivity.class, 1991, "[{\"id\":\"21\",\"display_name\":\"Rio\",\"mark_id\":\"2\"}]",
                "/api/carModels?session_id=s1&car_id=2");
        pick(R.id.editTextColor, CarColorsActivity.class, 1992, "[{\"id\":\"3\",\"display_name\":\"Белый\"}]", "/api/carColors?session_id=s1");
        assertEquals("Kia Rio Белый", text(R.id.editTextMarka) + " " + text(R.id.editTextModel) + " " + text(R.id.editTextColor));
        ((TextView) main.findViewById(R.id.editTextPatronymic)).setText("Сергеевич");
        ((TextView) main.findViewById(R.id.editTextYear)).setText("2018");
        main.findViewById(R.id.radioButton2).performClick();

        // Two replies: the first answers the save and the second answers the /api/me reload, whose
        // field names such as lastname and notify_sms differ from the stored model's names.
        api.reply("{\"code\":0}");
        api.reply("{\"session_id\":\"s1\",\"lastname\":\"Петров\",\"firstname\":\"Иван\",\"patronymic\":\"Сергеевич\",\"email\":\"ivan@example.com\","
                + "\"birthday\":\"12.05.1988\",\"sex\":\"2\",\"notify_sms\":\"1\",\"notify_push\":\"0\",\"car_mark\":{\"id\":\"2\",\"display_name\":\"Kia\"}}");
        main.findViewById(R.id.buttonSave).performClick();
        ApiRule.await(() -> "Профиль сохранён".equals(ShadowToast.getTextOfLatestToast()));
        // Traced: radioButton2 gives sex=2, the stored switches give sms_notify=1 and
        // email_notify=0, and the ids 2, 21 and 3 come from the three picks.
        assertEquals("{birthday=12.05.1988, car_color_id=3, car_mark_id=2, car_model_id=21, car_year=2018, email=ivan@example.com, "
                + "email_notify=0, firstname=Иван, lastname=Петров, patronymic=Сергеевич, session_id=s1, sex=2, sms_notify=1}", form(api.request()));
        assertEquals("/api/me?session_id=s1", api.request().getPath());
        // The brand is read from the saved profile after the reload, so it shows that /api/me was
        // applied.
        assertEquals("Kia", ProfileModel.getInstance(context).car_marka.display_name);
        assertEquals("Rio 2018", text(R.id.editTextModel) + " " + text(R.id.editTextYear));
    }

    @Test
    public void saveNeedsTheSurnameANewBrandDropsTheModelAndTheServersRefusalIsShown() throws Exception {
        ((TextView) main.findViewById(R.id.editTextLastName)).setText("");
        // With an empty surname the save stops at a local alert, and no reply is queued because no
        // request is expected.
        main.findViewById(R.id.buttonSave).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Укажите фамилию", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();
        ((TextView) main.findViewById(R.id.editTextLastName)).setText("Петров");

        result(R.id.editTextMarka, car("2", "Kia"));
        result(R.id.editTextModel, new Gson().fromJson("{\"id\":\"21\",\"display_name\":\"Rio\",\"mark_id\":\"2\"}", CarModelResponseModel.class));
        // Choosing a different brand clears the model already picked, so the model field is empty
        // afterwards.
        result(R.id.editTextMarka, car("1", "Toyota"));
        assertEquals("Toyota|", text(R.id.editTextMarka) + "|" + text(R.id.editTextModel));

        api.reply("{\"code\":1,\"message\":\"Укажите корректный e-mail\"}");
        main.findViewById(R.id.buttonSave).performClick();
        ApiRule.await(() -> "Укажите корректный e-mail".equals(ShadowToast.getTextOfLatestToast()));
        String sent = form(api.request());
        // The trailing comma in "car_mark_id=1," stops a value such as 10 from matching; the model
        // was cleared and no color was picked, so neither id is sent.
        assertTrue(sent, sent.contains("car_mark_id=1,") && !sent.contains("car_model_id") && !sent.contains("car_color_id"));
        // Code 1 is a refusal: its message is toasted and no profile reload follows, so no request
        // arrives within 300 ms.
        assertNull(api.server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void logoutFailingKeepsTheSessionThenEndsItOnThePhoneScreen() throws Exception {
        // A body that is not JSON gives the connection-error dialog, the session stays and no
        // screen is opened.
        api.reply("<html>");
        main.findViewById(R.id.buttonLogout).performClick();
        ApiRule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(context.getString(R.string.connection_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("s1", AuthModel.getInstance(context).sessionId);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("/api/logout", api.request().getPath());
        ShadowDialog.getLatestDialog().dismiss();

        api.reply("{\"code\":0}");
        main.findViewById(R.id.buttonLogout).performClick();
        // On code 0 the session is cleared asynchronously, so the test polls before checking that
        // the form sent only session_id.
        ApiRule.await(() -> AuthModel.getInstance(context).sessionId == null);
        assertEquals("{session_id=s1}", form(api.request()));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EnterPhoneActivity.class.getName(), next.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK makes the phone screen replace the whole task, so Back
        // cannot return to the signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}
