/*
 * Holds the welcome card's map and FAQ buttons; MyProfileRecyclerViewOrgsAdapter forwards map taps
 * to its listener.
 */
package com.belbezo.alles.main;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.alles.R;

public class ViewHolderWelcome extends RecyclerView.ViewHolder {
    public final View mView;
    public final Button mMap;
    public final Button mFAQ;

    public ViewHolderWelcome(View view, Button mMap, Button mFAQ) {
        super(view);
        mView = view;
        this.mMap = mMap;
        this.mFAQ = mFAQ;
    }

    /**
     * Looks up both buttons before building the holder; findViewById returns null when an id is
     * not in the inflated layout.
     */
    public static ViewHolderWelcome newInstance(View itemView) {
        final Button mMap = itemView.findViewById(R.id.btnMap);
        final Button mFAQ = itemView.findViewById(R.id.btnFaq);
        return new ViewHolderWelcome(itemView, mMap, mFAQ);
    }
}
