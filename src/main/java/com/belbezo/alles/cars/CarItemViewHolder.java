/*
 * Caches the title, image and clickable row views found in a row_car row, so binding does not
 * search the view tree again. Both car adapters use it.
 */
package com.belbezo.alles.cars;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;

public class CarItemViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitle;

    public ImageView mImage;

    /**
     * The row container that both adapters attach click listeners to.
     */
    public RelativeLayout mView;

    private CarItemViewHolder(View itemView, TextView title, ImageView image, RelativeLayout view) {
        super(itemView);

        this.mTitle = title;

        this.mImage = image;

        this.mView = view;
    }

    /**
     * Looks up the views by the title, imageView and row ids. Any id missing from the inflated
     * layout leaves its field null.
     */
    public static CarItemViewHolder newInstance(View itemView) {
        TextView title = itemView.findViewById(R.id.title);
        ImageView image = itemView.findViewById(R.id.imageView);
        RelativeLayout view = itemView.findViewById(R.id.row);

        return new CarItemViewHolder(itemView, title, image, view);
    }
}
