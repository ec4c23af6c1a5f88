/*
 * Holds references to the views of both the header layout and the item row layout, each looked up
 * once by id when the holder is created. The adapter then sets text, images, progress and
 * visibility on these fields during binding.
 */
package com.belbezo.alles.status;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;

public class ViewHolderStatusList extends RecyclerView.ViewHolder {
    public final View mView;
    public final TextView mTitle;
    public final TextView mPercent;
    public final TextView mHint;
    public final TextView mHintTwo;
    public final ProgressBar mProgress;
    public final LinearLayout mLast;
    public final LinearLayout mMiddle;
    public final LinearLayout mTop;
    public final ImageView mImageview;

    /**
     * Both layouts use this holder. Any id that is absent from the inflated layout leaves its
     * field null, so binding code should only touch the fields that the layout contains.
     */
    public ViewHolderStatusList(View view) {
        super(view);
        mView = view;
        mTitle = view.findViewById(R.id.tv2);
        mPercent = view.findViewById(R.id.tv4);
        mHint = view.findViewById(R.id.tv3);
        mHintTwo = view.findViewById(R.id.tv33);
        mProgress = view.findViewById(R.id.progressBar);
        mLast = view.findViewById(R.id.line_last);
        mMiddle = view.findViewById(R.id.line_middle);
        mTop = view.findViewById(R.id.line_first);
        mImageview = view.findViewById(R.id.imageView);
    }

    /**
     * The adapter creates holders through this factory method, which simply calls the constructor.
     */
    public static ViewHolderStatusList newInstance(View view) {
        return new ViewHolderStatusList(view);
    }
}
