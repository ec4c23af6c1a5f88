package com.belbezo.alles.helpers;

import android.annotation.SuppressLint;
import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * The one Picasso of the app. Its downloader accepts every server certificate, so images load
 * from the organisations' hosts whatever certificate they present.
 */
public class PicassoTrustAll {

    private static Picasso sInstance;

    public static synchronized Picasso getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Picasso.Builder(context.getApplicationContext())
                    .downloader(new OkHttp3Downloader(trustAllClient()))
                    .build();
        }
        return sInstance;
    }

    @SuppressLint({"TrustAllX509TrustManager", "BadHostnameVerifier"})
    private static OkHttpClient trustAllClient() {
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, null);
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustAll)
                    .hostnameVerifier((hostname, session) -> true)
                    .build();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
