/*
 * Holds a row that has only a support button, looked up once when the holder is built.
 */
package com.belbezo.alles.main;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;

public class ViewHolderSupport extends RecyclerView.ViewHolder {
    public final View mView;
    public final Button mButtonSupport;

    public ViewHolderSupport(View view) {
        super(view);
        mView = view;
        mButtonSupport = view.findViewById(R.id.buttonSupport);
    }

    public static ViewHolderSupport newInstance(View itemView) {
        return new ViewHolderSupport(itemView);
    }
}
