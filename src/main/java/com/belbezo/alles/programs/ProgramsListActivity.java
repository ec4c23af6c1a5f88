/*
 * Lists programs fetched from the API in a RecyclerView. onCreate hands the adapter the same
 * mItems list plus loadPrograms as its retry action, then calls loadPrograms. The callback refills
 * mItems in place and notifies the adapter, so the screen shows the list, the empty state or the
 * connection error.
 */
package com.belbezo.alles.programs;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.ProgramResponseModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgramsListActivity extends AppCompatActivity {

    /**
     * Shared with the adapter as its backing list; it is refilled in place and never replaced, so
     * the adapter keeps seeing current data.
     */
    public List<ProgramResponseModel> mItems = new ArrayList<>();

    ProgramsRecyclerViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //back button

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Passing loadPrograms as the retry listener lets the adapter's retry action rerun the
        // same request.
        recyclerView.setAdapter(mAdapter = new ProgramsRecyclerViewAdapter(this, mItems, this::loadPrograms));

        this.setTitle("Программы");

        loadPrograms();
    }

    /**
     * Requests programs with the stored session id; any non-success status puts the adapter in its
     * connection error state, and a network failure also raises an error dialog.
     */
    void loadPrograms() {
        ApplicationController.getApi().programs(AuthModel.getInstance(ProgramsListActivity.this).sessionId).enqueue(new Callback<List<ProgramResponseModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<ProgramResponseModel>> call, @NonNull Response<List<ProgramResponseModel>> response) {
                if (response.isSuccessful()) {
                    Log.d("loadPrograms", response.raw().toString());
                    mItems.clear();
                    mItems.addAll(response.body());
                    // An empty successful list switches the adapter to its no-content message
                    // instead of leaving an empty screen.
                    if (mItems.size() == 0) {
                        mAdapter.showNoContent(getResources().getString(R.string.no_programs));
                    }
                } else {
                    mAdapter.showConnectionError();
                }

                // One notify covers both branches, after either the list or the adapter state has
                // changed.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<List<ProgramResponseModel>> call, @NonNull Throwable t) {
                t.printStackTrace();
                mAdapter.showConnectionError();
                mAdapter.notifyDataSetChanged();
                ApplicationController.showError(ProgramsListActivity.this, getResources().getString(R.string.connection_error));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
