// Stand-in for Firebase Cloud Messaging's RemoteMessage, read from the message bundle.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getMessageId() {
        return bundle.getString("google.message_id");
    }

    /** The payload: every key but "from" and the "google." and "gcm." ones. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            // Keeps message_type and collapse_key, which Firebase's getData leaves out.
            if (!key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                // Non-string values become text here, whereas Firebase's getData skips them.
                data.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return data;
    }

    public Notification getNotification() {
        return bundle.containsKey("gcm.n.body") ? new Notification(bundle.getString("gcm.n.body"), bundle.getString("gcm.n.image")) : null;
    }

    public static class Notification {
        private final String body;
        private final String image;

        Notification(String body, String image) {
            this.body = body;
            this.image = image;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return image == null ? null : Uri.parse(image);
        }
    }
}
