/*
 * A bound service that keeps coach chat messages current by polling. start first loads the whole
 * message list, unless isSyncPaused says it was already delivered, then schedules repeated sync
 * rounds on the main-thread handler. Each round asks whether there are new messages and, if so,
 * fetches those after lastMessageId. Every answer, failure included, ends by scheduling the next
 * round through schedule, and schedule only posts while running is true. Results fan out to every
 * registered SyncListener.
 */
package bot.touchkin.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import bot.touchkin.model.CoachDataModel;
import bot.touchkin.model.DataItem;
import bot.touchkin.model.SyncModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.resetapi.JsonBodies;
import bot.touchkin.utils.ResultCallback2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bound service that polls the coach host's sync endpoint every few seconds and hands new coach
 * messages to its listeners: the coach tab (setListener, startSync) and the coach chat
 * (addListener, start).
 */
public class SyncCoachChat extends Service {
    /**
     * Set once the full message list has been delivered; a caller whose list is empty clears it,
     * so the next start loads the list again.
     */
    public static boolean isSyncPaused = false;
    /**
     * Delay in milliseconds between the end of one round and the start of the next.
     */
    private static final long SYNC_INTERVAL = 5000;
    private final IBinder binder = new SyncBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Every callback loops over a copy of this list, so a listener that adds or removes listeners
     * during a callback does not disturb the loop.
     */
    private final List<SyncListener> listeners = new ArrayList<>();
    /**
     * Id of the newest message delivered so far; it stays null until a non-empty list arrives.
     */
    private String lastMessageId;
    /**
     * Gate read by schedule; stop clears it, so a call already in flight still finishes but posts
     * no further round.
     */
    private boolean running;

