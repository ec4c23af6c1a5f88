/*
 * Robolectric tests for the news screens, run against the scripted server in ApiRule. Each test
 * queues replies with api.reply, drives the UI, waits on ApiRule.await until the views settle,
 * then takes recorded requests with api.request to check their paths. The tab test also checks
 * that showing the news list clears the stored unread count and the badge. Further tests cover the
 * error row that retries, the empty row, leaving the tab before the answer arrives, image reuse in
 * the adapter and the attainment page.
 */
package com.belbezo.alles.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.ApiRule;
import com.belbezo.alles.MainActivity;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AttainmentResponseModel;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.SaleResponseModel;
import com.belbezo.alles.more.MoreFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Rule
    public ApiRule api = new ApiRule();

    /**
     * Application context shared by the preference, auth and resource calls in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** MainActivity signed in as "s1"; its home tab's `orgs` gets an empty list. */
    private MainActivity startMain() throws InterruptedException {
        AuthModel auth = new AuthModel();
        auth.sessionId = "s1";
        auth.save(context);
        // The empty array answers the orgs request MainActivity sends during setup, so it is
        // queued before the activity is built.
        api.reply("[]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reading this request here leaves later api.request() calls with only the requests made
        // after startup.
        assertEquals("/api/orgs?session_id=s1", api.request().getPath());
        return main;
    }

    /**
     * An id of 0 reads the row view itself as the TextView, as for the error and empty rows; any
     * other id reads that child of the row.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) (id == 0 ? list.getChildAt(row) : list.getChildAt(row).findViewById(id))).getText().toString();
    }

    @Test
    public void newsTabClearsTheBadgeAndOpensTheNewsPage() throws Exception {
        // The "NEWS" int in "myAppPreference" feeds the badge on the news tab, so the 3 stored
        // here must come back as the badge number.
        SharedPreferences prefs = context.getSharedPreferences("myAppPreference", Context.MODE_PRIVATE);
        prefs.edit().putInt("NEWS", 3).commit();
        MainActivity main = startMain();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertEquals(3, navigation.getBadge(R.id.navigation_news).getNumber());

        // Queued before the tab click because showing the news list sends /api/news; "image":{}
        // gives an item with an empty image object.
        api.reply("[{\"id\":\"7\",\"display_name\":\"Новая мойка\",\"preview\":\"Открылись\",\"date_from\":\"01.12.2026\",\"image\":{}}]");
        main.findViewById(R.id.navigation_news).performClick();
        // Idling the main looper runs the fragment change the navigation click posted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.list);
        // The tvTitle check waits for a bound news row, since a single child alone could be a row
        // of another layout.
        ApiRule.await(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tvTitle) != null);
        assertEquals("/api/news?session_id=s1", api.request().getPath());
        assertEquals("Новая мойка", text(list, 0, R.id.tvTitle));
        assertEquals("Открылись", text(list, 0, R.id.tvPreview));
        assertEquals("01.12.2026", text(list, 0, R.id.tvDate));
        // Once the list is shown, the badge is gone and the stored count is reset to 0; the -1
        // default tells a stored zero apart from a missing key.
        assertNull(navigation.getBadge(R.id.navigation_news));
        assertEquals(0, prefs.getInt("NEWS", -1));

        list.getChildAt(0).performClick();
        // The click only records the intent, so the detail page is built by hand from it next.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Queued before setup because the page sends /api/news-detail with the row's id 7 while it
        // is created.
        api.reply("{\"id\":\"7\",\"display_name\":\"Новая мойка\",\"description\":\"Адрес и часы работы\",\"detail_image\":{\"android\":\"\"}}");
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        TextView description = page.findViewById(R.id.tvDesc);
        // The description is filled only after the reply arrives, so the test waits for non-empty
        // text.
        ApiRule.await(() -> description.getText().length() > 0);
        assertEquals("/api/news-detail?id=7", api.request().getPath());
        assertEquals("Новая мойка", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Адрес и часы работы", description.getText().toString());
    }

    @Test
    public void newsListShowsTheErrorRowThatRetriesThenTheEmptyRow() throws Exception {
        // A 500 status makes the first /api/news call fail, so the list shows one row holding the
        // connection_error string.
        api.reply(500, "{}");
        NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        String error = context.getString(R.string.connection_error);
        ApiRule.await(() -> list.getChildCount() == 1 && text(list, 0, 0).equals(error));

        api.reply("[]");
        // Tapping the error row retries, and the queued "[]" then yields the single empty row.
        list.getChildAt(0).performClick();
        ApiRule.await(() -> list.getChildCount() == 1 && text(list, 0, 0).equals("Пока ничего нет"));
        // There are two recorded requests, the failed call and the retry, and neither carries
        // session_id, because this test saves no session.
        assertEquals("/api/news", api.request().getPath());
        assertEquals("/api/news", api.request().getPath());
    }

    @Test
    public void newsTabLeftBeforeTheAnswerDoesNotCrash() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/api/news?session_id=s1", api.request().getPath());
        // Switching to More happens after /api/news is sent but before any reply is queued.
        main.findViewById(R.id.navigation_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        api.reply("[]");
        // The sleep gives the late answer time to arrive after the news fragment is gone; the idle
        // that follows delivers whatever it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MoreFragment);
    }

    /** A row that showed another item's image shows the placeholder for an item without one. */
    @Test
    public void aReusedRowWithoutAnImageShowsThePlaceholder() {
        // An empty image object gives an item with no usable image.
        SaleResponseModel item = new Gson().fromJson("{\"display_name\":\"Без картинки\",\"image\":{}}", SaleResponseModel.class);
        NewsRecyclerViewAdapter adapter = new NewsRecyclerViewAdapter(context, Arrays.asList(item), null, null);
        // Wrapping the context in AppTheme lets the row layout resolve its theme attributes, and
        // getItemViewType(0) matches the holder to the item.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(new ContextThemeWrapper(context, R.style.AppTheme)), adapter.getItemViewType(0));
        ImageView image = row.itemView.findViewById(R.id.imageView4);
        // A leftover drawable makes the row look like it was reused from an item that had an
        // image.
        image.setImageDrawable(new ColorDrawable());
        adapter.bindViewHolder(row, 0);
        // Binding must replace the leftover drawable with the placeholder_card resource.
        assertEquals(R.drawable.placeholder_card, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void attainmentShowsItsNameDescriptionImageAndProgress() throws Exception {
        // The item is built with Gson and handed to the page through Parcels.wrap under the "data"
        // extra.
        AttainmentResponseModel item = new Gson().fromJson("{\"display_name\":\"Десять моек\",\"description\":\"Помойте машину\","
                + "\"label\":\"Осталось 7\",\"current\":3,\"max\":10,\"min_value\":\"300\",\"large_image\":\"http://127.0.0.1:8089/img/ten.png\"}",
                AttainmentResponseModel.class);
        // The empty reply answers the image request for large_image, whose URL points at the
        // rule's server; the last assert checks its path.
        api.reply("");
        AttainmentDetailActivity activity = Robolectric.buildActivity(AttainmentDetailActivity.class,
                new Intent(context, AttainmentDetailActivity.class).putExtra("data", Parcels.wrap(item))).setup().get();
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.tvTitle, R.id.tvDesc, R.id.tvLabel, R.id.tvProgress, R.id.tvMinValue})
            texts.append(((TextView) activity.findViewById(id)).getText()).append('|');
        // Each text is followed by '|': current and max form "3 из 10", and min_value 300 becomes
        // "от 300 RUB".
        assertEquals("Десять моек|Помойте машину|Осталось 7|3 из 10|от 300 RUB|", texts.toString());
        ProgressBar progress = activity.findViewById(R.id.progressBar);
        // The progress bar takes current 3 as its progress and max 10 as its maximum.
        assertEquals(3 + "/" + 10, progress.getProgress() + "/" + progress.getMax());
        assertEquals("/img/ten.png", api.request().getPath());
    }
}
