/*
 * Thin wrappers around android.util.Log. debug forwards to log, and String.valueOf turns a null
 * message into "null", so Log never receives null.
 */
package bot.touchkin.utils;

import android.util.Log;

import app.BuildFlags;

/**
 * Log output that only a non-release build writes; errors are always written.
 */
public class Logger {
    public static void log(String tag, String message) {
        if (!BuildFlags.RELEASE_BUILD) Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }

    public static void info(String tag, String message) {
        if (!BuildFlags.RELEASE_BUILD) Log.i(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
