/*
 * Singleton that fetches popups from the server, matches event names against each popup's trigger,
 * and shows a match as InAppActivity or InAppDialogFragment. init must run first, or getInstance
 * returns null; init also sets up RestClient. The popup list, the waiting list and the fetching
 * flag are shared between callers and network callbacks, all under the popups lock. Events logged
 * during a fetch are queued and replayed once a response arrives, while a failed fetch drops them.
 * Each fetch result goes to the per-call callback and to the single fetchListener.
 */
package inapp.wysa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import inapp.wysa.dialog.InAppDialogFragment;
import inapp.wysa.restadapter.RestClient;
import inapp.wysa.ui.fullscreen.InAppActivity;
import inapp.wysa.ui.model.TriggerModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the fetched popups. A logged event that names a popup's trigger is posted as a
 * TriggerModel; the screen that receives it calls showPopup, which shows that popup once.
 */
public class InAppManager {
  public static String baseUrl;
  private static InAppManager instance;
  private final Context context;
  /**
   * Used as the lock for popups, waiting and fetching.
   */
  private final List<InAppModel> popups = new ArrayList<>();
  /** Events logged while popups are being fetched; they are tried again once the popups arrive. */
  private final List<String> waiting = new ArrayList<>();
  /**
   * Set by fetchPopups and cleared only in stopWaiting, on both response and failure. While it is
   * true, unmatched events are queued in waiting.
   */
  private boolean fetching;
  private ResultCallback fetchListener;

  public interface ResultCallback {
    void onResult(Bundle extras, boolean success);
  }

  private InAppManager(Context context) {
    this.context = context;
  }

  /**
   * Replaces any earlier instance along with its popups. Only the application context is kept.
   */
  public static void init(Context context, String url, String secondUrl) {
    baseUrl = url;
    instance = new InAppManager(context.getApplicationContext());
    RestClient.init(context);
  }

  public static InAppManager getInstance() {
    return instance;
  }

  /**
   * Also told the result of every popup fetch.
   */
  public void setFetchListener(ResultCallback listener) {
    // This and setResultCallback write the same single field, so the later call replaces the
    // earlier listener.
    fetchListener = listener;
  }

  public void setResultCallback(ResultCallback listener) {
    fetchListener = listener;
  }

  public void fetch(ResultCallback callback) {
    fetchPopups(callback);
  }

  public void loadWithCallback(ResultCallback callback) {
    fetchPopups(callback);
  }

  public void fetchPopups(final ResultCallback callback) {
    synchronized (popups) {
      fetching = true;
    }
    RestClient.getInstance().getNetworkService().getPopups().enqueue(new Callback<List<InAppModel>>() {
      @Override
      public void onResponse(Call<List<InAppModel>> call, Response<List<InAppModel>> response) {
        // Success needs exactly HTTP 200 and a non-null body, so other 2xx codes count as failure.
        // On failure the previous popup list stays in place.
        boolean success = response.code() == 200 && response.body() != null;
        if (success) {
          setPopups(response.body());
        }
        // The queued events are replayed after setPopups so they see the new list. stopWaiting
        // clears fetching first, so an event that still has no match is dropped, not queued again.
        for (String event : stopWaiting()) {
          triggerPopups(event);
        }
        // The status-code bundle is built every time, but report passes it on only when success is
        // false.
        report(callback, failure("STATUS_CODE", String.valueOf(response.code())), success);
      }

      @Override
      public void onFailure(Call<List<InAppModel>> call, Throwable t) {
        // Queued events are discarded without being tried.
        stopWaiting();
        report(callback, failure("ERROR", t.getMessage()), false);
      }
    });
  }

