package com.belbezo.alles.helpers;

/**
 * Callbacks shared by the lists built on BaseRecyclerViewAdapter.
 */
public interface BaseRecyclerViewInteraction {

    /**
     * Called when the user taps the connection-error row to load the list again.
     */
    interface OnRetryListener {
        /**
         * HistoryFragment answers this with onRefresh, so a retry reloads the list from the first
         * page.
         */
        void onRetry();
    }
}
