/*
 * Robolectric tests drive MainActivity against scripted API replies held by ApiRule, with session
 * "s1" saved before each test so every request carries it. Each test opens the activity through
 * start, which answers the org list with an empty array and waits for the home fragment to finish
 * loading. The tests then check tab switching and the news badge, routing by push extras, the
 * notification-permission and welcome dialogs, and the QR check-in round trip. A reply is always
 * queued before the action that sends its request, and each api.request call takes the next
 * recorded request, so replies and requests must stay paired in order.
 */
package com.belbezo.alles.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belbezo.alles.ApiRule;
import com.belbezo.alles.MainActivity;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.events.EventsActivity;
import com.belbezo.alles.history.HistoryFragment;
import com.belbezo.alles.more.MoreFragment;
import com.belbezo.alles.news.NewsDetailActivity;
import com.belbezo.alles.news.NewsFragment;
import com.belbezo.alles.offer.news.OfferDetailActivity;
import com.belbezo.alles.qr.ScannerActivity;
import com.belbezo.alles.support.JivoActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before any activity is built, so MainActivity finds a saved session; the "s1" set here
     * is the session_id every expected path checks.
     */
    @Before
    public void signIn() {
        AuthModel auth = new AuthModel();
        auth.sessionId = "s1";
        auth.save(app);
    }

    /** MainActivity with an empty org list answered, so the home tab shows its welcome page. */
    private MainActivity start(Intent intent) throws Exception {
        // Queued before setup because creating the activity sends the orgs request straight away;
        // a later reply would leave that request unanswered.
        api.reply("[]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("/api/orgs?session_id=s1", api.request().getPath());
        // The load is asynchronous, so this polls until mItems holds 2 entries, the count the
        // fragment reaches for an empty org list; without the wait, later clicks and request
        // checks could race the load.
        ApiRule.await(() -> ((ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).mItems.size() == 2);
        return main;
    }

    private static Fragment tab(MainActivity main, int item) {
        main.findViewById(item).performClick();
        // Idling the main looper for a second lets the fragment transaction and any posted work
        // run before the current fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Reads the message text of whichever dialog was shown last, so callers must wait until the
     * dialog they expect is the latest one.
     */
    private static String message() {
        TextView view = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return view.getText().toString();
    }

    @Test
    public void tabsNewsBadgeAndQrButton() throws Exception {
        // Three unread news are stored under "NEWS" before start so the badge is built from them;
        // commit writes synchronously, so the value exists when the activity reads it.
        app.getSharedPreferences("myAppPreference", Context.MODE_PRIVATE).edit().putInt("NEWS", 3).commit();
        MainActivity main = start(new Intent(app, MainActivity.class));
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        View qr = main.findViewById(R.id.floatingActionButtonQr);
        assertEquals(3, navigation.getBadge(R.id.navigation_news).getNumber());

        // Answers the news tab's request; opening that tab must remove the badge and reset the
        // stored count to 0, and the -1 default tells a removed key apart from a reset.
        api.reply("[]");
        assertTrue(tab(main, R.id.navigation_news) instanceof NewsFragment);
        assertEquals("/api/news?session_id=s1", api.request().getPath());
        assertNull(navigation.getBadge(R.id.navigation_news));
        assertEquals(0, app.getSharedPreferences("myAppPreference", Context.MODE_PRIVATE).getInt("NEWS", -1));

        // History answers with a "data" wrapper object; only the encoded path is compared, so its
        // query string is left unchecked.
        api.reply("{\"data\":[]}");
        assertTrue(tab(main, R.id.navigation_history) instanceof HistoryFragment);
        assertEquals("/api/mehistory", api.request().getRequestUrl().encodedPath());
        assertEquals(View.VISIBLE, qr.getVisibility());

        // The more tab sends no request here, so no reply is queued; it is the tab that hides the
        // QR button.
        assertTrue(tab(main, R.id.navigation_more) instanceof MoreFragment);
        assertEquals(View.GONE, qr.getVisibility());

        // Going back to home loads the orgs again, so another empty list has to be queued.
        api.reply("[]");
        assertTrue(tab(main, R.id.navigation_home) instanceof ProfileFragment);
        assertEquals(View.VISIBLE, qr.getVisibility());
    }

    @Test
    public void pushExtrasOpenTheirScreens() throws Exception {
        // Each pair maps a "topic" extra to the activity it must open; the "id" extra of "7" must
        // be passed on unchanged.
        String[][] routes = {{"news", NewsDetailActivity.class.getName()}, {"personal", EventsActivity.class.getName()},
                {"message", JivoActivity.class.getName()}, {"sale", OfferDetailActivity.class.getName()}};
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        for (String[] route : routes) {
            // Every pass builds a new activity, and start consumes that pass's own orgs reply.
            MainActivity main = start(new Intent(app, MainActivity.class).putExtra("topic", route[0]).putExtra("id", "7"));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(route[1], next.getComponent().getClassName());
            assertEquals("7", next.getStringExtra("id"));
        }
    }

    @Test
    public void notificationPermissionAndOneTimeDialogs() throws Exception {
        MainActivity main = start(new Intent(app, MainActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // Answering the permission request with PERMISSION_DENIED is what brings up the "Внимание"
        // dialog; the welcome dialog follows only after its negative button is pressed and the
        // looper idles.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog pushOff = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Внимание", shadowOf(pushOff).getTitle().toString());
        pushOff.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        assertTrue(message().startsWith("Поздравляем!"));
        welcome.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both are shown once: granted on the next start, no dialog comes up.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The shown-dialog count is taken before the second start; an equal count afterwards
        // proves neither dialog came up again.
        int shown = ShadowDialog.getShownDialogs().size();
        start(new Intent(app, MainActivity.class));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void qrCheckInShowsTheServersMessage() throws Exception {
        MainActivity main = start(new Intent(app, MainActivity.class));
        main.findViewById(R.id.floatingActionButtonQr).performClick();
        // Request code 1 marks the scanner launch, and receiveResult below passes the same intent
        // so the result comes back to that request.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Intent scan = started.intent;
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());

        api.reply("{\"code\":0,\"message\":\"Начислено 10 бонусов\"}");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "ST-101"));
        RecordedRequest request = api.request();
        assertEquals("/api/qrauthverified", request.getPath());
        // The body is form-encoded: the session id, then the scanned text sent as qr_hash.
        assertEquals("session_id=s1&qr_hash=ST-101", request.getBody().readUtf8());
        ApiRule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Начислено 10 бонусов", message());

        // An HTTP error is a connection error, whatever the body says.
        api.reply(500, "{\"code\":0,\"message\":\"x\"}");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "ST-102"));
        // Consumed only to keep requests and replies paired; its content is not checked.
        api.request();
        ApiRule.await(() -> "Ошибка связи.".equals(message()));
    }
}
