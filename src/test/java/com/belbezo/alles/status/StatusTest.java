/*
 * Robolectric tests for StatusActivity, which lists an org's status tiers from /api/statuses.
 * open() queues a reply, builds the activity, checks the request and waits for the expected number
 * of rows; text() and image() read a row's views and the resource its icon came from. Tests cover
 * reaching the page from the home card, how the selected tier is drawn wherever it sits, icon
 * choice per tier and by the "sex" preference, and the empty, error and retry states. The tall
 * screen qualifier makes every row fit on screen, so each one exists as a child of the list.
 */
package com.belbezo.alles.status;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.ApiRule;
import com.belbezo.alles.MainActivity;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class StatusTest {

    /**
     * A selected tier with label, hint and progress fields; it serves both as the home card's
     * status reply and as an entry in the tier list.
     */
    static final String SILVER = "{\"title\":\"Серебро\",\"color\":\"Серебро\",\"bonus_percent\":\"5\",\"label\":\"До золота 200 RUB\","
            + "\"hint\":\"Сумма моек: 300 RUB\",\"current\":3,\"max\":10,\"selected\":true}";

    @Rule
    public ApiRule api = new ApiRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private RecyclerView list;

    @Before
    public void signIn() {
        AuthModel auth = new AuthModel();
        auth.sessionId = "s1";
        auth.save(app);
        // Signs in as "s1" before each test and grants the notification permission up front.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private void open(Intent intent, String reply, int rows) throws Exception {
        if (reply != null) api.reply(reply);
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.list);
        // Every open is for org 1, so the same request path is expected each time.
        assertEquals("/api/statuses?session_id=s1&id=1", api.request().getPath());
        ApiRule.await(() -> list.getChildCount() == rows);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private int image(int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void statusCardOpensTheOrgsStatuses() throws Exception {
        // MainActivity's setup requests the orgs and then that org's status, so both replies are
        // queued first; one org yields four home rows.
        api.reply("[{\"id\":\"1\",\"display_name\":\"Мойка Юг\",\"preview\":\"\",\"b_balance\":\"120\"}]");
        api.reply(SILVER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.list);
        ApiRule.await(() -> home.getChildCount() == 4);
        // These two calls consume the home screen's two requests, so open() sees the statuses
        // request next.
        api.request();
        api.request();
        home.findViewById(R.id.card2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StatusActivity.class.getName(), intent.getComponent().getClassName());

        // Three tiers with the selected Silver in the middle; the selected row uses its own layout
        // with tv2, tv4, tv3, tv33 and a big icon picked by its color.
        open(intent, "[{\"title\":\"Бронза\",\"bonus_percent\":\"3\",\"min_value\":\"0\",\"holding_period\":\"1\"}," + SILVER
                + ",{\"title\":\"Золото\",\"bonus_percent\":\"7\",\"min_value\":\"1000\",\"holding_period\":\"3\"}]", 3);
        assertEquals("Серебро", text(1, R.id.tv2));
        assertEquals("5%", text(1, R.id.tv4));
        assertEquals("До золота 200 RUB", text(1, R.id.tv3));
        assertEquals("Сумма моек: 300 RUB", text(1, R.id.tv33));
        assertEquals(R.drawable.big_offer_silver, image(1));
        // Unselected rows show the minimum as "от <min_value> RUB" in tv3, and the Gold row
        // continues after it with holding_period text.
        assertEquals("от 0 RUB", text(0, R.id.tv3));
        assertTrue(text(2, R.id.tv3).startsWith("от 1000 RUB  и 3"));
    }

    @Test
    public void selectedIsTheHeaderWhereverItIsAndTiersPickTheirIcons() throws Exception {
        // With "sex" set to "2" in the default preferences, the selected vip row is expected to
        // show iconvipwomenbig.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sex", "2").commit();
        String tiers = "";
        for (String tier : new String[]{"Бронза", "Серебро", "Золото", "Платина"}) {
            tiers += "{\"title\":\"" + tier + "\",\"min_value\":\"0\",\"holding_period\":\"1\"},";
        }
        open(new Intent(app, StatusActivity.class).putExtra("org_id", "1"),
                "[" + tiers + "{\"title\":\"vip\",\"color\":\"vip\",\"label\":\"Высший статус\",\"selected\":true}]", 5);
        int[] icons = {R.drawable.icon_bronza, R.drawable.icon_silver, R.drawable.icon_gold, R.drawable.icon_platina, R.drawable.iconvipwomenbig};
        for (int row = 0; row < 5; row++) {
            assertEquals(icons[row], image(row));
            assertEquals(row == 4 ? "Высший статус" : "от 0 RUB", text(row, R.id.tv3));
        }
    }

    @Test
    public void emptyListAndRetryAfterAnError() throws Exception {
        Intent intent = new Intent(app, StatusActivity.class).putExtra("org_id", "1");
        // An empty array yields a single plain TextView row with the empty-list text.
        open(intent, "[]", 1);
        assertEquals("Статусов пока нет", ((TextView) list.getChildAt(0)).getText().toString());

        // "[x" is malformed JSON, so handling the reply fails and the list shows the
        // connection_error row, just as a server error would.
        open(intent, "[x", 1);
        TextView error = (TextView) list.getChildAt(0);
        assertEquals(app.getString(R.string.connection_error), error.getText().toString());
        api.reply("[" + SILVER + "]");
        // Tapping the error row retries with the queued one-tier array.
        error.performClick();
        assertEquals("/api/statuses?session_id=s1&id=1", api.request().getPath());
        // Checking for tv33 tells the bound selected tier apart from the error row, which is also
        // a single child.
        ApiRule.await(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv33) != null);
        assertEquals("Серебро", text(0, R.id.tv2));
    }
}
