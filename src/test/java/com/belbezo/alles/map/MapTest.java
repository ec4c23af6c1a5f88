/*
 * Robolectric tests check that the map screens fetch stations and load a map URL built from them
 * into their WebView. For the org map the org_id extra selects /api/stations, and the welcome map
 * asks /api/stationsall. The URL joins R.string.url_map with ll set to the first station's
 * longitude and latitude, zoom 11, and a pt list of "longitude,latitude,pm2rdm" entries joined by
 * "~". A station with empty coordinates gets no marker.
 */
package com.belbezo.alles.map;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.belbezo.alles.ApiRule;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Rule
    public ApiRule api = new ApiRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        AuthModel auth = new AuthModel();
        auth.sessionId = "s1";
        auth.save(context);
    }

    /**
     * Polls because the URL is loaded only after the stations reply arrives asynchronously;
     * reading it at once could give null.
     */
    private static String url(MapActivity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        ApiRule.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void orgMapMarksEachStationWithCoordinates() throws Exception {
        // Three stations, the middle one with empty strings: the first gives ll=37.5526,55.6705,
        // and pt lists only the first and third, each with longitude before latitude.
        api.reply("[{\"latitude\":\"55.6705\",\"longitude\":\"37.5526\"},{\"latitude\":\"\",\"longitude\":\"\"},"
                + "{\"latitude\":\"55.6217\",\"longitude\":\"37.6061\"}]");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class,
                new Intent(context, MapActivity.class).putExtra("org_id", "1")).setup().get();
        assertEquals(context.getString(R.string.url_map) + "?ll=37.5526,55.6705&z=11&pt=37.5526,55.6705,pm2rdm~37.6061,55.6217,pm2rdm", url(activity));
        assertEquals("/api/stations?session_id=s1&id=1", api.request().getPath());
    }

    @Test
    public void welcomeMapMarksTheStationsOfAllOrgs() throws Exception {
        api.reply("[{\"latitude\":\"55.7006\",\"longitude\":\"37.5093\"}]");
        // Built without an org_id extra; assigning it to MapActivity works because
        // MapWelcomeActivity is a subclass of it.
        MapActivity activity = Robolectric.buildActivity(MapWelcomeActivity.class).setup().get();
        assertEquals(context.getString(R.string.url_map) + "?ll=37.5093,55.7006&z=11&pt=37.5093,55.7006,pm2rdm", url(activity));
        assertEquals("/api/stationsall?session_id=s1", api.request().getPath());
    }
}
