/*
 * Adapter for the profile screen's list of organisations, built on the app's base recycler
 * adapter. Each row except the last is an organisation card, and the last row is a welcome card.
 * onCreateViewHolder picks the layout from getItemViewType, and onBindViewHolder fills the card
 * from the model at that position. Taps on the card's buttons are forwarded to the listener
 * together with the matching OrgsResponseModel. After its own binding, every bind also runs the
 * base adapter's bind.
 */
package com.belbezo.alles.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.OrgsResponseModel;
import com.belbezo.alles.helpers.BaseRecyclerViewAdapter;
import com.belbezo.alles.helpers.CircleTransform;
import com.belbezo.alles.helpers.PicassoTrustAll;

import java.util.List;

public class MyProfileRecyclerViewOrgsAdapter extends BaseRecyclerViewAdapter  {

    /**
     * The same list that is given to the base adapter; row types, the item count and click targets
     * are all read from it.
     */
    private final List<OrgsResponseModel> mValues;
    private ProfileFragment.OnProfileOrgsListener mOrgsListener;
    private Context mContext;

    private static final  int TYPE_ORG = 1;
    private static final  int TYPE_WELCOME = 2;
    private static final  int TYPE_OFFER = 3;

    public MyProfileRecyclerViewOrgsAdapter(Context context, List<OrgsResponseModel> items, ProfileFragment.OnProfileOrgsListener listener) {
        // Hands the list and an empty callback to the base class, so the base adapter and this one
        // share one list.
        super(items, () -> { });
        mValues = items;
        mOrgsListener = listener;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ORG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_profile_header_card, null, false);
            // Needed because the view was inflated with a null parent, which leaves it without
            // RecyclerView layout params; this makes the card fill the list's width.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return ViewHolderHeaderItem.newInstance(view);

        } else  if (viewType == TYPE_WELCOME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_profile_header_welcome_card, null, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return ViewHolderWelcome.newInstance(view);

        } else {
            // Any view type other than the two above is created by the base adapter.
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderHeaderItem) {
            if (getItemViewType(position) == TYPE_ORG) {
                ViewHolderHeaderItem holder1 = (ViewHolderHeaderItem)holder;
                OrgsResponseModel model = getItem(position);
                // When the flag is false, the three views are made INVISIBLE, not GONE, so they
                // still take up space and the card layout stays the same.
                if (model.need_show_temp_balance_text) {
                    holder1.mStat.setVisibility(View.VISIBLE);
                    holder1.mCash.setVisibility(View.VISIBLE);
                    holder1.mCash.setText(model.temp_balance_value);
                    holder1.mCashLabel.setVisibility(View.VISIBLE);
                } else {
                    holder1.mStat.setVisibility(View.INVISIBLE);
                    holder1.mCash.setVisibility(View.INVISIBLE);
                    holder1.mCashLabel.setVisibility(View.INVISIBLE);
                }

                holder1.mStat.setOnClickListener(v -> mOrgsListener.onClickPlus(mValues.get(position)));

                // The unread badge count is stored in shared preferences under the organisation's
                // id; a missing key gives 0, which hides the badge.
                int badge = mContext.getSharedPreferences("myAppPreference", Context.MODE_PRIVATE).getInt(mValues.get(holder.getAdapterPosition()).id, 0);
                if (badge > 0) {
                    holder1.mBadge.setVisibility(View.VISIBLE);
                    holder1.mBadge.setText(String.valueOf(badge));
                } else {
                    holder1.mBadge.setVisibility(View.GONE);
                }


                // These listeners look the item up at click time through getAdapterPosition, so
                // they act on the row's current position.
                holder1.mOffer.setOnClickListener(v -> mOrgsListener.onClickSale(mValues.get(holder.getAdapterPosition())));
                holder1.mHavePromo.setOnClickListener(v -> mOrgsListener.onClickHavePromo(mValues.get(holder.getAdapterPosition())));
                holder1.mNotHavePromo.setOnClickListener(v -> mOrgsListener.onClickNotHavePromo(mValues.get(holder.getAdapterPosition())));
                holder1.mPrices.setOnClickListener(v -> mOrgsListener.onClickPrices(mValues.get(holder.getAdapterPosition())));
                holder1.mInfo.setOnClickListener(v -> mOrgsListener.onClickInfo(mValues.get(holder.getAdapterPosition())));
                holder1.mMap.setOnClickListener(v -> mOrgsListener.onClickMap(mValues.get(holder.getAdapterPosition())));

                holder1.mBalance.setText(String.format("%s бонусов", model.b_balance));
                holder1.mTitle.setText(model.display_name);
                // Cancels any image load still pending on this recycled view and resets it to the
                // default logo, so a logo from an earlier row can't appear here. With no preview
                // URL, the default logo stays.
                PicassoTrustAll.getInstance(mContext).cancelRequest(holder1.mImage);
                holder1.mImage.setImageResource(R.drawable.logo_small);
                if (model.preview != null && !model.preview.isEmpty()) {
                    PicassoTrustAll.getInstance(mContext)
                            .load(model.preview)
                            .placeholder(R.drawable.logo_small)
                            .transform(new CircleTransform())
                            .into(holder1.mImage);
                }

                // Runs after the temp-balance block, so when promo is shown it hides the balance,
                // stat, cash and label even if the flag above made them visible.
                if (model.showPromo) {
                    holder1.mShowPromoBlock.setVisibility(View.VISIBLE);
                    holder1.mBalance.setVisibility(View.INVISIBLE);
                    holder1.mStat.setVisibility(View.INVISIBLE);
                    holder1.mCash.setVisibility(View.INVISIBLE);
                    holder1.mCashLabel.setVisibility(View.INVISIBLE);
                } else {
                    holder1.mShowPromoBlock.setVisibility(View.GONE);
                    holder1.mBalance.setVisibility(View.VISIBLE);
                }
            }
        }

        if (holder instanceof ViewHolderWelcome) {
            if (getItemViewType(position) == TYPE_WELCOME) {
                ViewHolderWelcome holder1 = (ViewHolderWelcome)holder;
                holder1.mMap.setOnClickListener(v -> mOrgsListener.onWelcomeMapClick());
            }
        }

        // Called for every holder, including the two custom types, after they are bound here.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the welcome card: with 3 items, positions 0 and 1 are
        // organisations and position 2 is welcome. The model at the last index is never shown as
        // an organisation.
        if (position == mValues.size() - 1) {
            return TYPE_WELCOME;
        } else {
            return TYPE_ORG;
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * No bounds check; an index outside the list throws from List.get.
     */
    public OrgsResponseModel getItem(int i) {
        return mValues.get(i);
    }

}
