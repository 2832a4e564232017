package app.common.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import bot.touchkin.model.LocalNotification;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The local-notification schedule from the server. Each call fetches it again into the LiveData it
 * returns, so a caller sees the schedule as it is after its own change. Only a 200 with a body is
 * posted.
 */
public class NotificationViewModel extends ViewModel {

    public LiveData<LocalNotification> getNotifications() {
        MutableLiveData<LocalNotification> notification = new MutableLiveData<>();
        BotApiClient.getInstance().getBotApiService().getLocalNotifications().enqueue(new Callback<LocalNotification>() {
            @Override
            public void onResponse(Call<LocalNotification> call, Response<LocalNotification> response) {
                if (response.code() == 200 && response.body() != null) {
                    notification.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<LocalNotification> call, Throwable t) {
                Logger.log("NotificationViewModel", "onFailure: " + t.getMessage());
            }
        });
        return notification;
    }

    public LiveData<LocalNotification> getNotification() {
        return getNotifications();
    }

    public LiveData<LocalNotification> getLocalNotification() {
        return getNotifications();
    }
}
