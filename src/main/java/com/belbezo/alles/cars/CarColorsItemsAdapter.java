/*
 * Binds car colors to row_car rows that show only display_name, with the image view hidden. Each
 * row's click passes its item to the activity's listener, which returns it as the result.
 */
package com.belbezo.alles.cars;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.CarColorResponseModel;

import java.util.List;

public class CarColorsItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only view type, so every row is inflated from the same layout.
     */
    public static final int TYPE_ITEM = 1;

    private CarColorsActivity.OnListener mListener;
    private Context mContext;
    /**
     * The activity's own list, not a copy. The activity changes it and then calls
     * notifyDataSetChanged.
     */
    private List<CarColorResponseModel> mItemList;

    public CarColorsItemsAdapter(Context context, List<CarColorResponseModel> list, CarColorsActivity.OnListener listener) {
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
            final CarColorResponseModel item = getItem(position);
            // The image is hidden on every bind, so a recycled holder never shows a picture.
            itemViewHolder.mImage.setVisibility(View.GONE);
            itemViewHolder.mTitle.setText(item.display_name);
            // The lambda captures the item bound at this moment, so each click reports that row's
            // color.
            itemViewHolder.mView.setOnClickListener(v -> mListener.onClick(item));
        }
    }

    public CarColorResponseModel getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
}
