package bot.touchkin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;

/**
 * Logs the dismissal of a notification with the analytics extras the notification carried.
 */
public class NotificationDismissedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("NOTIFICATION_DISMISSED", intent.getExtras()));
    }
}
