/*
 * Holds the views of an offer card: three text rows, a discount label, an icon, a progress bar and
 * the card itself. All are looked up once, when the holder is built.
 */
package com.belbezo.alles.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;

public class ViewHolderOffer extends RecyclerView.ViewHolder {
    public final View mView;
    public final TextView mTv1;
    public final TextView mTv2;
    public final TextView mTv3;
    public final TextView mDiscount;
    public final ImageView mIcon;
    public final ProgressBar mProgress;
    public final CardView mCard;

    public ViewHolderOffer(View view) {
        super(view);
        mView = view;
        mTv1 = view.findViewById(R.id.tvRow1);
        mTv2 = view.findViewById(R.id.tvRow2);
        mTv3 = view.findViewById(R.id.tvRow3);
        mDiscount = view.findViewById(R.id.tvDiscount);
        mIcon = view.findViewById(R.id.imageView18);
        mProgress = view.findViewById(R.id.progressBar);
        mCard = view.findViewById(R.id.card);
    }

    public static ViewHolderOffer newInstance(View itemView) {
        return new ViewHolderOffer(itemView);
    }
}
