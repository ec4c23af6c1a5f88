/*
 * Turns the list of statuses into rows. The entry flagged selected is drawn as a large header with
 * a progress bar, and the others are drawn as compact rows showing a minimum amount and a holding
 * period. getItemViewType derives a type code from the selected flag and the position (first,
 * last, odd or even). onCreateViewHolder inflates a layout for that code, and onBindViewHolder
 * fills the ViewHolderStatusList fields. Positions that do not hold a StatusResponseModel, and
 * type codes not handled here, fall through to BaseRecyclerViewAdapter, which receives the same
 * list and the retry listener.
 */
package com.belbezo.alles.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.ProfileModel;
import com.belbezo.alles.api.models.StatusResponseModel;
import com.belbezo.alles.helpers.BaseRecyclerViewAdapter;
import com.belbezo.alles.helpers.BaseRecyclerViewInteraction;

import java.util.List;

class StatusRecyclerViewAdapter extends BaseRecyclerViewAdapter {
    /**
     * This is the activity's list instance, also given to the base class. The activity mutates it,
     * and changes appear after it calls notifyDataSetChanged.
     */
    private final List<Object> mValues;
    /**
     * These type codes run from 11 to 16. onCreateViewHolder checks them before delegating to
     * super, so any base-adapter type with the same value would be caught here.
     */
    private static final int HEADER = 11;
    private static final int ITEM_FIRST_LEFT = 12;
    private static final int ITEM_LAST_LEFT = 13;
    private static final int ITEM_LAST_RIGHT = 14;
    private static final int ITEM_MIDDLE_RIGHT = 15;
    private static final int ITEM_MIDDLE_LEFT = 16;
    private Context mContext;

