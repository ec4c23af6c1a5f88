/*
 * Holds the views of a header row: a nested RecyclerView, map and FAQ image buttons, and an
 * OverflowPagerIndicator. All are looked up once, when the holder is built.
 */
package com.belbezo.alles.main;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;

import cz.intik.overflowindicator.OverflowPagerIndicator;

class ViewHolderHeader extends RecyclerView.ViewHolder {
    public final View mView;
    /**
     * An inner list held inside this row, separate from the list that holds the row.
     */
    public final RecyclerView recyclerView;
    public final ImageButton mButtonFaq;
    public final ImageButton mButtonMap;
    /**
     * An indicator view from a third-party library, kept next to the nested list.
     */
    public final OverflowPagerIndicator overflowPagerIndicator;

    public ViewHolderHeader(View view) {
        super(view);
        mView = view;
        recyclerView = view.findViewById(R.id.recyclerView);
        mButtonMap = view.findViewById(R.id.btnMap);
        mButtonFaq = view.findViewById(R.id.btnFaq);
        overflowPagerIndicator = view.findViewById(R.id.view_pager_indicator);
    }

    public static ViewHolderHeader newInstance(View itemView) {
        return new ViewHolderHeader(itemView);
    }
}
