/*
 * Checks ContentPreference's defaults and write rules alongside ConfigPreferences. Unset keys read
 * as false, null or zero, and writing null removes a key through both putString and put. put keeps
 * booleans typed. clearAll wipes user values, while ConfigPreferences keeps the install referrer.
 * setUp initialises both stores and clears ContentPreference before each test.
 */
package bot.touchkin.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import base.wysa.db.ContentPreference;
import base.wysa.db.ContentPreference.PreferenceKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private ContentPreference preferences;

    @Before
    public void setUp() {
        preferences = ContentPreference.getInstance(RuntimeEnvironment.getApplication());
        ConfigPreferences.init(RuntimeEnvironment.getApplication());
        preferences.clearAll();
    }

    @Test
    public void unsetKeysReadAsFalseNullAndZero() {
        assertFalse(preferences.contains(PreferenceKey.IS_DAY));
        assertFalse(preferences.getBoolean(PreferenceKey.IS_DAY));
        assertNull(preferences.getString(PreferenceKey.CHAT_TOKEN));
        assertEquals(0, preferences.getLong(PreferenceKey.FCM_UPDATED_TIME));
        // The config store's unset boolean also reads as false.
        assertFalse(ConfigPreferences.getInstance().getBoolean(ConfigPreferences.PreferenceKey.ENABLE_EVENT_LOG));
    }

    @Test
    public void storingNullRemovesTheKey() {
        preferences.putString(PreferenceKey.COACH_TOKEN, "token");
        assertTrue(preferences.contains(PreferenceKey.COACH_TOKEN));
        // Storing null removes the key instead of keeping a null value, so contains turns false.
        preferences.putString(PreferenceKey.COACH_TOKEN, null);
        assertFalse(preferences.contains(PreferenceKey.COACH_TOKEN));

        preferences.put(PreferenceKey.FIRE_BASE__TOKEN, "fcm");
        // put follows the same rule, checked here through hasKey.
        preferences.put(PreferenceKey.FIRE_BASE__TOKEN, null);
        assertFalse(preferences.hasKey(PreferenceKey.FIRE_BASE__TOKEN));
    }

    @Test
    public void putKeepsBooleansAsBooleans() {
        // put with a Boolean must store it so that getBoolean reads it back as true.
        preferences.put(PreferenceKey.CAN_ANIMATE_TEXT, true);
        assertTrue(preferences.getBoolean(PreferenceKey.CAN_ANIMATE_TEXT));
    }

    @Test
    public void logoutClearsUserDataButKeepsInstallReferrer() {
        preferences.putString(PreferenceKey.TOKEN, "token");
        // saveValue and hasValue work on free string names rather than PreferenceKey values, and
        // clearAll removes these too.
        preferences.saveValue("product", "{}");
        // The referrer lives in ConfigPreferences, a separate store that
        // ContentPreference.clearAll leaves untouched.
        ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.REFERRER, "friend");

        preferences.clearAll();

        assertFalse(preferences.contains(PreferenceKey.TOKEN));
        assertFalse(preferences.hasValue("product"));
        assertEquals("friend", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER));
    }
}
