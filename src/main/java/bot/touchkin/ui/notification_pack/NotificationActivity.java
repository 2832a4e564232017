/*
 * Shows the user's notification settings fetched from the bot API and lets them flip a master
 * switch or individual item switches, posting the whole settings model back after each change.
 * loadNotificationSettings fetches the model, and on success showSettings builds a SwitchHandler
 * list with this activity as its listener and wires the master switch. Every toggle mutates the
 * shared notificationModel in place and then calls updateNotificationSettings. After the server
 * answers 200 for a non-empty topic, the Firebase Messaging topic subscription is reconciled with
 * a topic-to-status JSON map kept in ContentPreference. Failures put a message in errorMessage and
 * offer a retry, and tapping an item opens NotificationCategory or NotificationSubCategory.
 */
package bot.touchkin.ui.notification_pack;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.NotificationItemModel;
import bot.touchkin.model.NotificationModel;
import bot.touchkin.resetapi.JsonBodies;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import app.ui.adapters.SwitchHandler;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements SwitchHandler.SwitchListener so that item taps and item switch changes inside the
 * adapter call back into this activity.
 */
public class NotificationActivity extends BaseBillingActivity implements View.OnClickListener, SwitchHandler.SwitchListener {

    private static final String TAG2 = NotificationActivity.class.getSimpleName();
    private SwitchHandler adapter;
    private ProgressBar progressBar;
    private RecyclerView settingsRecyclerView;
    private TextView headerText;
    private View settingsContainer;
    private Switch allNotificationsSwitch;
    /**
     * Stays null until the first successful load; switch handlers edit it in place, so each later
     * POST carries every change made so far.
     */
    private NotificationModel notificationModel;
    /**
     * Set just before each call to showLoadError or showUpdateError, which read it instead of
     * taking the message as a parameter.
     */
    private String errorMessage;
    /**
     * Assigned to this in initViews and handed to each new SwitchHandler.
     */
    private SwitchHandler.SwitchListener switchListener;
    // Blocks opening a second screen on repeated taps until the activity starts again
    private Boolean clickLocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_setting);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.media_status_bar));
        }
        // initViews must run first because loadNotificationSettings immediately uses progressBar.
        initViews();
        loadNotificationSettings();
    }

    /**
     * Called once per successful load, including after a retry, so the adapter and the
     * master-switch listener are rebuilt each time.
     */
    private void showSettings(NotificationModel notificationModel) {
        this.notificationModel = notificationModel;

        settingsContainer.setVisibility(View.VISIBLE);
        headerText.setVisibility(View.VISIBLE);
        allNotificationsSwitch.setVisibility(View.VISIBLE);

        this.headerText.setText(notificationModel.getHeader());

        Boolean status = notificationModel.getStatus();
        allNotificationsSwitch.setChecked(status);
        updateSwitchAlpha(status);

        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        settingsRecyclerView.setLayoutManager(layoutManager);
        this.adapter = new SwitchHandler(notificationModel, this.switchListener);
        settingsRecyclerView.setAdapter(adapter);
        // With the master switch off, the item switches are disabled but keep their own stored
        // states.
        adapter.setSwitchesEnabled(status);

        // The listener is attached only after setChecked above, so setting the initial state does
        // not log an analytics event or send a POST.
        allNotificationsSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            trackToggle(isChecked);
            adapter.setSwitchesEnabled(isChecked);
            updateSwitchAlpha(isChecked);
            notificationModel.setStatus(isChecked);
            // An empty topic makes updateNotificationSettings skip the topic sync, so the master
            // switch only changes the server-side model.
            updateNotificationSettings("", isChecked);
        });
    }

    private void updateSwitchAlpha(Boolean status) {
        // An enabled switch is fully opaque; a disabled one is drawn at 0.54 alpha.
        allNotificationsSwitch.setAlpha(status ? 1.0f : 0.54f);
    }

    // Subscribes or unsubscribes to match status when the stored state differs or is missing
    private void syncTopicPreference(String topic, Boolean status) {
        Map<String, Boolean> topics;
        Gson gson = new Gson();
        // When the stored map is empty or parses to null, nothing is subscribed. Example: stored
        // {"news":true} with topic "news" and status false differs, so it unsubscribes; topic
        // "promo" absent from the map subscribes to match the status.
        if (!TextUtils.isEmpty(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.FIREBASE_TOPIC))) {
            topics = gson.fromJson(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.FIREBASE_TOPIC), new TypeToken<Map<String, Boolean>>() {
            }.getType());
            if (topics != null) {
                if (topics.get(topic) != null) {
                    if (!topics.get(topic).equals(status)) {
                        subscribeToTopic(topic, status);
                    }
                } else {
                    subscribeToTopic(topic, status);
                }
            }
        }
    }

    /**
     * Hides the whole settings UI; the retry action reruns the full load rather than reusing any
     * earlier model.
     */
    private void showLoadError() {
        progressBar.setVisibility(View.INVISIBLE);
        settingsContainer.setVisibility(View.GONE);
        headerText.setVisibility(View.GONE);
        allNotificationsSwitch.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LENGTH_INDEFINITE keeps the message on screen until the user acts on it.
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), errorMessage, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.try_again, view -> loadNotificationSettings());
            snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        } else {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The retry posts notificationModel as it stands when tapped, so later edits are included; it
     * passes the same topic and status for the sync.
     */
    private void showUpdateError(String topic, Boolean status) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Snackbar snackbar = Snackbar
                    .make(allNotificationsSwitch, errorMessage, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.try_again, view -> updateNotificationSettings(topic, status));
            snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        } else {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    private void initViews() {
        switchListener = this;
        settingsRecyclerView = findViewById(R.id.notification_setting_recycler_view);
        ImageView back = findViewById(R.id.noti_image_back_button);
        allNotificationsSwitch = findViewById(R.id.switch_all_notification);
        headerText = findViewById(R.id.txt_allow_notifications);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        settingsContainer = findViewById(R.id.view);
        back.setOnClickListener(this);
    }

    /**
     * Logs NOTIFICATIONS_TOGGLED with the new state under the ENABLED key.
     */
    private void trackToggle(Boolean status) {
        Bundle bundle = new Bundle();
        bundle.putString("ENABLED", BoolStrings.toString(status));
        ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("NOTIFICATIONS_TOGGLED", bundle));
    }

    private void updateNotificationSettings(String topic, Boolean status) {
        // The full model is serialized on every change, not just the item that changed.
        JsonElement gsonObject = new Gson().toJsonTree(notificationModel, NotificationModel.class);
        BotApiClient.getInstance().getBotApiService().postNotifications(JsonBodies.toJsonBody(gsonObject)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only exactly 200 counts as success; any other status code is shown as an error
                // with a retry.
                if (response.code() == 200) {
                    Logger.log(TAG2, "onResponse: update done ");
                    // The topic is synced only after the server has accepted the change.
                    if (!TextUtils.isEmpty(topic)) {
                        syncTopicPreference(topic, status);
                    }
                } else {
                    errorMessage = getResources().getString(R.string.something_went_wrong);
                    showUpdateError(topic, status);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                errorMessage = getResources().getString(R.string.error_message);
                showUpdateError(topic, status);
            }
        });
    }

    private void loadNotificationSettings() {
        progressBar.setVisibility(View.VISIBLE);
        BotApiClient.getInstance().getBotApiService().getNotificationSettings().enqueue(new Callback<NotificationModel>() {
            @Override
            public void onResponse(Call<NotificationModel> call, Response<NotificationModel> response) {
                // A 200 with an empty body is treated the same as a failed response.
                if (response.code() == 200 && response.body() != null) {
                    progressBar.setVisibility(View.GONE);
                    showSettings(response.body());
                } else {
                    errorMessage = getResources().getString(R.string.something_went_wrong);
                    showLoadError();
                }
            }

            @Override
            public void onFailure(Call<NotificationModel> call, Throwable t) {
                errorMessage = getResources().getString(R.string.error_message);
                showLoadError();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.noti_image_back_button) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // When opened with source "from_chat", it returns RESULT_OK with a nested "result" bundle
        // holding tab_index -1; any other source returns no result.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("source")) {
            if (bundle.get("source").equals("from_chat")) {
                Intent intent = new Intent();
                Bundle bun = new Bundle();
                bun.putInt("tab_index", -1);
                intent.putExtra("result", bun);
                setResult(RESULT_OK, intent);
            }
        }
        // Called last so that setResult takes effect before the activity finishes.
        super.onBackPressed();
    }


    /**
     * Read-modify-write of the stored JSON map, called only after Firebase reports success.
     * Example: {"news":true} plus ("promo", false) is stored as {"news":true,"promo":false}.
     */
    private void saveTopicPreference(String topic, Boolean status) {
        String topicJson = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.FIREBASE_TOPIC);

        Gson gson = new Gson();
        Map<String, Boolean> topics = gson.fromJson(topicJson, new TypeToken<Map<String, Boolean>>() {
        }.getType());
        topics.put(topic, status);
        topicJson = gson.toJson(topics);
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.FIREBASE_TOPIC, topicJson);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on every start, so returning from an opened screen lets the user tap an item
        // again.
        clickLocked = false;
    }

    @Override
    public void onNotificationItemClick(NotificationItemModel hab) {
        if (!clickLocked) {
            clickLocked = true;
            // A null or false categories flag opens the subcategory screen directly; only true
            // opens the category list.
            if (hab.getCategories() != null && hab.getCategories()) {
                Intent intent = new Intent(this, NotificationCategory.class);
                intent.putExtra("NOTIFICATION_ITEM", hab);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, NotificationSubCategory.class);
                intent.putExtra("NOTIFICATION_ITEM", hab);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemSwitchChanged(boolean status, int position, int innerPosition, String topic) {
        // position selects the group in notificationModel and innerPosition selects the item
        // inside it; the model is changed before it is posted.
        NotificationItemModel mod = notificationModel.getNotifications().get(position).getItems().get(innerPosition);
        mod.setStatus(status);
        updateNotificationSettings(topic, status);
    }

    private void subscribeToTopic(String topic, Boolean status) {
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        // Both branches store the new status only when the Firebase task succeeds. On failure, the
        // retry posts the settings again, which repeats this sync after a 200.
        if (status) {
            firebaseMessaging.subscribeToTopic(topic)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            saveTopicPreference(topic, status);
                        } else {
                            errorMessage = getResources().getString(R.string.something_went_wrong);
                            showUpdateError(topic, status);
                        }
                    });
        } else {
            firebaseMessaging.unsubscribeFromTopic(topic)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            saveTopicPreference(topic, status);
                        } else {
                            errorMessage = getResources().getString(R.string.something_went_wrong);
                            showUpdateError(topic, status);
                        }
                    });
        }
    }
}
