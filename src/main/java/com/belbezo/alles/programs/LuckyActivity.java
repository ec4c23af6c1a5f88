/*
 * Shows a line chart of one station's per-hour values together with bonus texts. onCreate reads
 * the org_id extra and calls loadStations, which fills mItems and loads the first station through
 * loadData. The station button opens a dialog over the same mItems list so another station can be
 * loaded. loadData stores the response in globalModel, builds the data set with getData (which
 * also sets hx and hy from the middle entry), then draws it with setupChart. Tapping a point
 * replaces the bonus texts with that point's value added to the status bonus percent.
 */
package com.belbezo.alles.programs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.belbezo.alles.ApplicationController;
import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AuthModel;
import com.belbezo.alles.api.models.DailySalesResponseModel;
import com.belbezo.alles.api.models.ProfileModel;
import com.belbezo.alles.api.models.StationModel;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LuckyActivity extends AppCompatActivity {

    /**
     * Organisation id sent with the stations request; it stays empty only if onCreate finishes
     * early.
     */
    String org_id = "";

    /**
     * Stations from the last successful stations response; the selection dialog's adapter reads
     * this same list, so positions in the dialog index straight into it.
     */
    public List<StationModel> mItems = new ArrayList<>();

    Button mSelectButton;

    TextView totalValue, hourValue, waterValue, statusValue;
    /**
     * Key and value of the middle data entry, set by getData and read right after by loadData and
     * setupChart; both are 0 when the data list is empty.
     */
    int hx, hy;

    /**
     * Last daily-sales body with a non-null status; the chart selection listener reads its bonus
     * percent long after loadData has returned.
     */
    DailySalesResponseModel globalModel;

    LineChart mChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //back button
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setElevation(0);
        }
        this.setTitle(R.string.lucky_hours);

        mChart = findViewById(R.id.line_chart);
        hourValue = findViewById(R.id.hourValue);
        statusValue = findViewById(R.id.textViewStatus);
        totalValue = findViewById(R.id.textViewDate);
        waterValue = findViewById(R.id.tvWater);

        // Without an org_id the activity finishes and goes no further.
        if (!getIntent().hasExtra("org_id") || getIntent().getExtras() == null) {
            finish();
            return;
        } else {
            // The "0" default is used when the extra's value is null or not a String.
            org_id = getIntent().getExtras().getString("org_id", "0");
        }

        mSelectButton = findViewById(R.id.buttonStations);

        mSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(LuckyActivity.this);
                builder.setTitle(R.string.select_station);

                // The adapter wraps mItems itself, so the dialog lists the stations loaded last.
                StationAdapter adapter = new StationAdapter(LuckyActivity.this, mItems, new StationAdapter.OnSelect() {

                    @Override
                    public void onSelect(StationModel item) {

                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Item clicks arrive through this dialog listener: the position indexes mItems,
                // the button shows that address and the station's data is fetched, and the dialog
                // closes itself after an item click.
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        StationModel item = mItems.get(position);
                        mSelectButton.setText(item.address);
                        loadData(item.stationId);
                    }
                });
                builder.show();
            }
        });

        // Stations must load first, since the daily data request needs a station id.
        loadStations();
    }

    /**
     * Fetches the organisation's stations with the stored session id and auto-selects the first
     * one; an empty list, an empty body, an unsuccessful status or a network failure each end in
     * an error dialog and leave the chart untouched.
     */
    void loadStations() {
        ApplicationController.getApi().stations(AuthModel.getInstance(LuckyActivity.this).sessionId, org_id).enqueue(new Callback<List<StationModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<StationModel>> call, @NonNull Response<List<StationModel>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.d("loadStations", response.raw().toString());

                        // Clearing before adding keeps mItems in step with the latest response
                        // instead of appending duplicates.
                        mItems.clear();
                        mItems.addAll(response.body());

                        if (mItems.size() > 0) {
                            mSelectButton.setText(mItems.get(0).address);
                            loadData(mItems.get(0).stationId);
                        } else {
                            ApplicationController.showError(LuckyActivity.this, getResources().getString(R.string.not_found_stations));
                        }
                    } else {
                        ApplicationController.showError(LuckyActivity.this, getResources().getString(R.string.connection_error));
                    }
                } else {
                    ApplicationController.showError(LuckyActivity.this, getResources().getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<StationModel>> call, @NonNull Throwable t) {
                t.printStackTrace();
                ApplicationController.showError(LuckyActivity.this, getResources().getString(R.string.connection_error));
            }
        });
    }

    /**
     * Fetches per-hour sales for one station and fills the chart and bonus texts; responses that
     * are unsuccessful or lack a body or status change nothing on screen.
     */
    void loadData(String station_id) {
        ApplicationController.getApi().dayliSales(ProfileModel.getInstance(LuckyActivity.this).sessionId, station_id).enqueue(new Callback<DailySalesResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<DailySalesResponseModel> call, @NonNull Response<DailySalesResponseModel> response) {
                if (response.isSuccessful()) {
                    globalModel = response.body();

                    if (globalModel != null && globalModel.status != null) {
                        // getData must run before the texts below and before setupChart, because
                        // it sets the hy and hx that both of them use.
                        LineData data = getData(globalModel);
                        setupChart(mChart, data);

                        statusValue.setText(String.format("%s, %s%%", globalModel.status.title, globalModel.status.bonus_percent));
                        totalValue.setText(String.format("%s%%", globalModel.status.bonus_percent));

                        waterValue.setText(String.format("+%s бонусов", String.valueOf(Math.round(Integer.valueOf(globalModel.status.bonus_percent) + hy))));

                        // Replaces the plain percent set just above with the sum form; with
                        // bonus_percent 10 and hy 5 it reads "10% + 5% = 15%", and waterValue
                        // shows 15 as well.
                        totalValue.setText(String.format("%s%% + %s%% = %s%%", String.valueOf(Math.round(Integer.valueOf(globalModel.status.bonus_percent))), String.valueOf(Math.round(hy)), String.valueOf(Math.round(Integer.valueOf(globalModel.status.bonus_percent) + hy))));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<DailySalesResponseModel> call, @NonNull Throwable t) {
                ApplicationController.showError(LuckyActivity.this, getResources().getString(R.string.connection_error));
            }
        });
    }

    /**
     * Styles the chart, hooks up the selection listener and attaches the data; it expects one
     * LineDataSet at index 0, which is what getData builds.
     */
    private void setupChart(LineChart chart, LineData data) {
        ((LineDataSet) data.getDataSetByIndex(0)).setCircleColorHole(getResources().getColor(R.color.black));
        // no description text
        chart.getDescription().setEnabled(false);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Guard for a missing entry; without it the getY calls below would fail.
                if (e == null)
                    return;

                // The chosen point's value replaces the middle-entry value: tapping a point with y
                // 7 while bonus_percent is 10 shows "7%", a bonus of 17 and "10% + 7% = 17%".
                hourValue.setText(String.format("%s%%", String.valueOf(Math.round(e.getY()))));

                waterValue.setText(String.format("+%s бонусов", String.valueOf(Math.round(Integer.valueOf(globalModel.status.bonus_percent) + e.getY()))));
                totalValue.setText(String.format("%s%% + %s%% = %s%%", String.valueOf(Math.round(Integer.valueOf(globalModel.status.bonus_percent))), String.valueOf(Math.round(e.getY())), String.valueOf(Math.round(Integer.valueOf(globalModel.status.bonus_percent) + e.getY()))));
            }

            @Override
            public void onNothingSelected() {

            }
        });

        chart.setDrawGridBackground(false);

        chart.setNoDataText("Нет данных для отображения");
        chart.setNoDataTextColor(getResources().getColor(R.color.white));

        // enable touch gestures
        chart.setTouchEnabled(true);

        // enable scaling and dragging
        chart.setDragEnabled(true);
        // Scaling is off, so touches serve for dragging and picking points rather than zooming.
        chart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false);


        // Fixed pixel offsets for left, top, right and bottom replace the chart's automatic offset
        // calculation; the bottom one is largest, under the bottom x labels.
        chart.setViewPortOffsets(20, 60, 20, 90);
        chart.setExtraOffsets(10, 10, 10, 10);
        chart.setData(data);

        chart.getLegend().setEnabled(false);

        // Pads the y range by 40 percent above and below, so the highest and lowest points and
        // their value labels stay away from the edges.
        chart.getAxisLeft().setSpaceTop(40);
        chart.getAxisLeft().setSpaceBottom(40);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setDrawAxisLine(false);
        // Asks for up to twelve hour labels; with granularity 1 below, labels never fall between
        // whole hours.
        chart.getXAxis().setLabelCount(12);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisRight().setDrawLabels(false);

        //X Axis
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(15f);
        // hours past 23 wrap around to the next day
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Keys above 23 show as next-day hours, so 24 shows "0" and 25 shows "1"; 23 and
                // lower print unchanged after rounding.
                return String.valueOf(Math.round(value > 23 ? value - 24 : value));
            }

        });


        chart.animateX(500);

        // Preselects the middle entry found by getData, so the marked point matches the hy value
        // in the bonus texts.
        chart.highlightValue(hx, hy, 0);

    }

    /**
     * Turns each data position into an entry, with x taken from its key and y from its value, in
     * list order, and styles the single resulting line data set; keys and values must be whole
     * numbers accepted by Integer.valueOf.
     */
    private LineData getData(DailySalesResponseModel model) {

        ArrayList<Entry> values = new ArrayList<>();

        for (DailySalesResponseModel.DayliSalePosition position : model.data) {
            values.add(new Entry(Integer.valueOf(position.key), Integer.valueOf(position.value)));
        }

        if (model.data.size() == 0) {
            hx = 0;
            hy = 0;
        } else {
            // Picks the middle entry by integer division: five entries give index 2, the third
            // one; four entries also give index 2, the upper of the two middle ones.
            hx = Integer.valueOf(model.data.get((model.data.size() / 2)).key);
            hy = Integer.valueOf(model.data.get((model.data.size() / 2)).value);
        }

        LineDataSet d1 = new LineDataSet(values, "DataSet 1");
        d1.setFillAlpha(110);

        d1.setDrawFilled(true);
        d1.setFillDrawable(getResources().getDrawable(R.drawable.chart_bg));

        d1.setLineWidth(1.75f);
        d1.setCircleRadius(5f);
        d1.setCircleHoleRadius(2.5f);
        d1.setColor(Color.WHITE);
        d1.setCircleColor(Color.WHITE);
        d1.setHighLightColor(Color.WHITE);
        d1.setDrawValues(true);
        d1.setValueTextColor(Color.WHITE);
        d1.setValueTextSize(15f);
        // Point labels show rounded whole numbers through GraphLuckyValueFormatter.
        d1.setValueFormatter(new GraphLuckyValueFormatter());

        return new LineData(d1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so all menu selections count as handled; only the home
        // arrow acts, by going back.
        return true;
    }
}
