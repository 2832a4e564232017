/*
 * Handles the Play Store install-referrer broadcast. After checking the intent, it saves the raw
 * referrer query, then splits it on '&' and saves any referrer, channel and sid values it finds.
 * Parsing and storage run in one try block, so an exception is only logged.
 */
package bot.touchkin.receivers;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.utils.Logger;

public class InstallReceiver extends BroadcastReceiver {
    /**
     * Returns the text after the first '=' in the first entry that contains search anywhere, not
     * only as its key. For entries [utm=x, sid=42] and search sid it returns 42. It returns an
     * empty string when nothing matches. An entry without '=' throws, and the caller's catch logs
     * it.
     */
    private String findReferrerValue(String search, String[] referrerInfoArray) {
        for (String referrerInfo : referrerInfoArray) {
            if (referrerInfo.contains(search)) {
                String[] referrerString = referrerInfo.split("=");
                return referrerString[1];
            }
        }
        return "";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.log("ReferrerReceiver", "Intent is null");
            return;
        }
        if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            Logger.log("ReferrerReceiver", "Wrong action! Expected: com.android.vending.INSTALL_REFERRER but was: " + intent.getAction());
            return;
        }
        if (intent.getExtras() == null) {
            Logger.log("ReferrerReceiver", "No data in intent");
            return;
        }
        try {
            String referrerQuery = intent.getStringExtra("referrer");
            if (referrerQuery != null && !TextUtils.isEmpty(referrerQuery)) {
                String referrer;
                String channel;
                String sid;
                // init runs before getInstance, so the preferences are set up from the application
                // context inside this receiver.
                ConfigPreferences.init((Application) context.getApplicationContext());
                ConfigPreferences.getInstance().put(ConfigPreferences.PreferenceKey.REFERRER_QUERY, referrerQuery);
                if (!(referrerQuery == null || referrerQuery.equals(""))) {
                    String[] referrerInfoArray = referrerQuery.split("&");
                    referrer = findReferrerValue("referrer", referrerInfoArray);
                    channel = findReferrerValue("channel", referrerInfoArray);
                    sid = findReferrerValue("sid", referrerInfoArray);
                    // Empty values are not written, so a value saved earlier under that key is
                    // kept.
                    if (!TextUtils.isEmpty(referrer)) {
                        ConfigPreferences.getInstance().put(ConfigPreferences.PreferenceKey.REFERRER, referrer);
                    }
                    if (!TextUtils.isEmpty(channel)) {
                        ConfigPreferences.getInstance().put(ConfigPreferences.PreferenceKey.CHANNEL, channel);
                    }
                    if (!TextUtils.isEmpty(sid)) {
                        ConfigPreferences.getInstance().put(ConfigPreferences.PreferenceKey.SID, sid);
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("Exception", e.getMessage());
        }
    }
}
