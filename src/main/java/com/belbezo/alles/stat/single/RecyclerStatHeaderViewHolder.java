/*
 * Holds the header row's title and pie chart, and sets up the chart's fixed look once, when a
 * holder is created; the adapter fills in data and center text on every bind. Percent mode is
 * turned on here, so slice labels reach the label formatter as shares of the total rather than as
 * raw values.
 */
package com.belbezo.alles.stat.single;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;

public class RecyclerStatHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitle;
    public PieChart mChart;

    public RecyclerStatHeaderViewHolder(View v, TextView title, PieChart chart) {
        super(v);
        mTitle = title;
        mChart = chart;
    }

    public static RecyclerStatHeaderViewHolder newInstance(View parent) {
        TextView title = parent.findViewById(R.id.chartTitle);
        PieChart chart = parent.findViewById(R.id.chart);

        chart.setUsePercentValues(true);

        Description chartDescription = new Description();
        chartDescription.setText("");
        chart.setDescription(chartDescription);

        chart.setExtraOffsets(5, 10, 5, 5);

        // A coefficient close to 1 lets a flung chart keep spinning longer before it stops.
        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setCenterText("");
        chart.setCenterTextSize(16f);

        chart.setDrawHoleEnabled(true);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(0);
        // The hole spans 58% of the radius and the transparent ring reaches 61%, but with alpha 0
        // that ring is invisible.
        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(0);
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);

        chart.setNoDataText("За выбранный период данных не найдено");

        return new RecyclerStatHeaderViewHolder(parent, title, chart);
    }
}