    private final Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            sync();
        }
    };

    public class SyncBinder extends Binder {
        public SyncCoachChat getService() {
            return SyncCoachChat.this;
        }
    }

    /**
     * Every callback is optional; each screen overrides the ones it shows.
     */
    public interface SyncListener {
        default void showLoading() {
        }

        default void onMessagesLoaded(CoachDataModel data) {
        }

        default void onMessagesReceived(CoachDataModel data, int count) {
        }

        default void onCoachDataSynced(CoachDataModel data, int unreadCount) {
        }

        default void addCoachData(CoachDataModel data) {
        }

        default void clearUnreadCount() {
        }

        default void showTypingIndicator() {
        }

        default void onSyncComplete() {
        }

        default void onSyncEnabledChanged(boolean syncing) {
        }

        default void onSyncRequested() {
        }

        default void onInputVisibilityChanged(boolean visible) {
        }

        default void onFailure() {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Replaces every registered listener with this one.
     */
    public void setListener(SyncListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    /**
     * Skips a listener that is already registered, by equals, so a screen that registers twice is
     * called once per event.
     */
    public void addListener(SyncListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Begins polling at once without the full-list load that start does, then tells each listener
     * that sync is on.
     */
    public void startSync() {
        running = true;
        schedule(0);
        for (SyncListener listener : listeners) listener.onSyncEnabledChanged(true);
    }

    /**
     * Cancels the pending round and tells each listener that sync is off.
     */
    public void stopSync() {
        stop();
        for (SyncListener listener : listeners) listener.onSyncEnabledChanged(false);
    }

    /**
     * Loads the full list first unless it was delivered already, then polls for new messages.
     */
    public void start() {
        // Set before any call, so the schedule calls in the callbacks below can post.
        running = true;
        if (isSyncPaused) {
            schedule(0);
            return;
        }
        for (SyncListener listener : listeners) listener.showLoading();
        // Load the full message list; a 200 with a body marks it delivered and records the newest
        // id, so the later fetches start after it.
        BotApiClient.getInstance().getCoachService().loadCoachMessages().enqueue(new Callback<CoachDataModel>() {
            @Override
            public void onResponse(Call<CoachDataModel> call, Response<CoachDataModel> response) {
                if (response.code() == 200 && response.body() != null) {
                    isSyncPaused = true;
                    rememberLast(response.body());
                    for (SyncListener listener : new ArrayList<>(listeners)) listener.onMessagesLoaded(response.body());
                } else {
                    for (SyncListener listener : new ArrayList<>(listeners)) listener.onFailure();
                }
                // Polling starts after the load whether or not it succeeded, so a failed load is
                // followed by regular sync rounds.
                schedule(SYNC_INTERVAL);
            }

            @Override
            public void onFailure(Call<CoachDataModel> call, Throwable t) {
                for (SyncListener listener : new ArrayList<>(listeners)) listener.onFailure();
                schedule(SYNC_INTERVAL);
            }
        });
    }

    /**
     * Cancels only the pending round; listeners stay registered, unlike release.
     */
    public void stop() {
        running = false;
        handler.removeCallbacks(syncTask);
    }

    /**
     * Stops polling and drops all listeners, so nothing is notified after onDestroy.
     */
    public void release() {
        stop();
        listeners.clear();
    }

    /**
     * Acknowledges one message as read. Only a 200 with a body reaches the callback and then
     * clears every listener's unread count; any other answer or a network failure is dropped
     * silently.
     */
    public void markAsRead(String messageId, ResultCallback2<DataItem> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", messageId);
        } catch (JSONException ignored) {
        }
        BotApiClient.getInstance().getCoachService().acknowledgeRead(JsonBodies.toJsonBody(body)).enqueue(new Callback<DataItem>() {
            @Override
            public void onResponse(Call<DataItem> call, Response<DataItem> response) {
                if (response.code() == 200 && response.body() != null) {
                    callback.onResult(response.body());
                    for (SyncListener listener : new ArrayList<>(listeners)) listener.clearUnreadCount();
                }
            }

            @Override
            public void onFailure(Call<DataItem> call, Throwable t) {
            }
        });
    }

    /**
     * Always removes the pending round first, so at most one round is queued however many callers
     * schedule.
     */
    private void schedule(long delay) {
        handler.removeCallbacks(syncTask);
        if (running) {
            handler.postDelayed(syncTask, delay);
        }
    }

    /**
     * One round: the sync answer says whether the coach is typing and whether there are new
     * messages; new ones are fetched from the last message on.
     */
    private void sync() {
        // Nothing is posted until this answer arrives, so rounds never overlap and the interval
        // counts from the end of the previous round.
        BotApiClient.getInstance().getCoachService().syncMessage("coach").enqueue(new Callback<SyncModel>() {
            @Override
            public void onResponse(Call<SyncModel> call, Response<SyncModel> response) {
                SyncModel model = response.body();
                // A non-200 answer or an empty body counts as a failed round; listeners are told
                // and the next round is still scheduled.
                if (response.code() != 200 || model == null) {
                    for (SyncListener listener : new ArrayList<>(listeners)) listener.onFailure();
                    schedule(SYNC_INTERVAL);
                    return;
                }
                // The typing indicator is shown regardless of the new-message count.
                if (model.isTyping()) {
                    for (SyncListener listener : new ArrayList<>(listeners)) listener.showTypingIndicator();
                }
                if (model.getNewMessages() > 0) {
                    // This path does not reschedule here; fetchNewMessages schedules the next
                    // round when it finishes.
                    fetchNewMessages();
                } else {
                    for (SyncListener listener : new ArrayList<>(listeners)) listener.onSyncComplete();
                    schedule(SYNC_INTERVAL);
                }
            }

            @Override
            public void onFailure(Call<SyncModel> call, Throwable t) {
                for (SyncListener listener : new ArrayList<>(listeners)) listener.onFailure();
                schedule(SYNC_INTERVAL);
            }
        });
    }

    private void fetchNewMessages() {
        // Asks for messages after lastMessageId, which is still null when no full list has been
        // loaded yet.
        BotApiClient.getInstance().getCoachService().v2FetchMessages("coach", lastMessageId).enqueue(new Callback<CoachDataModel>() {
            @Override
            public void onResponse(Call<CoachDataModel> call, Response<CoachDataModel> response) {
                CoachDataModel data = response.body();
                // Only a 200 with a non-empty list updates lastMessageId and reaches listeners; an
                // empty or non-200 answer falls through to onSyncComplete, not onFailure.
                if (response.code() == 200 && data != null && data.getData() != null && !data.getData().isEmpty()) {
                    rememberLast(data);
                    int unread = 0;
                    // Counts messages not yet read. For example, three items with one read give
                    // onMessagesReceived(data, 3) and onCoachDataSynced(data, 2).
                    for (DataItem item : data.getData()) {
                        if (!item.getIsRead()) unread++;
                    }
                    // Each listener gets all three calls in turn, and overrides only the ones its
                    // screen shows.
                    for (SyncListener listener : new ArrayList<>(listeners)) {
                        listener.onMessagesReceived(data, data.getData().size());
                        listener.onCoachDataSynced(data, unread);
                        listener.addCoachData(data);
                    }
                }
                for (SyncListener listener : new ArrayList<>(listeners)) listener.onSyncComplete();
                schedule(SYNC_INTERVAL);
            }

            @Override
            public void onFailure(Call<CoachDataModel> call, Throwable t) {
                for (SyncListener listener : new ArrayList<>(listeners)) listener.onFailure();
                schedule(SYNC_INTERVAL);
            }
        });
    }

    /**
     * Takes the id of the list's last item as the newest; an empty or null list leaves the
     * previous id in place.
     */
    private void rememberLast(CoachDataModel data) {
        if (data.getData() != null && !data.getData().isEmpty()) {
            lastMessageId = data.getData().get(data.getData().size() - 1).getId();
        }
    }
}
