/*
 * Shows each position bought in one visit as a row of three text views. The adapter keeps the list
 * it was given rather than a copy, and it never changes that list itself, so whoever changes the
 * list must notify the adapter.
 */
package com.belbezo.alles.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.HistoryResponseModel;

import java.util.ArrayList;

/**
 * The positions bought in one visit (name, count, price), nested in its history row.
 */
public class HistoryChildRecyclerViewAdapter extends RecyclerView.Adapter<HistoryChildRecyclerViewAdapter.ViewHolder> {

    private final ArrayList<HistoryResponseModel.Positions> mValues;
    private final Context mContext;

    /**
     * The context is used only to get the inflater for the row layout.
     */
    public HistoryChildRecyclerViewAdapter(Context context, ArrayList<HistoryResponseModel.Positions> items) {
        mContext = context;
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_history_position_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HistoryResponseModel.Positions item = mValues.get(position);

        holder.mName.setText(item.name);
        // The count and price go through %s, so a count of 2 gives "2 шт." and a null field shows
        // as the text null.
        holder.mCount.setText(String.format("%s шт.", item.count));
        holder.mPrice.setText(String.format("%s RUB", item.price));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName;
        final TextView mCount;
        final TextView mPrice;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.textViewHistoryPositionName);
            mCount = view.findViewById(R.id.textViewHistoryPositionCount);
            mPrice = view.findViewById(R.id.textViewHistoryPositionPrice);
        }
    }
}
