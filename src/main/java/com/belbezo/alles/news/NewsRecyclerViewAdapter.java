/*
 * Binds SaleResponseModel items into news cards on top of BaseRecyclerViewAdapter. getItemViewType
 * marks model rows with ITEM, so onCreateViewHolder inflates fragment_news_item for them and
 * leaves other types to the base class. onBindViewHolder fills such holders and then calls the
 * base bind as well, for every holder.
 */
package com.belbezo.alles.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.SaleResponseModel;
import com.belbezo.alles.helpers.BaseRecyclerViewAdapter;
import com.belbezo.alles.helpers.BaseRecyclerViewInteraction;
import com.belbezo.alles.helpers.PicassoTrustAll;

import java.util.List;

/**
 * Adapter that displays a list of news items.
 */
public class NewsRecyclerViewAdapter
        extends BaseRecyclerViewAdapter {

    private final List<SaleResponseModel> mValues;
    private final NewsFragment.OnNewsListener mListener;
    /**
     * View type for news rows; any other type returned by the base class is created and bound
     * there.
     */
    private static final int ITEM = 10;
    private Context mContext;

    /**
     * items is kept by reference, so callers change that list and then notify the adapter.
     */
    public NewsRecyclerViewAdapter(Context context, List<SaleResponseModel> items, NewsFragment.OnNewsListener listener, BaseRecyclerViewInteraction.OnRetryListener retryListener) {
        super(items, retryListener);

        mValues = items;
        mListener = listener;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM)
            return ViewHolderNewsList.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_news_item, parent, false));

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ViewHolderNewsList) {

            final ViewHolderNewsList holder = (ViewHolderNewsList) viewHolder;
            SaleResponseModel item = (SaleResponseModel) getItem(position);

            holder.mTitle.setText(item.display_name);
            holder.mAnonce.setText(item.preview);

            holder.mDate.setText(item.date_time);

            // The else branch cancels any load still pending for this recycled view, so an earlier
            // item's image cannot land on it, then sets the placeholder directly.
            if (item.image.android != null && !item.image.android.trim().isEmpty()) {

                PicassoTrustAll.getInstance(mContext)
                        .load(item.image.android)
                        .placeholder(R.drawable.placeholder_card)
                        .into(holder.mImage);
            } else {
                PicassoTrustAll.getInstance(mContext).cancelRequest(holder.mImage);
                holder.mImage.setImageResource(R.drawable.placeholder_card);
            }

            // The row is looked up at click time, not from the bound position, so the holder
            // reports its current index after the list changes.
            holder.mView.setOnClickListener((v) -> {
                // Notify the active callbacks interface (the activity, if the
                // fragment is attached to one) that an item has been selected.
                mListener.onClickNews(mValues.get(viewHolder.getAdapterPosition()));
            });
        }

        super.onBindViewHolder(viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);

        if (obj instanceof SaleResponseModel)
            return ITEM;

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list; for example, three SaleResponseModel
        // items give three rows of type ITEM.
        return mValues.size();
    }

    public Object getItem(int position) {
        return mValues.get(position);
    }
}
