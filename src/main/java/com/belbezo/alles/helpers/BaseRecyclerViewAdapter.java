/*
 * Gives list adapters two state rows, no-content and connection-error, stored as marker objects in
 * the same list the subclass shows. Subclasses claim their own positions by type and pass the rest
 * to getItemViewType, onCreateViewHolder and onBindViewHolder here, which build a centred TextView
 * for a state row and bind its text and click action. The list is shared by reference with the
 * caller, so a state row stays until the caller clears the list on its next load.
 */
package com.belbezo.alles.helpers;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;

import java.util.List;

/**
 * Base of the app's lists: puts a "no content" or "connection error" row into the list the
 * subclass shows, and creates and binds that row. Subclasses hand every position they do not
 * handle themselves to super.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These differ from the subclasses' own row type, which is 10 in each of them.
     */
    private static final int TYPE_NO_CONTENT = 100;
    private static final int TYPE_CONNECTION_ERROR = 101;

    @SuppressWarnings("rawtypes")
    private final List mItems;
    private final BaseRecyclerViewInteraction.OnRetryListener mRetryListener;

    @SuppressWarnings("rawtypes")
    public BaseRecyclerViewAdapter(List items, BaseRecyclerViewInteraction.OnRetryListener retryListener) {
        mItems = items;
        mRetryListener = retryListener;
    }

    /**
     * Replaces the list's content with one row showing the message.
     */
    @SuppressWarnings("unchecked")
    public void showNoContent(String message) {
        // The caller's list is cleared too, since it is the same object.
        mItems.clear();
        mItems.add(new NoContent(message));
        notifyDataSetChanged();
    }

    /**
     * Replaces the list's content with one connection-error row; tapping it retries.
     */
    @SuppressWarnings("unchecked")
    public void showConnectionError() {
        mItems.clear();
        mItems.add(new ConnectionError());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts 24dp to pixels: at density 2.0 the padding is 48 px, and at 2.625 it is 63 px
        // after the cast drops the fraction.
        int padding = (int) (24 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        return new StateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subclasses call this for their own holders as well, and those holders are left
        // untouched.
        if (!(holder instanceof StateViewHolder)) return;

        TextView view = (TextView) holder.itemView;
        Object item = mItems.get(position);
        if (item instanceof NoContent) {
            view.setText(((NoContent) item).message);
            // The listener is cleared because a recycled holder may still carry the retry listener
            // of an earlier error row.
            view.setOnClickListener(null);
        } else {
            // Any other state row is the connection error, and tapping it calls the owner's retry
            // action, such as a fresh load.
            view.setText(view.getResources().getString(R.string.connection_error));
            view.setOnClickListener(v -> mRetryListener.onRetry());
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mItems.get(position);
        if (item instanceof NoContent) return TYPE_NO_CONTENT;
        if (item instanceof ConnectionError) return TYPE_CONNECTION_ERROR;
        // For an object that is neither marker, this returns RecyclerView's default type 0. That
        // only happens when a subclass passes on an object it does not handle.
        return super.getItemViewType(position);
    }

    private static class NoContent {
        final String message;

        NoContent(String message) {
            this.message = message;
        }
    }

    private static class ConnectionError {
    }

    private static class StateViewHolder extends RecyclerView.ViewHolder {
        StateViewHolder(TextView view) {
            super(view);
        }
    }
}
