/*
 * Lists news for the current session in a pull-to-refresh list. onCreateView zeroes the stored
 * NEWS count, builds a NewsRecyclerViewAdapter over the shared mItems list with a tap handler that
 * opens NewsDetailActivity and a retry handler, then starts loadNews. loadNews runs on the first
 * view creation, a swipe, or the adapter's retry. Each reply updates mItems in place before the
 * adapter is notified.
 */
package com.belbezo.alles.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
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
 * A fragment representing a list of news items.
 */
public class NewsFragment extends Fragment implements  SwipeRefreshLayout.OnRefreshListener {

    public static final String DATA_EXTRA = "data";
    NewsRecyclerViewAdapter mAdapter;
    /**
     * The adapter keeps this same list object, so it is cleared and refilled rather than
     * reassigned; a new list would not reach the adapter.
     */
    public List<SaleResponseModel> mItems = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public NewsFragment() {
    }

    @SuppressWarnings("unused")
    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        Context context = view.getContext();

        // Reset the unread news counter
        SharedPreferences prefs = view.getContext().getSharedPreferences("myAppPreference", Context.MODE_PRIVATE);
        // Runs on every view creation, so returning to the tab zeroes the count again; apply
        // writes in the background.
        prefs.edit().putInt("NEWS", 0).apply();

        // Set the adapter
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The "id" extra is the key NewsDetailActivity requires, and that activity finishes at
        // once without it. The method reference passed after this lambda becomes the adapter's
        // retry listener.
        mAdapter = new NewsRecyclerViewAdapter(getActivity(), mItems, (item) -> {
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            intent.putExtra("id", item.id);

            startActivity(intent);
        }, this::loadNews);

        recyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout = view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);

        mSwipeRefreshLayout.setRefreshing(true);

        loadNews();

        return view;
    }

    @Override
    public void onRefresh() {
        loadNews();
    }

    void loadNews() {

        // Set here as well as in onCreateView because a retry from the adapter does not go through
        // the swipe gesture.
        mSwipeRefreshLayout.setRefreshing(true);

        ApplicationController.getApi().news(AuthModel.getInstance(getActivity()).sessionId).enqueue(new Callback<List<SaleResponseModel>>() {

            @Override
            public void onResponse(Call<List<SaleResponseModel>> call, Response<List<SaleResponseModel>> response) {
                // The answer may come after the user has left the tab.
                if (!isAdded()) return;

                if (response.isSuccessful()) {

                    Log.d("loadNews", response.raw().toString());

                    // Old items are dropped only when a successful reply arrives; on an error
                    // reply the previous list stays and the adapter is switched to its
                    // connection-error state.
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
                // Same guard as above: getResources and getActivity need the fragment attached,
                // and getResources throws IllegalStateException otherwise.
                if (!isAdded()) return;

                mAdapter.showConnectionError();

                mSwipeRefreshLayout.setRefreshing(false);

                ApplicationController.showError(getActivity(), getResources().getString(R.string.connection_error));
            }
        });
    }

    /**
     * Callback the adapter invokes with the tapped item; both this fragment and NewsListActivity
     * pass a lambda that opens the detail screen.
     */
    public interface OnNewsListener {
        void onClickNews(SaleResponseModel item);
    }
}
