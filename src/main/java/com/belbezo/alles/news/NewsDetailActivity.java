/*
 * Shows one news item fetched by id. onCreate reads the "id" extra, finishing at once if it is
 * absent, and passes it to loadNews. loadNews wraps an asynchronous API call in the app's loading
 * indicator and hands any non-null reply to initPage, which fills the title, description and large
 * image.
 */
package com.belbezo.alles.news;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.SaleResponseModel;
import com.belbezo.alles.helpers.PicassoTrustAll;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener((view) -> onBackPressed());

        // Blanks the bar title, since initPage puts the news title into tvTitle instead.
        setTitle("");

        if (getIntent().hasExtra("id")) {

            loadNews(getIntent().getStringExtra("id"));
        }
        else
            finish();
    }


    void loadNews(String newsId) {

        // Both callback paths below call hideLoading, so the indicator shown here is cleared
        // however the call ends.
        ApplicationController.getInstance().showLoading(this);

        ApplicationController.getApi().newsById(newsId).enqueue(new Callback<SaleResponseModel>() {

            @Override
            public void onResponse(Call<SaleResponseModel> call, Response<SaleResponseModel> response) {
                SaleResponseModel news = response.body();

                ApplicationController.getInstance().hideLoading();

                // Retrofit gives a null body for non-2xx replies, so such a reply hides the loader
                // and leaves the page unfilled without a message.
                if (news != null)
                    initPage(news);
            }

            @Override
            public void onFailure(Call<SaleResponseModel> call, Throwable t) {

                ApplicationController.getInstance().hideLoading();
                
                Toast.makeText(NewsDetailActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    void initPage(SaleResponseModel news) {

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(news.display_name);

        TextView tvDesc = findViewById(R.id.tvDesc);
        tvDesc.setText(news.description);

        ImageView imageView = findViewById(R.id.ivBigImage);
        // Only a non-blank URL is loaded; otherwise ivBigImage keeps whatever the layout gives it.
        // The big placeholder shows while a load runs.
        if (!news.detail_image.android.trim().isEmpty())
            PicassoTrustAll.getInstance(this).load(news.detail_image.android).placeholder(R.drawable.big).into(imageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the toolbar takes the same back path as the navigation click listener set in
        // onCreate.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }

}
