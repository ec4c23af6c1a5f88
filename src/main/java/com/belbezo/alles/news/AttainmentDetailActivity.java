/*
 * Fills a fixed layout from one attainment model taken from the "data" extra, closing at once when
 * the extra is absent or unwraps to nothing. The title, description, label, progress bar and two
 * caption lines are set straight from the model's fields. The large image is loaded only when its
 * URL has text.
 */
package com.belbezo.alles.news;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AttainmentResponseModel;
import com.belbezo.alles.helpers.PicassoTrustAll;

import org.parceler.Parcels;

/**
 * One attainment (extra "data" = Parcels.wrap(AttainmentResponseModel)): its name, description,
 * image and progress.
 */
public class AttainmentDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attainment_detail);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Достижение");

        // The extra holds a Parceler wrapper, so it is read as a plain Parcelable and unwrapped
        // only when present, which keeps a missing extra from reaching Parcels.unwrap.
        Parcelable parcelable = getIntent().getParcelableExtra("data");
        AttainmentResponseModel item = parcelable == null ? null : Parcels.unwrap(parcelable);
        // Without a model there is nothing to show, so the screen closes before any view is
        // touched.
        if (item == null) {
            finish();
            return;
        }

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(item.display_name);

        TextView tvDesc = findViewById(R.id.tvDesc);
        tvDesc.setText(item.description);

        ImageView imageView = findViewById(R.id.ivBigImage);
        // A null or blank URL skips the load, so the ImageView keeps whatever the layout gives it.
        if (item.large_image != null && !item.large_image.trim().isEmpty())
            PicassoTrustAll.getInstance(this).load(item.large_image).placeholder(R.drawable.icon_offer).into(imageView);

        TextView tvLabel = findViewById(R.id.tvLabel);
        tvLabel.setText(item.label);

        ProgressBar progressBar = findViewById(R.id.progressBar);
        // The maximum is set before the progress because ProgressBar clamps progress to the
        // current max. With current 150 and max 200, setting progress first would clamp it to the
        // default 100.
        progressBar.setMax(item.max);
        progressBar.setProgress(item.current);

        TextView tvProgress = findViewById(R.id.tvProgress);
        // With current 3 and max 10 this reads "3 из 10".
        tvProgress.setText(String.format("%s из %s", item.current, item.max));

        TextView tvMinValue = findViewById(R.id.tvMinValue);
        tvMinValue.setText(String.format("от %s RUB", item.min_value));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
