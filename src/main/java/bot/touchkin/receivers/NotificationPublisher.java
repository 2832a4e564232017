/*
 * Posts a reminder to sign in when its broadcast arrives and no login token is stored. onReceive
 * reads the title and body from Firebase Remote Config. It builds a tap target that opens
 * NavigationActivity while the chat is visible and InstantSplash otherwise. It then hands these to
 * showNotification, which sets up the channel or the pre-Oreo style and posts under a fixed id.
 */
package bot.touchkin.receivers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.ui.InstantSplash;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/*
* Notification logic for not logged in case only
* */

public class NotificationPublisher extends BroadcastReceiver {

    /**
     * A fixed id, so each new notification replaces the previous one if that is still showing. It
     * is public and static, so it can be read without an instance.
     */
    public static int notificationId = 8787;
    /**
     * Used both as the builder's channel id and as the id of the channel created on Android O and
     * later.
     */
    String channelId = "Wysa";

    void showNotification(Context context, String title, String message, PendingIntent pendingIntent) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);

        mBuilder.setSmallIcon(R.drawable.topbar);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        mBuilder.setSmallIcon(R.drawable.topbar);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app_icon));
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pendingIntent);

        // On O and later a channel is required. Creating it again with the same id is allowed, and
        // its name here is the notification title. Older versions get a big-text style and the
        // default sound instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, title, importance);
            notificationChannel.setDescription(message);
            notificationChannel.enableLights(true);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            mBuilder.setChannelId(channelId);
        } else {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setSound(defaultSoundUri);
        }

        Notification notification = mBuilder.build();
        // The event is logged only when the notification is actually handed to the manager.
        if (mNotificationManager != null) {
            ChatApplication.logNamedEvent("LOGIN_NOTIFICATION_SENT");
            mNotificationManager.notify(notificationId, notification);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Alarm setting", "In Notification publisher");
        if (!ContentPreference.getInstance(context).hasKey(ContentPreference.PreferenceKey.TOKEN)) {
            Application application = (Application) context.getApplicationContext();
            FirebaseRemoteConfig firebaseHelper = FirebaseRemoteConfig.getInstance();
            String title = firebaseHelper.getString("no_login_notification_title");
            String body = firebaseHelper.getString("no_login_notification_body");
            PendingIntent contentIntent;
            Intent appIntent = new Intent(context.getApplicationContext(), NavigationActivity.class);
            appIntent.putExtra("NOTIFICATION_SOURCE", "LOGIN_NOTIFICATION");

            // appIntent is replaced here, so the extra must be added again below. The extra set
            // above survives only on the NavigationActivity path.
            if (!ChatApplication.fromApplication(application).isWysaChatVisible()) {
                appIntent = new Intent(context.getApplicationContext(), InstantSplash.class);
                appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            appIntent.putExtra("NOTIFICATION_SOURCE", "LOGIN_NOTIFICATION");
            // Request code 0 with FLAG_UPDATE_CURRENT makes a matching pending intent keep its
            // slot but take these new extras.
            contentIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            showNotification(context, title, body, contentIntent);
        }
    }
}
