// Stand-in for Firebase Analytics: keeps every call in LOGGED, e.g. [logEvent, name, params], for tests to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    public static final List<List<Object>> LOGGED = Collections.synchronizedList(new ArrayList<>());
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Records any name and bundle as given, whereas Firebase checks event names and drops
        // invalid ones.
        LOGGED.add(Arrays.asList("logEvent", name, params));
    }

    public void setUserId(String id) {
        LOGGED.add(Arrays.asList("setUserId", id));
    }

    public void setUserProperty(String name, String value) {
        LOGGED.add(Arrays.asList("setUserProperty", name, value));
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
    }
}
