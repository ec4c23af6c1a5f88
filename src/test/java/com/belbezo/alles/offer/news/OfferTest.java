/*
 * One Robolectric test walks an org's offers. The list opened with org_id "1" requests /api/sales
 * with the saved session and the id, then shows each offer's title and preview. Tapping a row
 * starts OfferDetailActivity, which requests /api/sales-detail with the offer's id and fills in
 * the title and description.
 */
package com.belbezo.alles.offer.news;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfferTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void offersOfTheOrgOpenTheOfferPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AuthModel auth = new AuthModel();
        auth.sessionId = "s1";
        // The saved session "s1" is what appears as session_id in the list request.
        auth.save(context);
        // Queued before the activity is built because the list request is sent during setup; id
        // "5" is carried through to the detail request.
        api.reply("[{\"id\":\"5\",\"display_name\":\"Ночная мойка −20%\",\"preview\":\"С 00:00 до 06:00\",\"date_from\":\"01.12.2025\",\"image\":{}}]");
        OfferListActivity list = Robolectric.buildActivity(OfferListActivity.class,
                new Intent(context, OfferListActivity.class).putExtra("org_id", "1")).setup().get();
        RecyclerView rows = list.findViewById(R.id.list);
        ApiRule.await(() -> rows.getChildCount() == 1);
        assertEquals("/api/sales?session_id=s1&id=1", api.request().getPath());
        assertEquals("Ночная мойка −20%", ((TextView) rows.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("С 00:00 до 06:00", ((TextView) rows.getChildAt(0).findViewById(R.id.tvPreview)).getText().toString());

        rows.getChildAt(0).performClick();
        // The click only records the intent, so the detail page is built by hand from it.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail reply has to be queued before that page's setup, since that is when its
        // request goes out.
        api.reply("{\"id\":\"5\",\"display_name\":\"Ночная мойка −20%\",\"description\":\"На программы «Стандарт» и «Комплекс»\",\"detail_image\":{}}");
        OfferDetailActivity page = Robolectric.buildActivity(OfferDetailActivity.class, detail).setup().get();
        TextView description = page.findViewById(R.id.tvDesc);
        // The description is filled asynchronously, so the test waits until it has text.
        ApiRule.await(() -> description.getText().length() > 0);
        assertEquals("/api/sales-detail?id=5", api.request().getPath());
        assertEquals("Ночная мойка −20%", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("На программы «Стандарт» и «Комплекс»", description.getText().toString());
    }
}
