package bot.touchkin.utils.events;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.storage.DatabaseHelper;
import bot.touchkin.storage.Event;

import io.reactivex.Completable;

/**
 * Keeps every analytics event in the local events table until it is sent to the server.
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public Completable trackEvent(BoolStrings.AnalyticsEvent event) {
        return store(event.getName(), event.getParams() == null ? null : event.toJson());
    }

    public Completable trackNamedEvent(String name) {
        return store(name, null);
    }

    private Completable store(String name, String params) {
        return Completable.fromAction(() ->
                DatabaseHelper.getInstance().insertEvent(new Event(name, params, System.currentTimeMillis())));
    }
}
