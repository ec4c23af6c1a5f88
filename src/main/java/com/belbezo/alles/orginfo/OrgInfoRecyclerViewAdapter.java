/*
 * Binds organisation info entries into a two-line row, with the label in tvTitle and the value in
 * tvText. The adapter uses the activity's own list, so changes there show after
 * notifyDataSetChanged. Items that are OrgInfoModel get the ITEM view type and this adapter's
 * holder. Any other view type and holder is passed to BaseRecyclerViewAdapter.
 */
package com.belbezo.alles.orginfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.OrgInfoModel;
import com.belbezo.alles.helpers.BaseRecyclerViewAdapter;
import com.belbezo.alles.helpers.BaseRecyclerViewInteraction;

import java.util.List;

/**
 * One row per organisation info entry: the label over its value.
 */
public class OrgInfoRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    /**
     * View type for info rows; other view types belong to the base adapter.
     */
    private static final int ITEM = 10;
    private final List<OrgInfoModel> mValues;

    public OrgInfoRecyclerViewAdapter(List<OrgInfoModel> items, BaseRecyclerViewInteraction.OnRetryListener retryListener) {
        super(items, retryListener);
        // Kept by reference, so the count and the items always reflect the activity's current
        // list.
        mValues = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM)
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_title_text, parent, false));
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only this adapter's holders are filled here; holders made by the base class fall through
        // untouched.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            OrgInfoModel item = (OrgInfoModel) getItem(position);
            holder.mLabel.setText(item.label);
            holder.mValue.setText(item.value);
        }
        // The base bind runs after the fields are set, for every holder type.
        super.onBindViewHolder(viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided from the item itself, so a row whose entry is not an OrgInfoModel
        // gets the base adapter's type.
        if (getItem(position) instanceof OrgInfoModel)
            return ITEM;
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The count is exactly the number of entries in the list; no extra rows are added here.
        return mValues.size();
    }

    public Object getItem(int position) {
        return mValues.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mLabel;
        final TextView mValue;

        ViewHolder(View view) {
            super(view);
            mLabel = view.findViewById(R.id.tvTitle);
            mValue = view.findViewById(R.id.tvText);
        }
    }
}
