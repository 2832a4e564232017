/*
 * A singleton over the private SharedPreferences file "config_preferences" that stores each entry
 * under its PreferenceKey constant's name. init or from must run before getInstance, which returns
 * null until then. Missing keys read as null or false. Writes use apply, so they reach memory at
 * once and disk later.
 */
package bot.touchkin.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Install and build settings (referrer data, flavour, event log toggle), kept apart from
 * ContentPreference so a logout does not clear them.
 */
public class ConfigPreferences {
    private static ConfigPreferences instance;
    private final SharedPreferences preferences;

    public enum PreferenceKey {
        CHANNEL, ENABLE_EVENT_LOG, FLAVOUR_TO_SHOW, REFERRER, REFERRER_CODE, REFERRER_QUERY, SID
    }

    private ConfigPreferences(Context context) {
        // The application context is kept, so the singleton does not hold on to the activity that
        // created it.
        preferences = context.getApplicationContext().getSharedPreferences("config_preferences", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Only the first call builds the instance, and later contexts are ignored.
        if (instance == null) instance = new ConfigPreferences(context);
    }

    public static ConfigPreferences getInstance() {
        return instance;
    }

    public static ConfigPreferences from(Context context) {
        init(context);
        return instance;
    }

    public void load(Runnable onLoaded) {
        // getAll waits for the file to be read, so onLoaded runs on the calling thread with the
        // values already in memory.
        preferences.getAll();
        onLoaded.run();
    }

    public boolean contains(PreferenceKey key) {
        return preferences.contains(key.name());
    }

    public String getString(PreferenceKey key) {
        return preferences.getString(key.name(), null);
    }

    public void putString(PreferenceKey key, String value) {
        preferences.edit().putString(key.name(), value).apply();
    }

    public void put(PreferenceKey key, String value) {
        putString(key, value);
    }

    public boolean getBoolean(PreferenceKey key) {
        return preferences.getBoolean(key.name(), false);
    }

    public void putBoolean(PreferenceKey key, boolean value) {
        preferences.edit().putBoolean(key.name(), value).apply();
    }
}
