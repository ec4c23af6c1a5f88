/*
 * One test opens OrgInfoActivity with ORG_ID "2" and checks that it requests /api/org-info with
 * the saved session and that id. Each label and value pair in the reply becomes a row showing the
 * label in tvTitle and the value in tvText.
 */
package com.belbezo.alles.orginfo;

import android.content.Context;
import android.content.Intent;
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
public class OrgInfoTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void orgInfoShowsItsRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AuthModel auth = new AuthModel();
        auth.sessionId = "s1";
        auth.save(context);
        // Two pairs give two rows, and the checks read the second row, so the rows follow the
        // order of the reply.
        api.reply("[{\"label\":\"Сеть\",\"value\":\"Чистый Кузов\"},{\"label\":\"Часы работы\",\"value\":\"08:00–23:00\"}]");
        RecyclerView rows = Robolectric.buildActivity(OrgInfoActivity.class,
                new Intent(context, OrgInfoActivity.class).putExtra(OrgInfoActivity.ORG_ID, "2")).setup().get().findViewById(R.id.list);
        // Rows appear only after the asynchronous reply, so the test waits for the count before
        // reading them.
        ApiRule.await(() -> rows.getChildCount() == 2);
        assertEquals("/api/org-info?session_id=s1&id=2", api.request().getPath());
        assertEquals("Часы работы", ((TextView) rows.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("08:00–23:00", ((TextView) rows.getChildAt(1).findViewById(R.id.tvText)).getText().toString());
    }
}
