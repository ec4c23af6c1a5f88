/*
 * Lets the user pick a model for a chosen car make and returns it to the caller. onCreate reads
 * the make id and make image from the intent, builds the adapter around the shared mItems list and
 * starts the first load. loadData requests the models for that make with the stored session id and
 * refills mItems in place. Tapping a row finishes with RESULT_OK and the Parceler-wrapped item
 * under "result".
 */
package com.belbezo.alles.cars;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.CarModelResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarModelsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared with the adapter, so it is only ever cleared and refilled, never reassigned.
     */
    public List<CarModelResponseModel> mItems = new ArrayList<>();
    CarModelsItemsAdapter mAdapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * These initial values are overwritten in onCreate. The same defaults, "1" and an empty
     * string, apply when the intent lacks the "car_id" or "image" key.
     */
    String mSelectedMarkaId = "1";
    String mSelectedMarkaImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        mSelectedMarkaId = getIntent().getExtras().getString("car_id", "1");
        mSelectedMarkaImage = getIntent().getExtras().getString("image", "");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getResources().getString(R.string.select_model));

        recyclerView = findViewById(R.id.list);

        // The image string is passed by value at construction. Changing mSelectedMarkaImage later
        // would not reach the adapter.
        mAdapter = new CarModelsItemsAdapter(this, mItems, mSelectedMarkaImage, mOnListener);

        recyclerView.setAdapter(mAdapter);
        int numOfColumn = 1;
        // One column makes the grid a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, numOfColumn));
        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);

        // Setting the spinner from code does not call onRefresh, so the first load is started
        // explicitly.
        mSwipeRefreshLayout.setRefreshing(true);
        loadData();
    }

    /**
     * Assigned during construction, so it is ready before onCreate passes it to the adapter.
     */
    private OnListener mOnListener = new OnListener() {
        public void onClick(CarModelResponseModel mItem) {
            Intent intent = new Intent();
            intent.putExtra("result", Parcels.wrap(mItem));
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    public void onRefresh() {
        loadData();
    }

    public void loadData() {
        ApplicationController.getInstance().showLoading(this);
        // Every refresh reuses the make id read in onCreate, so the list always stays on the same
        // make.
        ApplicationController.getApi().carModels(AuthModel.getInstance(this).sessionId, mSelectedMarkaId).enqueue(new Callback<List<CarModelResponseModel>>() {
            @Override
            public void onResponse(Call<List<CarModelResponseModel>> call, Response<List<CarModelResponseModel>> response) {
                Log.d("CarModels", response.raw().toString());
                ApplicationController.getInstance().hideLoading();
                if (response.isSuccessful()) {
                    mItems.clear();
                    mItems.addAll(response.body());
                    mAdapter.notifyDataSetChanged();
                    // An empty model list hides the RecyclerView, and a later non-empty one shows
                    // it again.
                    if (mItems.size() == 0)
                        recyclerView.setVisibility(View.GONE);
                    else
                        recyclerView.setVisibility(View.VISIBLE);
                }
                // The spinner stops for any HTTP status. On an error status the previous rows stay
                // and no message is shown.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<CarModelResponseModel>> call, Throwable t) {
                // On failure both loading indicators are cleared before the error is shown.
                ApplicationController.getInstance().hideLoading();
                mSwipeRefreshLayout.setRefreshing(false);
                ApplicationController.showError(CarModelsActivity.this,
                        getResources().getString(R.string.connection_error));
                t.printStackTrace();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts as Back and ends without a result, which the caller sees as
        // RESULT_CANCELED.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the model adapter with the tapped row's item.
     */
    interface OnListener {
        void onClick(CarModelResponseModel item);
    }
}
