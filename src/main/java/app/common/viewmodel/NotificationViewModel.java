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
 * The local-notification schedule from the server, fetched once when first asked for. Only a 200
 * with a body is posted.
 */
public class NotificationViewModel extends ViewModel {
    private MutableLiveData<LocalNotification> notification;

    public LiveData<LocalNotification> getNotifications() {
        if (notification == null) {
            notification = new MutableLiveData<>();
            fetchNotifications();
        }
        return notification;
    }

    public LiveData<LocalNotification> getNotification() {
        return getNotifications();
    }

    public LiveData<LocalNotification> getLocalNotification() {
        return getNotifications();
    }

    private void fetchNotifications() {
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
    }
}
