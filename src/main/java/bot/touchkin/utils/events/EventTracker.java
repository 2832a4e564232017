/*
 * Writes analytics events to the local events table and later sends them to the server through the
 * API service. A sent batch is deleted only after a successful response, so events from a failed
 * send stay stored for the next update call. setApiService must run before update.
 */
package bot.touchkin.utils.events;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.resetapi.BotApiService;
import bot.touchkin.storage.DatabaseHelper;
import bot.touchkin.storage.Event;

import java.io.IOException;
import java.util.List;

import io.reactivex.Completable;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps every analytics event in the local events table until it is sent to the server.
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();
    private BotApiService apiService;

    public static EventTracker getInstance() {
        return instance;
    }

    public Completable trackEvent(BoolStrings.AnalyticsEvent event) {
        // Params are stored as the whole event's JSON only when the event has params; otherwise
        // they are null, as in trackNamedEvent.
        return store(event.getName(), event.getParams() == null ? null : event.toJson());
    }

    public Completable trackNamedEvent(String name) {
        return store(name, null);
    }

    private Completable store(String name, String params) {
        // fromAction is lazy: nothing is written until the returned Completable is subscribed, and
        // the insert runs on whichever scheduler the caller subscribes on.
        return Completable.fromAction(() ->
                DatabaseHelper.getInstance().insertEvent(new Event(name, params, System.currentTimeMillis())));
    }

    public void setApiService(BotApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * Sends the stored events and deletes them once the server accepts them; sync runs the request
     * on the calling thread.
     */
    public void update(boolean sync) {
        List<Event> events = DatabaseHelper.getInstance().getEvents(100);
        if (events.isEmpty()) return;
        Call<String[]> call = apiService.insertEvent(events);
        if (sync) {
            try {
                // An IOException or an unsuccessful response leaves the events in the table for
                // the next call.
                if (call.execute().isSuccessful()) DatabaseHelper.getInstance().deleteEvents(events);
            } catch (IOException ignored) {
            }
            return;
        }
        call.enqueue(new Callback<String[]>() {
            @Override
            public void onResponse(Call<String[]> call, Response<String[]> response) {
                if (response.isSuccessful()) DatabaseHelper.getInstance().deleteEvents(events);
            }

            @Override
            public void onFailure(Call<String[]> call, Throwable t) {
            }
        });
    }
}
