/*
 * Loads the user's visits from the API in pages of LIMIT and keeps them in mItems, the same list
 * HistoryRecyclerViewAdapter reads from. onRefresh resets the offset and loads again from zero.
 * The scroll listener calls loadMoreIfAtEnd, which starts loadHistory only when no request is
 * running, the last page has not arrived, and the last row, a visit, is on screen. Each answer
 * replaces the list when its offset was 0 and appends to it otherwise. It then moves mOffset on
 * and sets mLastPage from the page size.
 */
package com.belbezo.alles.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.HistoryResponseModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The history tab: the user's visits, loaded page by page (limit / offset) as the list is
 * scrolled to its end, until a page comes back shorter than the limit.
 */
public class HistoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as the limit. A page shorter than this marks the last page.
     */
    static final int LIMIT = 20;

    HistoryRecyclerViewAdapter mAdapter;
    /**
     * The adapter holds this same list, so changes made here appear after notifyDataSetChanged.
     */
    public List<Object> mItems = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayoutManager mLayoutManager;

    /**
     * mOffset is where the next page starts, mLoading keeps scroll events from sending a second
     * request, and mLastPage stops paging.
     */
    private int mOffset = 0;
    private boolean mLoading = false;
    private boolean mLastPage = false;

    public HistoryFragment() {
    }

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        Context context = view.getContext();

        RecyclerView recyclerView = view.findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);

        // The retry row calls onRefresh, so a retry starts again from the first page.
        mAdapter = new HistoryRecyclerViewAdapter(mItems, this::onRefresh);
        recyclerView.setAdapter(mAdapter);

        // Also called after each layout, so a first page that does not fill the screen asks for
        // the next one; a drag at the end asks again after a failed page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                loadMoreIfAtEnd();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                loadMoreIfAtEnd();
            }
        });

        mSwipeRefreshLayout = view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);

        // The first page is asked for as soon as the view exists.
        onRefresh();

        return view;
    }

    /**
     * Starts again from the first page.
     */
    @Override
    public void onRefresh() {
        // Resetting both fields lets paging run again after it ended. The old rows stay on screen
        // until the answer for offset 0 clears them.
        mLastPage = false;
        mOffset = 0;
        loadHistory();
    }

    void loadMoreIfAtEnd() {
        if (mLoading || mLastPage || mItems.isEmpty()) return;
        // Paging goes on only when the last entry is a visit, so a list that ends in another kind
        // of row asks for nothing.
        if (!(mItems.get(mItems.size() - 1) instanceof HistoryResponseModel.History)) return;
        // findLastVisibleItemPosition returns -1 when no row is shown. With 20 items, the next
        // page is asked for once row 19 is visible.
        if (mLayoutManager.findLastVisibleItemPosition() >= mItems.size() - 1) {
            loadHistory();
        }
    }

    void loadHistory() {
        // The offset is kept in a local, so the callback works with the offset this request asked
        // for, even if onRefresh changes mOffset in the meantime.
        final int offset = mOffset;
        mLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);

        ApplicationController.getApi().history(AuthModel.getInstance(getActivity()).sessionId, LIMIT, offset)
                .enqueue(new Callback<HistoryResponseModel>() {
            @Override
            public void onResponse(Call<HistoryResponseModel> call, Response<HistoryResponseModel> response) {
                // The answer may come after the user has left the tab.
                if (!isAdded()) return;
                mLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);

                if (!response.isSuccessful()) {
                    mAdapter.showConnectionError();
                    return;
                }

                // A missing data list counts as an empty page, which sets mLastPage.
                List<HistoryResponseModel.History> page = response.body().data;
                if (page == null) page = new ArrayList<>();

                // With a first page of 20, offset 0 clears the list, adds 20 rows, sets mOffset to
                // 20 and leaves mLastPage false. A later page of 7 at offset 20 is appended, sets
                // mOffset to 40 and sets mLastPage to true.
                if (offset == 0) mItems.clear();
                mItems.addAll(page);
                mOffset = offset + LIMIT;
                mLastPage = page.size() < LIMIT;

                // When no row was loaded at all, the adapter gets its empty-state text instead.
                if (mItems.isEmpty()) {
                    mAdapter.showNoContent("История посещений пока пуста");
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<HistoryResponseModel> call, Throwable t) {
                if (!isAdded()) return;
                mLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                // The adapter's error row gives the retry, and a message is shown as well.
                mAdapter.showConnectionError();
                ApplicationController.showError(getActivity(), getResources().getString(R.string.connection_error));
            }
        });
    }
}
