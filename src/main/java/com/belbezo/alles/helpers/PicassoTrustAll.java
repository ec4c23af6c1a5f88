package com.belbezo.alles.helpers;

import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;

/**
 * The one Picasso of the app. Its downloader checks server certificates and host names as the
 * system does.
 */
public class PicassoTrustAll {

    private static Picasso sInstance;

    /**
     * Synchronized so that two first callers build only one instance. The application context
     * keeps the singleton from holding an activity.
     */
    public static synchronized Picasso getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Picasso.Builder(context.getApplicationContext())
                    .downloader(new OkHttp3Downloader(new OkHttpClient()))
                    .build();
        }
        return sInstance;
    }
}
