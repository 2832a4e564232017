// Stand-in for Firebase Remote Config: answers with the in-app defaults; a fetch brings no remote values.
package com.google.firebase.remoteconfig;

import android.app.AppGlobals;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** Tests only: a value as the Remote Config console would publish it to this device. */
    public static void setValueForTest(String key, String value) {
        // Readable at once, with no fetch or activate, which Firebase needs before a published
        // value is served.
        instance.values.put(key, value);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key)).matches();
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            all.put(entry.getKey(), entry::getValue);
        }
        return all;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Settings ignored; Firebase applies the minimum fetch interval.
        return new Task<>(null);
    }

    /** Reads a defaults XML resource: a defaultsMap of entry elements, each with a key and a value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        // Parses on the calling thread before the task is returned, whereas Firebase does this in
        // the background.
        try (XmlResourceParser xml = AppGlobals.getInitialApplication().getResources().getXml(resourceId)) {
            String key = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && xml.getName().equals("key")) {
                    key = xml.nextText();
                } else if (event == XmlPullParser.START_TAG && xml.getName().equals("value")) {
                    values.put(key, xml.nextText());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException(e);
        }
        return new Task<>(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return new Task<>(null);
    }

    /** Nothing was fetched, so nothing is activated. */
    public Task<Boolean> activate() {
        return new Task<>(false);
    }
}
