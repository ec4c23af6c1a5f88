/*
 * Holds the views of one organisation card, all looked up once in the constructor.
 * MyProfileRecyclerViewOrgsAdapter fills the text, image, badge and visibility, and it sets each
 * button's click listener.
 */
package com.belbezo.alles.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;

class ViewHolderHeaderItem extends RecyclerView.ViewHolder {
    public final View mView;
    /**
     * The adapter shows this with the cash views only when the temp balance should be shown, and
     * it forwards taps to onClickPlus.
     */
    public final ImageButton mStat;
    public final Button mOffer;
    public final Button mPrices;
    public final Button mMap;
    public final Button mHavePromo;
    public final Button mNotHavePromo;
    public final TextView mBalance;
    public final TextView mCash;
    public final TextView mTitle;
    public final ImageView mImage;
    public final ImageButton mInfo;
    /**
     * The promo block, holding the have/not-have promo buttons; when it shows, the adapter hides
     * the balance and cash views.
     */
    public final RelativeLayout mShowPromoBlock;
    /**
     * Shows the unread count kept in shared preferences; it is GONE when the count is 0.
     */
    public final TextView mBadge;
    /**
     * Always shown and hidden together with mCash.
     */
    public final TextView mCashLabel;

    public ViewHolderHeaderItem(View view) {
        super(view);
        mView = view;
        mStat = view.findViewById(R.id.statButton);
        mOffer = view.findViewById(R.id.button4);
        mPrices = view.findViewById(R.id.button3);
        mMap = view.findViewById(R.id.button2);
        mHavePromo = view.findViewById(R.id.buttonHave);
        mNotHavePromo = view.findViewById(R.id.buttonNotHave);
        mBalance = view.findViewById(R.id.tvBalance);
        mCash = view.findViewById(R.id.tvCash);
        mTitle = view.findViewById(R.id.tvTitle);
        mImage = view.findViewById(R.id.imageView8);
        mInfo = view.findViewById(R.id.moreBtn);
        mShowPromoBlock = view.findViewById(R.id.showPromoBlock);
        mBadge = view.findViewById(R.id.textViewBadge);
        mCashLabel = view.findViewById(R.id.textView4);
    }

    public static ViewHolderHeaderItem newInstance(View itemView) {
        return new ViewHolderHeaderItem(itemView);
    }
}
