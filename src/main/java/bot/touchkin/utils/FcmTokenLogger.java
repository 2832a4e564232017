package bot.touchkin.utils;

import base.wysa.db.ContentPreference;

/**
 * Records the messaging token: logToken keeps it with the time, so refreshes wait 12 hours.
 */
public class FcmTokenLogger {
    public static void log(String token) {
        Logger.log("FCM", "token " + token);
    }

    public static void logMessage(String message) {
        Logger.logError("FCM", message);
    }

    public static void logToken(String token) {
        log(token);
        if (token == null) return;
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.FIRE_BASE__TOKEN, token);
        ContentPreference.getInstance().putLong(ContentPreference.PreferenceKey.FCM_UPDATED_TIME, System.currentTimeMillis());
    }
}
