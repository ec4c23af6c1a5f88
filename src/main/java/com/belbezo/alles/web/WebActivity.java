/*
 * Opens the URL from the "url" extra in a WebView that fills the whole screen. JavaScript and DOM
 * storage are enabled, and links are loaded inside the view. The up arrow closes the screen.
 */
package com.belbezo.alles.web;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page named by the URL extra in a WebView; links open inside it.
 */
public class WebActivity extends AppCompatActivity {

    public static final String URL = "url";

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting any WebViewClient makes link clicks load in this WebView instead of an external
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);

        mWebView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen outright rather than stepping back through the page history.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
