/*
 * Receives the alarm broadcasts that NotificationScheduler sets, rebuilds the NotificationContent
 * from the JSON string extra, and passes it to NotificationHelper as a payload with source "local"
 * and an empty message id. A notification is dropped if its time is more than ten minutes in the
 * past, or if a notification with the same id is already showing. Any exception during this is
 * logged and the broadcast is otherwise ignored.
 */
package bot.touchkin.services.LocalNotification;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import bot.touchkin.model.LocalNotification;
import bot.touchkin.utils.Logger;

import org.json.JSONObject;

/**
 * Class responsible for showing notifications on the device scheduled by application.
 */

/**
 * Broadcast receiver which receives the pending intent time,
 * get the notification content from that pending intent extras and
 * show that content as a notification.
 */
public class NotificationExecutor extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String notificationString = intent.getStringExtra("NOTIFICATION");
            LocalNotification.NotificationContent notification =
                    new com.google.gson.Gson().fromJson(notificationString, LocalNotification.NotificationContent.class);
            // A missing extra makes Gson return null, so nothing happens. Otherwise the gate below
            // shows the notification only while now minus 600000 ms is still before the stored
            // time. For example, a 12:00 notification received at 12:09 is shown, but at 12:11 it
            // is dropped. The offset added at scheduling is not part of this check.
            if (notification != null) {

                // Starts from the stored payload JSON when there is one. The next lines then
                // overwrite collapseId, body, desc and title from the content fields, so
                // NotificationHelper finds its id and text under the keys it reads.
                JSONObject payload = new JSONObject();
                if(notification.getNotificationPayload()!=null){
                    payload = new JSONObject(notification.getNotificationPayload());
                }
                payload.put("collapseId", notification.getCollapseId());
                payload.put("body", notification.getDescription());
                payload.put("desc", notification.getDescription());
                payload.put("title", notification.getTitle());
                //Show notification if trigger time is passed within 10mins

                if ((System.currentTimeMillis() - (1000 * 60 * 10)) < NotificationScheduler.getInstance().toMillis(notification.getTime())
                        && !isNotificationActive(context,notification.getCollapseId()))
                    NotificationHelper.getInstance().handleNotification(payload, notification.getDescription(), "", (Application) context.getApplicationContext(), "local");

            }

        } catch (Exception e) {
            Logger.log("Exception",e.getMessage());
        }
    }

    /**
     * Derives the id the same way NotificationHelper does before notify: the absolute value of the
     * collapse id's hash, or 8787 when the hash is zero. For example, "ab" hashes to 97*31+98 =
     * 3105. The result is true only on API 23 and above when an active notification of this app
     * has that id; otherwise, or if the lookup throws, it is false. A null collapse id throws
     * outside the try, so onReceive's catch skips the notification.
     */
    private boolean isNotificationActive(Context context, String collapseId) {
        boolean exist = false;
        int id = collapseId.hashCode() != 0 ? collapseId.hashCode() : 8787;
        id = Math.abs(id);
        try {
            NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                StatusBarNotification[] notifications = manager.getActiveNotifications();
                if (notifications != null && notifications.length > 0) {
                    for (StatusBarNotification sbn : notifications) {
                        if (sbn.getId() == id) {
                            exist = true;
                            break;
                        } else {
                            exist = false;
                        }

                    }
                }
            }
        } catch (Exception e) {
        }
        return exist;
    }
}
