/*
 * Holds the three text views of a program row. newInstance looks them up once by id in the
 * inflated row and passes them to the constructor, so binding code sets text without repeated
 * lookups.
 */
package com.belbezo.alles.programs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;

public class ViewHolderProgramsList extends RecyclerView.ViewHolder {

    public final View mView;
    public final TextView mTitle;
    public final TextView mDuration;
    public final TextView mPrice;

    public ViewHolderProgramsList(final View view, final TextView title, final TextView duration, final TextView price) {
        super(view);
        mView = view;

        mTitle = title;
        mDuration = duration;
        mPrice = price;
    }

    /**
     * Expects a view inflated from the program row layout; any id missing from it would leave that
     * field null.
     */
    public static ViewHolderProgramsList newInstance(final View view) {
        TextView title = view.findViewById(R.id.textViewHistoryPositionName);
        TextView duration = view.findViewById(R.id.textViewHistoryPositionCount);
        TextView price = view.findViewById(R.id.textViewHistoryPositionPrice);

        return new ViewHolderProgramsList(view, title, duration, price);
    }
}
