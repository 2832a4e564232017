/*
 * Gives callers a lazily created shared instance that cancels the alarm scheduled to start
 * FitService.
 */
package bot.touchkin.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import bot.touchkin.services.FitService;

public class FitAlarm {
    private static FitAlarm instance;

    public static FitAlarm getInstance() {
        if (instance == null) {
            instance = new FitAlarm();
        }
        return instance;
    }

    public void cancelFitAlarm(Context context) {
        Intent intent = new Intent(context, FitService.class);
        // AlarmManager cancels only a PendingIntent matching the one scheduled, so this intent and
        // request code 4 must equal those used when the alarm was set.
        PendingIntent pendingIntent = PendingIntent.getService(context, 4, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }
}
