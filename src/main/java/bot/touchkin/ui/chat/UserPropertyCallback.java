/*
 * Retrofit callback for the user property request. Only an HTTP 200 with a body is passed to
 * ChatApplication.logUserProperties, and other statuses are dropped without notice. A failure is
 * only logged under the fragment's logTag, which is the only use of the fragment.
 */
package bot.touchkin.ui.chat;

import java.util.Map;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the user properties the server returns to analytics.
 */
class UserPropertyCallback implements Callback<Map<String, Object>> {
    final ChatFragment fragment;

    UserPropertyCallback(ChatFragment chatFragment) {
        fragment = chatFragment;
    }

    @Override
    public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
        if (response.code() == 200 && response.body() != null) {
            ChatApplication.logUserProperties(response.body());
        }
    }

    @Override
    public void onFailure(Call<Map<String, Object>> call, Throwable t) {
        Logger.log(fragment.logTag, "getUserProperty: " + t.getMessage());
    }
}
