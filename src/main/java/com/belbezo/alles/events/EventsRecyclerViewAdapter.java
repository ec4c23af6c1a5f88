/*
 * Shows events in row_event rows and leaves placeholder rows to BaseRecyclerViewAdapter. A
 * position's type follows the object held there: an EventModel gets ITEM and this class's holder,
 * and anything else goes to the base, which creates and binds its state row.
 */
package com.belbezo.alles.events;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.EventModel;
import com.belbezo.alles.helpers.BaseRecyclerViewAdapter;
import com.belbezo.alles.helpers.BaseRecyclerViewInteraction;

import java.util.List;

/**
 * Event rows (title, date, message); the empty and error rows come from BaseRecyclerViewAdapter.
 */
public class EventsRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    /**
     * Kept apart from the base's state types, 100 and 101, so event rows and state rows never
     * share a holder type.
     */
    private static final int ITEM = 10;

    /**
     * Raw list because, besides EventModel, it can hold the base adapter's placeholder objects.
     */
    @SuppressWarnings("rawtypes")
    private final List mValues;

    public EventsRecyclerViewAdapter(List<EventModel> items, BaseRecyclerViewInteraction.OnRetryListener retryListener) {
        super(items, retryListener);
        mValues = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM)
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event, parent, false));

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            EventModel item = (EventModel) getItem(position);

            holder.mTitle.setText(item.title);
            holder.mDate.setText(item.datetime);
            holder.mMessage.setText(item.message);
        }

        // super is called for every holder, but it returns at once unless the holder is its own
        // state row, so event rows stay as bound above.
        super.onBindViewHolder(viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof EventModel)
            return ITEM;

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Returns Object because a position may hold a placeholder rather than an EventModel.
     */
    public Object getItem(int position) {
        return mValues.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;
        final TextView mDate;
        final TextView mMessage;

        ViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.tvTitle);
            mDate = view.findViewById(R.id.tvDate);
            mMessage = view.findViewById(R.id.tvMessage);
        }
    }
}
