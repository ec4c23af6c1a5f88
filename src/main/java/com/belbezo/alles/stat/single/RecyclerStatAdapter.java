/*
 * Shows one list of statistic models in a RecyclerView where position 0 is a header with a pie
 * chart and every later position is a row with title, value and color swatch. The caller's list is
 * held as is, and its first element is only a placeholder for the header. onBindViewHolder picks
 * the work by holder class, and binding the header rebuilds the whole chart from positions 1
 * onward through setData. Slice colors come from a fixed palette indexed by slice order, so they
 * match row colors only when the caller colored its models in the same order.
 */
package com.belbezo.alles.stat.single;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.StatisticModel;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class RecyclerStatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * The list is not copied: the adapter reads the caller's list directly, so the caller must
     * call a notify method after changing it.
     */
    private List<StatisticModel> mItemList;
    private String mTitle;

    public RecyclerStatAdapter(List<StatisticModel> mItemList, String mTitle) {
        this.mItemList = mItemList;
        this.mTitle = mTitle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two types returned by getItemViewType reach here; any other value throws.
        if (viewType == TYPE_ITEM) {
            return RecyclerStatItemViewHolder.newInstance(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_stat_item, parent, false));
        } else if (viewType == TYPE_HEADER){
            return RecyclerStatHeaderViewHolder.newInstance(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_stat_header, parent, false));
        }
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched for every position, including the header placeholder at 0, whose fields are not
        // used.
        StatisticModel currentItem = getItem(position);

        if (holder instanceof RecyclerStatItemViewHolder) {
            RecyclerStatItemViewHolder currentVH = (RecyclerStatItemViewHolder) holder;
            currentVH.mItemTitle.setText(currentItem.title);
            currentVH.mItemValue.setText(String.valueOf(currentItem.value));
            currentVH.mColorView.setBackgroundColor(currentItem.color);
        } else if (holder instanceof RecyclerStatHeaderViewHolder) {
            RecyclerStatHeaderViewHolder currentVH = (RecyclerStatHeaderViewHolder) holder;
            // Every header bind recomputes and re-animates the chart, so each notifyDataSetChanged
            // replays the animation.
            setData(currentVH.mChart);
            currentVH.mTitle.setText(mTitle);
        }
    }

    public StatisticModel getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and an empty list has no header either, since the header is
        // just position 0.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * Builds the chart from positions 1 to size-1. The palette below holds the same twenty colors
     * twice, forty in all, and the chart library cycles through it by slice index, so slice k gets
     * color k mod 40.
     */
    private void setData(PieChart mChart) {
        List<PieEntry> values = new ArrayList<>();
        List<Integer> colors = new ArrayList<Integer>();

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

        float totalBonuses = 0;
        // Starting at 1 skips the header placeholder. Example: rows valued 100 and 50 give slices
        // of 100 and 50 and a total of 150.0.
        for (int i = 1; i < mItemList.size(); i++) {
            // The slice value is truncated to an int while the total adds the raw value, so a
            // fractional 12.7 gives a slice of 12 but adds 12.7 to the total; the index is
            // attached as the entry's data.
            values.add(new PieEntry((int) Float.valueOf(mItemList.get(i).value).floatValue(), i));
            totalBonuses += mItemList.get(i).value;
        }

        // With no rows, or a total of zero or below, the center shows the fixed message instead of
        // a total.
        if (totalBonuses > 0f) {
            mChart.setCenterText(String.valueOf(totalBonuses)+"\nбонусов");
        } else {
            mChart.setCenterText("Нет данных за этот период.");
        }

        // Create PieDataSet
        PieDataSet set = new PieDataSet(values, "");
        // Leaves a 2 dp gap between slices and pushes a selected slice out by 5 dp.
        set.setSliceSpace(2f);
        set.setSelectionShift(5f);
        set.setColors(colors);

        // Create PieData and add PieDataSet
        PieData data = new PieData(set);
        // Slice labels go through the formatter, which hides any label under 10.
        data.setValueFormatter(new GraphValueFormatter());
        data.setValueTextSize(14f);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);


        mChart.setNoDataText("Нет данных за этот период.");
        mChart.setNoDataTextColor(ContextCompat.getColor(mChart.getContext(), R.color.black));
        // Undo all highlights
        mChart.highlightValues(null);
        Legend l = mChart.getLegend();
        // The rows already pair each swatch with its title, so the chart has no legend.
        l.setEnabled(false);

        mChart.invalidate();
        // Redraws, then animates the slices in along the Y axis over 1400 ms.
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

}
