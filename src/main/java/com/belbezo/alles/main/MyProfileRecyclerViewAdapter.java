/*
 * Drives the profile screen's mixed list. getItemViewType maps each item's model class to a view
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the holder by
 * its class and then always runs the base adapter's bind too. Classes it does not know fall back
 * to the base adapter for type, creation and binding. Header items host a horizontal,
 * page-snapping list of organisations, and the settled page is reported through one shared
 * OrgsScrollListener. User actions are mostly forwarded to the profile listeners, but the welcome
 * row starts its activities itself.
 */
package com.belbezo.alles.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.api.models.AttainmentResponseModel;
import com.belbezo.alles.api.models.FeedModel;
import com.belbezo.alles.api.models.HeaderBlock;
import com.belbezo.alles.api.models.OrgsResponseModel;
import com.belbezo.alles.api.models.ProfileModel;
import com.belbezo.alles.api.models.StatusResponseModel;
import com.belbezo.alles.api.models.SupportModel;
import com.belbezo.alles.api.models.WelcomeBlock;
import com.belbezo.alles.faq.FaqActivity;
import com.belbezo.alles.helpers.BaseRecyclerViewAdapter;
import com.belbezo.alles.helpers.BaseRecyclerViewInteraction;
import com.belbezo.alles.helpers.PicassoTrustAll;
import com.belbezo.alles.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class MyProfileRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    /**
     * getItemViewType returns these view-type ids, and onCreateViewHolder builds a holder for each
     * of them. Any other id comes from, and goes back to, the base adapter.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_NEWS = 2;
    private static final int TYPE_OFFER = 3;
    private static final int TYPE_FEED = 4;
    private static final int TYPE_WELCOME = 5;
    private static final int TYPE_SUPPORT = 6;
    /**
     * The same list is handed to the base constructor, and every position lookup in this class
     * indexes it directly.
     */
    private final List<Object> mValues;
    private final ProfileFragment.OnProfilePageListener mListener;
    private Context mContext;
    private ProfileFragment.OnProfileOrgsListener mOrgsListener;
    /**
     * A single instance is shared by all header rows, so it can be removed and re-added on each
     * rebind without being registered twice.
     */
    private OrgsScrollListener mScrollListener;

    MyProfileRecyclerViewAdapter(Context context, List<Object> items,
                                 ProfileFragment.OnProfilePageListener listener,
                                 ProfileFragment.OnProfileOrgsListener listenerOrgs,
                                 BaseRecyclerViewInteraction.OnRetryListener retryListener) {
        super(items, retryListener);
        mValues = items;
        mListener = listener;
        mOrgsListener = listenerOrgs;
        mContext = context;
        mScrollListener = new OrgsScrollListener();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each known type inflates its own layout without attaching it to the parent, because
        // RecyclerView attaches the view itself. Unknown types fall through to the base adapter.
        if (viewType == TYPE_HEADER) {
            return ViewHolderHeader.newInstance(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_profile_header, parent, false));
        } else if (viewType == TYPE_NEWS) {
            return ViewHolderNews.newInstance(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_profile_double, parent, false));
        } else if (viewType == TYPE_OFFER) {
            return ViewHolderOffer.newInstance(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_profile_offer, parent, false));
        } else if (viewType == TYPE_FEED) {
            return ViewHolderFeed.newInstance(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_profile_feed_open, parent, false));
        } else if (viewType == TYPE_WELCOME) {
            return ViewHolderWelcome.newInstance(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_profile_welcome, parent, false));
        } else if (viewType == TYPE_SUPPORT) {
            return ViewHolderSupport.newInstance(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_profile_support, parent, false));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, which matches the class that onCreateViewHolder created for
        // each view type.
        if (holder instanceof ViewHolderHeader) {
            ViewHolderHeader viewHolder = (ViewHolderHeader) holder;
            // The organisations are copied for the nested adapter. Every bind of the header builds
            // a new nested adapter and layout manager.
            HeaderBlock orgs = (HeaderBlock) getItem(position);
            ArrayList<OrgsResponseModel> list = new ArrayList<>(orgs.items);
            viewHolder.mButtonMap.setOnClickListener((v) -> mListener.onClickOpenMap());
            viewHolder.mButtonFaq.setOnClickListener((v) -> mListener.onClickOpenFAQ());
            // Every callback of the nested adapter is passed unchanged to mOrgsListener, so the
            // fragment's listener receives organisation actions from inside the header.
            MyProfileRecyclerViewOrgsAdapter myProfileRecyclerViewOrgsAdapter =
                    new MyProfileRecyclerViewOrgsAdapter(mContext, list, new ProfileFragment.OnProfileOrgsListener() {

                        @Override
                        public void onClickPlus(OrgsResponseModel item) {
                            MyProfileRecyclerViewAdapter.this.mOrgsListener.onClickPlus(item);
                        }

                        @Override
                        public void onClickHavePromo(OrgsResponseModel item) {
                            MyProfileRecyclerViewAdapter.this.mOrgsListener.onClickHavePromo(item);
                        }

                        @Override
                        public void onClickNotHavePromo(OrgsResponseModel item) {
                            MyProfileRecyclerViewAdapter.this.mOrgsListener.onClickNotHavePromo(item);
                        }

                        @Override
                        public void onClickSale(OrgsResponseModel model) {
                            MyProfileRecyclerViewAdapter.this.mOrgsListener.onClickSale(model);
                        }

                        @Override
                        public void onClickPrices(OrgsResponseModel model) {
                            MyProfileRecyclerViewAdapter.this.mOrgsListener.onClickPrices(model);
                        }

                        @Override
                        public void onClickMap(OrgsResponseModel model) {
                            MyProfileRecyclerViewAdapter.this.mOrgsListener.onClickMap(model);
                        }

                        @Override
                        public void onClickInfo(OrgsResponseModel model) {
                            MyProfileRecyclerViewAdapter.this.mOrgsListener.onClickInfo(model);
                        }

                        @Override
                        public void onChange(int position) {
                            MyProfileRecyclerViewAdapter.this.mOrgsListener.onChange(position);
                        }

                        @Override
                        public void onWelcomeMapClick() {
                            MyProfileRecyclerViewAdapter.this.mOrgsListener.onWelcomeMapClick();
                        }


                    });
            viewHolder.recyclerView.setAdapter(myProfileRecyclerViewOrgsAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
            // Restores the page stored in the header model, so position 2 reopens on the third
            // organisation. The page indicator is then moved to the same page.
            linearLayoutManager.scrollToPosition(orgs.position);
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();

            // A SnapHelper throws IllegalStateException if the RecyclerView already has a fling
            // listener. A recycled header still carries the one attached in an earlier bind, so it
            // is cleared before attaching.
            viewHolder.recyclerView.setOnFlingListener(null);
            pagerSnapHelper.attachToRecyclerView(viewHolder.recyclerView);
            // Removing before adding keeps one registration of the shared listener however many
            // times the header is rebound.
            viewHolder.recyclerView.removeOnScrollListener(mScrollListener);
            viewHolder.recyclerView.addOnScrollListener(mScrollListener);
            viewHolder.overflowPagerIndicator.attachToRecyclerView(viewHolder.recyclerView);
            viewHolder.overflowPagerIndicator.onPageSelected(orgs.position);
        } else if (holder instanceof ViewHolderNews) {
            ViewHolderNews viewHolder = (ViewHolderNews) holder;
            StatusResponseModel item = (StatusResponseModel) mValues.get(position);
            // The clicked item is looked up from holder.getAdapterPosition() at click time rather
            // than from the captured position. That way the click still reaches the right item
            // after the list shifts.
            viewHolder.mCard1.setOnClickListener((v) -> mListener.onClickShare(mValues.get(holder.getAdapterPosition())));
            viewHolder.mCard2.setOnClickListener((v) -> mListener.onClickStatus(mValues.get(holder.getAdapterPosition())));
            viewHolder.mTitle.setText(item.title);
            viewHolder.mFollowers.setText(String.valueOf(item.followers));
            viewHolder.mPercent.setText(String.format("%s%%", item.bonus_percent));

            // The title chooses the icon, and separately the color chooses the progress drawable.
            // Matching ignores case. A value that matches none of the cases leaves whatever
            // drawable the view already had.
            if (item.title.equalsIgnoreCase("Бронза")) {
                viewHolder.mImageview.setImageResource(R.drawable.icon_bronza);
            }
            if (item.title.equalsIgnoreCase("Серебро")) {
                viewHolder.mImageview.setImageResource(R.drawable.icon_silver);
            }
            if (item.title.equalsIgnoreCase("Золото")) {
                viewHolder.mImageview.setImageResource(R.drawable.icon_gold);
            }

            if (item.color.equalsIgnoreCase("Бронза")) {
                viewHolder.mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.gradient_progress_bronza));
            }
            if (item.color.equalsIgnoreCase("Серебро")) {
                viewHolder.mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.gradient_progress_silver));
            }
            if (item.color.equalsIgnoreCase("Золото")) {
                viewHolder.mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.gradient_progress_gold));
            }
            if (item.color.equalsIgnoreCase("Платина")) {
                viewHolder.mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.gradient_progress_platina));
            }
            if (item.title.equalsIgnoreCase("Платина")) {
                viewHolder.mImageview.setImageResource(R.drawable.icon_platina);
            }
            // For the vip tier, the profile's sex field picks the variant: "1" selects the men's
            // drawable and any other value the women's.
            if (item.title.equalsIgnoreCase("vip")) {
                if (ProfileModel.getInstance(mContext).sex.equalsIgnoreCase("1")) {
                    viewHolder.mImageview.setImageResource(R.drawable.iconvipmensmall);
                } else {
                    viewHolder.mImageview.setImageResource(R.drawable.iconvipwomensmall);
                }
            }
            if (item.color.equalsIgnoreCase("vip")) {
                if (ProfileModel.getInstance(mContext).sex.equalsIgnoreCase("1")) {
                    viewHolder.mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.gradient_progress_vip_man));
                } else {
                    viewHolder.mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.gradient_progress_vip_woman));
                }
            }
            viewHolder.mProgress.setText(item.label);
            // Max is set before progress because ProgressBar clamps progress to the current max.
            viewHolder.mProgressBar.setMax(item.max);
            viewHolder.mProgressBar.setProgress(item.current);
        } else if (holder instanceof ViewHolderOffer) {
            ViewHolderOffer viewHolder = (ViewHolderOffer) holder;
            AttainmentResponseModel item = (AttainmentResponseModel) getItem(position);
            viewHolder.mCard.setOnClickListener((v) -> mListener.onClickAttainment((AttainmentResponseModel) mValues.get(holder.getAdapterPosition())));
            viewHolder.mTv1.setText("Достижение");
            viewHolder.mTv2.setText(item.display_name);
            viewHolder.mTv3.setText(String.format("от %s RUB", item.min_value));
            // A recycled icon view may still have a pending Picasso load for the previous item.
            // Cancelling it first stops that image from landing on this row after the default icon
            // is set.
            PicassoTrustAll.getInstance(mContext).cancelRequest(viewHolder.mIcon);
            viewHolder.mIcon.setImageResource(R.drawable.icon_offer);
            // A blank or whitespace-only small_icon keeps the default icon. Otherwise the URL is
            // loaded, with the default icon as placeholder.
            if (!item.small_icon.trim().isEmpty())
                PicassoTrustAll.getInstance(mContext)
                        .load(item.small_icon)
                        .placeholder(R.drawable.icon_offer)
                        .into(viewHolder.mIcon);
            viewHolder.mProgress.setMax(item.max);
            viewHolder.mProgress.setProgress(item.current);
            // Percentage of min_value reached, in integer arithmetic. With current 30 and
            // min_value 200, 3000 / 200 = 15, shown as "15%". Fractions are cut off by the
            // division before Math.round sees them, and a zero min_value skips the division and
            // shows 0%.
            int discount = 0;
            if (Integer.valueOf(item.min_value) != 0) {
                discount = Math.round((Integer.valueOf(item.current) * 100) / Integer.valueOf(item.min_value));
            }
            viewHolder.mDiscount.setText(String.format("%s%%", String.valueOf(discount)));
        } else if (holder instanceof ViewHolderFeed) {
            ViewHolderFeed viewHolder = (ViewHolderFeed) holder;
            viewHolder.mButton.setOnClickListener((v) -> mListener.onClickNewFeed(viewHolder));
            viewHolder.mButtonSupport.setOnClickListener((v) -> mListener.onClickSupport());
            FeedModel item = (FeedModel) getItem(position);
            // The holder's mImageSelected flag records whether the feed model has an image with a
            // path. Both the camera button's icon and its click action follow this flag.
            viewHolder.mImageSelected = (item.imageUri != null && item.imageUri.getPath() != null);
            if (viewHolder.mImageSelected) {
                viewHolder.mButtonSelectImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.camera_delete));
            } else {
                viewHolder.mButtonSelectImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.camera_add));
            }
            // Without an image, a press asks the listener to pick one. With an image, a press
            // clears the flag at once, asks the listener to delete the image and shows a short
            // toast.
            viewHolder.mButtonSelectImage.setOnClickListener((v) -> {
                if (!viewHolder.mImageSelected) {
                    mListener.onClickNewFeedSelectImage(viewHolder);
                } else {
                    viewHolder.mImageSelected = false;
                    mListener.onClickNewFeedDeleteImage(viewHolder);
                    Toast.makeText(mContext, "Фото удалено", Toast.LENGTH_SHORT).show();
                }
            });
            viewHolder.mSelectPoint.setOnClickListener((v) -> mListener.onClickNewFeedSelectPoint(viewHolder));
            viewHolder.mSelectPoint.setText(item.user_fullname);
            viewHolder.mSelectPointId = item.id;
            // The rating text is parsed with Float.parseFloat, so it must hold a number; null or
            // non-numeric text throws.
            viewHolder.mRating.setRating(Float.parseFloat(item.rating));
            viewHolder.mMessage.setText(item.comment);

            viewHolder.mMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Text is reported only when the field loses focus, and only if it is
                    // non-empty. Emptying the field is therefore never sent to the listener.
                    if (!hasFocus) {
                        String msg = viewHolder.mMessage.getText().toString();
                        if (!msg.isEmpty()) {
                            mListener.onSetMessageFeed(viewHolder, viewHolder.mMessage.getText().toString());
                        }
                    }
                }
            });

            viewHolder.mRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // fromUser filters out changes caused by setRating while a recycled holder is
                    // rebound, since the old listener is still attached at that point. User
                    // ratings are rounded, so 3.5 becomes 4.
                    if (fromUser) {
                        mListener.onSetRateFeed(viewHolder, Math.round(rating));
                    }
                }
            });
        } else if (holder instanceof ViewHolderWelcome) {
            ViewHolderWelcome viewHolder = (ViewHolderWelcome) holder;
            // The welcome row starts its activities through mContext instead of mListener. The map
            // button opens WebActivity on the site URL string resource, and the FAQ button opens
            // FaqActivity.
            viewHolder.mMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra(WebActivity.URL, mContext.getResources().getString(R.string.url_site));
                    mContext.startActivity(intent);
                }
            });
            viewHolder.mFAQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, FaqActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof ViewHolderSupport) {
            ViewHolderSupport viewHolder = (ViewHolderSupport) holder;
            viewHolder.mButtonSupport.setOnClickListener((v) -> mListener.onClickSupport());
        }
        // The base adapter's bind runs for every holder, after the type-specific work above.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order and the first match wins. An item of none of these classes gets
        // the base adapter's type, which onCreateViewHolder then also hands back to the base
        // adapter.
        return mValues.get(position) instanceof WelcomeBlock ? TYPE_WELCOME :
                mValues.get(position) instanceof HeaderBlock ? TYPE_HEADER :
                        mValues.get(position) instanceof StatusResponseModel ? TYPE_NEWS :
                                mValues.get(position) instanceof AttainmentResponseModel ? TYPE_OFFER :
                                        mValues.get(position) instanceof FeedModel ? TYPE_FEED :
                                                mValues.get(position) instanceof SupportModel ? TYPE_SUPPORT : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {

        return mValues.size();
    }

    private Object getItem(int position) {
        return mValues.get(position);
    }

    /**
     * Reports the header's page only once scrolling stops. With the PagerSnapHelper attached in
     * bind, the snapped page is then the first completely visible item.
     */
    private class OrgsScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // только когда прокрутка остановилась
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return;

            // The cast holds because bind gives each header list a LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = layoutManager.findFirstCompletelyVisibleItemPosition();

            // NO_POSITION means no item is fully visible, for example when the list stops between
            // pages, and that case is not reported.
            if (first != RecyclerView.NO_POSITION) {
                mOrgsListener.onChange(first);
            }
            super.onScrollStateChanged(recyclerView, newState);
        }
    }
}
