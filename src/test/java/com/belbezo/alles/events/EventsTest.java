/*
 * A single Robolectric test checks that the events screen requests /api/events with the saved
 * session and shows a reply's title, date and message in its single list row.
 */
package com.belbezo.alles.events;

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
public class EventsTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void eventsShowTitleDateAndMessage() throws Exception {
        // The screen builds its request from the session saved here, which is why s1 appears in
        // the path.
        Context context = RuntimeEnvironment.getApplication();
        AuthModel auth = new AuthModel();
        auth.sessionId = "s1";
        auth.save(context);
        api.reply("[{\"id\":1,\"title\":\"Начислены бонусы\",\"datetime\":\"11.12.2026 18:41\",\"message\":\"Начислено 67 бонусов.\"}]");
        RecyclerView rows = Robolectric.buildActivity(EventsActivity.class).setup().get().findViewById(R.id.list);
        // Rows appear only after the asynchronous reply is bound, so the test waits for exactly
        // one.
        ApiRule.await(() -> rows.getChildCount() == 1);
        assertEquals("/api/events?session_id=s1", api.request().getPath());
        assertEquals("Начислены бонусы", ((TextView) rows.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("11.12.2026 18:41", ((TextView) rows.getChildAt(0).findViewById(R.id.tvDate)).getText().toString());
        assertEquals("Начислено 67 бонусов.", ((TextView) rows.getChildAt(0).findViewById(R.id.tvMessage)).getText().toString());
    }
}
