/*
 * Runs as the process-wide Application: it starts shared services, routes analytics events and
 * tracks which screens and process states are active. onCreate does the quick synchronous setup
 * (certificate strings, preferences, storage, night mode, API client) and schedules lateInit 30 ms
 * later, which runs Firebase, Crashlytics, remote config, user id, socket and WebView steps in
 * sequence. Until lateInit stores the FirebaseAnalytics instance, some static log methods
 * reschedule themselves every two seconds while others drop the event. Activity callbacks keep
 * three visibility flags, and process ON_STOP/ON_START events compare time in background with
 * autoLockSeconds to decide whether the next resumed BaseBillingActivity posts ShowLockEvent.
 */
package bot.touchkin.application;

import bot.touchkin.resetapi.SocketClient;
import common.core.network.ServerUrl;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import app.BuildFlags;
import app.events.ShowLockEvent;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings.AnalyticsEvent;
import bot.touchkin.model.AssessmentModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.services.LocalNotification.NotificationScheduler;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.storage.DatabaseHelper;
import bot.touchkin.storage.StorageSetup;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.coach.CoachChatActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.FitAlarm;
import bot.touchkin.utils.IdSanitizer;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.events.EventTracker;
import bot.wysa.ascension.R;

import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import inapp.wysa.InAppManager;

