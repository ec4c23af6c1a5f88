/*
 * Holds the four child views of one news card, so binding does not search the layout each time.
 * newInstance finds them by id within the inflated row and passes them to the constructor.
 */
package com.belbezo.alles.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;

public class ViewHolderNewsList extends RecyclerView.ViewHolder {
    public final View mView;
    public final TextView mTitle;
    /**
     * Receives the preview text view found as tvPreview.
     */
    public final TextView mAnonce;
    public final TextView mDate;
    public final ImageView mImage;


    public ViewHolderNewsList(View view, TextView title, TextView preview, TextView date, ImageView image) {
        super(view);
        mView = view;
        mTitle = title;
        mAnonce = preview;
        mDate = date;
        mImage = image;
    }

    public static ViewHolderNewsList newInstance(View view) {

        TextView title = view.findViewById(R.id.tvTitle);
        TextView preview = view.findViewById(R.id.tvPreview);
        TextView date = view.findViewById(R.id.tvDate);
        ImageView image = view.findViewById(R.id.imageView4);

        return new ViewHolderNewsList(view, title, preview, date, image);
    }
}