    StatusRecyclerViewAdapter(Context context, List<Object> items, BaseRecyclerViewInteraction.OnRetryListener onRetryListener) {
        super(items, onRetryListener);
        mValues = items;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header has its own layout, while all five item codes inflate the same row layout and
        // differ only in their type code.
        if (viewType == HEADER) {
            return ViewHolderStatusList.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_status_header_row, parent, false));
        } else if (viewType == ITEM_FIRST_LEFT) {
            return ViewHolderStatusList.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_status_item_row_right, parent, false));
        } else if (viewType == ITEM_LAST_LEFT) {
            return ViewHolderStatusList.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_status_item_row_right, parent, false));
        } else if (viewType == ITEM_MIDDLE_LEFT) {
            return ViewHolderStatusList.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_status_item_row_right, parent, false));
        } else if (viewType == ITEM_LAST_RIGHT) {
            return ViewHolderStatusList.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_status_item_row_right, parent, false));
        } else if (viewType == ITEM_MIDDLE_RIGHT) {
            return ViewHolderStatusList.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_status_item_row_right, parent, false));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // A selected status becomes the header at any position. This check runs first so it
        // overrides every positional rule below.
        if (mValues.get(position) instanceof StatusResponseModel) {
            if (((StatusResponseModel) mValues.get(position)).selected){
                return HEADER;
            }
        }

        // Trace for 5 unselected statuses: position 0 is even and not last, so it gets
        // MIDDLE_RIGHT; 1 gets FIRST_LEFT; 2 gets MIDDLE_RIGHT; 3 gets MIDDLE_LEFT; 4 is last and
        // even, so it gets LAST_RIGHT. With 4 items, position 3 is last and odd, so it gets
        // LAST_LEFT.
        if (position == 1) {
            if (mValues.get(position) instanceof StatusResponseModel) {
                return ITEM_FIRST_LEFT;
            }
        }

        // Position 1 is tested earlier, so with exactly 2 items the last row gets FIRST_LEFT
        // rather than LAST_LEFT.
        if ((position == mValues.size()-1) && (position % 2 > 0)) {
            if (mValues.get(position) instanceof StatusResponseModel) {
                return ITEM_LAST_LEFT;
            }
        }

        if ((position == mValues.size()-1) && (position % 2 == 0)) {
            if (mValues.get(position) instanceof StatusResponseModel) {
                return ITEM_LAST_RIGHT;
            }
        }

        if ((position % 2 == 0)) {
            if (mValues.get(position) instanceof StatusResponseModel) {
                return ITEM_MIDDLE_RIGHT;
            }
        }

        if ((position % 2 > 0)) {
            if (mValues.get(position) instanceof StatusResponseModel) {
                return ITEM_MIDDLE_LEFT;
            }
        }

        // Only objects that are not StatusResponseModel reach this line, and they use the base
        // adapter's own row types.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolderStatusList) {
            final ViewHolderStatusList mHolder = (ViewHolderStatusList) holder;
            // The cast holds because every type code that produces a ViewHolderStatusList is
            // returned only for StatusResponseModel items.
            final StatusResponseModel status = (StatusResponseModel) mValues.get(position);

            if (status.selected){
                mHolder.mTitle.setText(status.title);
                // The doubled percent is a literal percent sign, so a bonus_percent of 5 is shown
                // as 5%.
                mHolder.mPercent.setText(String.format("%s%%", status.bonus_percent));
                mHolder.mHint.setText(status.label);
                mHolder.mHintTwo.setText(status.hint);
                mHolder.mProgress.setMax(status.max);
                // The progress bar is scaled so that current is measured against max.
                mHolder.mProgress.setProgress(status.current);

                // The image is chosen by title and the progress drawable by color. Both are
                // compared case-insensitively against the same tier names, so the two fields are
                // matched independently. If no name matches, neither is set here.
                if (status.title.equalsIgnoreCase("Бронза")) mHolder.mImageview.setImageResource(R.drawable.big_offer_bronza);
                if (status.color.equalsIgnoreCase("Бронза")) mHolder.mProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.gradient_progress_bronza));
                if (status.title.equalsIgnoreCase("Серебро")) mHolder.mImageview.setImageResource(R.drawable.big_offer_silver);
                if (status.color.equalsIgnoreCase("Серебро")) mHolder.mProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.gradient_progress_silver));
                if (status.title.equalsIgnoreCase("Золото")) mHolder.mImageview.setImageResource(R.drawable.big_offer_gold);
                if (status.color.equalsIgnoreCase("Золото")) mHolder.mProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.gradient_progress_gold));
                if (status.title.equalsIgnoreCase("Платина")) mHolder.mImageview.setImageResource(R.drawable.big_offer_platina);
                if (status.color.equalsIgnoreCase("Платина")) mHolder.mProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.gradient_progress_platina));
                // For vip, a profile sex of "1" picks one drawable and any other value picks the
                // alternative.
                if (status.title.equalsIgnoreCase("vip")) {
                    if (ProfileModel.getInstance(mContext).sex.equalsIgnoreCase("1")) {
                        mHolder.mImageview.setImageResource(R.drawable.iconvipmenbig);
                    } else {
                        mHolder.mImageview.setImageResource(R.drawable.iconvipwomenbig);
                    }
                }
                if (status.color.equalsIgnoreCase("vip")) {
                    if (ProfileModel.getInstance(mContext).sex.equalsIgnoreCase("1")) {
                        mHolder.mProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.gradient_progress_vip_man));
                    } else {
                        mHolder.mProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.gradient_progress_vip_woman));
                    }
                }
            } else {
                getItemViewType(position);

                mHolder.mTitle.setText(status.title);
                mHolder.mPercent.setText(String.format("%s%%", status.bonus_percent));
                // The suffix stays empty when holding_period is "1". For any other value, such as
                // "3", the text gets that number and the holding_period string resource appended
                // after min_value.
                String suffix = "";
                if (!status.holding_period.equalsIgnoreCase("1")) {
                    suffix = "  и " + status.holding_period + mContext.getString(R.string.holding_period);
                }
                mHolder.mHint.setText(String.format("от %s RUB" + suffix, status.min_value));
                mHolder.mLast.setVisibility(View.GONE);
                mHolder.mMiddle.setVisibility(View.GONE);
                mHolder.mTop.setVisibility(View.GONE);

                if (status.title.equalsIgnoreCase("Бронза")) mHolder.mImageview.setImageResource(R.drawable.icon_bronza);
                if (status.title.equalsIgnoreCase("Серебро")) mHolder.mImageview.setImageResource(R.drawable.icon_silver);
                if (status.title.equalsIgnoreCase("Золото")) mHolder.mImageview.setImageResource(R.drawable.icon_gold);
                if (status.title.equalsIgnoreCase("Платина")) mHolder.mImageview.setImageResource(R.drawable.icon_platina);
                if (status.title.equalsIgnoreCase("vip")) {
                    if (ProfileModel.getInstance(mContext).sex.equalsIgnoreCase("1")) {
                        mHolder.mImageview.setImageResource(R.drawable.iconvipmensmall);
                    } else {
                        mHolder.mImageview.setImageResource(R.drawable.iconvipwomensmall);
                    }
                }

                mHolder.mTop.setVisibility(View.VISIBLE);
                mHolder.mMiddle.setVisibility(View.VISIBLE);
                mHolder.mLast.setVisibility(View.VISIBLE);
            }
        }
        // Runs for every holder after the status fields are filled, so the base adapter can bind
        // its own rows and do its own work on these.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // The row count is exactly the size of the shared list, including any non-status objects
        // in it.
        return mValues.size();
    }
}
