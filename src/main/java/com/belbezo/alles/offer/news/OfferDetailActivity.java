/*
 * Loads one offer by the "id" extra and fills the news detail layout with it. A missing id closes
 * the screen, and the offer request runs asynchronously behind the app's loading indicator. A body
 * that arrives leads to initPage, which sets the title and description and loads the Android
 * detail image when it has a URL. An empty body and a network failure both end in the same
 * connection-error toast, and the page then stays unfilled.
 */
package com.belbezo.alles.offer.news;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.SaleResponseModel;
import com.belbezo.alles.helpers.PicassoTrustAll;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One offer (`sales-detail` of the extra "id"), on the news detail page. The window's own action
 * bar carries the title and the back arrow, so the page's toolbar is hidden.
 */
public class OfferDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        findViewById(R.id.toolbar).setVisibility(View.GONE);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Акция");

        // Without an id nothing can be requested, so the screen closes instead.
        if (getIntent().hasExtra("id"))
            loadOffer(getIntent().getStringExtra("id"));
        else
            finish();
    }

    void loadOffer(String offerId) {
        // The loading indicator shown here is hidden in both callbacks, so every outcome of the
        // request clears it.
        ApplicationController.getInstance().showLoading(this);

        ApplicationController.getApi().offerById(offerId).enqueue(new Callback<SaleResponseModel>() {
            @Override
            public void onResponse(Call<SaleResponseModel> call, Response<SaleResponseModel> response) {
                ApplicationController.getInstance().hideLoading();
                // Retrofit gives a null body for non-2xx responses, so a server error takes the
                // same toast path as a network failure.
                SaleResponseModel offer = response.body();
                if (offer != null)
                    initPage(offer);
                else
                    Toast.makeText(OfferDetailActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<SaleResponseModel> call, Throwable t) {
                ApplicationController.getInstance().hideLoading();
                Toast.makeText(OfferDetailActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs only with a non-null offer; it may run after the activity has been left, since the
     * request is not cancelled.
     */
    void initPage(SaleResponseModel offer) {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(offer.display_name);

        TextView tvDesc = findViewById(R.id.tvDesc);
        tvDesc.setText(offer.description);

        ImageView imageView = findViewById(R.id.ivBigImage);
        // Each level is checked because detail_image or its android URL may be missing or blank;
        // in that case no load starts and the layout's image stays.
        if (offer.detail_image != null && offer.detail_image.android != null
                && !offer.detail_image.android.trim().isEmpty())
            PicassoTrustAll.getInstance(this).load(offer.detail_image.android).placeholder(R.drawable.big).into(imageView);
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
