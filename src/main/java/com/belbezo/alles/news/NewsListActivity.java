/*
 * Shows the same news list as a standalone screen with an up button. onCreate wires a
 * NewsRecyclerViewAdapter over mItems, with a tap handler that opens NewsDetailActivity by id and
 * a retry handler that calls loadNews. It then shows the refresh spinner and runs the first load.
 * Swipes reach loadNews through onRefresh, and each reply updates mItems in place, notifies the
 * adapter and stops the spinner.
 */
package com.belbezo.alles.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.SaleResponseModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An activity showing the list of news items.
 */
public class NewsListActivity extends AppCompatActivity implements  SwipeRefreshLayout.OnRefreshListener {

    public static final String DATA_EXTRA = "data";
    NewsRecyclerViewAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so it is only cleared and refilled, never replaced.
     */
    public List<SaleResponseModel> mItems = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set the adapter
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new NewsRecyclerViewAdapter(this, mItems, (item) -> {
            Intent intent = new Intent(this, NewsDetailActivity.class);
            // NewsDetailActivity reads this "id" extra and finishes if it is missing.
            intent.putExtra("id", item.id);

            startActivity(intent);
        }, () -> {
            loadNews();
        });

        recyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);

        // Starts the spinner for the first request; swipes show it on their own through the
        // SwipeRefreshLayout gesture.
        mSwipeRefreshLayout.setRefreshing(true);

        setTitle("Новости");

        loadNews();
    }

    @Override
    public void onRefresh() {
        loadNews();
    }

    void loadNews() {

        ApplicationController.getApi().news(AuthModel.getInstance(this).sessionId).enqueue(new Callback<List<SaleResponseModel>>() {

            @Override
            public void onResponse(Call<List<SaleResponseModel>> call, Response<List<SaleResponseModel>> response) {

                // A successful reply replaces the list, and an empty one gets the no_sales
                // message. An error reply keeps the old items and switches the adapter to its
                // connection-error state.
                if (response.isSuccessful()) {

                    Log.d("loadNews", response.raw().toString());

                    mItems.clear();
                    mItems.addAll(response.body());

                    if (mItems.size() == 0) {
                        mAdapter.showNoContent(getResources().getString(R.string.no_sales));
                    }
                } else {
                    mAdapter.showConnectionError();
                }

                mAdapter.notifyDataSetChanged();

                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<SaleResponseModel>> call, Throwable t) {

                // On a failed call the items are left as they were and the adapter is only
                // re-notified; the error reaches the user through ApplicationController.showError.
                mAdapter.notifyDataSetChanged();

                mSwipeRefreshLayout.setRefreshing(false);

                ApplicationController.showError(NewsListActivity.this,
                        getResources().getString(R.string.connection_error));
            }
        });
    }



}
