/*
 * Process-wide wrapper over one private SharedPreferences file named content_preference. init must
 * run before the no-argument getInstance, which returns null until then; the Context overload
 * initializes on demand. Typed keys come from PreferenceKey and are stored under the constant's
 * name, while the String-key methods write raw keys into the same file. Every write uses apply, so
 * memory updates at once and the disk write happens in the background.
 */
package base.wysa.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's own settings and cached data, kept in one SharedPreferences file that logout clears.
 */
public class ContentPreference {
    /**
     * Created once by init and kept for the life of the process; null until the first init call.
     */
    private static ContentPreference instance;
    private final SharedPreferences preferences;

    /**
     * Each constant is stored under name(), so renaming one leaves data under the old name out of
     * reach of the new key.
     */
    public enum PreferenceKey {
        ACCEPTED_TERMS_VERSION, ACCEPTED_VERSION_TERMS, BUILD_SPACE, CACHE_CHAT, CACHE_HISTORY_CHAT,
        CAN_ANIMATE_TEXT, CHAT_TOKEN, COACH_TOKEN, Custom_value_SET, DATA_SHARING, DAY0DONE, DEFAULT_LOCK,
        FCM_UPDATED_TIME, FIREBASE_TOPIC, FIRE_BASE__TOKEN, HIGHLIGHT_COACH, HOME_DATA, ID, INVITED_REFERRAL,
        IS_DAY, LOCAL_NOTIFICATION_CONTENT, LOCK_PIN, NEW_DESIGN_CONVERSION, ON_STOP_TIME, PARTNER_TERMS_AGREED,
        RATE_TIME_OPEN, RATE_US, REFERRAL_STARTED, RESEARCH_OPTED_OUT, SHOW_NOTIFICATION_CHECK_DIALOG,
        SIGN_UP_VERSION, STOP_RATE_US, STRESS_SHIELD_DATA, SUBMITTED_ATTRIBUTION, SUBSCRIBED_SERVER_DATA,
        SUBSCRIPTION_FOR_FOR_NOW, SYSTEM_LOCK_ENABLE, SYSTEM_LOCK_ENABLE_LATER, TERMS_VERSION, TOKEN,
        TOUR_FINISHED, USER_NAME
    }

    private ContentPreference(Context context) {
        // The application context keeps the singleton from holding on to whatever Activity or
        // Service was passed in.
        preferences = context.getApplicationContext().getSharedPreferences("content_preference", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Only the first call builds the instance; later calls reuse it, whatever Context they
        // pass.
        if (instance == null) instance = new ContentPreference(context);
    }

    public static ContentPreference getInstance() {
        return instance;
    }

    public static ContentPreference getInstance(Context context) {
        init(context);
        return instance;
    }

    /**
     * Reads the whole file once, so later reads do not wait for the disk, then runs onLoaded.
     */
    public void load(Runnable onLoaded) {
        preferences.getAll();
        onLoaded.run();
    }

    public boolean contains(PreferenceKey key) {
        return preferences.contains(key.name());
    }

    /**
     * has, hasKey and hasPreference all delegate to contains and give the same answer.
     */
    public boolean has(PreferenceKey key) {
        return contains(key);
    }

    public boolean hasKey(PreferenceKey key) {
        return contains(key);
    }

    public boolean hasPreference(PreferenceKey key) {
        return contains(key);
    }

    public String getString(PreferenceKey key) {
        // Returns null when the key is absent; if the key holds a boolean, SharedPreferences
        // throws ClassCastException.
        return preferences.getString(key.name(), null);
    }

    /**
     * A null value removes the key, so contains() is false afterwards.
     */
    public void putString(PreferenceKey key, String value) {
        preferences.edit().putString(key.name(), value).apply();
    }

    public boolean getBoolean(PreferenceKey key) {
        // An absent key reads as false, so an unset flag and an explicit false look the same.
        return preferences.getBoolean(key.name(), false);
    }

    public boolean isFlagSet(PreferenceKey key) {
        return getBoolean(key);
    }

    public void putBoolean(PreferenceKey key, boolean value) {
        // apply updates the in-memory map at once, so a getBoolean right after sees the new value
        // before the disk write finishes.
        preferences.edit().putBoolean(key.name(), value).apply();
    }

    public void setFlag(PreferenceKey key, boolean value) {
        putBoolean(key, value);
    }

    public void putInt(PreferenceKey key, int value) {
        preferences.edit().putInt(key.name(), value).apply();
    }

    public long getLong(PreferenceKey key) {
        return preferences.getLong(key.name(), 0);
    }

    public void putLong(PreferenceKey key, long value) {
        preferences.edit().putLong(key.name(), value).apply();
    }

    /**
     * Booleans are stored as booleans and null removes the key; anything else is stored as text.
     */
    public void put(PreferenceKey key, Object value) {
        // put(key, 5) stores the string "5" and put(key, true) stores a boolean; a later getString
        // on that boolean key throws ClassCastException.
        if (value instanceof Boolean) putBoolean(key, (Boolean) value);
        else putString(key, value == null ? null : value.toString());
    }

    public void remove(PreferenceKey key) {
        preferences.edit().remove(key.name()).apply();
    }

    public void clearAll() {
        // Wipes every entry in the file, including those written with raw String keys.
        preferences.edit().clear().apply();
    }

    public void saveValue(String key, String value) {
        // Raw keys share the file with the enum keys, so saveValue("TOKEN", v) overwrites the
        // entry that PreferenceKey.TOKEN reads.
        preferences.edit().putString(key, value).apply();
    }

    public String getValue(String key) {
        return preferences.getString(key, null);
    }

    public boolean hasValue(String key) {
        return preferences.contains(key);
    }

    public void removeValue(String key) {
        preferences.edit().remove(key).apply();
    }
}
