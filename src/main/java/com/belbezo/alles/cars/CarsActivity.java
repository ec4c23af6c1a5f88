/*
 * Fetches the car brands for the saved session, shows them in a one-column grid and returns the
 * tapped brand to the caller. loadData runs on create and on each pull, shows both the shared
 * loading dialog and the refresh spinner, and every outcome hides both. A 2xx reply with a body
 * replaces mItems, which the adapter shares. Any other reply, or a failure, keeps the old rows and
 * shows a connection-error toast.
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
import com.belbezo.alles.api.models.CarResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Car brand picker: lists the brands of the cars call and returns the chosen one as "result"
 * (Parcels.wrap(CarResponseModel)) with RESULT_OK.
 */
public class CarsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    CarItemsAdapter mAdapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The same list object is given to the adapter, and loadData fills it in place, so
     * notifyDataSetChanged is enough to show new rows.
     */
    public List<CarResponseModel> mItems = new ArrayList<CarResponseModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle("Выберите марку");

        recyclerView = findViewById(R.id.list);

        mAdapter = new CarItemsAdapter(this, mItems, mOnListener);

        recyclerView.setAdapter(mAdapter);
        int numOfColumn = 1;
        // With a single column the grid lays rows out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, numOfColumn));
        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);

        // The spinner is switched on by hand for the first load, because only the pull gesture
        // turns it on by itself.
        mSwipeRefreshLayout.setRefreshing(true);
        loadData();
    }

    /**
     * Field initializers run before onCreate, so this listener is already set when onCreate hands
     * it to the adapter.
     */
    private OnListener mOnListener = new OnListener() {
        public void onClick(CarResponseModel mItem) {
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
        // The session id is read from AuthModel on every call, so each load uses the session saved
        // at that moment.
        ApplicationController.getApi().cars(AuthModel.getInstance(this).sessionId).enqueue(new Callback<List<CarResponseModel>>() {
            @Override
            public void onResponse(Call<List<CarResponseModel>> call, Response<List<CarResponseModel>> response) {
                Log.d("Cars", response.raw().toString());
                ApplicationController.getInstance().hideLoading();
                // A 2xx reply with a null body takes the error branch, the same as a non-2xx code.
                if (response.isSuccessful() && response.body() != null) {
                    mItems.clear();
                    mItems.addAll(response.body());
                    mAdapter.notifyDataSetChanged();
                    // An empty reply hides the list. A later load that returns brands makes it
                    // visible again.
                    if (mItems.size() == 0)
                        recyclerView.setVisibility(View.GONE);
                    else
                        recyclerView.setVisibility(View.VISIBLE);
                } else {
                    ApplicationController.showError(CarsActivity.this,
                            getResources().getString(R.string.connection_error));
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<CarResponseModel>> call, Throwable t) {
                ApplicationController.getInstance().hideLoading();
                mSwipeRefreshLayout.setRefreshing(false);
                ApplicationController.showError(CarsActivity.this,
                        getResources().getString(R.string.connection_error));
                t.printStackTrace();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The tap callback that CarsActivity hands to the adapter. It is package-private, so only
     * classes in this package can implement it.
     */
    interface OnListener {
        void onClick(CarResponseModel item);
    }
}
