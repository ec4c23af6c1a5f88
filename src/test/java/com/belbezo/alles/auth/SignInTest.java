/*
 * Robolectric tests cover several parts of sign-in. The splash screen routes by timer, and phone
 * sign-in goes through the captcha web page to a waiting screen that polls auth-mts-pool. Sign-in
 * by SMS code is covered too, along with how both waiting screens act on each reply code. Replies
 * are queued on the ApiRule before a screen is built or clicked, because building a waiting screen
 * sends its first poll at once. The captcha is either driven through its WebView's JavaScript
 * interface or answered directly with the token "tok". Replies land on the main looper from
 * callbacks, so the helpers wait in three ways: with ApiRule.await, by sleeping then idling, or by
 * advancing the looper clock to release poll timers.
 */
package com.belbezo.alles.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The splash, sign-in by phone (Mobile ID) and by SMS code, and their reply codes. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public ApiRule api = new ApiRule();

    /**
     * Profile reply: the first and last name are joined as the username, and email is stored as
     * well.
     */
    static final String ME = "{\"session_id\":\"s1\",\"firstname\":\"Ivan\",\"lastname\":\"Petrov\",\"email\":\"i@x.ru\"}";

    @Test
    public void splashOpensPhoneEntryOrWithASessionTheMainScreen() throws Exception {
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With no stored session, nothing is started after one second but EnterPhoneActivity is by
        // two, so the splash delay is over one second and at most two.
        idle(1);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1);
        assertEquals(EnterPhoneActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A saved session changes the route: the splash loads the profile with it and then opens
        // MainActivity.
        AuthModel session = new AuthModel();
        session.sessionId = "s1";
        session.save(RuntimeEnvironment.getApplication());
        api.reply(ME);
        splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(2);
        // next() reads the application's queue, so it finds the intent whichever activity started
        // it.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("/api/me?session_id=s1", api.request().getPath());
        ProfileModel profile = ProfileModel.getInstance(splash);
        assertEquals("Ivan Petrov", profile.username);
        assertEquals("i@x.ru", profile.email);
    }

    @Test
    public void phoneSignInWithMobileId() throws Exception {
        EnterPhoneActivity phone = Robolectric.buildActivity(EnterPhoneActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.editText)).setText("+79111112233");
        phone.findViewById(R.id.buttonNext).performClick();

        // The phone screen starts CaptchaActivity; building it from that intent shows a WebView as
        // the content view's first child, loaded from the local test server.
        Intent captchaIntent = shadowOf(phone).getNextStartedActivity();
        CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class, captchaIntent).setup().get();
        WebView page = (WebView) ((ViewGroup) captcha.findViewById(android.R.id.content)).getChildAt(0);
        // Calling onToken on the interface registered as "Captcha" stands in for the page's
        // script, and it sets RESULT_OK on the captcha screen.
        assertEquals("http://127.0.0.1:8089/captcha", shadowOf(page).getLastLoadedUrl());
        ((CaptchaActivity.CaptchaInterface) shadowOf(page).getJavascriptInterface("Captcha")).onToken("tok");
        assertEquals(Activity.RESULT_OK, shadowOf(captcha).getResultCode());
        api.reply("{\"code\":0,\"session_id\":\"p1\"}");
        // The captcha's own result intent is handed back, so the token takes the real path instead
        // of passCaptcha's shortcut.
        shadowOf(phone).receiveResult(captchaIntent, Activity.RESULT_OK, shadowOf(captcha).getResultIntent());

        Intent waiting = next();
        assertEquals(MTSCodeActivity.class.getName(), waiting.getComponent().getClassName());
        // The phone form carries the number, the captcha token and platform=android, and session
        // p1 from the reply goes on to MTSCodeActivity.
        assertEquals("phone=%2B79111112233&token=tok&platform=android", api.request().getBody().readUtf8());

        // Queued in order: a poll with code 0, which keeps waiting; a poll with code 200 and
        // session s1; then the profile.
        api.reply("{\"code\":0}");
        api.reply("{\"code\":200,\"session_id\":\"s1\"}");
        api.reply(ME);
        Activity mts = Robolectric.buildActivity(MTSCodeActivity.class, waiting).setup().get();
        // Building the waiting screen sends its first poll at once, with session p1 from its
        // intent.
        assertEquals("session_id=p1&platform=android", api.request().getBody().readUtf8());
        settle();
        assertNull("0 keeps polling", shadowOf(mts).getNextStartedActivity());
        // Two seconds of looper time release the next poll; its 200 reply stores s1 and loads the
        // profile before MainActivity opens.
        idle(2);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // The first poll was already read above, so this request is the second poll.
        assertEquals("/api/auth-mts-pool", api.request().getPath());
        assertEquals("/api/me?session_id=s1", api.request().getPath());
        assertEquals("s1", AuthModel.getInstance(mts).sessionId);
        assertEquals("Ivan Petrov", ProfileModel.getInstance(mts).username);
    }

    @Test
    public void smsCodeSignIn() throws Exception {
        // The code screen polls as soon as it is built; code 2 keeps it waiting for the typed
        // code.
        api.reply("{\"code\":2,\"session_id\":\"p1\"}");
        EnterCodeActivity code = Robolectric.buildActivity(EnterCodeActivity.class,
                new Intent().putExtra("session_id", "p1")).setup().get();
        assertEquals("session_id=p1&platform=android", api.request().getBody().readUtf8());
        ((EditText) code.findViewById(R.id.editText)).setText("4321");
        code.findViewById(R.id.buttonNext).performClick();

        api.reply("{\"code\":200,\"session_id\":\"s1\"}");
        api.reply(ME);
        passCaptcha(code);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // The confirm form sends p1, the typed code, the token and the platform; its 200 reply
        // supplies s1 for the profile request.
        assertEquals("session_id=p1&code=4321&token=tok&platform=android", api.request().getBody().readUtf8());
        assertEquals("/api/me?session_id=s1", api.request().getPath());
        assertEquals("s1", AuthModel.getInstance(code).sessionId);
        assertEquals("Ivan Petrov", ProfileModel.getInstance(code).username);
    }

    @Test
    public void phoneEntryChecksTheNumberAndShowsTheServersRefusal() throws Exception {
        EnterPhoneActivity phone = Robolectric.buildActivity(EnterPhoneActivity.class).setup().get();
        // An empty number fails before any captcha.
        phone.findViewById(R.id.buttonNext).performClick();
        assertEquals(phone.getString(R.string.error_empty), alert());
        assertNull(shadowOf(phone).getNextStartedActivity());

        ((EditText) phone.findViewById(R.id.editText)).setText("123");
        phone.findViewById(R.id.buttonNext).performClick();
        // "123" is not checked on the device, so the captcha is asked and only the server's code 1
        // message reports the error.
        api.reply("{\"code\":1,\"message\":\"Неверный номер\"}");
        passCaptcha(phone);
        ApiRule.await(() -> "Неверный номер".equals(alert()));
        assertNull(shadowOf(phone).getNextStartedActivity());
    }

    /** Both waiting screens poll auth-mts-pool and branch on the reply's code. */
    @Test
    public void pollRepliesOnTheWaitingScreens() throws Exception {
        // poll() returns the started class plus its session_id extra: code 2 opens
        // EnterCodeActivity and 201 opens EnterProfileActivity, each with s1 from the reply.
        assertEquals(EnterCodeActivity.class.getName() + " s1", poll(MTSCodeActivity.class, 2));
        assertEquals(EnterProfileActivity.class.getName() + " s1", poll(MTSCodeActivity.class, 201));
        // 400 shows the reply's message, and that dialog's positive button returns to
        // EnterPhoneActivity.
        assertEquals("Время истекло", poll(MTSCodeActivity.class, 400));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(EnterPhoneActivity.class.getName(), next().getComponent().getClassName());
        // A code with no branch of its own, such as 7, is also shown as the message.
        assertEquals("Время истекло", poll(MTSCodeActivity.class, 7));

        assertEquals(EnterProfileActivity.class.getName() + " s1", poll(EnterCodeActivity.class, 201));
        // On the code screen, 200 opens MainActivity with no session extra; s1 is stored instead.
        assertEquals(MainActivity.class.getName() + " null", poll(EnterCodeActivity.class, 200));
        assertEquals("s1", AuthModel.getInstance(RuntimeEnvironment.getApplication()).sessionId);
        assertEquals("Время истекло", poll(EnterCodeActivity.class, 400));
        assertEquals("Время истекло", poll(EnterCodeActivity.class, 7));
        // Four seconds of timers plus a settle bring no new request from any screen left running,
        // so each outcome above ended its polling.
        int sent = api.server.getRequestCount();
        idle(4);
        settle();
        assertEquals("polling stopped", sent, api.server.getRequestCount());

        // Codes 0 and 2 each lead to another poll: one request when the screen is built and a
        // second after two seconds, with no screen started.
        api.reply("{\"code\":0}");
        api.reply("{\"code\":2}");
        Robolectric.buildActivity(EnterCodeActivity.class, new Intent().putExtra("session_id", "p1")).setup();
        ApiRule.await(() -> api.server.getRequestCount() == sent + 1);
        idle(2);
        ApiRule.await(() -> api.server.getRequestCount() == sent + 2);
        settle();
        assertNull("0 and 2 keep polling", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A failed poll shows its error once and stops polling, on both waiting screens. */
    @Test
    public void aFailedPollStopsPolling() throws Exception {
        // The same failure check runs on both waiting screens in turn.
        for (Class<? extends Activity> screen : Arrays.asList(MTSCodeActivity.class, EnterCodeActivity.class)) {
            api.reply(500, "");
            // The count once this screen's single poll is sent; it must not grow afterwards.
            int sent = api.server.getRequestCount() + 1;
            // The previous dialog is remembered so the wait ends only on this screen's new one.
            Dialog before = ShadowDialog.getLatestDialog();
            Robolectric.buildActivity(screen, new Intent().putExtra("session_id", "p1")).setup();
            ApiRule.await(() -> ShadowDialog.getLatestDialog() != before);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connection_error), alert());
            idle(4);
            settle();
            assertEquals("polling stopped", sent, api.server.getRequestCount());
        }
    }

    @Test
    public void smsCodeChecksTheLengthAndFollowsTheConfirmReply() throws Exception {
        // Queued in order: the first poll (2, keep waiting), the first confirm (201 with new
        // session n1), and the second confirm (a refusal).
        api.reply("{\"code\":2}");
        api.reply("{\"code\":201,\"session_id\":\"n1\"}");
        api.reply("{\"code\":1,\"message\":\"Неверный код\"}");
        EnterCodeActivity code = Robolectric.buildActivity(EnterCodeActivity.class,
                new Intent().putExtra("session_id", "p1")).setup().get();
        ((EditText) code.findViewById(R.id.editText)).setText("123");
        code.findViewById(R.id.buttonNext).performClick();
        // Three digits are stopped on the device, so no captcha or other screen starts.
        assertNull("a short code asks no captcha", shadowOf(code).getNextStartedActivity());

        ((EditText) code.findViewById(R.id.editText)).setText("1234");
        code.findViewById(R.id.buttonNext).performClick();
        passCaptcha(code);
        Intent profile = next();
        assertEquals(EnterProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen gets n1 from the confirm reply, not the polled p1.
        assertEquals("n1", profile.getStringExtra("session_id"));

        // The field still holds 1234, so this click goes straight to the captcha.
        code.findViewById(R.id.buttonNext).performClick();
        passCaptcha(code);
        ApiRule.await(() -> "Неверный код".equals(alert()));
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    /** Starts the screen on session p1 with one poll reply; returns the screen it opens or the alert shown. */
    private String poll(Class<? extends Activity> screen, int code) throws Exception {
        // One reply carries code, session and message so that whichever branch runs finds what it
        // reads; for 200 the profile reply follows.
        api.reply("{\"code\":" + code + ",\"session_id\":\"s1\",\"message\":\"Время истекло\"}");
        if (code == 200) api.reply(ME);
        Dialog before = ShadowDialog.getLatestDialog();
        Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("session_id", "p1")).setup().get();
        // Each screen polls as soon as it is built, before any timer runs.
        assertEquals("/api/auth-mts-pool", api.request().getPath());
        Intent[] started = new Intent[1];
        // Waits for either outcome: a started screen, or a dialog other than the one shown before
        // this screen.
        ApiRule.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() != before);
        if (started[0] != null) {
            // For 200, the profile request comes before MainActivity is started.
            if (code == 200) assertEquals("/api/me?session_id=s1", api.request().getPath());
            return started[0].getComponent().getClassName() + " " + started[0].getStringExtra("session_id");
        }
        return alert();
    }

    /** Answers the captcha screen the activity has just started with the token "tok". */
    private static void passCaptcha(Activity activity) {
        Intent captcha = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptchaActivity.class.getName(), captcha.getComponent().getClassName());
        shadowOf(activity).receiveResult(captcha, Activity.RESULT_OK, new Intent().putExtra("payload", "tok"));
    }

    /** The next screen started (by any activity), once the callbacks have started one. */
    private static Intent next() {
        Intent[] started = new Intent[1];
        ApiRule.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or no message view, so the await lambdas can call
        // it before any alert exists.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Lets the reply to the last request reach the main looper. */
    private static void settle() throws InterruptedException {
        // A fixed 300 ms allowance for the reply to come back; idle then runs whatever it posted
        // to the main looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock, firing delayed posts such as the splash and poll
        // timers without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