import io.branch.referral.Branch;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.Transport;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class ChatApplication extends Application
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Shared list of billing purchases read by findActivePurchase; it is public and static, so any
     * code may replace or change its contents.
     */
    public static List<Purchase> purchases = new ArrayList<>();
    /**
     * Certificate pin strings filled from string resources by loadCaStrings in onCreate; null
     * until then, and buildCertificatePinner reads all five.
     */
    static String caOne;
    static String caTwo;
    static String caThree;
    static String caFour;
    static String caFive;
    /**
     * Null until the first lateInit step runs; the log methods check it to decide whether to
     * defer, drop or send an event.
     */
    private static FirebaseAnalytics analytics;
    /**
     * Set in onCreate and used as the context for the debug event Toasts.
     */
    private static Context appContext;

    static {
        // Runs once when the class loads, before any activity inflates vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Created in lateInit to hold the startup chain's subscription; disposed when that chain
     * completes or fails.
     */
    private CompositeDisposable disposables;
    /**
     * Each visibility flag is true from creation or resume of its activity type until that
     * activity stops.
     */
    private boolean wysaChatVisible = false;
    private boolean navigationVisible = false;
    private boolean coachChatVisible = false;
    /**
     * Set on process start when the app stayed in background longer than autoLockSeconds, and
     * cleared once the lock event is posted.
     */
    private boolean needsUnlock;
    /**
     * Seconds in background before locking; 120 until lateInit overwrites it with the remote
     * config value auto_lock_time.
     */
    private int autoLockSeconds = 120;

    /**
     * Throws ClassCastException if the activity's application object is not a ChatApplication.
     */
    public static ChatApplication fromActivity(Activity activity) {
        return (ChatApplication) (activity.getApplication());
    }

    public static ChatApplication fromApplication(Application app) {
        return (ChatApplication) (app);
    }

    private void setAnalyticsUserId() {
        // Reads the device ANDROID_ID, passes it through IdSanitizer and sets the result as the
        // Firebase Analytics user id; any exception is only logged.
        String userId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        userId = IdSanitizer.sanitize(userId);
        try {
            FirebaseAnalytics.getInstance(getApplicationContext()).setUserId(userId);
        } catch (Exception ee) {
            Logger.log("Exception", ee.getMessage());
        }
    }

    /**
     * Converts the map to a Bundle and sets each entry as a user property, turning values into
     * text by concatenation, so 795 becomes "795" and null becomes "null". Does nothing before
     * analytics is ready, with no retry.
     */
    public static void logUserProperties(Map<String, Object> properties) {
        if (analytics == null)
            return;
        try {
            Bundle b = AppHelper.mapToBundle(properties);
            for (String key : b.keySet()) {
                String value = b.get(key) + "";
                analytics.setUserProperty(key, value);
            }
        } catch (Exception ee) {
            Logger.log("Exception", ee.getMessage());
        }
    }

    /**
     * Logs synchronously on the caller's thread and drops the event when analytics is not yet set.
     */
    public static void logItemEvent(String name, String type, String currency) {
        if (analytics == null)
            return;

        Bundle params = new Bundle();
        params.putInt(FirebaseAnalytics.Param.ITEM_ID, 795);
        params.putString("value", type);
        params.putString("content_type", currency);
        analytics.logEvent(name, params);
    }

    /**
     * Before analytics exists, schedules itself again on the io scheduler after two seconds, so
     * the event waits in repeated two-second retries until lateInit sets the field. Once ready,
     * the Firebase log and then EventTracker.trackEvent run on io in that order, with any error
     * swallowed by silentObserver.
     */
    public static void logAnalyticsEvent(AnalyticsEvent analyticsEvent) {
        if (analytics == null) {
            Completable.fromAction(() ->
            {
                logAnalyticsEvent(analyticsEvent);
            })
                    .subscribeOn(Schedulers.io())
                    .delay(2, TimeUnit.SECONDS)
                    .subscribe(silentObserver());
            return;
        }
        Completable.fromAction(() ->
        {
            analytics.logEvent(analyticsEvent.getName(), analyticsEvent.getParams());
        })
                .subscribeOn(Schedulers.io())
                .andThen(EventTracker.getInstance().trackEvent(analyticsEvent))
                .subscribe(silentObserver());

        // Runs on the calling thread right away, not inside the io chain above.
        InAppManager.getInstance().logEvent(analyticsEvent.getName());
        // The Toast with name and parameters appears only when the ENABLE_EVENT_LOG config flag is
        // on and BuildFlags.quiet is false.
        if (ConfigPreferences.getInstance().getBoolean(ConfigPreferences.PreferenceKey.ENABLE_EVENT_LOG)
                && !BuildFlags.quiet)
            Toast.makeText(appContext, analyticsEvent.getName() + " " +
                    analyticsEvent.getParams(), Toast.LENGTH_SHORT).show();

    }

    /**
     * Same flow as logAnalyticsEvent, but the two-second retry goes through logEventLater, which
     * passes suppressUntilRetained unchanged to the next attempt.
     */
    public static void logEventOrRetry(AnalyticsEvent analyticsEvent, boolean suppressUntilRetained) {
        if (analytics == null) {
            logEventLater(analyticsEvent, suppressUntilRetained);
            return;
        }
        Completable.fromAction(() ->
        {
            analytics.logEvent(analyticsEvent.getName(), analyticsEvent.getParams());
        })
                .subscribeOn(Schedulers.io())
                .andThen(EventTracker.getInstance().trackEvent(analyticsEvent))
                .subscribe(silentObserver());

        InAppManager.getInstance().logEvent(analyticsEvent.getName());
        if (ConfigPreferences.getInstance().getBoolean(ConfigPreferences.PreferenceKey.ENABLE_EVENT_LOG)
                && !BuildFlags.quiet)
            Toast.makeText(appContext, analyticsEvent.getName() + " " +
                    analyticsEvent.getParams(), Toast.LENGTH_SHORT).show();

    }

    /**
     * Variant for events without parameters: Firebase receives a null Bundle and EventTracker gets
     * trackNamedEvent; it retries every two seconds while analytics is null.
     */
    public static void logNamedEvent(String name) {
        if (analytics == null) {
            Completable.fromAction(() ->
            {
                logNamedEvent(name);
            })
                    .subscribeOn(Schedulers.io())
                    .delay(2, TimeUnit.SECONDS)
                    .subscribe(silentObserver());
            return;
        }
        Completable.fromAction(() ->
        {
            analytics.logEvent(name, null);
        })
                .subscribeOn(Schedulers.io())
                .andThen(EventTracker.getInstance().trackNamedEvent(name))
                .subscribe(silentObserver());

        InAppManager.getInstance().logEvent(name);
        if (ConfigPreferences.getInstance().getBoolean(ConfigPreferences.PreferenceKey.ENABLE_EVENT_LOG)
                && !BuildFlags.quiet)
            Toast.makeText(appContext, name,
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends only to Firebase on the io scheduler, without EventTracker, InAppManager or Toast, and
     * drops the event when analytics is null.
     */
    public static void logEventValue(AnalyticsEvent analyticsEvent, double value) {
        if (analytics == null)
            return;

        Completable.fromAction(() ->
        {
            analytics.logEvent(analyticsEvent.getName(), analyticsEvent.getParams());
        })
                .subscribeOn(Schedulers.io())
                .subscribe(silentObserver());
    }

    /**
     * Cuts error and identifier text to its first 100 characters, so a 250-character message keeps
     * characters 0 to 99; null or empty values skip the cut.
     */
    public static void logException(String channel, String exception, String identifier) {
        if (!TextUtils.isEmpty(exception) && exception.length() > 100) {
            exception = exception.substring(0, 100);
        }
        if (!TextUtils.isEmpty(identifier) && identifier.length() > 100) {
            identifier = identifier.substring(0, 100);
        }
        // Effectively final copies let the lambdas below capture the truncated values; the retry
        // call passes these already cut strings, so truncation changes nothing the second time.
        final String exception1 = exception;
        final String identifier1 = identifier;
        if (analytics == null) {
            Completable.fromAction(() ->
            {
                logException(channel, exception1, identifier1);
            })
                    .subscribeOn(Schedulers.io())
                    .delay(2, TimeUnit.SECONDS)
                    .subscribe(silentObserver());
            return;
        }
        // Builds an EXCEPTION event whose Bundle always has channel and includes ERROR and
        // IDENTIFIER only when they are non-empty.
        Completable.fromAction(() ->
        {
            Bundle b = new Bundle();
            b.putString("channel", channel);
            if (!TextUtils.isEmpty(exception1))
                b.putString("ERROR", exception1);
            if (!TextUtils.isEmpty(identifier1))
                b.putString("IDENTIFIER", identifier1);
            analytics.logEvent("EXCEPTION", b);
        })
                .subscribeOn(Schedulers.io())
                .subscribe(silentObserver());
    }

    /**
     * Stores the second argument under ERROR and the third under PRODUCT_ID and logs
     * synchronously; nothing is sent while analytics is null.
     */
    public static void logPurchaseError(String name, String type, String currency) {
        if (analytics == null)
            return;

        Bundle params = new Bundle();
        params.putInt(FirebaseAnalytics.Param.ITEM_ID, 795);
        params.putString("ERROR", type);
        params.putString("PRODUCT_ID", currency);
        analytics.logEvent(name, params);
    }

    private void enableCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    /**
     * Returns an observer that ignores subscription, completion and errors, so these
     * fire-and-forget chains never surface failures.
     */
    private static CompletableObserver silentObserver() {
        return new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        };
    }

    /**
     * Schedules one more logEventOrRetry attempt two seconds later on the io scheduler; the two
     * methods repeat this until analytics is set.
     */
    private static void logEventLater(AnalyticsEvent analyticsEvent, boolean suppressUntilRetained) {

        Completable.fromAction(() ->
        {
            logEventOrRetry(analyticsEvent, suppressUntilRetained);
        })
                .subscribeOn(Schedulers.io())
                .delay(2, TimeUnit.SECONDS)
                .subscribe(silentObserver());
    }

    public static CertificatePinner buildCertificatePinner(String uri) {
        uri = uri.replace("https://", "");
        return new CertificatePinner.Builder()
                .add(uri, caOne)
                .add(uri, caTwo)
                .add(uri, caThree)
                .add(uri, caFour)
                .add(uri, caFive)
                .build();
    }

    public static boolean isAlwaysTrue() {
        return true;
    }

    public static boolean isAlwaysFalse() {
        return false;
    }

    public static boolean isNeverEnabled() {
        return false;
    }

    public static boolean isAlternateBuild() {
        return false;
    }

    /**
     * Prefers the first auto-renewing purchase whose purchase state is 1; otherwise falls back to
     * the first purchase in the list, returning null only when the list is empty.
     */
    public static Purchase findActivePurchase() {
        for (Purchase purchase : purchases)
            if (purchase.isAutoRenewing() && purchase.getPurchaseState() == 1)
                return purchase;

        if (purchases.size() > 0)
            return purchases.get(0);

        return null;
    }

    /**
     * Set by connectSocket and read through getSocket; socketStarted turns true only after the
     * socket is created and the transport listener attached.
     */
    private Socket socket;
    private boolean socketStarted;

    /**
     * Synchronized so concurrent callers build one socket at a time. Returns early, leaving socket
     * and socketStarted unchanged, when no chat token is stored.
     */
    public synchronized void connectSocket() {
        if (TextUtils.isEmpty(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.CHAT_TOKEN)))
            return;
        try {
            IO.Options options = new IO.Options();
            // The same pinned OkHttp client is set as the library-wide default and on these
            // options, so both polling and WebSocket transports use it.
            OkHttpClient client =
                    new okhttp3.OkHttpClient.Builder()
                            .certificatePinner(buildCertificatePinner("https://chat.example"))
                            .build();
            IO.setDefaultOkHttpWebSocketFactory(client);
            IO.setDefaultOkHttpCallFactory(client);
            options.callFactory = client;
            options.webSocketFactory = client;
            options.forceNew = false;
            socket = SocketClient.getInstance().create(ServerUrl.of("https://chat.example"), options);
            // Registers transportListener on the manager so every new transport gets the cookie
            // and authorization header hooks.
            socket.io().on("transport", transportListener);
            socketStarted = true;
            if (socket.connected()) {
                socket.disconnect();
            }
        } catch (URISyntaxException e) {
            // A malformed server URL is rethrown unchecked; when called from lateInit this fails
            // the startup chain and its onError runs.
            throw new RuntimeException(e);
        }
    }

    public boolean isCoachChatVisible() {
        return coachChatVisible;
    }

    public boolean isWysaChatVisible() {
        return wysaChatVisible;
    }

    public boolean isNavigationVisible() {
        return navigationVisible;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files as soon as the base context is attached, before onCreate
        // loads further classes.
        MultiDex.install(this);
    }

    /**
     * Runs on the single-thread executor scheduled in onCreate. The six steps run strictly in
     * order because each is joined with andThen: analytics is set first so deferred log calls can
     * go through, FirebaseApp is initialized in the third step before remote config is read, and
     * the WebView step switches to the main thread because views need it.
     */
    void lateInit() {
        com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.glide_tag);
        Logger.log("ChatApplication", "lateBind: " + Thread.currentThread());
        disposables = new CompositeDisposable();
        // Registered here rather than in onCreate, so activities created before lateInit runs do
        // not reach the visibility callbacks.
        registerActivityLifecycleCallbacks(this);

        Completable a1 = Completable
                .fromAction(() ->
                {
                    analytics = FirebaseAnalytics.getInstance(ChatApplication.this);
                })
                .subscribeOn(Schedulers.io());
        Completable a2 = Completable
                .fromAction(() ->
                {
                    enableCrashlytics();
                })
                .subscribeOn(Schedulers.io());

        Completable a3 = Completable
                .fromAction(() ->
                {
                    com.google.firebase.FirebaseApp.initializeApp(ChatApplication.this);
                    // The remote long is cast to int, so a value outside the int range wraps.
                    autoLockSeconds = (int) FirebaseRemoteConfig.getInstance().getLong("auto_lock_time");
                })
                .subscribeOn(Schedulers.io());

        Completable a4 = Completable
                .fromAction(() ->
                {
                    setAnalyticsUserId();
                })
                .subscribeOn(Schedulers.io());

        Completable a5 = Completable
                .fromAction(() ->
                {
                    connectSocket();
                })
                .subscribeOn(Schedulers.io());
        Completable a6 = Completable
                .fromAction(() ->
                {
                    try {
                        // Creates a WebView once on the main thread; the instance is discarded
                        new WebView(getApplicationContext());
                    } catch (Exception ee) {
                        Logger.log("exception", ee.getMessage());
                    }

                })
                .subscribeOn(AndroidSchedulers.mainThread());

        // After the last step completes, the result is delivered on the main thread 30 ms later.
        a1.andThen(a2).andThen(a3).andThen(a4).andThen(a5).andThen(a6)
                .observeOn(AndroidSchedulers.mainThread())
                .delay(30, TimeUnit.MILLISECONDS)
                .subscribe(
                        new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Runs on the subscribing executor thread as soon as the chain is
                                // subscribed, before any step starts.
                                AppHelper.init(getApplicationContext());
                                disposables.add(d);
                                Logger.log("onSubscribe", System.currentTimeMillis() + "");
                            }

                            @Override
                            public void onComplete() {

                                Completable.fromAction(() ->
                                {
                                    Map<String, Object> props = new HashMap<>();
                                    props.put("app_version_code", 795);
                                    logUserProperties(props);
                                })
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(silentObserver());

                                // Disposing after completion only releases the chain's own
                                // subscription, stored in onSubscribe.
                                disposables.dispose();
                                // Builds a fresh AssessmentModel and requests its payload, then
                                // refreshes EventTracker, all on the main thread.
                                AssessmentModel am = new AssessmentModel();
                                am.getPayload();
                                EventTracker.getInstance().update(false);
                                Logger.log("onComplete", System.currentTimeMillis() + "");

                            }

                            @Override
                            public void onError(Throwable e) {
                                disposables.dispose();
                            }
                        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Only one flag can be set per activity because the checks form an else-if chain; the same
        // flags are set again on resume.
        if (activity instanceof WysaChatActivity) {
            wysaChatVisible = true;
            Logger.log("MainActivity", "true");
        } else if (activity instanceof CoachChatActivity) {
            coachChatVisible = true;

        } else if (activity instanceof NavigationActivity) {
            navigationVisible = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

        if (activity instanceof WysaChatActivity) {
            wysaChatVisible = true;
        } else if (activity instanceof CoachChatActivity) {
            coachChatVisible = true;

        } else if (activity instanceof NavigationActivity) {
            navigationVisible = true;
        }

        // Posts the lock event once the app was in background longer than the auto-lock time
        if (activity instanceof BaseBillingActivity) {
            // Only activities extending BaseBillingActivity consume the pending lock; the flag is
            // cleared at once so one background period posts one event.
            if (needsUnlock) {
                EventBus.getDefault().post(new ShowLockEvent());
                needsUnlock = false;
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stopping clears the flag, so a chat screen covered by another activity and stopped
        // counts as not visible.
        if (activity instanceof WysaChatActivity) {
            wysaChatVisible = false;
        } else if (activity instanceof CoachChatActivity) {
            coachChatVisible = false;
        } else if (activity instanceof NavigationActivity) {
            navigationVisible = false;
        }
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPostPaused(Activity activity) {

    }

    /**
     * Wall-clock time of the last process ON_STOP; -1 means the app has not been backgrounded
     * since launch.
     */
    long backgroundedAt = -1;

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // Records the time first, then updates EventTracker off the main thread.
        backgroundedAt = System.currentTimeMillis();
        Completable.fromAction(() ->
        {
            EventTracker.getInstance().update(false);
        }).subscribeOn(Schedulers.io())
                .subscribe(silentObserver());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // Skips the check on the first start. Milliseconds are cut to whole seconds before the
        // strict comparison: 120999 ms becomes 120 s, which is not above the default 120, while
        // 121000 ms sets needsUnlock.
        if (backgroundedAt != -1) {
            long duration = System.currentTimeMillis() - backgroundedAt;
            duration /= 1000;
            needsUnlock = duration > autoLockSeconds;
        }
    }

    public Socket getSocket() {
        return socket;
    }

    public boolean isSocketStarted() {
        return socketStarted;
    }

    /**
     * Latest Set-Cookie values from the server, replayed on each transport request; authHeaders
     * holds the single bearer entry rebuilt per request.
     */
    final ArrayList<String> cookies = new ArrayList<>();
    private final ArrayList<String> authHeaders = new ArrayList<String>();
    /**
     * Hooks each new socket transport: before requests it replaces the Cookie header with the
     * stored cookies and sets authorization to Bearer plus the current chat token; after responses
     * it replaces the stored cookies with any Set-Cookie list.
     */
    private final Emitter.Listener transportListener = args ->
    {
        Transport transport = (Transport) args[0];
        transport.on("requestHeaders", args1 ->
        {
            TreeMap<String, List<String>> headers = (TreeMap<String, List<String>>) args1[0];
            if (headers != null) {
                if (headers.containsKey("Cookie")) {
                    Logger.log("Existing header", "" + headers.get("Cookie").size());
                }
                headers.put("Cookie", cookies);
                // Cleared first so the list holds one bearer value, read fresh from preferences
                // each time so a changed token is picked up.
                authHeaders.clear();
                authHeaders.add("Bearer " +
                        ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.CHAT_TOKEN));
                headers.put("authorization", authHeaders);
            }
        });
        transport.on("responseHeaders", args12 ->
        {
            TreeMap<String, List<String>> headers =
                    (TreeMap<String, List<String>>) args12[0];
            // Responses without Set-Cookie leave the stored cookies unchanged.
            if (headers.containsKey("Set-Cookie")) {
                List<String> value = headers.get("Set-Cookie");
                cookies.clear();
                cookies.addAll(value);
                Logger.log("Got header", "" + value.size());
            }
        });
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Saved before anything else so Toasts from early log calls have a context.
        appContext = getApplicationContext();
        // Must run before any socket or pinned client is built.
        loadCaStrings();

        // Subscribes to process-wide ON_START and ON_STOP, which drive onAppForegrounded and
        // onAppBackgrounded.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(ChatApplication.this);

        // Both preference stores are initialized before their load calls and before the night-mode
        // check reads IS_DAY.
        ContentPreference.init(this);
        ConfigPreferences.init(this);

        ContentPreference.getInstance().load(
                () ->
                {
                }
        );

        ConfigPreferences.getInstance().load(
                () ->
                {
                }
        );
        StorageSetup.init(this);
        InAppManager.init(this, "https://chat.example", "https://support.example");
        DatabaseHelper.init(this);


        // Night mode only when IS_DAY is stored and false; a missing key or a true value gives day
        // mode.
        if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.IS_DAY) &&
                !ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        NotificationScheduler.getInstance().createChannels(getApplicationContext());
        BotApiClient.init(this);
        ServerUrl.routeAssets(this);

        // Runs lateInit 30 ms later on a separate thread. shutdown only blocks new submissions;
        // under the executor's default policy the already delayed task still runs, and the thread
        // ends afterwards.
        ScheduledThreadPoolExecutor lateInitExecutor = new ScheduledThreadPoolExecutor(1);
        lateInitExecutor.schedule(this::lateInit,
                30,
                TimeUnit.MILLISECONDS);
        lateInitExecutor.shutdown();

        // Any failure while cancelling the fit alarm is ignored so startup continues.
        try {
            FitAlarm.getInstance().cancelFitAlarm(this);
        } catch (Exception e) {
            e.getStackTrace();
        }
        // Branch logging and test mode are enabled only when BuildFlags.quiet is false.
        if (!BuildFlags.quiet) {
            Branch.enableLogging();
            Branch.enableTestMode();
        }

        Branch
                .getAutoInstance(this);

    }

    void loadCaStrings() {
        caOne = getString(R.string.root_ca_one);
        caTwo = getString(R.string.ca_two);
        caThree = getString(R.string.ca_three);
        caFour = getString(R.string.ca_four);
        caFive = getString(R.string.ca_five);
    }

    /**
     * Thin aliases: both logEvent overloads and trackEvent forward to the retrying loggers,
     * sendEvent to logEventOrRetry, and logEventWithValues to logPurchaseError, which drops the
     * event if analytics is not ready.
     */
    public static void logEvent(AnalyticsEvent analyticsEvent) {
        logAnalyticsEvent(analyticsEvent);
    }

    public static void logEvent(String name) {
        logNamedEvent(name);
    }

    public static void trackEvent(String name) {
        logNamedEvent(name);
    }

    public static void sendEvent(AnalyticsEvent analyticsEvent, boolean suppressUntilRetained) {
        logEventOrRetry(analyticsEvent, suppressUntilRetained);
    }

    public static void logEventWithValues(String name, String error, String productId) {
        logPurchaseError(name, error, productId);
    }
}
