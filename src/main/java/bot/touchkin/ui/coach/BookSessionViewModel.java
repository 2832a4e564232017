/*
 * Loads coach session booking slots, asking for the night-mode variant when the default night mode
 * is MODE_NIGHT_YES. Each call replaces sessionSlots with a fresh LiveData and returns it. The
 * request sets the body on HTTP 200 with a non-null body. Otherwise it sets null and logs
 * BSS_LOADING_FAILED with the URL, plus either the status code or -1 and the error message.
 */
package bot.touchkin.ui.coach;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BookSessionModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.utils.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookSessionViewModel extends ViewModel {

    private MutableLiveData<BookSessionModel> sessionSlots = new MutableLiveData<>();

    public LiveData<BookSessionModel> loadSessionSlots(String lastSessionId) {
        // The callback captures this local rather than the field, so a late response to an earlier
        // call updates only the LiveData that call returned.
        final MutableLiveData<BookSessionModel> slots = sessionSlots = new MutableLiveData<>();

        BotApiClient.getInstance().getCoachService()
                .getSessionSlots(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
                .enqueue(new Callback<BookSessionModel>() {
                    @Override
                    public void onFailure(Call<BookSessionModel> call, Throwable t) {
                        // Observers get null for both network failures and bad responses, so null
                        // is the only load-error signal.
                        slots.setValue(null);
                        ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("BSS_LOADING_FAILED", AppHelper.createApiErrorBundle(call.request().url().toString(), -1, t.getMessage())));
                    }

                    @Override
                    public void onResponse(Call<BookSessionModel> call, Response<BookSessionModel> response) {
                        if (response.code() == 200 && response.body() != null) {
                            slots.setValue(response.body());
                        } else {
                            slots.setValue(null);
                            ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("BSS_LOADING_FAILED", AppHelper.createApiStatusBundle(call.request().url().toString(), response.code())));
                        }
                    }
                });
        return sessionSlots;
    }
}
