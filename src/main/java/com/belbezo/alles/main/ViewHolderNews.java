/*
 * Holds the views of a news card: title, followers, progress text, percent, two cards, an image
 * and a progress bar. It also has a slot for a DummyContent item.
 */
package com.belbezo.alles.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;
import com.belbezo.alles.main.dummy.DummyContent;

public class ViewHolderNews extends RecyclerView.ViewHolder {
    public final View mView;
    public final TextView mTitle;
    public final TextView mFollowers;
    public final TextView mProgress;
    public final TextView mPercent;
    public final CardView mCard1;
    public final CardView mCard2;
    public final ImageView mImageview;
    public final ProgressBar mProgressBar;
    /**
     * Not set in the constructor, so it is null until a caller assigns it.
     */
    public DummyContent.DummyItem mItem;

    public ViewHolderNews(View view) {
        super(view);
        mView = view;
        mTitle = view.findViewById(R.id.tv22);
        mFollowers = view.findViewById(R.id.tvFollowers);
        mProgress = view.findViewById(R.id.tv23);
        mPercent = view.findViewById(R.id.textView3);
        mCard1 = view.findViewById(R.id.card1);
        mCard2 = view.findViewById(R.id.card2);
        mImageview = view.findViewById(R.id.imageView19);
        mProgressBar = view.findViewById(R.id.progressBar);
    }

    public static ViewHolderNews newInstance(View itemView) {
        return new ViewHolderNews(itemView);
    }
}
