/*
 * Pings the server when the device time or time zone changes, but only for a user with a stored
 * chat token. The response and any failure are ignored.
 */
package bot.touchkin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import base.wysa.db.ContentPreference;

import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.utils.Logger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Timezone", "update received");
        String action = intent.getAction();
        String chatToken = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.CHAT_TOKEN);
        // An empty or missing chat token ends the method here, before the action is even checked.
        if (TextUtils.isEmpty(chatToken)) return;

        if (action != null) {
            // Any other action delivered to this receiver is ignored.
            if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                BotApiClient.getInstance().getBotApiService().pingServer().enqueue(new Callback<Map>() {
                    @Override
                    public void onResponse(Call<Map> call, Response<Map> response) {

                    }

                    @Override
                    public void onFailure(Call<Map> call, Throwable t) {

                    }
                });
            }
        }

    }
}
