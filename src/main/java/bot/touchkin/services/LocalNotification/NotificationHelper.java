/*
 * Turns a JSON payload, from a remote push or from a local alarm, into a system notification, or
 * into a silent action such as logout or fetching in-app triggers. handleNotification takes the
 * notification id and channel from the payload and dispatches on its "type". Most types reach
 * handlePayload, which builds the tap intent, logs a received event, settles the text and title,
 * and then calls showNotification. Remote payloads with an image or call-to-action go to
 * showRemoteNotification instead. The singleton keeps notificationId and channelId between calls,
 * so a value set by one payload stays until a later payload brings its own.
 */
package bot.touchkin.services.LocalNotification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.receivers.NotificationDismissedReceiver;
import bot.touchkin.resetapi.ResetApi;
import bot.touchkin.ui.InstantSplash;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import org.json.JSONObject;

import inapp.wysa.InAppManager;

public class NotificationHelper {
    /**
     * Created lazily on first use and reused by every caller; the fields below live on it.
     */
    private static NotificationHelper instance;
    /**
     * Static and shared by all calls; it is used as the notify id and as the PendingIntent request
     * code, and stays at the last collapse-id hash until a payload brings a new collapseId.
     */
    private static int notificationId = 8787;
    /**
     * Channel for the next notification; it is replaced by a payload's "channel" or by the
     * session-reminder sound and is not reset between calls.
     */
    private String channelId = "Wysa";
    /**
     * Reset to the app name at the start of every handleNotification and then possibly replaced by
     * the payload's "title".
     */
    private String title = "Companion";
    /**
     * Either "remote" or the caller's value, for example "local"; handlePayload uses it to choose
     * the analytics event name.
     */
    private String source = "remote";

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * The payload is changed in place: messageId, and for coach messages a coach flag, are added
     * before dispatch. Any exception thrown during the call is logged and swallowed, so a bad
     * payload shows nothing.
     */
    public void handleNotification(JSONObject payload, String desc, String messageId, Application application, String source) {

        try {
            title = application.getString(R.string.app_name);

            this.source = source;
            ContentPreference pref = ContentPreference.getInstance();

            // An empty or null message id, as passed for local notifications, adds nothing.
            if (!TextUtils.isEmpty(messageId))
                payload.put("messageId", messageId);
            //Generate notification id from collapse id if present
            if (payload.has("collapseId")) {
                // The collapse id becomes the notification id as the absolute value of its hash,
                // or 8787 for a zero hash. For example, "ab" gives 3105. Math.abs leaves
                // Integer.MIN_VALUE negative, so that single hash yields a negative id.
                String cid = payload.optString("collapseId", "8787");
                int hash = cid.hashCode() != 0 ? cid.hashCode() : 8787;
                hash = Math.abs(hash);
                notificationId = hash;
            }
            //Get channel name from payload
            if (payload.has("channel")) {
                // Kept on the field after this call, so a later payload without "channel" reuses
                // this one.
                channelId = payload.optString("channel", "Wysa");
            }
            if (payload.has("type")) {
                String type = payload.optString("type", "feed");
                // A "type" key whose value is empty matches no case, so nothing is shown and no
                // action runs.
                if (!TextUtils.isEmpty(type)) {
                    switch (type) {
                        case "remote-notification":
                            // Shown only while a login token is stored; without one the payload is
                            // dropped silently.
                            if (pref.getString(ContentPreference.PreferenceKey.TOKEN) != null) {
                                handlePayload(application, payload, desc, type);
                            }
                            break;
                        case "trigger-update":
                            showUpdateNotification(payload, application);
                            break;
                        // Silent payload, handled without showing a notification
                        case "logout":
                            // A "txt" of "true" asks ResetApi to verify the login, which happens
                            // only when a token exists. Any other value, including a missing one,
                            // logs the user out.
                            if (payload.optString("txt").equalsIgnoreCase("true")) {
                                if (pref.getString(ContentPreference.PreferenceKey.TOKEN) != null) {
                                    ResetApi.getInstance().verifyLogin(application);
                                }

                            } else {
                                ResetApi.getInstance().logout(application);
                            }
                            break;
                        case "trigger-bot":
                            if (pref.getString(ContentPreference.PreferenceKey.TOKEN) != null) {
                                handlePayload(application, payload, desc, type);
                            }
                            break;
                        case "trigger-coach":
                            // The coach flag added here makes handlePayload route to the coach
                            // screen. If there is no token or the coach chat is visible, only a
                            // skip event is logged, and its reason always says the coach window is
                            // active.
                            if (pref.getString(ContentPreference.PreferenceKey.TOKEN) != null && !ChatApplication.fromApplication(application).isCoachChatVisible()) {
                                payload.put("coach", true);
                                handlePayload(application, payload, desc, type);
                            } else {
                                Bundle metaData = new Bundle();
                                metaData.putString("REASON", "COACH_MESSAGE_WINDOW_ACTIVE");
                                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("COACH_NOTIFICATION_SKIPPED", metaData));
                            }
                            break;
                        case "fetch_inapp_triggers":
                            // No notification is shown. Only a failed fetch is reported, with the
                            // callback's bundle as event data.
                            InAppManager.getInstance().fetchTriggers((triggerBundle, succeeded) -> {
                                if (succeeded) {
                                    return;
                                }
                                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("IN_APP_FETCH_FAILED", triggerBundle));
                            });
                            break;
                        default:
                            // Any other type, such as the "feed" default, is shown the ordinary
                            // way with the type as the intent's action.
                            handlePayload(application, payload, desc, type);
                            break;
                    }
                }
            } else
                handlePayload(application, payload, desc, null);

        } catch (Exception e) {
            Logger.log("Exception",e.getMessage());
        }
    }

    /**
     * Invoked to show a notification
     *
     * @param context  Instance of current context
     * @param desc     - Description to be displayed in notification
     * @param activity - PendingIntent launched when the notification is tapped
     */
    private void showNotification(Application context, String title, String desc, PendingIntent activity, Bundle bundle, boolean sessionReminder) {
        // Builds a plain or big-text notification under the current channelId and notificationId.
        // Posting with an id that is already showing replaces that notification.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.topbar);
        builder.setContentTitle(title);
        builder.setContentText(desc);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app_icon));
        builder.setAutoCancel(true);
        builder.setShowWhen(true);
        // Dismissing the notification broadcasts its id and the analytics bundle to the dismiss
        // receiver.
        builder.setDeleteIntent(createDismissIntent(context.getApplicationContext(), notificationId, bundle));
        builder.setContentIntent(activity);
        Uri sound;
        // From API 26 the sound belongs to the channel, so the channel is built here with high
        // importance. Session reminders get a raw resource URI built from the package name and a
        // fixed resource number; others get the default notification sound.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/2131755008");
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            Uri range = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            channel.setSound(!sessionReminder ? range : sound, audioAttributes);
            channel.enableVibration(true);
            channel.enableLights(true);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(desc);
            builder.setStyle(bigText);
            builder.setChannelId(channelId);
        } else {
            Uri defSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Below API 26 the same sound choice is put on the notification itself, as there are
            // no channels.
            sound = sessionReminder ? Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/2131755008") : defSound;
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(desc);
            builder.setStyle(bigText);
            builder.setSound(sound);
        }
        Notification notification = builder.build();

        if (notificationManager != null)
            notificationManager.notify(notificationId, notification);

    }

    /**
     * Builds the tap target and its extras, logs a received event, works out the text and title,
     * and then picks the plain or rich display. The type argument is null when the payload had no
     * "type".
     */
    private void handlePayload(Application context, JSONObject payload, String desc, String type) {
        Bundle data = new Bundle();
        data.putString("action", type);
        data.putString("source", source);
        data.putString("channel", channelId);
        Bundle metaData = BoolStrings.AnalyticsEvent.sourceBundle("NORMAL");
        // InstantSplash is the target unless one of the cases below replaces it.
        Intent intent = new Intent(context.getApplicationContext(), InstantSplash.class);
        if (payload.has("questionId")) {
            data.putString("questionId", payload.optString("questionId"));
            metaData = BoolStrings.AnalyticsEvent.sourceBundle("END_POINT");
            // For a question payload, the tap goes to whichever screen the app reports as visible,
            // and InstantSplash is used when neither is.
            if (ChatApplication.fromApplication(context).isWysaChatVisible()) {
                intent = new Intent(context.getApplicationContext(), WysaChatActivity.class);
            } else if (ChatApplication.fromApplication(context).isNavigationVisible()) {
                intent = new Intent(context.getApplicationContext(), NavigationActivity.class);
            }

        } else if (payload.optBoolean("coach")) {
            if (ChatApplication.fromApplication(context).isNavigationVisible()) {
                intent = new Intent(context.getApplicationContext(), NavigationActivity.class);
            }
            data.putBoolean("coach", true);
            metaData = BoolStrings.AnalyticsEvent.sourceBundle("COACH");
        }
        if (payload.has("type")) {
            String type1 = payload.optString("type");
            if (!TextUtils.isEmpty(type1))
                metaData.putString("TYPE", type1);
        }
        // Logged before the empty-text check below, so the event is recorded even when nothing
        // ends up shown.
        ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent(source.equalsIgnoreCase("remote") ?
                "NOTIFICATION_RECEIVED" : "LOCAL_NOTIFICATION_RECEIVED", metaData), true);
        if (payload.has("messageId"))
            data.putString("google.message_id", payload.optString("messageId"));
        if (payload.has("taskId"))
            data.putString("taskId", payload.optString("taskId"));
        if (payload.has("uri")) {
            intent.setData(Uri.parse(payload.optString("uri")));
        }
        intent.putExtras(data);
        // The request code is notificationId with FLAG_UPDATE_CURRENT. A later notification with
        // the same id and an equal intent therefore rewrites the extras of this PendingIntent, not
        // a separate one.
        PendingIntent activity = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Text comes from "body" first, then from "desc" if that is still empty, and otherwise
        // stays as the caller's desc. For example, a body of "Hi" wins over a desc of "Hello".
        // With no text at all the method returns and nothing is shown.
        if (payload.has("body"))
            desc = payload.optString("body");
        if (TextUtils.isEmpty(desc) && payload.has("desc"))
            desc = payload.optString("desc");
        if (TextUtils.isEmpty(desc))
            return;
        if (payload.has("title"))
            title = payload.optString("title");
        String image = payload.optString("image");
        String cta = payload.has("CTA") ? payload.optString("CTA") : null;
        boolean sessionReminder=false;
        // The sound "tone1.mp3" switches to the "SESSION REMINDER" channel and the reminder sound.
        // The channelId field keeps that value for later payloads without their own channel.
        if (payload.has("sound") && payload.optString("sound").equals("tone1.mp3")){
            channelId="SESSION REMINDER";
            sessionReminder=true;
        }

        // Only remote-notification payloads with an image or a CTA use the picture layout. That
        // path builds its own tap intent, so the extras and URI set above are not used there.
        if ("remote-notification".equals(type) && (!TextUtils.isEmpty(image) || !TextUtils.isEmpty(cta))) {
            showRemoteNotification(context, desc, title, image, cta);
        } else {
            showNotification(context, title, desc, activity, metaData,sessionReminder);
        }
    }

    /**
     * Downloads the image off the main thread and then posts a notification with a big picture and
     * an optional action button.
     */
    private void showRemoteNotification(Application mContext, String desc, String title, String thumbnailUrl, String CTAText) {
        // The callback runs on the main thread after the download. It uses the notificationId
        // and channelId taken when this method was called.
        final int notifId = notificationId;
        final String chanId = channelId;
        BitmapLoadTask task = new BitmapLoadTask(mContext.getApplicationContext(), bitmap -> {
            Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_app_icon);
            Intent chatIntent = new Intent(mContext.getApplicationContext(), InstantSplash.class);
            if (ChatApplication.fromApplication(mContext).isWysaChatVisible()) {
                chatIntent = new Intent(mContext.getApplicationContext(), WysaChatActivity.class);
            } else if (ChatApplication.fromApplication(mContext).isNavigationVisible()) {
                chatIntent = new Intent(mContext.getApplicationContext(), NavigationActivity.class);
            }
            PendingIntent pIntent = PendingIntent.getActivity(mContext.getApplicationContext(), notifId, chatIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Bundle b = BoolStrings.AnalyticsEvent.sourceBundle("REMOTE_NOTIFICATION");
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext.getApplicationContext(), chanId);
            builder.setContentTitle(title);
            builder.setContentText(desc);
            builder.setSmallIcon(R.drawable.wysa_text_logo);
            builder.setLargeIcon(largeIcon);
            builder.setShowWhen(true);
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(desc);
            builder.setStyle(bigText);
            builder.setDeleteIntent(createDismissIntent(mContext.getApplicationContext(), notifId, b));
            builder.setContentIntent(pIntent);
            builder.setColor(mContext.getResources().getColor(R.color.colorPrimary));
            builder.setAutoCancel(true);

            // With no bitmap, for example after a failed download, the big-text style set above
            // stays.
            if (bitmap != null) {
                NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                bigPicture.bigPicture(bitmap);
                builder.setStyle(bigPicture);
            }
            // The action button opens the same PendingIntent as a tap on the notification.
            if (!TextUtils.isEmpty(CTAText)) {
                builder.addAction(R.drawable.circle_grey_small, CTAText, pIntent);
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(chanId, chanId, NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
                builder.setChannelId(chanId);
            } else {
                Uri defSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                builder.setSound(defSound);
            }
            Notification notification = builder.build();
            if (notificationManager != null)
                notificationManager.notify(notifId, notification);
        });
        task.execute(thumbnailUrl);

    }

    /**
     * The id is both the extra read by NotificationDismissedReceiver and the request code, so each
     * notification id has its own delete PendingIntent. The bundle's keys are merged into the same
     * intent.
     */
    private PendingIntent createDismissIntent(Context context, int notificationId, Bundle bundle) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("bot.touchkin.notification.dismiss", notificationId);
        intent.putExtras(bundle);
        return PendingIntent.getBroadcast(context.getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Shows an update prompt on the "Wysa-Update" channel. Tapping it opens a store page through
     * an ACTION_VIEW intent, using request code 0.
     */
    private void showUpdateNotification(JSONObject data, Context context) {
        String playURL = "market://details?id=com.example.app";
        Intent onClickIntent = new Intent(Intent.ACTION_VIEW);
        onClickIntent.setData(Uri.parse(playURL));
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bundle b = BoolStrings.AnalyticsEvent.sourceBundle("NORMAL");
        String text = "A new version of Companion is available. Please update!";
        if (data != null && data.has("txt")) {
            text = data.optString("txt");
        }
        // The id comes from the absolute hash of the text, or 8787 for a zero hash. The same text
        // replaces an earlier update notification, and different text adds another one.
        int id = text.hashCode() != 0 ? text.hashCode() : 8787;
        id = Math.abs(id);
        Uri defSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Wysa-Update");
        builder.setSmallIcon(R.drawable.wysa_text_logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round));
        builder.setContentTitle(context.getString(R.string.app_name) + " Update");
        builder.setContentText(text);
        builder.setAutoCancel(true);
        builder.setSound(defSound);
        builder.setShowWhen(true);

        builder.setDeleteIntent(createDismissIntent(context.getApplicationContext(), id, b));
        builder.setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();

        notificationManager.notify(id, notification);
    }

    /**
     * This task will download the bitmap of the image present in remote notification from the url
     */
    static class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

        RequestManager requestManager;
        BitmapCallback callback;

        BitmapLoadTask(Context context, BitmapCallback callback) {
            requestManager = Glide.with(context);
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs on a background thread, so the blocking get on Glide's 512 by 256 request is
            // allowed here. A null URL returns null at once, and any load failure is logged and
            // also yields null.
            if (params[0] == null)
                return null;
            Bitmap bitmap = null;
            try {
                if (requestManager != null) {
                    RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap();
                    requestBuilder.load(params[0]);
                    bitmap = requestBuilder.submit(512, 256).get();
                }
            } catch (Exception ex) {
                Logger.log("Exception",ex.getMessage());
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground, handing over the bitmap or null.
            callback.onBitmapLoaded(result);
        }

        interface BitmapCallback {
            void onBitmapLoaded(Bitmap bitmap);
        }
    }
}
