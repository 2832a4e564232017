/*
 * Both public aliases forward to rate, which uses the app's own package name as the store id.
 */
package bot.touchkin.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's store page: the Play Store app when present, otherwise its web page.
 */
public class PlayStoreRater {
    public static void rate(Context context) {
        String id = context.getPackageName();
        try {
            context.startActivity(storeIntent("market://details?id=" + id));
        } catch (ActivityNotFoundException e) {
            // If nothing handles web links either, this second start throws
            // ActivityNotFoundException to the caller.
            context.startActivity(storeIntent("https://play.google.com/store/apps/details?id=" + id));
        }
    }

    public static void openStore(Context context) {
        rate(context);
    }

    public static void openPlayStore(Context context) {
        rate(context);
    }

    private static Intent storeIntent(String url) {
        // NEW_TASK lets a non-Activity context, such as the application, start the store screen.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
