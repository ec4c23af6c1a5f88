/*
 * Loads statistics for a date range from the API and shows them as a chart header plus one row per
 * model. The range bounds come in through the arguments bundle and are read in onCreate.
 * onCreateView then builds the list, adapter and color palette and starts the request, so the view
 * must exist before loading. The response callback colors each model, inserts a header placeholder
 * at index 0 and notifies the adapter, which shares the same list instance.
 */
package com.belbezo.alles.stat.single;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.StatisticModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Fragment showing a statistics pie chart with its items for a period
public class SingleGraphFragment extends Fragment {
    /**
     * Key for the range end passed as to in newInstance; the next key holds the start.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Given to the adapter as is, so filling this list and notifying is what updates the screen.
     */
    public List<StatisticModel> mItems = new ArrayList<>();
    /**
     * Filled in onCreateView and read by the response callback, so it must be built before a
     * response can arrive.
     */
    List<Integer> colors;
    RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private String mTo;
    private String mFrom;
    private OnFragmentInteractionListener mListener;
    private RecyclerStatAdapter mAdapter;

    public SingleGraphFragment() {

    }

    public static SingleGraphFragment newInstance(String to, String from) {
        SingleGraphFragment fragment = new SingleGraphFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, to);
        args.putString(ARG_PARAM2, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTo = getArguments().getString(ARG_PARAM1);
            mFrom = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Needs onCreateView to have run, since the progress bar is found there.
     */
    public void showLoading(boolean flag) {
        mProgressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void loadStatItems() {
        showLoading(true);
        // The query passes the start date before the end date, the reverse of the argument order.
        Call<List<StatisticModel>> queryItems = ApplicationController.getApi().statistics(
                AuthModel.getInstance(getActivity()).sessionId, mFrom, mTo);

        queryItems.enqueue(new Callback<List<StatisticModel>>() {
            @Override
            public void onResponse(Call<List<StatisticModel>> call, Response<List<StatisticModel>> response) {
                // Read before the success check. On Android, Retrofit delivers this callback on
                // the main thread, so touching the adapter here is allowed.
                List<StatisticModel> models = response.body();
                Log.d("Load", response.raw().toString());
                if (response.isSuccessful()) {
                    // Example: three models get palette colors 0, 1 and 2. The header placeholder
                    // then shifts them to positions 1 to 3, where the adapter's chart gives slices
                    // 0 to 2 the same palette colors.
                    mItems.clear();
                    mItems.addAll(models);
                    int i = 0;
                    StatisticModel totalBonuses;
                    for (StatisticModel model : mItems) {
                        // Colors are taken by index before the header is inserted, so each model
                        // keeps its own color; past the end of the list they start over.
                        model.color = colors.get(i++ % colors.size());
                    }

                    // Placeholder item at position 0 for the chart header
                    totalBonuses = new StatisticModel();
                    // The adapter starts its sum at position 1, so this entry's zero value never
                    // reaches the chart or the total.
                    totalBonuses.title = "";
                    totalBonuses.value = 0;
                    mItems.add(0, totalBonuses);
                    // Rebinds every row, including the header, so the chart is rebuilt from the
                    // new list.
                    mAdapter.notifyDataSetChanged();
                } else {
                    Log.d("Error Code", String.valueOf(response.code()));
                }
                showLoading(false);
            }

            @Override
            public void onFailure(Call<List<StatisticModel>> call, Throwable t) {
                // Resources come from the attached context, so the callback stops if the fragment
                // has left its activity.
                if (!isAdded()) return;
                showLoading(false);
                ApplicationController.showError(getActivity(), getResources().getString(R.string.connection_error));
            }
        });
        // Runs right after the request is queued, before any response, so it only redraws the
        // current contents.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_single_graph, container, false);
        mRecyclerView = v.findViewById(R.id.recyclerView);
        mProgressBar = v.findViewById(R.id.progress_bar);

        // One span makes the grid a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // The title reads start, a dash, then end.
        mAdapter = new RecyclerStatAdapter(mItems, mFrom+" - "+mTo);
        mRecyclerView.setAdapter(mAdapter);

        // The same twenty colors twice, as in the adapter, so row swatches match slice colors
        // index for index.
        colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#e25141"));
        colors.add(Color.parseColor("#c51162"));
        colors.add(Color.parseColor("#aa00ff"));
        colors.add(Color.parseColor("#6200ea"));
        colors.add(Color.parseColor("#304ffe"));
        colors.add(Color.parseColor("#2962ff"));
        colors.add(Color.parseColor("#0091ea"));
        colors.add(Color.parseColor("#00b8d4"));
        colors.add(Color.parseColor("#00bfa5"));
        colors.add(Color.parseColor("#00c853"));
        colors.add(Color.parseColor("#64dd17"));
        colors.add(Color.parseColor("#aeea00"));
        colors.add(Color.parseColor("#ffd600"));
        colors.add(Color.parseColor("#ffab00"));
        colors.add(Color.parseColor("#ff6d00"));
        colors.add(Color.parseColor("#dd2c00"));
        colors.add(Color.parseColor("#ff1744"));
        colors.add(Color.parseColor("#ff4081"));
        colors.add(Color.parseColor("#d500f9"));
        colors.add(Color.parseColor("#651fff"));

        colors.add(Color.parseColor("#e25141"));
        colors.add(Color.parseColor("#c51162"));
        colors.add(Color.parseColor("#aa00ff"));
        colors.add(Color.parseColor("#6200ea"));
        colors.add(Color.parseColor("#304ffe"));
        colors.add(Color.parseColor("#2962ff"));
        colors.add(Color.parseColor("#0091ea"));
        colors.add(Color.parseColor("#00b8d4"));
        colors.add(Color.parseColor("#00bfa5"));
        colors.add(Color.parseColor("#00c853"));
        colors.add(Color.parseColor("#64dd17"));
        colors.add(Color.parseColor("#aeea00"));
        colors.add(Color.parseColor("#ffd600"));
        colors.add(Color.parseColor("#ffab00"));
        colors.add(Color.parseColor("#ff6d00"));
        colors.add(Color.parseColor("#dd2c00"));
        colors.add(Color.parseColor("#ff1744"));
        colors.add(Color.parseColor("#ff4081"));
        colors.add(Color.parseColor("#d500f9"));
        colors.add(Color.parseColor("#651fff"));

        // Started last, once the progress bar, adapter and palette are all in place.
        loadStatItems();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface OnFragmentInteractionListener {
        void onRequestPeriod();
        void onCancel();
    }

}
