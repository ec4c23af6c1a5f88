/*
 * Holds the views of a feedback card: send and support buttons, an image-pick button, a message
 * field, a rating bar and a text view for choosing a point. It also keeps the chosen point id and
 * an image-selected flag for the code that binds it.
 */
package com.belbezo.alles.main;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;

public class ViewHolderFeed extends RecyclerView.ViewHolder {
    public final View mView;
    public final Button mButton;
    public final Button mButtonSupport;
    public final ImageButton mButtonSelectImage;
    public final EditText mMessage;
    public final RatingBar mRating;
    public final TextView mSelectPoint;
    private Context mContext;
    /**
     * Starts as an empty string, meaning no point has been chosen yet.
     */
    public String mSelectPointId;
    /**
     * False until some caller sets it after an image is picked.
     */
    public boolean mImageSelected = false;

    public ViewHolderFeed(View view) {
        super(view);
        mView = view;
        mButton = view.findViewById(R.id.buttonSend);
        mButtonSupport = view.findViewById(R.id.buttonSupport);
        mButtonSelectImage = view.findViewById(R.id.buttonSelectImage);
        mMessage = view.findViewById(R.id.editText2);
        mRating = view.findViewById(R.id.ratingBar);
        mSelectPoint = view.findViewById(R.id.tvSelect);
        mSelectPointId = "";
        mContext = view.getContext();
    }

    /**
     * True only when the CAMERA permission has been granted, checked against the item view's
     * context.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static ViewHolderFeed newInstance(View itemView) {
        return new ViewHolderFeed(itemView);
    }
}
