package com.belbezo.alles;

import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Counts the pushes of the app's topics: one from "news" adds 1 to the unread news of the news
 * tab, one from "org_<id>" to that organisation's card. Firebase shows the notification itself.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Topic pushes come from "/topics/<name>". A null sender becomes "null", which matches no
        // key and is ignored.
        String topic = String.valueOf(remoteMessage.getFrom()).replace("/topics/", "");
        // For example "org_42" counts under key "42". Any other topic, such as "personal", is not
        // counted.
        String key = topic.equals("news") ? "NEWS" : topic.startsWith("org_") ? topic.substring(4) : null;
        if (key != null) {
            SharedPreferences prefs = getSharedPreferences("myAppPreference", MODE_PRIVATE);
            // A missing counter starts at 0.
            prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        }
    }
}
