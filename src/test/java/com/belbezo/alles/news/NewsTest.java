package com.belbezo.alles.news;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.ApiRule;
import com.belbezo.alles.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void newsListOpensTheDetailPage() throws Exception {
        api.reply("[{\"id\":\"7\",\"display_name\":\"Новая мойка\",\"preview\":\"Открылись\",\"date_time\":\"01.12.2026\",\"image\":{\"android\":\"\"}}]");
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        RecyclerView recyclerView = list.findViewById(R.id.list);
        ApiRule.await(() -> recyclerView.getChildCount() == 1);
        assertEquals("/api/news", api.request().getRequestUrl().encodedPath());
        assertEquals("Новая мойка", ((TextView) recyclerView.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        recyclerView.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());

        api.reply("{\"id\":\"7\",\"display_name\":\"Новая мойка\",\"description\":\"Адрес и часы работы\",\"detail_image\":{\"android\":\"\"}}");
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        TextView description = page.findViewById(R.id.tvDesc);
        ApiRule.await(() -> description.getText().length() > 0);
        assertEquals("/api/news-detail?id=7", api.request().getPath());
        assertEquals("Адрес и часы работы", description.getText().toString());
    }
}
