/*
 * Robolectric tests run MainActivity's home tab against queued replies. They cover the org list,
 * each shown org's status, the profile on refresh, promo codes, the referral share, the station
 * picker and the feedback form. Each test signs in as session s1. home() builds the activity and
 * reads the org and status requests while the ProfileFragment's list fills with the card rows. The
 * app sends follow-up requests from main-looper callbacks, so next() idles that looper between
 * short waits for each recorded request. Requests are checked in order, so every reply must be
 * queued in the order the app asks. The tall screen qualifier lets the list lay out all its rows
 * at once.
 */
package com.belbezo.alles.main;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbezo.alles.ApiRule;
import com.belbezo.alles.MainActivity;
import com.belbezo.alles.MyFirebaseMessagingService;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.ProfileModel;
import com.belbezo.alles.api.models.WelcomeBlock;
import com.belbezo.alles.faq.FaqActivity;
import com.belbezo.alles.feed.StationsListActivity;
import com.belbezo.alles.map.MapActivity;
import com.belbezo.alles.map.MapWelcomeActivity;
import com.belbezo.alles.offer.news.OfferListActivity;
import com.belbezo.alles.orginfo.OrgInfoActivity;
import com.belbezo.alles.programs.LuckyActivity;
import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class HomeTest {

    /**
     * Org used by most tests: balance 120, a pending 50 with its text, three followers, the promo
     * and referral values used in the share text, and one address.
     */
    static final String ORG = "{\"id\":\"1\",\"display_name\":\"Мойка Юг\",\"preview\":\"\",\"b_balance\":\"120\",\"followers\":3,"
            + "\"need_show_temp_balance_text\":true,\"temp_balance_value\":\"50\",\"temp_balance_text\":\"50 после первой мойки\","
            + "\"promo\":\"IVAN16\",\"ref_userb_balls\":\"100\",\"ref_userb_spend\":\"500\",\"addresses_list\":\"Ленина 1; \"}";
    /**
     * Status for the chosen org: its color selects the silver icon, and bonus_percent is shown
     * with a percent sign.
     */
    static final String STATUS = "{\"title\":\"Серебро\",\"color\":\"Серебро\",\"bonus_percent\":\"5\",\"label\":\"До золота 200 RUB\",\"current\":3,\"max\":10}";

    @Rule
    public ApiRule api = new ApiRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void signIn() {
        AuthModel auth = new AuthModel();
        auth.sessionId = "s1";
        auth.save(app);
        // The notification permission is already held when MainActivity starts.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** MainActivity on the home tab; with orgs, the first one's status is answered too. */
    private void home(String orgs) throws Exception {
        // An empty org list leads to no status request, so STATUS is queued only for a non-empty
        // one.
        api.reply(orgs);
        if (!orgs.equals("[]")) api.reply(STATUS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.list);
        assertEquals("/api/orgs?session_id=s1", next().getPath());
        if (!orgs.equals("[]")) assertEquals("/api/status?session_id=s1&id=1", next().getPath());
        // Two rows without orgs and four with one org; the wait is needed because the rows come
        // from the replies.
        ApiRule.await(() -> list.getChildCount() == (orgs.equals("[]") ? 2 : 4));
    }

    /** The next request; the main looper runs meanwhile, since calls are made from callbacks. */
    private RecordedRequest next() throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds, idling before each take so that callbacks
        // which send the next request get to run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = api.server.takeRequest(10, TimeUnit.MILLISECONDS);
            if (request != null) return request;
        }
        throw new AssertionError("the app sent no request");
    }

    private ProfileFragment fragment() {
        // Finds whatever fragment sits in R.id.content, so the cast holds only while the home tab
        // is shown.
        return (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private String text(int id) {
        // Idles first so the latest reply is bound, then reads the first view with that id
        // anywhere in the list.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        TextView view = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return view.getText().toString();
    }

    private static int resId(ImageView view) {
        // Idles so any pending image is applied, then returns the resource the drawable was made
        // from.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeTabShowsOrgCardsAndTheChosenOrg() throws Exception {
        home("[" + ORG + "]");
        assertEquals("Мойка Юг", text(R.id.tvTitle));
        assertEquals("120 бонусов", text(R.id.tvBalance));
        // tvCash shows temp_balance_value, the pending 50, since need_show_temp_balance_text is
        // true.
        assertEquals("50", text(R.id.tvCash));
        // ORG has no showPromo, so the promo block stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.showPromoBlock).getVisibility());
        assertEquals("3", text(R.id.tvFollowers));
        assertEquals("Серебро", text(R.id.tv22));
        assertEquals("5%", text(R.id.textView3));
        assertEquals(R.drawable.icon_silver, resId(list.findViewById(R.id.imageView19)));

        click(R.id.statButton);
        // The status button shows temp_balance_text in a dialog.
        assertEquals("50 после первой мойки", message());

        // The last page of the org pager is the welcome entry; choosing it asks for nothing.
        RecyclerView orgs = list.findViewById(R.id.recyclerView);
        orgs.smoothScrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Selecting the welcome page shrinks the fragment's items to two, the second being a
        // WelcomeBlock.
        assertEquals(2, fragment().mItems.size());
        assertTrue(fragment().mItems.get(1) instanceof WelcomeBlock);
        // Going back to the org asks for its status again and restores four items.
        api.reply(STATUS);
        orgs.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("/api/status?session_id=s1&id=1", next().getPath());
        ApiRule.await(() -> fragment().mItems.size() == 4);

        // Pull to refresh: the profile is saved, the orgs reload; Firebase has no token here.
        api.reply("{\"id\":\"5\",\"session_id\":\"s1\",\"firstname\":\"Иван\",\"lastname\":\"Петров\",\"b_balance\":\"130\"}");
        api.reply("[" + ORG + "]");
        api.reply(STATUS);
        // onRefresh sends the profile, org and status requests in that order, each answered by the
        // reply queued for it.
        fragment().onRefresh();
        assertEquals("/api/me?session_id=s1", next().getPath());
        assertEquals("/api/orgs?session_id=s1", next().getPath());
        assertEquals("/api/status?session_id=s1&id=1", next().getPath());
        // The token failure is logged under the tag "App"; awaiting that line means the refresh
        // has reached its token step.
        ApiRule.await(() -> ShadowLog.getLogsForTag("App").stream().anyMatch(l -> l.msg.startsWith("Fetching FCM registration token failed")));
        // The refreshed profile replaced the stored name.
        assertEquals("Иван Петров", ProfileModel.getInstance(app).username);
    }

    @Test
    public void pushesCountOnTheNewsTabAndTheOrgCard() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Pushes are simulated by calling onMessageReceived with a "from" of /topics/ plus the
        // topic: one for news and two for org 1.
        for (String topic : new String[]{"news", "org_1", "org_1"}) {
            Bundle message = new Bundle();
            message.putString("from", "/topics/" + topic);
            service.onMessageReceived(new RemoteMessage(message));
        }
        home("[" + ORG + "]");
        // Two org_1 pushes give the card badge 2, and one news push gives the news tab badge 1.
        assertEquals("2", text(R.id.textViewBadge));
        assertEquals(1, ((BottomNavigationView) main.findViewById(R.id.navigation)).getBadge(R.id.navigation_news).getNumber());
    }

    @Test
    public void welcomeEntryWithoutOrgsOrOnError() throws Exception {
        home("[]");
        assertTrue(fragment().mItems.get(1) instanceof WelcomeBlock);
        // With no orgs, the pager holds only the welcome page.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // A failed profile still reloads the orgs; a failed org list leaves the welcome page.
        api.reply(500, "{}");
        api.reply(500, "{}");
        fragment().onRefresh();
        assertEquals("/api/me?session_id=s1", next().getPath());
        assertEquals("/api/orgs?session_id=s1", next().getPath());
        // The spinner stopping marks the end of the failed org load.
        ApiRule.await(() -> !((SwipeRefreshLayout) main.findViewById(R.id.refresh)).isRefreshing());
        assertEquals(2, fragment().mItems.size());
        assertTrue(fragment().mItems.get(1) instanceof WelcomeBlock);
    }

    @Test
    public void failuresStopTheSpinnerAndSpareALeftScreen() throws Exception {
        // The first org list is lost: the spinner stops and the error shows.
        api.reply("<html>");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("/api/orgs?session_id=s1", next().getPath());
        ApiRule.await(() -> !((SwipeRefreshLayout) main.findViewById(R.id.refresh)).isRefreshing());
        assertEquals(app.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());

        // An org without a preview keeps the plain logo.
        String org = ORG.replace("\"preview\":\"\",", "");
        api.reply("{\"id\":\"5\",\"session_id\":\"s1\"}");
        api.reply("[" + org + "]");
        api.reply(STATUS);
        fragment().onRefresh();
        // The profile, org and status requests are consumed without checks.
        next();
        next();
        next();
        list = main.findViewById(R.id.list);
        ApiRule.await(() -> list.getChildCount() == 4);
        assertEquals(R.drawable.logo_small, resId(list.findViewById(R.id.imageView8)));

        // The status fails after the user has moved to the news tab.
        api.reply("{\"id\":\"5\",\"session_id\":\"s1\"}");
        api.reply("[" + org + "]");
        // The status reply is held back for one second so that the tab switch happens while it is
        // still loading.
        api.server.enqueue(new MockResponse().setBody("<html>").setHeadersDelay(1, TimeUnit.SECONDS));
        api.reply("[]");
        fragment().onRefresh();
        next();
        next();
        assertEquals("/api/status?session_id=s1&id=1", next().getPath());
        // The loading dialog for the status request must be dismissed after the switch, even
        // though the status fails.
        Dialog loading = ShadowDialog.getLatestDialog();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_news);
        // Runs the fragment swap now instead of leaving it pending.
        main.getSupportFragmentManager().executePendingTransactions();
        ApiRule.await(() -> !loading.isShowing());
    }

    private String started() {
        // Consumes the intent main started; throws if it started nothing.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cardHeaderAndWelcomeButtonsOpenTheirScreens() throws Exception {
        home("[" + ORG + "]");
        // Parallel arrays: each card button must start its screen with org_id 1 from ORG.
        int[] buttons = {R.id.button4, R.id.button3, R.id.moreBtn, R.id.button2};
        Class<?>[] screens = {OfferListActivity.class, LuckyActivity.class, OrgInfoActivity.class, MapActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals("1", intent.getStringExtra("org_id"));
        }
        click(R.id.btnMap);
        assertEquals(MapWelcomeActivity.class.getName(), started());
        click(R.id.btnFaq);
        assertEquals(FaqActivity.class.getName(), started());

        // The welcome page, last in the org pager, has its own map button.
        RecyclerView orgs = list.findViewById(R.id.recyclerView);
        orgs.smoothScrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the scroll, the holder at position 1 is the welcome page.
        orgs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnMap).performClick();
        assertEquals(MapWelcomeActivity.class.getName(), started());
    }

    private void promo(String code) {
        // Opens the promo dialog, enters the code and confirms; the caller reads the request.
        click(R.id.buttonHave);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPromoCode)).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void promoCodeHaveAndHaveNot() throws Exception {
        // Adding showPromo:true after the id makes the same org show the promo block and hide the
        // balance.
        home("[" + ORG.replace("\"id\":\"1\",", "\"id\":\"1\",\"showPromo\":true,") + "]");
        assertEquals(View.VISIBLE, list.findViewById(R.id.showPromoBlock).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.tvBalance).getVisibility());

        api.reply("{\"code\":1,\"message\":\"Промокод не найден\"}");
        promo("OLGA03");
        assertEquals("/api/send-promo?session_id=s1&id=1&promo=OLGA03", next().getPath());
        // A code 1 reply shows its message as a toast, and nothing is reloaded.
        ApiRule.await(() -> "Промокод не найден".equals(ShadowToast.getTextOfLatestToast()));

        // Accepted: the profile and the orgs reload.
        api.reply("{\"code\":0}");
        api.reply("{\"id\":\"5\",\"session_id\":\"s1\"}");
        api.reply("[" + ORG + "]");
        api.reply(STATUS);
        promo("OLGA03");
        // Accepted: the send-promo request, then profile, orgs and status; the first and last are
        // consumed unchecked.
        next();
        assertEquals("/api/me?session_id=s1", next().getPath());
        assertEquals("/api/orgs?session_id=s1", next().getPath());
        next();
        ApiRule.await(() -> fragment().mItems.size() == 4 && list.getChildCount() == 4);
        // The reloaded ORG has no showPromo, so the block hides.
        assertEquals(View.GONE, list.findViewById(R.id.showPromoBlock).getVisibility());

        api.reply("{\"code\":0}");
        click(R.id.buttonNotHave);
        // The button sends promo=-1, and a code 0 reply again reloads the profile.
        assertEquals("/api/send-promo?session_id=s1&id=1&promo=-1", next().getPath());
        assertEquals("/api/me?session_id=s1", next().getPath());
    }

    @Test
    public void shareReferralOpensTheChooser() throws Exception {
        home("[" + ORG + "]");
        // Card 1 opens a dialog whose positive button shares text built from the promo, points,
        // spend, display name and addresses, through a chooser.
        click(R.id.card1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Используй промокод IVAN16 при регистрации и получи 100 бонусов от сети моек Мойка Юг: "
                + "Ленина 1; если осуществите мойку от 500 рублей."));
    }

    private static String part(RecordedRequest request, String name) {
        // Finds a multipart part by its name= header, skips any further header lines to the blank
        // line, and captures up to the next carriage return; for a part named rating followed by a
        // blank line and 4.0, it returns "4.0". The body is cloned so the caller can still read
        // it.
        Matcher m = Pattern.compile("name=\"" + name + "\"[^\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r]*)")
                .matcher(request.getBody().clone().readUtf8());
        return m.find() ? m.group(1) : null;
    }

    /** The station picker, started from the activity with 111, and its result handed back through MainActivity. */
    private void chooseStation() throws Exception {
        // The select field starts the picker from the activity with request code 111 and org_id 1.
        click(R.id.tvSelect);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(111, pick.requestCode);
        assertEquals("1", pick.intent.getStringExtra("org_id"));
        api.reply("[{\"station_id\":\"101\",\"display_name\":\"Мойка 1\",\"address\":\"Ленина 1\"}]");
        // The picker is built from the same intent; clicking its row sets its result, which is
        // handed back through main.
        StationsListActivity stations = Robolectric.buildActivity(StationsListActivity.class, pick.intent).setup().get();
        RecyclerView rows = stations.findViewById(R.id.list);
        ApiRule.await(() -> rows.getChildCount() == 1);
        assertEquals("/api/stations?session_id=s1&id=1", next().getPath());
        rows.getChildAt(0).performClick();
        shadowOf(main).receiveResult(pick.intent, shadowOf(stations).getResultCode(), shadowOf(stations).getResultIntent());
        // The station's display name and address are joined by a comma and a newline.
        assertEquals("Мойка 1,\nЛенина 1", text(R.id.tvSelect));
    }

    @Test
    public void feedbackWithAndWithoutPhoto() throws Exception {
        home("[" + ORG + "]");
        chooseStation();
        ((EditText) list.findViewById(R.id.editText2)).setText("Чисто");

        // The photo: the picker is started from the activity with 8988 and MainActivity hands it on.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A three-byte file in Pictures gives the image picker one entry to choose.
        pictures.mkdirs();
        Files.write(new File(pictures, "car.png").toPath(), new byte[]{1, 2, 3});
        click(R.id.buttonSelectImage);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(8988, pick.requestCode);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        // The file list is the third child of the picker's root layout.
        ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        files.performItemClick(null, 0, 0);
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Фото добавлено", ShadowToast.getTextOfLatestToast());
        // After a photo is added, the select button's image becomes camera_delete.
        assertEquals(R.drawable.camera_delete, resId(list.findViewById(R.id.buttonSelectImage)));

        ((RatingBar) list.findViewById(R.id.ratingBar)).setRating(4);
        api.reply("{\"code\":0,\"message\":\"ok\"}");
        click(R.id.buttonSend);
        RecordedRequest upload = next();
        // With a photo, the form goes multipart to reviews-upload; rating 4 is sent as 4.0 and the
        // file as image.png.
        assertEquals("/api/reviews-upload", upload.getPath());
        assertEquals("s1 1 101 4.0 Чисто", part(upload, "session_id") + " " + part(upload, "organization_id") + " "
                + part(upload, "station_id") + " " + part(upload, "rating") + " " + part(upload, "comment"));
        assertTrue(upload.getBody().readUtf8().contains("filename=\"image.png\""));
        // Confirming the result dialog resets the station field to its prompt.
        ApiRule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Выберите мойку", text(R.id.tvSelect));

        // Without a photo: a plain form to reviews, the server's message in the dialog.
        chooseStation();
        ((RatingBar) list.findViewById(R.id.ratingBar)).setRating(5);
        api.reply("{\"code\":0,\"message\":\"Отзыв принят\"}");
        click(R.id.buttonSend);
        RecordedRequest review = next();
        // The comment sent this time is the fixed "Без комментария" text rather than the one typed
        // earlier.
        assertEquals("/api/reviews", review.getPath());
        assertEquals("session_id=s1&organization_id=1&station_id=101&rating=5.0&comment=Без комментария",
                URLDecoder.decode(review.getBody().readUtf8(), "UTF-8"));
        ApiRule.await(() -> "Отзыв принят".equals(message()));
    }

    @Test
    public void feedbackNeedsStationAndRating() throws Exception {
        home("[" + ORG + "]");
        ((RatingBar) list.findViewById(R.id.ratingBar)).setRating(3);
        click(R.id.buttonSend);
        // The station is checked before the rating: with no station chosen, a rating of 3 or of 0
        // both get the station prompt.
        assertEquals("Выберите мойку", message());
        ((RatingBar) list.findViewById(R.id.ratingBar)).setRating(0);
        click(R.id.buttonSend);
        assertEquals("Выберите мойку", message());
        chooseStation();
        click(R.id.buttonSend);
        // After a station is chosen, rating 0 gets the rating prompt.
        assertEquals("Укажите оценку", message());
        // Three requests: orgs, status and stations; none of the failed checks sent one.
        assertEquals(3, api.server.getRequestCount());
    }
}
