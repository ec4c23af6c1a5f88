/*
 * Adds one view type to BaseRecyclerViewAdapter, for visit rows. Entries that are
 * HistoryResponseModel.History get ITEM and a RecyclerHistoryItemViewHolder. Every other entry
 * goes to the base class for its type, holder and binding. It reads the very list it was given, so
 * the rows follow what the fragment puts into that list.
 */
package com.belbezo.alles.history;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.HistoryResponseModel;
import com.belbezo.alles.helpers.BaseRecyclerViewAdapter;
import com.belbezo.alles.helpers.BaseRecyclerViewInteraction;

import java.util.List;

/**
 * The history tab's visits; the empty and error rows come from BaseRecyclerViewAdapter.
 */
public class HistoryRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    /**
     * The view type returned for visit rows, which onCreateViewHolder checks for to build a visit
     * holder.
     */
    private static final int ITEM = 10;

    private final List<Object> mValues;

    public HistoryRecyclerViewAdapter(List<Object> items, BaseRecyclerViewInteraction.OnRetryListener retryListener) {
        super(items, retryListener);
        mValues = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM)
            return RecyclerHistoryItemViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_history_item, parent, false));

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof RecyclerHistoryItemViewHolder) {
            ((RecyclerHistoryItemViewHolder) viewHolder).bind(getItem(position));
        }

        // The base onBindViewHolder runs for every holder, including visit rows after their own
        // bind.
        super.onBindViewHolder(viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof HistoryResponseModel.History)
            return ITEM;

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The count is the size of the shared list, so every entry, visit or not, is one row.
        return mValues.size();
    }

    public Object getItem(int position) {
        return mValues.get(position);
    }
}
