/*
 * Binds cars to row_car rows showing display_name and a thumbnail loaded through PicassoTrustAll.
 * A tapped row's item is passed to CarsActivity's listener.
 */
package com.belbezo.alles.cars;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.CarResponseModel;
import com.belbezo.alles.helpers.PicassoTrustAll;

import java.util.List;

public class CarItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 1;

    /**
     * Receives the bound item when its row is tapped.
     */
    private CarsActivity.OnListener mListener;
    private Context mContext;
    /**
     * Held by reference, so changes the owner makes appear after it notifies the adapter.
     */
    private List<CarResponseModel> mItemList;

    public CarItemsAdapter(Context context, List<CarResponseModel> list, CarsActivity.OnListener listener) {
        this.mItemList = list;
        this.mListener = listener;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_car, parent, false);
        return CarItemViewHolder.newInstance(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CarItemViewHolder) {
            final CarItemViewHolder itemViewHolder = (CarItemViewHolder) holder;
            final CarResponseModel item = getItem(position);
            itemViewHolder.mTitle.setText(item.display_name);
            // Holders are recycled. Without this cancel, a slow load started for an earlier car
            // could finish later and overwrite this row's image.
            PicassoTrustAll.getInstance(mContext).cancelRequest(itemViewHolder.mImage);
            // Resetting to the placeholder keeps a recycled row from showing the previous car's
            // picture when this car has no small_image.
            itemViewHolder.mImage.setImageResource(R.drawable.auto_log_small_placeholder);
            // Both a null and an empty small_image skip the network load and keep the placeholder.
            if (item.small_image != null) {
                if (item.small_image.isEmpty() == false) {
                    // The placeholder stays visible until the download completes.
                    PicassoTrustAll.getInstance(mContext).load(item.small_image)
                            .placeholder(R.drawable.auto_log_small_placeholder)
                            .into(itemViewHolder.mImage);
                }
            }

            // Clicks report the item captured at bind time.
            itemViewHolder.mView.setOnClickListener(v -> mListener.onClick(item));
        }
    }

    public CarResponseModel getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
}
