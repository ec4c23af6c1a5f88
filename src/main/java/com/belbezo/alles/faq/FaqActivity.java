/*
 * Loads FAQ entries for the saved session into a list shared with the adapter, on create, on each
 * pull and from the retry row. A 2xx reply replaces the entries, and when it brings none, one
 * no-content row takes their place. A non-2xx reply or a failure becomes the connection-error row.
 */
package com.belbezo.alles.faq;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.FaqResponseModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The questions and answers of `faq`, one row each.
 */
public class FaqActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    FaqRecyclerViewAdapter mAdapter;
    public List<FaqResponseModel> mItems = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Вопросы и ответы");

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FaqRecyclerViewAdapter(mItems, this::loadFaq);
        recyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        // The spinner is turned on by hand for the first load. loadFaq does not set it, so a retry
        // from the error row runs without a spinner.
        mSwipeRefreshLayout.setRefreshing(true);

        loadFaq();
    }

    @Override
    public void onRefresh() {
        loadFaq();
    }

    void loadFaq() {
        ApplicationController.getApi().faq(AuthModel.getInstance(this).sessionId).enqueue(new Callback<List<FaqResponseModel>>() {
            @Override
            public void onResponse(Call<List<FaqResponseModel>> call, Response<List<FaqResponseModel>> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    mItems.clear();
                    // A 2xx reply with a null body counts as empty, so it ends in the no-content
                    // row rather than the error row.
                    if (response.body() != null)
                        mItems.addAll(response.body());
                    if (mItems.size() == 0)
                        mAdapter.showNoContent(getResources().getString(R.string.no_sales));
                } else {
                    mAdapter.showConnectionError();
                }
                // This notify shows the filled list. In the placeholder cases the base has already
                // notified, and this call only redraws.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<FaqResponseModel>> call, Throwable t) {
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
