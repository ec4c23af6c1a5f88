/*
 * Shows the status tiers of one organisation. onCreate reads the required org_id extra and binds a
 * RecyclerView to a StatusRecyclerViewAdapter over mItems, then calls loadStatuses. loadStatuses
 * fetches the statuses asynchronously with the stored session id, refills mItems in place and asks
 * the adapter to redraw. The adapter's retry listener calls loadStatuses again. Because the
 * activity and the adapter share mItems, the list has to be changed in place and never replaced.
 */
package com.belbezo.alles.status;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.StatusResponseModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusActivity extends AppCompatActivity {

    /**
     * The adapter reads this same list instance directly, so assigning a new list here would leave
     * the adapter drawing stale data.
     */
    private List<Object> mItems = new ArrayList<>();
    private StatusRecyclerViewAdapter mAdapter;
    private String org_id = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without org_id there is nothing to request, so the screen closes. The return stops
        // onCreate before it sets up views or starts the request.
        if (getIntent().hasExtra("org_id")) {
            org_id = getIntent().getStringExtra("org_id");
        } else {
            finish();
            return;
        }

        RecyclerView mRecyclerView = findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Passing loadStatuses as the retry listener lets the base adapter repeat the same
        // request, for example from its error state.
        mAdapter = new StatusRecyclerViewAdapter(this, mItems, this::loadStatuses);
        mRecyclerView.setAdapter(mAdapter);

        loadStatuses();
    }

    void loadStatuses() {
        ApplicationController.getApi().statuses(AuthModel.getInstance(this).sessionId, org_id).enqueue(new Callback<List<StatusResponseModel>>() {
            @Override
            public void onResponse(Call<List<StatusResponseModel>> call, Response<List<StatusResponseModel>> response) {
                if (response.isSuccessful()) {
                    // The list is cleared only when an HTTP response succeeded, so unsuccessful
                    // responses keep the items that were already loaded.
                    mItems.clear();
                    if (response.body()!=null) {
                        mItems.addAll(response.body());
                        // A successful but empty array shows the no-statuses message instead of
                        // rows.
                        if (mItems.size()==0) {
                            mAdapter.showNoContent(getResources().getString(R.string.no_statuses));
                        }
                    } else {
                        mAdapter.showConnectionError();
                    }
                } else {
                    mAdapter.showConnectionError();
                }
                // This runs on every response path, including the error ones, so the adapter's new
                // state is always redrawn.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<StatusResponseModel>> call, Throwable t) {
                // This handles transport failures that produce no HTTP response: the adapter
                // switches to its error state and a message is shown as well.
                mAdapter.showConnectionError();
                ApplicationController.showError(StatusActivity.this, getResources().getString(R.string.connection_error));
            }
        });
    }
}
