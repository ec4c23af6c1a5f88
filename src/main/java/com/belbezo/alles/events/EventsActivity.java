/*
 * Loads the events for the saved session into a list on create, on each pull, and on each tap of
 * the adapter's retry row. loadEvents turns the spinner on itself, and every reply turns it off. A
 * 2xx reply with a body replaces mItems, which the adapter shares; anything else swaps the rows
 * for the base adapter's connection-error row.
 */
package com.belbezo.alles.events;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.EventModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's personal events (opened from a push with topic "personal").
 */
public class EventsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    EventsRecyclerViewAdapter mAdapter;
    /**
     * This list is shared with the adapter, whose showNoContent and showConnectionError put
     * placeholder rows into this same list; the next successful load clears them.
     */
    public List<EventModel> mItems = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Уведомления");

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // this::loadEvents becomes the retry action of the connection-error row.
        mAdapter = new EventsRecyclerViewAdapter(mItems, this::loadEvents);
        recyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);

        loadEvents();
    }

    @Override
    public void onRefresh() {
        loadEvents();
    }

    void loadEvents() {
        // The spinner is set here rather than in onCreate, so a retry from the error row shows it
        // too.
        mSwipeRefreshLayout.setRefreshing(true);

        ApplicationController.getApi().events(AuthModel.getInstance(this).sessionId).enqueue(new Callback<List<EventModel>>() {
            @Override
            public void onResponse(Call<List<EventModel>> call, Response<List<EventModel>> response) {
                mSwipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful() && response.body() != null) {
                    mItems.clear();
                    mItems.addAll(response.body());

                    // An empty reply becomes a single row with the empty-list message.
                    // showNoContent notifies on its own, and the notify below covers the case
                    // where events arrived.
                    if (mItems.isEmpty()) {
                        mAdapter.showNoContent("Уведомлений пока нет");
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.showConnectionError();
                }
            }

            @Override
            public void onFailure(Call<List<EventModel>> call, Throwable t) {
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
