/*
 * One test builds ProgramsListActivity twice. The first time, the reply lists two programs, and
 * each row shows the title, the duration with " мин" and the price with " RUB". The second time,
 * an empty array yields one row with the empty-list text. Both builds request /api/programs with
 * the saved session.
 */
package com.belbezo.alles.programs;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.ApiRule;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void programsShowTheirRowsOrTheEmptyRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AuthModel auth = new AuthModel();
        auth.sessionId = "s1";
        auth.save(context);
        // Two programs give two rows; the checks read row 1, "Стандарт", with duration 10 and
        // price 350.
        api.reply("[{\"id\":1,\"title\":\"Экспресс\",\"duration\":5,\"price\":150},{\"id\":2,\"title\":\"Стандарт\",\"duration\":10,\"price\":350}]");
        RecyclerView rows = Robolectric.buildActivity(ProgramsListActivity.class).setup().get().findViewById(R.id.list);
        // Rows appear only after the asynchronous reply arrives, so the test waits for the count.
        ApiRule.await(() -> rows.getChildCount() == 2);
        assertEquals("/api/programs?session_id=s1", api.request().getPath());
        assertEquals("Стандарт", ((TextView) rows.getChildAt(1).findViewById(R.id.textViewHistoryPositionName)).getText().toString());
        assertEquals("10 мин", ((TextView) rows.getChildAt(1).findViewById(R.id.textViewHistoryPositionCount)).getText().toString());
        assertEquals("350 RUB", ((TextView) rows.getChildAt(1).findViewById(R.id.textViewHistoryPositionPrice)).getText().toString());

        // A new activity is built after "[]" is queued, since each one sends its own request
        // during setup.
        api.reply("[]");
        RecyclerView empty = Robolectric.buildActivity(ProgramsListActivity.class).setup().get().findViewById(R.id.list);
        ApiRule.await(() -> empty.getChildCount() == 1);
        // The empty row is itself a TextView, not a bound program row.
        assertEquals("Программ пока нет", ((TextView) empty.getChildAt(0)).getText().toString());
    }
}
