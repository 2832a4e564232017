// Stand-in for Firebase Cloud Messaging: a fixed token; topic calls succeed.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        return new Task<>("stand-in-fcm-token");
    }

    public Task<Void> subscribeToTopic(String topic) {
        // No topic-name check, unlike Firebase, which rejects invalid names.
        return new Task<>(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return new Task<>(null);
    }
}
