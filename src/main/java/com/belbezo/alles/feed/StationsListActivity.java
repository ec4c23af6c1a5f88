/*
 * Lists the stations of one organisation for the saved session and returns the tapped one to the
 * caller. loadStations runs on create, on each pull and from the retry row. A 2xx reply replaces
 * the shared list, or leaves one not-found row when no stations come back, while an error code or
 * a failure leaves the connection-error row. The organisation id is read from the starting intent
 * once and used by every load.
 */
package com.belbezo.alles.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.StationModel;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picker of a station of the organisation "org_id" for the feedback card; the tapped station goes
 * back as "result" = Parcels.wrap(StationModel).
 */
public class StationsListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    StationsRecyclerViewAdapter mAdapter;
    public List<StationModel> mItems = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read once in onCreate. If the extra is missing it is null, and it goes to the stations call
     * as null.
     */
    private String org_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(getResources().getString(R.string.select_station));

        org_id = getIntent().getStringExtra("org_id");

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tap handler: the station is wrapped with Parcels so it can travel in the result intent,
        // and finish closes the picker right after.
        mAdapter = new StationsRecyclerViewAdapter(mItems, (item) -> {
            Intent intent = new Intent();
            intent.putExtra("result", Parcels.wrap(item));
            setResult(RESULT_OK, intent);
            finish();
        }, this::loadStations);
        recyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        // Only the first load gets the spinner set by hand. Pull gestures set it themselves, but
        // retry taps do not.
        mSwipeRefreshLayout.setRefreshing(true);

        loadStations();
    }

    @Override
    public void onRefresh() {
        loadStations();
    }

    void loadStations() {
        ApplicationController.getApi().stations(AuthModel.getInstance(this).sessionId, org_id).enqueue(new Callback<List<StationModel>>() {
            @Override
            public void onResponse(Call<List<StationModel>> call, Response<List<StationModel>> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    mItems.clear();
                    // A 2xx reply with a null body counts as no stations and ends in the not-found
                    // row.
                    if (response.body() != null)
                        mItems.addAll(response.body());
                    if (mItems.size() == 0)
                        mAdapter.showNoContent(getResources().getString(R.string.not_found_stations));
                } else {
                    mAdapter.showConnectionError();
                }
                // Shows the filled list. In the placeholder cases the base has already notified.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<StationModel>> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.showConnectionError();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
