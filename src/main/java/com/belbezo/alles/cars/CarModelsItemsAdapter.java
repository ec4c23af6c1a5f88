/*
 * Binds a list of car models to row_car rows for the model picker, with the same brand image in
 * every row, and reports a tapped model to the listener it is given. The list is held by
 * reference, so changes the owner makes appear after it notifies the adapter.
 */
package com.belbezo.alles.cars;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.CarModelResponseModel;
import com.belbezo.alles.helpers.PicassoTrustAll;

import java.util.List;

/**
 * Rows of the model picker: each model's name beside its brand's image (handed in by
 * CarModelsActivity from its "image" extra).
 */
public class CarModelsItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 1;

    private CarModelsActivity.OnListener mListener;
    private Context mContext;
    private List<CarModelResponseModel> mItemList;
    /**
     * One image URL shared by every row; when it is null or empty, no load is started and the
     * image view keeps what the layout gives it.
     */
    private String mImage;

    public CarModelsItemsAdapter(Context context, List<CarModelResponseModel> list, String image, CarModelsActivity.OnListener listener) {
        this.mItemList = list;
        this.mImage = image;
        this.mListener = listener;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not checked because getItemViewType returns TYPE_ITEM for every position.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_car, parent, false);
        return CarItemViewHolder.newInstance(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CarItemViewHolder) {
            final CarItemViewHolder itemViewHolder = (CarItemViewHolder) holder;
            final CarModelResponseModel item = getItem(position);
            itemViewHolder.mTitle.setText(item.display_name);
            // A load request is made only for a non-null, non-empty URL; the placeholder shows
            // until that request finishes.
            if (mImage != null) {
                if (mImage.isEmpty() == false) {
                    PicassoTrustAll.getInstance(mContext).load(mImage)
                            .placeholder(R.drawable.auto_log_small_placeholder)
                            .into(itemViewHolder.mImage);
                }
            }

            // The lambda captures this position's item, so a recycled row reports the model it was
            // last bound to.
            itemViewHolder.mView.setOnClickListener(v -> mListener.onClick(item));
        }
    }

    public CarModelResponseModel getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
}
