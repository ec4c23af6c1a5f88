/*
 * Asks the API for stations using the session id and turns their coordinates into the web map's
 * address. It then loads that address in a WebView with JavaScript turned on. stations() picks
 * which request is sent and can be overridden, and mapUrl builds the query from the answer. The
 * loading indicator is shown before the request and hidden in both callbacks. A failed answer, or
 * one with no body, shows the connection error and leaves the WebView empty.
 */
package com.belbezo.alles.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.StationModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The stations of the organisation "org_id" on the web map (setting url_map), one mark each.
 */
public class MapActivity extends AppCompatActivity {

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Карта моек");

        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView, instead of handing
        // links to another app.
        mWebView.setWebViewClient(new WebViewClient());

        ApplicationController.getInstance().showLoading(this);
        stations().enqueue(new Callback<List<StationModel>>() {
            @Override
            public void onResponse(Call<List<StationModel>> call, Response<List<StationModel>> response) {
                ApplicationController.getInstance().hideLoading();
                if (response.isSuccessful() && response.body() != null) {
                    mWebView.loadUrl(mapUrl(response.body()));
                } else {
                    ApplicationController.showError(MapActivity.this, getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(Call<List<StationModel>> call, Throwable t) {
                ApplicationController.getInstance().hideLoading();
                ApplicationController.showError(MapActivity.this, getString(R.string.connection_error));
            }
        });
    }

    /**
     * The stations to mark.
     */
    Call<List<StationModel>> stations() {
        return ApplicationController.getApi().stations(AuthModel.getInstance(this).sessionId,
                getIntent().getStringExtra("org_id"));
    }

    /**
     * The map widget's address with a mark ("lon,lat,pm2rdm", joined by "~") per station that has
     * coordinates, centred on the first of them.
     */
    String mapUrl(List<StationModel> stations) {
        List<String> marks = new ArrayList<>();
        String centre = null;
        for (StationModel station : stations) {
            // A station without either coordinate, or with one that is only spaces, is skipped. It
            // gets no mark and cannot become the centre.
            if (station.longitude == null || station.latitude == null
                    || station.longitude.trim().isEmpty() || station.latitude.trim().isEmpty())
                continue;
            // Longitude comes first, so longitude 37.6 with latitude 55.7 gives "37.6,55.7".
            String point = station.longitude.trim() + "," + station.latitude.trim();
            if (centre == null)
                centre = point;
            marks.add(point + ",pm2rdm");
        }

        String url = getString(R.string.url_map);
        // With no usable station the bare address is loaded. With stations A and B the query
        // becomes ?ll=A&z=11&pt=A,pm2rdm~B,pm2rdm.
        if (centre != null)
            url += "?ll=" + centre + "&z=11&pt=" + TextUtils.join("~", marks);
        return url;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow turned on in onCreate works as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
