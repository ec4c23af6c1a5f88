/*
 * Adapter for the program list that adds its own row type on top of BaseRecyclerViewAdapter.
 * getItemViewType marks each ProgramResponseModel item as ITEM, onCreateViewHolder inflates a
 * program row for that type, and onBindViewHolder fills in title, duration and price. Every other
 * type, and the extra binding step, go to the base class.
 */
package com.belbezo.alles.programs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.ProgramResponseModel;
import com.belbezo.alles.helpers.BaseRecyclerViewAdapter;
import com.belbezo.alles.helpers.BaseRecyclerViewInteraction;

import java.util.List;

public class ProgramsRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    /**
     * View type for program rows; other types come from the base class, so this value must differ
     * from theirs.
     */
    private final static int ITEM = 10;

    private final List<ProgramResponseModel> mValues;

    private Context mContext;

    public ProgramsRecyclerViewAdapter(final Context context, List<ProgramResponseModel> items, BaseRecyclerViewInteraction.OnRetryListener listener) {
        super(items, listener);
        mValues = items;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM) {
            return ViewHolderProgramsList.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_program_item, parent, false));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolderProgramsList) {
            final ViewHolderProgramsList viewHolder = (ViewHolderProgramsList) holder;
            ProgramResponseModel item = (ProgramResponseModel) getItem(position);

            viewHolder.mTitle.setText(item.title);
            viewHolder.mDuration.setText(String.format("%s мин", item.duration));
            viewHolder.mPrice.setText(String.format("%s RUB", item.price));
        }
        // The base class still binds every holder after the program fields are set, whatever its
        // type.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);

        if (item instanceof ProgramResponseModel) {
            return ITEM;
        }

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The count is just the size of the shared list, so the list owner decides how many rows
        // appear.
        return mValues.size();
    }

    public Object getItem(int position) {
        return mValues.get(position);
    }
}
