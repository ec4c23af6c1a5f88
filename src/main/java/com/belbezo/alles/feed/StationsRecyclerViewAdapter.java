/*
 * Binds stations into station_list_item rows and reports a tap on a row to the OnSelect listener
 * it is given, while placeholder positions fall to BaseRecyclerViewAdapter. A position's type
 * follows the object held there: a StationModel gets this class's holder, and anything else gets
 * the base's state row.
 */
package com.belbezo.alles.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.StationModel;
import com.belbezo.alles.helpers.BaseRecyclerViewAdapter;
import com.belbezo.alles.helpers.BaseRecyclerViewInteraction;
import com.belbezo.alles.programs.StationAdapter;

import java.util.List;

/**
 * One row per station (station_list_item): its name and address; a tap selects it through
 * StationAdapter's OnSelect, as the station dialog's adapter declares it.
 */
public class StationsRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    private static final int ITEM = 10;
    private final List<StationModel> mValues;
    private final StationAdapter.OnSelect mListener;

    public StationsRecyclerViewAdapter(List<StationModel> items, StationAdapter.OnSelect listener, BaseRecyclerViewInteraction.OnRetryListener retryListener) {
        super(items, retryListener);
        mValues = items;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM)
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.station_list_item, parent, false));
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            StationModel item = (StationModel) getItem(position);
            // Name and address share one view. For example, name "Station 1" and address "Main St
            // 5" show as "Station 1," with "Main St 5" on the next line, and a null field prints
            // as "null".
            holder.mTitle.setText(item.displayName + ",\n" + item.address);
            // The listener is set on each bind, so a recycled row reports the station it was last
            // bound to.
            holder.itemView.setOnClickListener((v) -> mListener.onSelect(item));
        }
        super.onBindViewHolder(viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof StationModel)
            return ITEM;
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Includes placeholder rows, so the error state alone gives a count of 1.
        return mValues.size();
    }

    public Object getItem(int position) {
        // Returns Object because a position may hold a placeholder rather than a StationModel.
        return mValues.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;

        ViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.tvTitle);
        }
    }
}
