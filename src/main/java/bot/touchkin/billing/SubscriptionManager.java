/*
 * Keeps the app's view of the user's subscription in step with the bot API. Instances fetch the
 * status, or verify purchase data, over Retrofit; a 200 reply goes to applyStatus. applyStatus
 * persists several fields plus the whole status as JSON, subscribes or unsubscribes Firebase
 * Messaging topics, and reports consume tokens to an optional listener. The static getters read
 * that stored JSON back, so they reflect the most recent applyStatus.
 */
package bot.touchkin.billing;

import android.os.Handler;
import android.text.TextUtils;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.SubscriptionStatus;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.resetapi.JsonBodies;
import bot.touchkin.storage.ConfigPreferences;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionManager {

    /**
     * Null for instances from createEmpty; every callback site checks for null, so such instances
     * update storage and topics silently.
     */
    private SubscriptionListener listener = null;


    private SubscriptionManager(SubscriptionListener listener) {
        this.listener = listener;
    }

    private SubscriptionManager() {
    }


    public static boolean isCoachMessagingDisabled() {
        return getSubscriptionStatus().isDisableCoachMessaging();
    }

    public static boolean isLockEnabled() {
        return getSubscriptionStatus().isEnableLock();
    }

    public static String getPremiumToolsPurchaseText2() {
        return getSubscriptionStatus().getPremiumToolsPurchaseText();
    }

    /**
     * Indicates which coach payment mode to show
     */
    public static String getCoachPaymentMode2() {
        return getSubscriptionStatus().getCoachPaymentMode();
    }

    public static Map<String, Object> getFlavorDetails2() {
        return getSubscriptionStatus().getFlavorDetails();
    }

    public static SubscriptionManager createEmpty() {
        return new SubscriptionManager();
    }

    public static SubscriptionManager createWithListener(SubscriptionListener listener) {
        return new SubscriptionManager(listener);
    }

    public static String getNextScreen2() {
        return getSubscriptionStatus().getNextScreen();
    }

    /**
     * Parses the stored JSON again on each call, so every static getter pays one deserialization.
     * Before any status has been saved, the getters see a default SubscriptionStatus.
     */
    private static SubscriptionStatus getSubscriptionStatus() {
        String json = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.SUBSCRIBED_SERVER_DATA);
        if (json == null) {
            return new SubscriptionStatus();
        }
        return new Gson().fromJson(json, SubscriptionStatus.class);
    }

    public static Map<String, BaseModel> getTabMap2() {
        return getSubscriptionStatus().getTabMap();
    }

    public static String getToolsProductId() {
        return getSubscriptionStatus().getTools_productId();
    }

    public static Map<String, String> getTopBar2() {
        return getSubscriptionStatus().getTopBar();
    }

    public static boolean hasCoach2() {
        return getSubscriptionStatus().hasCoach();
    }

    public static boolean isClinicalProgramOptedOut2() {
        return getSubscriptionStatus().isClinicalProgramOptedOut();
    }

    public static boolean isConsent2() {
        return getSubscriptionStatus().isConsent();
    }

    public static boolean isSubscribed() {
        return getSubscriptionStatus().getSubscription();
    }

    public static boolean isPremiumToolsUnlocked2() {
        return getSubscriptionStatus().isPremiumToolsUnlocked();
    }

    public static boolean getOpenChatByDefault2() {
        return getSubscriptionStatus().getOpenChatByDefault();
    }

    public static boolean shouldOpenCoachChatByDefault() {
        return getSubscriptionStatus().openCoachChatByDefault();
    }

    /**
     * Compares the latest topic map with the one saved by the previous applyStatus and calls
     * updateTopic only for keys that are new or whose value changed. Keys present only in the
     * saved map are left as they are. Example: saved {a:true, b:false} and latest {a:true, b:true,
     * c:false} give updateTopic(b, true) and updateTopic(c, false).
     */
    private void syncTopics(Map<String, Boolean> latestTopics) {
        Gson gson = new Gson();
        Map<String, Boolean> map = gson.fromJson(ContentPreference.getInstance().
                        getString(ContentPreference.PreferenceKey.FIREBASE_TOPIC),
                new TypeToken<Map<String, Boolean>>() {
                }.getType());
        if (map != null) {
            for (Map.Entry<String, Boolean> e : latestTopics.entrySet()) {
                // If it was already set, update it only when the value changed
                if (map.get(e.getKey()) != null) {
                    if (!map.get(e.getKey()).equals(e.getValue()))
                        updateTopic(e.getKey(), e.getValue());
                } // It wasn't set, so set it
                else {
                    updateTopic(e.getKey(), e.getValue());
                }
            }
        }
    }

    /**
     * Subscribes when active is true and unsubscribes otherwise. The task result is read but not
     * acted on, so topic failures are not reported.
     */
    private void updateTopic(String firebaseTopic, Boolean active) {
        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        if (active) {
            fm.subscribeToTopic(firebaseTopic).addOnCompleteListener(task -> task.isSuccessful());
        } else {
            fm.unsubscribeFromTopic(firebaseTopic).addOnCompleteListener(task -> task.isSuccessful());
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one. fetchStatus then runs on that thread after the delay.
     */
    public void refreshLater(int millis) {
        Handler h = new Handler();
        h.postDelayed(this::fetchStatus, millis);
    }

    /**
     * Sends the purchase data as the request body. Any non-200 code or network failure ends in
     * onFailure2. A 200 with an empty body reaches applyStatus, which returns at once without
     * calling the listener.
     */
    public void verifyWithServer(JSONArray array) {
        BotApiClient.getInstance().getBotApiService().v4SubscriptionVerify(JsonBodies.toJsonBody(array)).enqueue(new Callback<SubscriptionStatus>() {
            @Override
            public void onFailure(Call<SubscriptionStatus> call, Throwable t) {
                if (listener != null)
                    listener.onFailure2();
            }

            @Override
            public void onResponse(Call<SubscriptionStatus> call, Response<SubscriptionStatus> response) {
                if (response.code() == 200) {
                    applyStatus(response.body());
                } else {
                    if (listener != null)
                        listener.onFailure2();
                }
            }
        });

    }

    /**
     * Order matters here: the status JSON is saved before the extra topic is added to the status's
     * map, and the saved topic map is read by syncTopics before it is overwritten.
     */
    public void applyStatus(SubscriptionStatus status) {
        if (status == null) return;
        // Stored as the string "true" or "false", not as a boolean preference.
        String subscriptionStatus = Boolean.toString(status.getSubscription());
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.SUBSCRIPTION_FOR_FOR_NOW, subscriptionStatus);
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION, status.isNewDesign());
        // An empty flavor leaves the previously stored flavor in place.
        if (!TextUtils.isEmpty(status.getFlavor())) {
            ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.FLAVOUR_TO_SHOW, status.getFlavor());
        }
        // This JSON is what getSubscriptionStatus and all the static getters read back.
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.SUBSCRIBED_SERVER_DATA, new Gson().toJson(status));
        if (status.getUserProperty() != null && !status.getUserProperty().isEmpty()) {
            ChatApplication.logUserProperties(status.getUserProperty());
        }
        if (status.getSignUpVersion() != null)
            ContentPreference.getInstance().putInt(ContentPreference.PreferenceKey.SIGN_UP_VERSION, status.getSignUpVersion());
        // Written only when true, so this method never resets DATA_SHARING to false.
        if (status.getShareData()) {
            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.DATA_SHARING, status.getShareData());
        }
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.TERMS_VERSION, status.getTermsVersion());
        // Seeded only on the first status ever applied. Later terms versions update TERMS_VERSION
        // only, so the two keys can differ until something else updates the accepted version.
        if (!ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.ACCEPTED_TERMS_VERSION))
            ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.ACCEPTED_TERMS_VERSION, status.getTermsVersion());

        Map<String, Boolean> map = status.getSubscriptionStatus();
        // Mutates the status's own map after its JSON was saved, so this topic appears in the
        // stored FIREBASE_TOPIC map but not in SUBSCRIBED_SERVER_DATA.
        if (map != null)
            map.put("bot.wysa.ascension", true);

        // With no saved topic map, every topic is applied as given; otherwise only the differences
        // are applied.
        if (TextUtils.isEmpty(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.FIREBASE_TOPIC))) {
            if (map != null) {
                for (Map.Entry<String, Boolean> e : map.entrySet())
                    updateTopic(e.getKey(), e.getValue());
            }
        } else {
            if (map != null) {
                syncTopics(map);
            }
        }

        // Saved after syncing so the next call diffs against this map. A status without a topic
        // map leaves the old saved map untouched.
        if (map != null)
            ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.FIREBASE_TOPIC, new Gson().toJson(map));
        // A null or empty token list gives onNoTokens; otherwise the listener receives the list as
        // returned by the server.
        if (status.getConsumeTokens() == null || status.getConsumeTokens().isEmpty()) {
            if (listener != null)
                listener.onNoTokens();
        } else {
            if (listener != null)
                listener.onTokens(status.getConsumeTokens());
        }
    }

    /**
     * Passes the Remote Config string "purchase_options_variant" to the status call. Responses are
     * handled exactly as in verifyWithServer.
     */
    public void fetchStatus() {
        String variant = FirebaseRemoteConfig.getInstance().getString("purchase_options_variant");
        BotApiClient.getInstance().getBotApiService().getV4SubscriptionStatus(variant).enqueue(new Callback<SubscriptionStatus>() {
            @Override
            public void onFailure(Call<SubscriptionStatus> call, Throwable t) {
                if (listener != null)
                    listener.onFailure2();
            }

            @Override
            public void onResponse(Call<SubscriptionStatus> call, Response<SubscriptionStatus> response) {
                if (response.code() == 200) {
                    applyStatus(response.body());
                } else {
                    if (listener != null)
                        listener.onFailure2();
                }
            }
        });
    }

    public interface SubscriptionListener {
        void onFailure2();

        void onTokens(List<String> list);

        void onNoTokens();
    }

    /**
     * No-op defaults, so callers override only the callbacks they need.
     */
    public static abstract class SimpleSubscriptionListener implements SubscriptionListener {
        @Override
        public void onFailure2() {

        }

        @Override
        public void onTokens(List<String> list) {

        }

        @Override
        public void onNoTokens() {

        }
    }

    /**
     * Sends both failure and an empty token list to onFallback. onTokens stays abstract for
     * subclasses to implement.
     */
    public static abstract class FallbackSubscriptionListener implements SubscriptionListener {
        protected abstract void onFallback();

        @Override
        public void onFailure2() {
            onFallback();
        }

        @Override
        public void onNoTokens() {
            onFallback();
        }
    }
}
