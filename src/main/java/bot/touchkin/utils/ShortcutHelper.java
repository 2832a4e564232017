/*
 * Publishes one dynamic launcher shortcut per given enum value, and removeShortcuts clears every
 * dynamic shortcut.
 */
package bot.touchkin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher shortcuts; each opens the app's own link for its screen.
 */
public class ShortcutHelper {
    public enum ShortcutMap {
        SOS("sos", "SOS"), COACH("coach", "Coach");

        final String path;
        final String label;

        ShortcutMap(String path, String label) {
            this.path = path;
            this.label = label;
        }
    }

    public static void addShortcuts(Context context, ShortcutMap... shortcuts) {
        List<ShortcutInfoCompat> infos = new ArrayList<>();
        int icon = context.getApplicationInfo().icon;
        for (ShortcutMap shortcut : shortcuts) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://" + shortcut.path))
                    .setPackage(context.getPackageName());
            // The path is also the shortcut id, so adding the same value again updates that
            // shortcut instead of adding a second one.
            ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, shortcut.path)
                    .setShortLabel(shortcut.label)
                    .setIntent(intent);
            // An icon of 0 means the app has no icon resource, so the shortcut is left without
            // one.
            if (icon != 0) builder.setIcon(IconCompat.createWithResource(context, icon));
            infos.add(builder.build());
        }
        ShortcutManagerCompat.addDynamicShortcuts(context, infos);
    }

    public static void removeShortcuts(Context context) {
        ShortcutManagerCompat.removeAllDynamicShortcuts(context);
    }
}
