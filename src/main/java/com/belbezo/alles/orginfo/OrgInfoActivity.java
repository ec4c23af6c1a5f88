/*
 * Shows the info rows of one organisation in a swipe-to-refresh list built on the news list
 * layout. The organisation id comes from the ORG_ID extra and is sent with the session id on every
 * orgInfo request. A load starts in onCreate, on each swipe, and from the adapter's retry
 * callback. Success replaces the shared list in place; an empty result or a failure switches the
 * adapter to its no-content or connection-error state.
 */
package com.belbezo.alles.orginfo;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.OrgInfoModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The `org-info` rows (label and value) of the organisation ORG_ID.
 */
public class OrgInfoActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra key that callers use to pass the organisation id.
     */
    public static final String ORG_ID = "org_id";

    OrgInfoRecyclerViewAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so loadInfo's clear and addAll followed by
     * notifyDataSetChanged are what update the screen.
     */
    public List<OrgInfoModel> mItems = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    private String org_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Информация");

        org_id = getIntent().getStringExtra(ORG_ID);

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The second argument is the retry hook the adapter calls to run loadInfo again.
        mAdapter = new OrgInfoRecyclerViewAdapter(mItems, this::loadInfo);
        recyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        // The spinner is set by hand because a refresh started from code does not call onRefresh.
        mSwipeRefreshLayout.setRefreshing(true);

        loadInfo();
    }

    @Override
    public void onRefresh() {
        loadInfo();
    }

    void loadInfo() {
        ApplicationController.getApi().orgInfo(AuthModel.getInstance(this).sessionId, org_id).enqueue(new Callback<List<OrgInfoModel>>() {
            @Override
            public void onResponse(Call<List<OrgInfoModel>> call, Response<List<OrgInfoModel>> response) {
                // The spinner stops whatever the outcome.
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    // Replaces the old rows rather than adding to them, so repeated refreshes
                    // never duplicate entries.
                    mItems.clear();
                    if (response.body() != null)
                        mItems.addAll(response.body());
                    // Zero rows, including a null body, makes the adapter show its no-content
                    // message.
                    if (mItems.size() == 0)
                        mAdapter.showNoContent(getResources().getString(R.string.no_sales));
                } else {
                    // On a non-2xx status the previous rows stay in the list and the adapter shows
                    // its error state.
                    mAdapter.showConnectionError();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<OrgInfoModel>> call, Throwable t) {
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
