package bot.touchkin.storage;

import android.content.Context;

import base.wysa.db.ContentPreference;

/**
 * Creates the chat store on the preferences that ChatApplication has just loaded.
 */
public class StorageSetup {
    public static void init(Context context) {
        ChatStorage.instance = new ChatStorage(ContentPreference.getInstance(context));
    }
}
