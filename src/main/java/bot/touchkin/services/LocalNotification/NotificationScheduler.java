/*
 * Schedules local notifications as exact wake-up alarms that later deliver each
 * NotificationContent to NotificationExecutor. scheduleNotifications first cancels the alarms of
 * the previously saved set, then assigns missing request codes, sets alarms for entries that are
 * not more than ten minutes stale, and saves the new set. The saved set is what
 * cancelNotifications reads next time, so saving must come after cancelling. The class also parses
 * notification times, reports which channels the user has blocked, and creates channels named in
 * remote config.
 */
package bot.touchkin.services.LocalNotification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import base.wysa.db.ContentPreference;

import bot.touchkin.model.LocalNotification;
import bot.touchkin.utils.Logger;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Class that is responsible for scheduling local notifications.
 */

public class NotificationScheduler {
    private static NotificationScheduler instance;

    /**
     * An entry with intent id 0 gets the absolute hash of its collapse id, or 8787 for a zero
     * hash, and ids already set are kept. Two entries whose collapse ids hash the same share a
     * request code, so the later alarm replaces the earlier one.
     */
    private void assignIntentIds(LocalNotification localNotification) {
        for (int i = 0; i < localNotification.getNotifications().size(); i++) {
            if (localNotification.getNotifications().get(i).getIntentId() == 0) {
                int id = localNotification.getNotifications().get(i).getCollapseId().hashCode() != 0 ? localNotification.getNotifications().get(i)
                        .getCollapseId().hashCode() : 8787;
                id = Math.abs(id);
                localNotification.getNotifications().get(i).setIntentId(id);
            }
        }
    }

    public static NotificationScheduler getInstance() {
        if (instance == null)
            instance = new NotificationScheduler();
        return instance;
    }

    /**
     * Stores the whole set as JSON under one preference key, replacing the previous set.
     */
    private void saveNotifications(LocalNotification content) {
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.LOCAL_NOTIFICATION_CONTENT,
                new com.google.gson.Gson().toJson(content));

    }

    /**
     * Maps each channel's name to false when the user has set it to no importance and to true
     * otherwise. Channels sharing a name collapse into one entry. Below API 26, or if the lookup
     * throws, the result is null, not an empty map.
     */
    public Map<String, Boolean> getChannelStates(Context context) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Retrieve channel states here
                Map<String, Boolean> channels = new HashMap<>();
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                List<NotificationChannel> list = nm.getNotificationChannels();
                for (NotificationChannel notificationChannel : list) {
                    if (notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                        channels.put(notificationChannel.getName().toString(), false);
                        continue;
                    }
                        channels.put(notificationChannel.getName().toString(), true);

                }
                return channels;
            }
        } catch (Exception e) {
            Logger.log("Exception",e.getMessage());
        }
        return null;
    }


    /**
     * Joda parses the string as an ISO 8601 date-time; a string without an offset is read in the
     * device's default zone.
     */
    public long toMillis(String time) {
        DateTime dateTime = new DateTime(time, DateTimeZone.getDefault());
        return dateTime.getMillis();
    }

    /**
     * Returns null when nothing has been saved yet, which callers treat as "no previous alarms".
     */
    public LocalNotification loadNotifications() {
        if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.LOCAL_NOTIFICATION_CONTENT)) {
            String contentPrf = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.LOCAL_NOTIFICATION_CONTENT);

            return new com.google.gson.Gson().fromJson(contentPrf, LocalNotification.class);
        }else{
            return null;
        }
    }

    /**
     * Scheduling the notifications as per the trigger time .
     * Intent always binds to NotificationExecutor class which is
     * broadcast receiver and executes when the scheduled
     * pending intent time hits.
     */
    public void scheduleNotifications(Context context, LocalNotification localNotification) {
        if (context != null) {
            // Runs before the new set is saved, while the preference still holds the previous set
            // whose alarms must go. A null or empty new set still cancels the old alarms, but
            // leaves the stored set unchanged.
            cancelNotifications(context);
            if (localNotification != null
                    && localNotification.getNotifications() != null
                    && localNotification.getNotifications().size() > 0) {
                //Assigning intent id if already not assigned
                assignIntentIds(localNotification);
                for (LocalNotification.NotificationContent notification : localNotification.getNotifications()) {
                    Intent notificationIntent = new Intent(context, NotificationExecutor.class);
                    notificationIntent.putExtra("NOTIFICATION", new com.google.gson.Gson().toJson(notification));
                    int requestCode = notification.getIntentId();
                    // Only entries whose time is later than now minus 600000 ms get an alarm. For
                    // example, an entry due ten minutes and one second ago is skipped but still
                    // saved.
                    long trigger = toMillis(notification.getTime());
                    //Show notification if trigger time is passed within 10mins
                    if ((System.currentTimeMillis() - (1000 * 60 * 10)) < trigger) {
                        // The request code plus the NotificationExecutor target identify the
                        // alarm; FLAG_UPDATE_CURRENT swaps in the new extras when an entry with
                        // the same code is already pending.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                        if (pendingIntent != null) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                // The offset is in seconds and is added to the parsed time. For
                                // example, an offset of 30 makes the alarm fire 30000 ms later.
                                // The allow-while-idle and exact variants are used where the API
                                // level has them.
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, trigger + notification.getOffset() * 1000, pendingIntent);
                            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                alarmManager.setExact(AlarmManager.RTC_WAKEUP, trigger + notification.getOffset() * 1000, pendingIntent);
                            } else {
                                alarmManager.set(AlarmManager.RTC_WAKEUP, trigger + notification.getOffset() * 1000, pendingIntent);
                            }
                        }
                    }
                }
                // All entries are saved, including stale ones that got no alarm, so the next
                // cancel pass covers every stored request code.
                saveNotifications(localNotification);
            }

        }
    }

    public void cancelNotifications(Context context) {
        //cancelling previous notifications from preferences
        LocalNotification oldNotification = NotificationScheduler.getInstance().loadNotifications();
        if (oldNotification != null && oldNotification.getNotifications() != null
                && oldNotification.getNotifications().size() > 0) {
            for (LocalNotification.NotificationContent notification : oldNotification.getNotifications()) {
                Intent intent1 = new Intent(context, NotificationExecutor.class);
                // Intent extras do not count when Android matches PendingIntents, so an intent
                // without the JSON extra but with the same target and request code still finds the
                // alarm set earlier.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notification.getIntentId(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (pendingIntent != null)
                    alarmManager.cancel(pendingIntent);
            }
        }
    }

    /**
     * Reads a JSON array of names from the "notification_channels" remote config value and creates
     * one high-importance channel per name, on API 26 and above only. A parse failure is logged
     * and leaves the empty list, and a null parse result is skipped, so no channels are made in
     * either case.
     */
    public void createChannels(Context context) {
        String notificationKeys = FirebaseRemoteConfig.getInstance().getString("notification_channels");
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> channels = new ArrayList<>();
        try {
            channels = new com.google.gson.Gson().fromJson(notificationKeys, listType);
        } catch (Exception e) {
            Logger.log("Exception",e.getMessage());
        }
        if (channels != null && channels.size() > 0) {
            for (String channelName : channels) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_HIGH);
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.createNotificationChannel(channel);
                }
            }
        }

    }
}
