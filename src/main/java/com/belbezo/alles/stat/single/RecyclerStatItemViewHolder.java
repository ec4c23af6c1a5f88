/*
 * Holds references to a statistic row's title, value and color swatch views, looked up once in
 * newInstance, so binding in the adapter only sets text and background color.
 */
package com.belbezo.alles.stat.single;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;

public class RecyclerStatItemViewHolder extends RecyclerView.ViewHolder {

    public TextView mItemTitle;
    public TextView mItemValue;
    public FrameLayout mColorView;

    public RecyclerStatItemViewHolder(View v, TextView itemTitle, TextView itemValue, FrameLayout color) {
        super(v);
        mItemTitle = itemTitle;
        mItemValue = itemValue;
        mColorView = color;
    }

    /**
     * Expects the inflated row layout as its argument; the same view becomes the holder's item
     * view.
     */
    public static RecyclerStatItemViewHolder newInstance(View parent) {
        TextView itemTitle = parent.findViewById(R.id.textViewTitle);
        TextView itemValue = parent.findViewById(R.id.textViewVal);
        FrameLayout color = parent.findViewById(R.id.colorView);

        return new RecyclerStatItemViewHolder(parent, itemTitle, itemValue, color);
    }

}
