/*
 * Registers a new user. signUp first fetches the Firebase messaging token when this instance has
 * none, then calls itself again. The second pass builds a JSON body of device, timezone, app and
 * install-referrer details plus the nickname, posts it to one of two auth endpoints, and on HTTP
 * 200 stores the returned tokens and id before handing the UserModel to the callback. Failures are
 * logged as SIGN_UP_FAILURE analytics events and reported as a null result. deviceToken is the
 * state shared between the two passes: null means not fetched yet, and an empty string means the
 * fetch failed.
 */
package bot.touchkin.ui.account;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.UserModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.resetapi.JsonBodies;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.utils.Logger;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpHelper {
    /**
     * Both buildDeviceInfo and the sign-up response callback write through this preference store.
     */
    private final ContentPreference preferences = ContentPreference.getInstance();
    /**
     * Stays null until the first token fetch completes. Once it is set, later signUp calls on this
     * instance skip the fetch.
     */
    private String deviceToken;

    private JSONObject buildDeviceInfo(Context context) {
        // signUp, the only caller, has fetched the token before building the body; an empty one
        // is left out.
        String model = "";
        String manufacturer = "";
        String product = "";
        String version = "";
        String kernelVersion = "";
        JSONObject body = new JSONObject();
        String gcmId;
        String imei;
        String timezoneName;
        String timezoneOffset;
        Calendar c;

        String androidId =
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            manufacturer = Build.MANUFACTURER;
            model = Build.MODEL;
            product = Build.PRODUCT;
            version = "" + Build.VERSION.SDK_INT;
            // The kernel string joins the build host, os.version and os.name, separated by single
            // spaces.
            kernelVersion = Build.HOST + " " + System.getProperty("os.version") + " " + System.getProperty("os.name");
        } catch (Exception e) {
            Logger.log("Exception", e.getMessage());
        }

        try {
            c = Calendar.getInstance();
            gcmId = "gcmId";
            // getRawOffset is the zone's standard offset in milliseconds, without daylight saving;
            // for example, a +5:30 zone gives "19800000".
            timezoneOffset = "" + c.getTimeZone().getRawOffset();
            timezoneName = "" + c.getTimeZone().getID();
            // The imei field is the ANDROID_ID followed by a hyphen and a fixed app suffix.
            imei = androidId.concat("-").concat("ascension");
            body.put("mobile_device_id", gcmId);
            if (!TextUtils.isEmpty(deviceToken)) {
                body.put("device_token", deviceToken);
                preferences.putString(ContentPreference.PreferenceKey.FIRE_BASE__TOKEN, deviceToken);
            }
            body.put("mobile_os", "android");
            body.put("imei", imei);
            body.put("timezone_offset", timezoneOffset);
            body.put("timezone", timezoneName);

            body.put("manufacturer", manufacturer);
            body.put("model", model);
            body.put("product", product);
            body.put("mobile_os_version", version);
            body.put("kernel", kernelVersion);

            body.put("app", "ascension");
            body.put("version", 795);

            // install_attribution is added only when the stored referrer query contains "utm". It
            // holds the parsed pairs plus the whole query under "raw".
            if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.REFERRER_QUERY)) {
                String referrerQuery = ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER_QUERY);
                if (referrerQuery.contains("utm")) {
                    JSONObject attribution = parseReferrerParams(referrerQuery);
                    attribution.put("raw", referrerQuery);
                    body.put("install_attribution", attribution);
                }
            }

            // channel and sid are sent only together with referrer; if they are stored without a
            // referrer, they are left out.
            if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.REFERRER)) {
                body.put("referrer", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER));
                if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.CHANNEL))
                    body.put("channel", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.CHANNEL));

                if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.SID))
                    body.put("sid", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.SID));
            }
        } catch (JSONException e) {
            Logger.log("Exception", e.getMessage());
        }

        return body;
    }

    /**
     * Splits on "&" and then on "=". A piece with no "=" is skipped, text after a second "=" is
     * dropped, and a repeated key keeps its last value: "utm_source=a&x&k=b=c" gives {utm_source:
     * a, k: b}.
     */
    private JSONObject parseReferrerParams(String query) {
        String[] params = query.split("&");
        JSONObject returnParams = new JSONObject();
        for(String param : params) {
            String[] pair = param.split("=");

            if(pair.length > 1) {
                try {
                    returnParams.put(pair[0], pair[1]);
                } catch (JSONException e) {
                    Logger.log("Exception", e.getMessage());
                }
            }
        }
        return returnParams;
    }

    public void signUp(String name, SignUpCallback callback, Context ctx) {
        // The token listener runs later, so this call returns at once and the re-entry does the
        // work, this time with deviceToken set.
        if (deviceToken == null) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                // A failed task or a null result becomes "", which is non-null, so the re-entry
                // does not fetch again.
                deviceToken = task.isSuccessful() && task.getResult() != null ? task.getResult() : "";
                signUp(name, callback, ctx);
            });
            return;
        }
        JSONObject params = buildDeviceInfo(ctx);
        try {
            params.put("nickname", name);
        } catch (JSONException e) {
            Logger.log("Exception", e.getMessage());
        }

        // authV3 is the default. When ChatApplication.isNeverEnabled() is true, sleepAuthV3 gets
        // the same body instead.
        Call<UserModel> signUpCall = BotApiClient.getInstance().getApiServices().authV3(JsonBodies.toJsonBody(params));
        if (ChatApplication.isNeverEnabled())
            signUpCall = BotApiClient.getInstance().getApiServices().sleepAuthV3(JsonBodies.toJsonBody(params));

        signUpCall.enqueue(new Callback<UserModel>() {
            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                Bundle bundle = new Bundle();
                bundle.putString("API", "/v2/user/signup");
                bundle.putString("ERROR", t.getMessage());
                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("SIGN_UP_FAILURE", bundle));

                callback.onResult(null);
            }

            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // Any status other than 200 is logged with its code and reported as null, and
                // nothing is stored.
                if (response.code() != 200) {
                    Bundle bundle = new Bundle();
                    bundle.putString("API", "/v2/user/signup");
                    bundle.putInt("STATUS_CODE", response.code());
                    ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("SIGN_UP_FAILURE", bundle));

                    callback.onResult(null);
                    return;
                }

                preferences.putBoolean(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION, response.body().isNewDesign());
                // Storing null in CACHE_HISTORY_CHAT drops any chat history cached before this
                // sign-up.
                preferences.putString(ContentPreference.PreferenceKey.CACHE_HISTORY_CHAT, null);

                Bundle bundle = new Bundle();
                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("APP_LOGGED_IN", bundle));

                // The credentials are stored before the callback runs, so the caller can rely on
                // them as soon as onResult fires. The terms flag is set to true as part of
                // sign-up.
                preferences.putString(ContentPreference.PreferenceKey.TOKEN, response.body().getToken());
                preferences.putString(ContentPreference.PreferenceKey.CHAT_TOKEN, response.body().getChatToken());
                preferences.putString(ContentPreference.PreferenceKey.ID, response.body().getId());
                preferences.putBoolean(ContentPreference.PreferenceKey.ACCEPTED_VERSION_TERMS, true);

                callback.onResult(response.body());
            }
        });
    }

    /**
     * Gets the server's UserModel on success, and null on a network failure or any non-200 status.
     */
    public interface SignUpCallback {
        void onResult(UserModel userModel);
    }
}