  /**
   * Asks the server for the triggers waiting for this user and posts each one.
   */
  public void fetchTriggers(final ResultCallback callback) {
    // callback must be non-null here, unlike fetchPopups, and fetchListener is not told. Triggers
    // are posted to the default EventBus in the order of the response body.
    RestClient.getInstance().getNetworkService().getTriggers().enqueue(new Callback<List<TriggerModel>>() {
      @Override
      public void onResponse(Call<List<TriggerModel>> call, Response<List<TriggerModel>> response) {
        if (response.code() != 200 || response.body() == null) {
          callback.onResult(failure("STATUS_CODE", String.valueOf(response.code())), false);
          return;
        }
        for (TriggerModel trigger : response.body()) {
          EventBus.getDefault().post(trigger);
        }
        callback.onResult(new Bundle(), true);
      }

      @Override
      public void onFailure(Call<List<TriggerModel>> call, Throwable t) {
        callback.onResult(failure("ERROR", t.getMessage()), false);
      }
    });
  }

  public void logEvent(String event) {
    triggerPopups(event);
  }

  /**
   * Only posts the trigger when a popup matches. Showing it is left to whoever receives the
   * TriggerModel and calls showPopup. An unmatched event outside a fetch is ignored.
   */
  public void triggerPopups(String event) {
    synchronized (popups) {
      if (findPopup(event) == null) {
        if (fetching) {
          waiting.add(event);
        }
        return;
      }
    }
    TriggerModel trigger = new TriggerModel();
    trigger.setTrigger(event);
    EventBus.getDefault().post(trigger);
  }

  private List<String> stopWaiting() {
    synchronized (popups) {
      fetching = false;
      List<String> events = new ArrayList<>(waiting);
      waiting.clear();
      return events;
    }
  }

  /**
   * Shows the popup of this trigger and drops it, so each fetched popup shows once.
   */
  public void showPopup(FragmentManager fragmentManager, TriggerModel trigger, ResultCallback callback) {
    Bundle extras = new Bundle();
    extras.putString("TRIGGER", trigger.getTrigger());
    // The popup is removed before it is shown. A second call with the same trigger then finds the
    // next popup with that trigger, or none, which reports false. extras carries TRIGGER in both
    // outcomes.
    InAppModel model = findPopup(trigger.getTrigger());
    if (model == null) {
      callback.onResult(extras, false);
      return;
    }
    synchronized (popups) {
      popups.remove(model);
    }
    show(model, fragmentManager);
    callback.onResult(extras, true);
  }

  public void showPopup(InAppModel model, FragmentManager fragmentManager) {
    show(model, fragmentManager);
  }

  /**
   * A "fullscreen" model opens InAppActivity; any other shows as a dialog.
   */
  public void show(InAppModel model, FragmentManager fragmentManager) {
    // The match is exact and lowercase, so a null or other type shows a dialog.
    // FLAG_ACTIVITY_NEW_TASK is needed because context is the application context, not an
    // Activity.
    if ("fullscreen".equals(model.getType())) {
      Intent intent = new Intent(context, InAppActivity.class);
      intent.putExtra("IN_APP_CONTENT", model);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      return;
    }
    Bundle arguments = new Bundle();
    arguments.putSerializable("IN_APP_CONTENT", model);
    InAppDialogFragment dialog = InAppDialogFragment.newInstance();
    dialog.setArguments(arguments);
    dialog.showFragment(fragmentManager.beginTransaction(), "IN_APP_DIALOG");
  }

  /**
   * The list is replaced in full, in server order, which decides which popup findPopup returns
   * first.
   */
  void setPopups(List<InAppModel> fetched) {
    synchronized (popups) {
      popups.clear();
      popups.addAll(fetched);
    }
  }

  /**
   * Returns the first popup in list order whose trigger equals event, case-sensitively. A null
   * event never matches.
   */
  InAppModel findPopup(String event) {
    synchronized (popups) {
      for (InAppModel popup : popups) {
        if (event != null && event.equals(popup.getTrigger())) {
          return popup;
        }
      }
    }
    return null;
  }

  private void report(ResultCallback callback, Bundle failure, boolean success) {
    // On success both receivers get an empty Bundle; on failure they get the failure bundle. The
    // same instance goes to both.
    Bundle extras = success ? new Bundle() : failure;
    if (callback != null) {
      callback.onResult(extras, success);
    }
    if (fetchListener != null) {
      fetchListener.onResult(extras, success);
    }
  }

  private static Bundle failure(String key, String value) {
    Bundle bundle = new Bundle();
    bundle.putString(key, value);
    return bundle;
  }
}
