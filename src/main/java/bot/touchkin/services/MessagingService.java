/*
 * Receives Firebase Cloud Messaging messages and token refreshes. Messages with a data payload are
 * turned into a JSON object and passed, with any image URL and the message id, to
 * NotificationHelper, then reported to the backend as received. A new token clears the stored
 * token preference and is passed to FcmTokenLogger.
 */
package bot.touchkin.services;

import android.text.TextUtils;

import base.wysa.db.ContentPreference;

import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.services.LocalNotification.NotificationHelper;
import bot.touchkin.utils.FcmTokenLogger;
import bot.touchkin.utils.Logger;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagingService extends FirebaseMessagingService {

    public static int port = 8787;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.log("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.log("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            String notificationId = remoteMessage.getMessageId();
            // The image URL comes from the notification part of the message and is null when that
            // part or its image is absent.
            String imageUrl = remoteMessage.getNotification() != null && remoteMessage.getNotification().getImageUrl() != null
                    ? remoteMessage.getNotification().getImageUrl().toString() : null;
            // Each data key becomes a string field of the JSON object handed to the notification
            // helper.
            JSONObject json = new JSONObject(remoteMessage.getData());

            NotificationHelper.getInstance().handleNotification(json, imageUrl, notificationId, getApplication(), "remote");

            Map<String, String> map = new HashMap<>();
            // Messages without an id are shown but never acknowledged, since the acknowledgement
            // is keyed by that id.
            if (!TextUtils.isEmpty(remoteMessage.getMessageId())) {
                map.put("notificationId", remoteMessage.getMessageId());
                map.put("eventType", "received");
                // The acknowledgement is sent asynchronously; both callbacks are empty, so
                // responses and failures are dropped.
                BotApiClient.getInstance().getBotApiService().setNotificationAcknowledge(map).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
            }

        }

    }

    // Clears the stored token and hands the new one on
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        ContentPreference.getInstance().put(ContentPreference.PreferenceKey.FIRE_BASE__TOKEN, null);

        // The stored value is already cleared when the logger receives the new token.
        FcmTokenLogger.log(token);

    }
}
