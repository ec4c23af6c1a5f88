/*
 * Robolectric tests open MainActivity's history tab and check its paged loading and how a visit
 * row is drawn. Setup saves session s1 and answers the home tab's org request with an empty list,
 * so the next request read is the history tab's. page() builds a reply of n visits. The history
 * loads 20 at a time, asks for the next offset once the last row is shown, and stops after a page
 * shorter than 20.
 */
package com.belbezo.alles.history;

import android.os.Looper;
import android.view.View;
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

import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Rule
    public ApiRule api = new ApiRule();

    /**
     * Set by startMain before each test.
     */
    private MainActivity main;

    /** MainActivity signed in as "s1" (its home tab's `orgs` gets an empty list), on the history tab. */
    @Before
    public void startMain() throws InterruptedException {
        AuthModel auth = new AuthModel();
        auth.sessionId = "s1";
        auth.save(RuntimeEnvironment.getApplication());
        // The org request is read here, so the history requests are the next ones in recorded
        // order.
        api.reply("[]");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("/api/orgs?session_id=s1", api.request().getPath());
    }

    private RecyclerView openTab() {
        main.findViewById(R.id.navigation_history).performClick();
        // Idling runs the tab switch so the history list exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.list);
    }

    /** A page of n visits; the first with the given bonuses. */
    private static String page(int n, String plus, String minus) {
        // Only the first visit uses plus and minus; the rest earn 25 and spend 0, so page(2, "0",
        // "150") gives a spend-only row and then an earn-only row.
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < n; i++) {
            json.append(i == 0 ? "" : ",").append("{\"datetime\":\"01.12.2026 10:00\",\"where\":\"Профсоюзная, 56\",\"org\":\"Мойка Юг\",")
                    .append("\"points_plus\":\"").append(i == 0 ? plus : "25").append("\",\"points_minus\":\"").append(i == 0 ? minus : "0")
                    .append("\",\"total\":\"350\",\"positions\":[{\"name\":\"Стандарт\",\"count\":\"1\",\"price\":\"350\"}]}");
        }
        return json.append("]}").toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void scrollTo(RecyclerView list, int position) {
        // Idling lets the list lay out and bind the new position, which is what asks for the next
        // page.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyTabLoadsPagesUntilAShortOne() throws Exception {
        api.reply(page(20, "25", "0"));
        RecyclerView list = openTab();
        ApiRule.await(() -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0);
        assertEquals("/api/mehistory?session_id=s1&limit=20&offset=0", api.request().getPath());
        View row = list.getChildAt(0);
        // The title view holds the org name, while the address view holds the date and the place
        // on two lines; the plus gets its bonus word and the total gets RUB.
        assertEquals("Мойка Юг|01.12.2026 10:00\nПрофсоюзная, 56|+25 бонусов|350 RUB", text(row, R.id.tvTitle) + "|"
                + text(row, R.id.tvAddress) + "|" + text(row, R.id.tvPlus) + "|" + text(row, R.id.tv2));
        // Each visit row has its own nested list of positions, with the count shown in шт. and the
        // price in RUB.
        View position = ((RecyclerView) row.findViewById(R.id.recycler_view_history_positions)).getChildAt(0);
        assertEquals("Стандарт|1 шт.|350 RUB", text(position, R.id.textViewHistoryPositionName) + "|"
                + text(position, R.id.textViewHistoryPositionCount) + "|" + text(position, R.id.textViewHistoryPositionPrice));

        api.reply(page(1, "40", "0"));
        // Showing the last of 20 rows asks for offset 20, and the one-visit reply raises the count
        // to 21.
        scrollTo(list, 19);
        ApiRule.await(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("/api/mehistory?session_id=s1&limit=20&offset=20", api.request().getPath());
        // One visit is fewer than 20, so showing it sends nothing within 300 ms.
        scrollTo(list, 20);
        assertNull(api.server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void zeroBonusLinesAreHidden() throws Exception {
        api.reply(page(2, "0", "150"));
        RecyclerView list = openTab();
        // Also waits for the second row's minus view, so both rows are bound before their
        // visibility is read.
        ApiRule.await(() -> list.getChildCount() == 2 && list.getChildAt(1).findViewById(R.id.tvMinus) != null);
        View spent = list.getChildAt(0), earned = list.getChildAt(1);
        // A plus of "0" hides both the value and its label, while the minus of 150 shows with the
        // bonus word.
        assertEquals(View.GONE, spent.findViewById(R.id.tvPlus).getVisibility());
        assertEquals(View.GONE, spent.findViewById(R.id.tvPlusLabel).getVisibility());
        assertEquals(View.VISIBLE, spent.findViewById(R.id.tvMinus).getVisibility());
        assertEquals("150 бонусов", text(spent, R.id.tvMinus));
        assertEquals(View.VISIBLE, earned.findViewById(R.id.tvPlusLabel).getVisibility());
        assertEquals(View.GONE, earned.findViewById(R.id.tvMinus).getVisibility());
        assertEquals(View.GONE, earned.findViewById(R.id.tvMinusLabel).getVisibility());
    }
}
