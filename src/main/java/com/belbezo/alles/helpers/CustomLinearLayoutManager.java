package com.belbezo.alles.helpers;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical layout for a list nested in another list's row: it does not scroll itself, so the
 * outer list scrolls and the row grows to show every item.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // This list never takes vertical scrolling, so the enclosing list gets the gesture.
        return false;
    }
}
