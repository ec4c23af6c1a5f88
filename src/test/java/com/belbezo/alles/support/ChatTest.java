/*
 * Robolectric tests for the support chat in JivoActivity. open() queues a message history, builds
 * the activity and checks its /api/messages request; the helpers walk the messaging fragment's
 * views: a ScrollView of bubbles, then a bar holding the photo button, the text field and the send
 * button. send() types, posts to /api/new-text-message and returns the decoded form. The tests
 * cover bot answers with FAQ questions, operator mode stored in "messageType" preferences for the
 * day, older FAQ bubbles answering from their own list, and photo uploads that succeed or are
 * refused.
 */
package com.belbezo.alles.support;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.ApiRule;
import com.belbezo.alles.MainActivity;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.esafirm.imagepicker.model.Image;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ChatTest {

    @Rule
    public ApiRule api = new ApiRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private JivoActivity chat;
    private String hello;

    @Before
    public void signIn() {
        AuthModel auth = new AuthModel();
        auth.sessionId = "s1";
        auth.save(app);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The greeting is always the first bubble, before any history.
        hello = app.getString(R.string.hello_user);
    }

    private void open(Intent intent, String history) throws Exception {
        api.reply(history);
        chat = Robolectric.buildActivity(JivoActivity.class, intent).setup().get();
        assertEquals("/api/messages?organization_id=1&session_id=s1", api.request().getPath());
    }

    private ViewGroup root() {
        // The fragment is looked up through the platform getFragmentManager, not the support
        // library one.
        return (ViewGroup) chat.getFragmentManager().findFragmentById(R.id.messaging_fragment).getView();
    }

    private LinearLayout bubbleList() {
        // The bubble column is the ScrollView's only used child, and the ScrollView is the root's
        // first child.
        return (LinearLayout) ((ScrollView) root().getChildAt(0)).getChildAt(0);
    }

    /** The text of each bubble, top to bottom; "[photo]" for a picture. */
    private List<String> bubbles() {
        // Idling first lets posted work add its bubbles before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < bubbleList().getChildCount(); i++) {
            // Each bubble is a ViewGroup whose first child is a TextView for text; any other view
            // counts as a photo.
            View first = ((ViewGroup) bubbleList().getChildAt(i)).getChildAt(0);
            out.add(first instanceof TextView ? ((TextView) first).getText().toString() : "[photo]");
        }
        return out;
    }

    private void tap(String text) {
        // lastIndexOf taps the newest bubble with that text when the same text appears more than
        // once.
        bubbleList().getChildAt(bubbles().lastIndexOf(text)).performClick();
    }

    /** The fragment's bar: the photo button, the text field and the send button. */
    private View bar(int index) {
        return ((ViewGroup) root().getChildAt(1)).getChildAt(index);
    }

    /** Types and sends text; returns the form the app posted to new-text-message. */
    private String send(String text, String reply) throws Exception {
        api.reply(reply);
        // The +1 makes the wait need at least two new bubbles, the user's own and one reply; with
        // 3 bubbles shown, before is 4 and the wait lasts until there are 5 or more.
        int before = bubbles().size() + 1;
        ((EditText) bar(1)).setText(text);
        bar(2).performClick();
        RecordedRequest request = api.request();
        assertEquals("/api/new-text-message", request.getPath());
        ApiRule.await(() -> bubbles().size() > before);
        // The body is URL-form-encoded, so it is decoded to compare the Cyrillic text as written.
        return URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
    }

    @Test
    public void supportChatBotFaqOperatorAndPhoto() throws Exception {
        // Home needs an orgs reply and a status reply; a status holding only a title is enough
        // here.
        api.reply("[{\"id\":\"1\",\"display_name\":\"Мойка Юг\",\"preview\":\"\",\"b_balance\":\"120\"}]");
        api.reply("{\"title\":\"Серебро\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.list);
        ApiRule.await(() -> home.getChildCount() == 4);
        api.request();
        api.request();
        // The support button sits in home row 2, and its intent carries the org id "1" under "id".
        home.getChildAt(2).findViewById(R.id.buttonSupport).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(JivoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));

        // One message from each side; both show after the greeting, making three bubbles.
        open(intent, "[{\"message\":\"Где мойка?\",\"date_time\":\"01.12.2026 10:00\",\"message_type\":0,\"from\":0},"
                + "{\"message\":\"На Ленина\",\"date_time\":\"01.12.2026 10:05\",\"message_type\":0,\"from\":1}]");
        ApiRule.await(() -> bubbles().size() == 3);
        assertEquals(Arrays.asList(hello, "Где мойка?", "На Ленина"), bubbles());

        // In bot mode the form starts with message_type=bot, then the message, organization_id and
        // session_id.
        assertEquals("message_type=bot&message=бонусы&organization_id=1&session_id=s1",
                send("бонусы", "{\"data\":[{\"question\":\"Q1\",\"answer\":\"A1\"},{\"question\":\"Q2\",\"answer\":\"A2\"}]}"));
        // The bot's answer shows the user's text, each question, then the "Позвать оператора"
        // option, at indices 3 to 6.
        assertEquals(Arrays.asList("бонусы", "Q1", "Q2", "Позвать оператора"), bubbles().subList(3, 7));
        tap("Q2");
        // Tapping a question adds a copy of it and its answer.
        assertEquals(Arrays.asList("Q2", "A2"), bubbles().subList(7, 9));

        tap("Позвать оператора");
        assertEquals("Ваше сообщение отправлено оператору. Ожидайте ответа.", bubbles().get(9));
        // Asking for the operator stores "default" as the message type.
        assertEquals("default", app.getSharedPreferences("messageType", 0).getString("messageType", ""));
        // "message_type=" is 13 characters long and "default&message=Позовите" is 24, so
        // characters 13 to 37 hold the type and the message.
        assertEquals("default&message=Позовите", send("Позовите", "{\"data\":[]}").substring(13, 37));
        // In operator mode the reply adds the accept_message bubble, not FAQ questions.
        assertEquals(app.getString(R.string.accept_message), bubbles().get(bubbles().size() - 1));

        File photo = new File(app.getCacheDir(), "photo.png");
        // A small file in the cache dir is handed to the activity as the picked image.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        bar(0).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        ArrayList<Image> picked = new ArrayList<>(Arrays.asList(new Image(photo.getPath())));
        api.reply("{\"code\":0}");
        // The picker result returns the image under "selectedImages", which starts the upload.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", picked));
        RecordedRequest upload = api.request();
        assertEquals("/api/new-media-message", upload.getPath());
        // The multipart part is named attach with filename image.png, whatever the picked file is
        // called.
        assertTrue(upload.getBody().readUtf8().contains("name=\"attach\"; filename=\"image.png\""));
        ApiRule.await(() -> app.getString(R.string.accept_message).equals(bubbles().get(bubbles().size() - 1)));
        // The photo bubble sits just before the accept_message bubble.
        assertEquals("[photo]", bubbles().get(bubbles().size() - 2));
    }

    @Test
    public void operatorModeLastsTheDayAndOnlyFaqIdsAnswer() throws Exception {
        Intent intent = new Intent(app, JivoActivity.class).putExtra("id", "1");
        SharedPreferences prefs = app.getSharedPreferences("messageType", 0);
        // The two-digit day of the month; operator mode is kept only while the stored day matches
        // today.
        String today = new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
        prefs.edit().putString("messageType", "default").putString("dateTime", today).commit();
        open(intent, "[]");
        // With today's day stored, the saved "default" type is used as is.
        assertTrue(send("Алло", "{\"data\":[]}").startsWith("message_type=default&"));

        // Saved on another day: back to the bot, and the bot's empty answer offers the operator.
        prefs.edit().putString("dateTime", today.equals("01") ? "02" : "01").commit();
        open(intent, "[]");
        // Reopening with a stale day resets the stored type to "bot".
        assertEquals("bot", prefs.getString("messageType", ""));
        assertTrue(send("Алло", "{\"data\":[]}").startsWith("message_type=bot&"));
        List<String> shown = bubbles();
        String none = "По вашему запросу ответов не найдено. Попробуйте сформулировать иначе.";
        assertEquals(Arrays.asList(none, "Позвать оператора"), shown.subList(shown.size() - 2, shown.size()));
        // Tapping the no-answer text or the greeting does nothing: the bubbles stay the same and
        // the mode stays "bot".
        tap(none);
        tap(hello);
        assertEquals(shown, bubbles());
        assertEquals("bot", prefs.getString("messageType", ""));
    }

    @Test
    public void anOlderFaqBubbleAnswersFromItsOwnList() throws Exception {
        open(new Intent(app, JivoActivity.class).putExtra("id", "1"), "[]");
        send("бонусы", "{\"data\":[{\"question\":\"Q1\",\"answer\":\"A1\"}]}");
        send("мойка", "{\"data\":[{\"question\":\"Q2\",\"answer\":\"A2\"}]}");
        // Q1 came from the first answer, so tapping it must show A1 from that list, not look in
        // the latest one.
        tap("Q1");
        List<String> shown = bubbles();
        assertEquals(Arrays.asList("Q1", "A1"), shown.subList(shown.size() - 2, shown.size()));
    }

    @Test
    public void aRefusedPhotoUploadShowsTheError() throws Exception {
        open(new Intent(app, JivoActivity.class).putExtra("id", "1"), "[]");
        File photo = new File(app.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        api.reply(500, "");
        // Calls sendMediaMessage directly with a file path Uri, skipping the picker, against a 500
        // reply.
        chat.sendMediaMessage(Uri.parse(photo.getPath()));
        assertEquals("/api/new-media-message", api.request().getPath());
        // The refusal is shown in a dialog whose message is the connection_error string.
        ApiRule.await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.connection_error), message.getText().toString());
        // The photo bubble stays in the list even though the upload failed.
        assertEquals("[photo]", bubbles().get(bubbles().size() - 1));
    }
}
