/*
 * Lists the sales of one organisation in a swipe-to-refresh RecyclerView, and a tap on a row opens
 * OfferDetailActivity with that sale's id. The first load starts in onCreate, and later loads
 * start from a swipe or from the adapter's retry callback. Each load passes the stored session id
 * and org_id to the sales request. On success the shared list is replaced and the adapter is told
 * to redraw. The adapter is asked to show its no-content or connection-error state when the list
 * is empty or the call fails.
 */
package com.belbezo.alles.offer.news;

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
import com.belbezo.alles.api.models.SaleResponseModel;
import com.belbezo.alles.news.NewsRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The offers (`sales`) of the organisation "org_id"; a tap opens OfferDetailActivity.
 */
public class OfferListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    NewsRecyclerViewAdapter mAdapter;
    /**
     * The adapter is built on this same list, so loads change it in place and then call
     * notifyDataSetChanged instead of handing over a new list.
     */
    public List<SaleResponseModel> mItems = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    private String org_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Акции");

        // Read once here; a missing extra leaves it null, and that null is sent with every load.
        org_id = getIntent().getStringExtra("org_id");

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The click callback gets the tapped sale, and the last argument is the adapter's retry
        // hook, which reruns the same load.
        mAdapter = new NewsRecyclerViewAdapter(this, mItems, (item) -> {
            Intent intent = new Intent(this, OfferDetailActivity.class);
            intent.putExtra("id", item.id);
            startActivity(intent);
        }, this::loadOffers);
        recyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        // Setting refreshing from code does not fire onRefresh, so the spinner is turned on by
        // hand for the first load started below.
        mSwipeRefreshLayout.setRefreshing(true);

        loadOffers();
    }

    @Override
    public void onRefresh() {
        // A swipe has already shown the spinner; the load's callbacks turn it off.
        loadOffers();
    }

    void loadOffers() {
        ApplicationController.getApi().sales(AuthModel.getInstance(this).sessionId, org_id).enqueue(new Callback<List<SaleResponseModel>>() {
            @Override
            public void onResponse(Call<List<SaleResponseModel>> call, Response<List<SaleResponseModel>> response) {
                // The spinner is stopped first, on every outcome, success or not.
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    // Clearing before adding makes a refresh replace the rows instead of appending
                    // a second copy.
                    mItems.clear();
                    if (response.body() != null)
                        mItems.addAll(response.body());
                    // An empty or null body leaves zero items, so the adapter is given the "no
                    // sales" text to show.
                    if (mItems.size() == 0)
                        mAdapter.showNoContent(getResources().getString(R.string.no_sales));
                } else {
                    // A non-2xx answer leaves the earlier rows in the list and asks the adapter
                    // for its error state.
                    mAdapter.showConnectionError();
                }
                // Redraws after both branches, so the cleared list or the error state becomes
                // visible.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<SaleResponseModel>> call, Throwable t) {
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
