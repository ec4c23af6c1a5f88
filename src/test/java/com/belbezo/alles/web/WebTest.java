/*
 * Starts WebActivity under Robolectric with a URL extra and checks that the WebView it shows was
 * told to load exactly that URL.
 */
package com.belbezo.alles.web;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Test
    public void webActivityLoadsTheGivenPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.URL, "https://carwash-bonus.example/privacy");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Treats the first child of the content frame as the WebView, so if the activity wraps it
        // in another view, this cast throws.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://carwash-bonus.example/privacy", shadowOf(webView).getLastLoadedUrl());
    }
}
