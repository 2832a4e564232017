package bot.touchkin.resetapi;

import android.app.Application;
import android.text.TextUtils;

import base.wysa.db.ContentPreference;

import bot.touchkin.model.UserModel;
import bot.touchkin.ui.account.LogoutHelper;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Push-driven account calls: a "logout" push wipes the local data at once; a login check asks the
 * server for fresh tokens and logs out when it no longer accepts the stored one.
 */
public class ResetApi {
    private static ResetApi instance;

    public static synchronized ResetApi getInstance() {
        if (instance == null) {
            instance = new ResetApi();
        }
        return instance;
    }

    public void logout(Application application) {
        LogoutHelper.clearAppData(application);
    }

    /**
     * The stored TOKEN goes in the header; a 200 stores the returned tokens, a 401 logs out, and
     * any other answer or a network failure keeps the current login.
     */
    public void verifyLogin(final Application application) {
        BotApiClient.getInstance().getApiServices().updateToken(JsonBodies.toJsonBody(new JSONObject()))
                .enqueue(new Callback<UserModel>() {
                    @Override
                    public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                        if (response.code() == 401) {
                            logout(application);
                        } else if (response.code() == 200 && response.body() != null) {
                            ContentPreference preferences = ContentPreference.getInstance();
                            if (!TextUtils.isEmpty(response.body().getToken()))
                                preferences.putString(ContentPreference.PreferenceKey.TOKEN, response.body().getToken());
                            if (!TextUtils.isEmpty(response.body().getChatToken()))
                                preferences.putString(ContentPreference.PreferenceKey.CHAT_TOKEN, response.body().getChatToken());
                        }
                    }

                    @Override
                    public void onFailure(Call<UserModel> call, Throwable t) {
                    }
                });
    }
}
