/*
 * Robolectric tests cover three screens: sign-in with a password, the lost-password phone screen,
 * and the screen that takes the recovery code and a new password. Each test types into a screen's
 * fields and clicks its buttons, then answers the captcha the screen starts with the fixed token
 * "tok". Server replies are set up on the rule before the requests they answer, in the order the
 * screens send them. Each request is read back afterwards so its path or form body can be checked.
 * A successful path ends in MainActivity with the session id and profile name stored; empty, short
 * or refused input must leave the screen where it is.
 */
package com.belbezo.alles.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belbezo.alles.ApiRule;
import com.belbezo.alles.MainActivity;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.ProfileModel;
import com.belbezo.alles.yandex_captcha.CaptchaActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in with a password and password recovery. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Gives the tests the stub server: reply sets up an answer and request reads back what the app
     * sent, both in sending order.
     */
    @Rule
    public ApiRule api = new ApiRule();

    /**
     * Profile reply for /api/me: the tests expect firstname and lastname joined by one space as
     * the stored username, and session s1 as the stored session.
     */
    static final String ME = "{\"session_id\":\"s1\",\"firstname\":\"Olga\",\"lastname\":\"Smirnova\"}";

    @Test
    public void signInWithPassword() throws Exception {
        // The register and lost buttons are clicked first, and started() consumes each intent, so
        // the later captcha lookup finds only the captcha.
        EnterPhonePasswordActivity login = Robolectric.buildActivity(EnterPhonePasswordActivity.class).setup().get();
        login.findViewById(R.id.buttonReg).performClick();
        assertEquals(EnterPhoneActivity.class.getName(), started(login));
        login.findViewById(R.id.buttonLost).performClick();
        assertEquals(EnterPhoneLostActivity.class.getName(), started(login));

        type(login, R.id.editText, "+79031234567");
        type(login, R.id.editTextPassword, "654321");
        login.findViewById(R.id.buttonNext).performClick();
        // Both replies are queued before the captcha is passed, because passing it is what leads
        // to the sign-in request and then the profile request.
        api.reply("{\"code\":0,\"session_id\":\"s1\"}");
        api.reply(ME);
        passCaptcha(login);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        // The plus of the phone number is form-encoded as %2B, and the token is the "tok" payload
        // that passCaptcha handed back.
        assertEquals("login=%2B79031234567&password=654321&token=tok", api.request().getBody().readUtf8());
        // The profile request uses s1 from the sign-in reply, not a value typed on the screen.
        assertEquals("/api/me?session_id=s1", api.request().getPath());
        assertEquals("s1", AuthModel.getInstance(login).sessionId);
        assertEquals("Olga Smirnova", ProfileModel.getInstance(login).username);
    }

    @Test
    public void recoverThePassword() throws Exception {
        // Recovery starts from the phone alone; no password field is involved at this step.
        EnterPhoneLostActivity lost = Robolectric.buildActivity(EnterPhoneLostActivity.class).setup().get();
        type(lost, R.id.editText, "+79031234567");
        lost.findViewById(R.id.buttonNext).performClick();
        api.reply("{\"code\":0,\"session_id\":\"r1\"}");
        passCaptcha(lost);
        Intent codeIntent = next(lost);
        assertEquals(EnterCodeLostActivity.class.getName(), codeIntent.getComponent().getClassName());
        // Step one sends only the phone and the token; the reply's session_id r1 travels to the
        // code screen inside codeIntent.
        assertEquals("login=%2B79031234567&token=tok", api.request().getBody().readUtf8());

        // Built from the very intent the first screen started, so the code screen holds session
        // r1.
        EnterCodeLostActivity code = Robolectric.buildActivity(EnterCodeLostActivity.class, codeIntent).setup().get();
        type(code, R.id.editText, "4321");
        type(code, R.id.editTextPassA, "111222");
        type(code, R.id.editTextPassB, "111222");
        code.findViewById(R.id.buttonNext).performClick();
        api.reply("{\"code\":0,\"session_id\":\"s1\"}");
        api.reply(ME);
        passCaptcha(code);
        assertEquals(MainActivity.class.getName(), next(code).getComponent().getClassName());
        // r1 from step one goes back with the code and both passwords, and the new session s1
        // comes from this reply.
        assertEquals("code=4321&session_id=r1&passwordA=111222&passwordB=111222&token=tok", api.request().getBody().readUtf8());
        assertEquals("/api/me?session_id=s1", api.request().getPath());
        assertEquals("s1", AuthModel.getInstance(code).sessionId);
        assertEquals("Olga Smirnova", ProfileModel.getInstance(code).username);
    }

    /** Empty fields stop before the captcha; a reply code other than 0 shows the server's message. */
    @Test
    public void emptyFieldsAndRefusedSignInOrRecovery() throws Exception {
        EnterPhonePasswordActivity login = Robolectric.buildActivity(EnterPhonePasswordActivity.class).setup().get();
        type(login, R.id.editText, "+79031234567");
        // With the password still empty, the alert shows and no captcha is started, so refused()
        // below sees the captcha from the second click only.
        login.findViewById(R.id.buttonNext).performClick();
        assertEquals(login.getString(R.string.error_empty), alert());
        type(login, R.id.editTextPassword, "000000");
        login.findViewById(R.id.buttonNext).performClick();
        refused(login);

        EnterPhoneLostActivity lost = Robolectric.buildActivity(EnterPhoneLostActivity.class).setup().get();
        // An empty phone fails the same way as on the sign-in screen.
        lost.findViewById(R.id.buttonNext).performClick();
        assertEquals(lost.getString(R.string.error_empty), alert());
        type(lost, R.id.editText, "+79990000000");
        lost.findViewById(R.id.buttonNext).performClick();
        refused(lost);
    }

    /** The code needs 4 characters and both passwords 6 before the captcha is asked. */
    @Test
    public void recoveryCodeAndPasswordChecks() throws Exception {
        // Started directly with the extra that step one would carry, so no phone step is needed.
        EnterCodeLostActivity code = Robolectric.buildActivity(EnterCodeLostActivity.class,
                new Intent().putExtra("session_id", "r1")).setup().get();
        // Three characters fail the code check even though both passwords are valid.
        type(code, R.id.editText, "123");
        type(code, R.id.editTextPassA, "111222");
        type(code, R.id.editTextPassB, "111222");
        code.findViewById(R.id.buttonNext).performClick();
        assertEquals(code.getString(R.string.error_empty_code_sms), alert());
        type(code, R.id.editText, "1234");
        // Now the code is valid, and a second password of five characters fails the password
        // check.
        type(code, R.id.editTextPassB, "11122");
        code.findViewById(R.id.buttonNext).performClick();
        assertEquals(code.getString(R.string.error_empty_pass), alert());
        // Neither failed check started any screen, the captcha included.
        assertNull(shadowOf(code).getNextStartedActivity());

        // Two different six-character passwords are not stopped on the device: the captcha is
        // asked and the server's refusal is shown.
        type(code, R.id.editTextPassB, "111333");
        code.findViewById(R.id.buttonNext).performClick();
        refused(code);
    }

    /** Passes the captcha the screen has just asked for; the server refuses and the screen stays. */
    private void refused(Activity activity) throws Exception {
        // A code of 1 with a message is a refusal, and that message text becomes the alert.
        api.reply("{\"code\":1,\"message\":\"Отказано\"}");
        passCaptcha(activity);
        // The reply arrives asynchronously, so the alert is awaited instead of being read at once.
        ApiRule.await(() -> "Отказано".equals(alert()));
        // Consumes the refused request so it is not left for a later read in the same test.
        api.request();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Consumes the next started intent; if nothing was started, getNextStartedActivity returns
     * null and this throws.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Checks that the captcha was started, then answers it with RESULT_OK and the "tok" payload
     * that the forms carry as token.
     */
    private static void passCaptcha(Activity activity) {
        Intent captcha = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptchaActivity.class.getName(), captcha.getComponent().getClassName());
        shadowOf(activity).receiveResult(captcha, Activity.RESULT_OK, new Intent().putExtra("payload", "tok"));
    }

    private static Intent next(Activity activity) {
        // The screen starts its next activity from a server callback, hence the wait; the
        // one-element array keeps the intent, because getNextStartedActivity consumes it.
        Intent[] started = new Intent[1];
        ApiRule.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String alert() {
        // Reads the newest dialog shown anywhere, not only on this activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
