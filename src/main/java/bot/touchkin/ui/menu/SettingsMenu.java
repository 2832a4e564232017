/*
 * Runs a settings panel inside a billing-capable host activity. bind must be called first: it
 * stores the host, caches the preference store and row views, registers this object as click
 * listener and sets each row's label and visibility from stored preferences, subscription state
 * and build flags. Taps reach onClick, which drops repeats within a second and dispatches by view
 * id to dialogs, web pages, other activities or the lock flows. Research opt-out, data-sharing
 * toggle and consent revocation are asynchronous calls on the shared API client that update
 * ContentPreference and the views on success. The research opt-out flag is static, so every
 * instance in the process shares it.
 */
package bot.touchkin.ui.menu;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.BuildFlags;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.resetapi.JsonBodies;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.ui.ApplicationPinScreen;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.account.LogoutHelper;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.notification_pack.NotificationActivity;
import bot.touchkin.ui.referral.ReferralActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.ExpandableLayout;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkUtils;
import bot.wysa.ascension.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsMenu implements View.OnClickListener {
    /**
     * Set true after a successful opt-out; setupResearchOptOut treats either this flag or the
     * subscription manager's flag as proof of opt-out.
     */
    static private boolean researchOptedOut;
    /**
     * Stays null until setConsentListener runs; the consent-revocation fallback calls
     * revokeConsent on it after the server accepts the revocation.
     */
    private ConsentListener consentListener = null;
    private TextView pinSettingView;
    private TextView consentOutView;
    private TextView researchOptOutView;
    private ContentPreference preferences;
    private ImageView arrowView;
    private BaseBillingActivity host;
    private EditText referralInput;
    /**
     * Time of the last accepted click in SystemClock.elapsedRealtime milliseconds, used by
     * onClick's one-second throttle.
     */
    private long lastClickTime = 0;
    /**
     * Mirrors the ENABLE_EVENT_LOG config preference; only read and flipped in non-release builds.
     */
    private boolean eventLogEnabled;
    private TextView stopDataSharingView;
    /**
     * Dialog texts for confirmDataSharingToggle; the revoke pair is shown when sharing is
     * currently granted, the grant pair otherwise.
     */
    String revokeMessage = "Access to your data including sleep, activities, moods, assessments, alerts and tools will be revoked from your Calmora Coach. Are you sure?";
    String revokeTitle = "Stop sharing data with Calmora Coach?";
    String grantMessage = "Access to your data including sleep, activities, moods, assessments, alerts and tools will be available to your Calmora Coach. Are you sure?";
    String grantTitle = "Start sharing data with Calmora Coach?";

    /**
     * Posts {"clinicalProgramOptedOut": true} through the research endpoint and, on success,
     * records the opt-out both in ContentPreference and in the static flag. The JSONException
     * catch can only be reached from the put call.
     */
    private void optOutOfResearch() {
        try {
            JSONObject postData = new JSONObject();
            postData.put("clinicalProgramOptedOut", true);
            BotApiClient.getInstance().getBotApiService().researchOpt(JsonBodies.toJsonBody(postData)).enqueue(new Callback<Map<String, Object>>() {
                @Override
                public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                    // Only an exact 200 counts as success; any other status, including other 2xx
                    // codes, shows the server-error toast and changes nothing.
                    if (response.code() == 200) {
                        researchOptOutView.setAlpha(0.5f);
                        Toast.makeText(getHostContext(), "You have opted out of research data sharing", Toast.LENGTH_SHORT).show();
                        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.RESEARCH_OPTED_OUT, true);
                        researchOptedOut = true;
                        // Replaces the confirm-dialog listener with a plain toast, so the
                        // irreversible request cannot be sent again from this row.
                        researchOptOutView.setOnClickListener(v -> {
                            Toast.makeText(getHostContext(), "You have opted out of research data sharing.", Toast.LENGTH_SHORT).show();
                        });
                    } else {
                        Toast.makeText(getHostContext(), R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                    String errorMessage;
                    // The message depends on connectivity: when connected the failure is reported
                    // as an internal server error, otherwise the generic server error string is
                    // used.
                    if (NetworkUtils.isConnected(host)) {
                        errorMessage = getHostContext().getResources().getString(R.string.internal_server_error);
                    } else
                        errorMessage = getHostContext().getResources().getString(R.string.server_error);
                    Toast.makeText(getHostContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a cancelable Yes/No dialog; only Yes sends the opt-out request, while No, back or
     * tapping outside closes it without any network call.
     */
    private void confirmResearchOptOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(host, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Opt-out from Research Study");
        builder.setMessage("Clicking 'YES' will stop sharing all your future usage data for research. This is irreversible.").setCancelable(true).setPositiveButton("Yes", (dialog, which) -> {
            optOutOfResearch();
        }).setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog deleteAlert = builder.create();
        deleteAlert.show();
    }

    /**
     * Copies the stored user ID to the clipboard as plain text. The toast appears before the copy,
     * and the copy is skipped when the clipboard service is unavailable.
     */
    private void copyUserId(Context ctx) {
        Toast.makeText(ctx, "Copied", Toast.LENGTH_SHORT).show();
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Id", ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.ID));
        if (clipboard != null)
            clipboard.setPrimaryClip(clip);
    }

    /**
     * Sends an empty JSON body, so the server decides the new sharing state and reports it in
     * "granted"; the stored DATA_SHARING value and the row label follow the server's answer. A 200
     * reply without that key changes nothing and shows no message.
     */
    private void toggleDataSharing2() {
        JSONObject args = new JSONObject();
        BotApiClient.getInstance().getBotApiService().toggleDataSharing(JsonBodies.toJsonBody(args)).enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                Map<String, Object> body = response.body();
                if (response.code() == 200) {
                    if (body != null && body.containsKey("granted")) {
                        boolean granted = (boolean) body.get("granted");
                        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.DATA_SHARING, granted);
                        updateDataSharingLabel(granted);
                    }
                } else {
                    Toast.makeText(getHostContext(), R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                Toast.makeText(getHostContext(), NetworkUtils.isConnected(host) ? R.string.internal_server_error : R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides referral, social, theme, lock, lock-update and share rows; bind calls it last, so it
     * overrides any visibility set earlier in bind.
     */
    private void hideRestrictedItems(View view) {
        view.findViewById(R.id.redeem_referral_tv).setVisibility(View.GONE);
        view.findViewById(R.id.dtext_insta).setVisibility(View.GONE);
        view.findViewById(R.id.theme_layer).setVisibility(View.GONE);
        view.findViewById(R.id.pin_setting).setVisibility(View.GONE);
        view.findViewById(R.id.pin_update).setVisibility(View.GONE);
        view.findViewById(R.id.dtext_four).setVisibility(View.GONE);
    }

    /**
     * Hides the data-sharing and share rows; runs after bind's earlier visibility logic, so it
     * wins over it.
     */
    private void hidePartnerItems(View view) {
        view.findViewById(R.id.stop_data_sharing).setVisibility(View.GONE);
        view.findViewById(R.id.dtext_four).setVisibility(View.GONE);
    }

    /**
     * Reveals the research opt-out row and hides the social and share rows. An opted-out row is
     * dimmed to half opacity and only toasts; otherwise it is fully opaque and opens the
     * confirmation dialog.
     */
    private void setupResearchOptOut(View view) {
        researchOptOutView = view.findViewById(R.id.research_out_out);
        researchOptOutView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.dtext_insta).setVisibility(View.GONE);
        view.findViewById(R.id.dtext_four).setVisibility(View.GONE);
        if (SubscriptionManager.isClinicalProgramOptedOut2() || researchOptedOut) {
            researchOptOutView.setAlpha(0.5f);
            researchOptOutView.setOnClickListener(v -> {
                Toast.makeText(getHostContext(), "You have opted out of research data sharing.", Toast.LENGTH_SHORT).show();
            });
        } else {
            researchOptOutView.setAlpha(1f);
            researchOptOutView.setOnClickListener(v -> {
                confirmResearchOptOut();
            });
        }
    }

    /**
     * Used to show the privacy, terms and FAQ web views in the host.
     */
    private FragmentManager getFragmentManager() {
        return host.getSupportFragmentManager();
    }

    public void setConsentListener(ConsentListener consentListener) {
        try {
            this.consentListener = consentListener;
        } catch (Exception e) {
        }
    }

    /**
     * Flow: confirmation dialog, then the revokeConsent call, then a subscription status fetch
     * whose listener finishes the work in onFallback. A failed HTTP status or network failure
     * leaves the row active and only shows a toast.
     */
    public void confirmRevokeConsent(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(host, R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Are you sure you want to stop sharing data with your Calmora Coach?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BotApiClient.getInstance().getBotApiService().revokeConsent().enqueue(new Callback<Map>() {
                    @Override
                    public void onResponse(Call<Map> call, Response<Map> response) {
                        // Unlike the other calls in this class, any 2xx status is accepted here
                        // through isSuccessful.
                        if (!response.isSuccessful()) {
                            Toast.makeText(host, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SubscriptionManager.FallbackSubscriptionListener fallbackListener = new SubscriptionManager.FallbackSubscriptionListener() {
                            @Override
                            public void onTokens(List<String> purchaseTokens) {
                                // Each purchase token is consumed without waiting for the result,
                                // and onFallback runs right after the requests are started; an
                                // empty list goes straight to onFallback.
                                for (String purchaseToken : purchaseTokens) {
                                    host.getBillingManager().consumePurchase(purchaseToken, (billingResult, token) -> {
                                    });
                                }
                                onFallback();
                            }

                            @Override
                            protected void onFallback() {
                                ChatApplication.logNamedEvent("CONSENT_REVOKED");
                                dialog.dismiss();
                                // Greys the row and removes its listener, matching how bind
                                // renders it when consent is absent, so revocation cannot be
                                // triggered twice.
                                consentOutView.setTextColor(ContextCompat.getColor(host, R.color.unavailable));
                                consentOutView.setOnClickListener(null);
                                Toast.makeText(host, "Stopped data sharing.", Toast.LENGTH_SHORT).show();
                                consentListener.revokeConsent();
                            }
                        };
                        // Both listener paths end in onFallback, which performs the visible
                        // revocation steps.
                        SubscriptionManager.createWithListener(fallbackListener).fetchStatus();
                    }

                    @Override
                    public void onFailure(Call<Map> call, Throwable t) {
                        Toast.makeText(host, NetworkUtils.isConnected(host) ? R.string.internal_server_error : R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog deleteAlert = builder.create();
        deleteAlert.show();
    }

    /**
     * Opens the same reset confirmation that the dtext_five row shows when no lock is set.
     */
    void openPinSetup() {
        LogoutHelper.showResetConfirmation(getHostActivity());
    }

    /**
     * The dialog wording comes from the stored DATA_SHARING value at the moment of the tap. Yes
     * calls toggleDataSharing2, which does not send the desired state, so the server's reply
     * decides the result.
     */
    public void confirmDataSharingToggle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(host, R.style.AppCompatAlertDialogStyle);
        boolean granted = ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.DATA_SHARING);
        builder.setTitle(granted ? revokeTitle : grantTitle);
        builder.setMessage(granted ? revokeMessage : grantMessage).setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toggleDataSharing2();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog deleteAlert = builder.create();
        deleteAlert.show();
    }

    /**
     * Text and content description are set together so screen readers announce the same action,
     * for example "Unauthorize data sharing" when granted is true.
     */
    void updateDataSharingLabel(boolean granted) {
        stopDataSharingView.setText(granted ? "Unauthorize data sharing" : "Authorize data sharing");
        stopDataSharingView.setContentDescription(granted ? "Unauthorize data sharing" : "Authorize data sharing");
    }

    /**
     * Chooses a lock flow from the stored state. If a lock exists and the system lock flag is set
     * on API 21+, device-credential confirmation starts with request code 1089; if a lock exists
     * otherwise, the app pin screen opens in CHECK_REMOVE mode with 2105. With no lock, API 21+
     * uses device credentials with 5634, and older devices use the pin screen with 1302. Results
     * return to the host's onActivityResult.
     */
    public void handlePinToggle() {
        if (AppHelper.hasLockPin() || preferences.getBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE)) {
            // A custom pin alone fails this check even on API 21+, so it falls through to the pin
            // screen. Example: pin set and flag false on API 30 leads to request 2105.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && preferences.getBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE)) {
                KeyguardManager mKeyguardManager = (KeyguardManager) getHostActivity().getSystemService(Context.KEYGUARD_SERVICE);
                // Device-credential confirmation only runs when the keyguard is secure; otherwise
                // the user only sees the not-available toast.
                if (mKeyguardManager != null && mKeyguardManager.isKeyguardSecure()) {
                    Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent(getHostActivity().getString(R.string.pinscreen_title), getHostActivity().getString(R.string.pinscreen_desc));
                    try {
                        getHostActivity().startActivityForResult(intent, 1089);
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(getHostActivity(), R.string.pinscreen_not_availble, Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(host, ApplicationPinScreen.class);
                intent.putExtra("REQUEST", "CHECK_REMOVE");
                host.startActivityForResult(intent, 2105);
            }
        } else {
            // With no lock set, the system-lock path is chosen purely by API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                KeyguardManager mKeyguardManager = (KeyguardManager) getHostActivity().getSystemService(Context.KEYGUARD_SERVICE);
                if (mKeyguardManager != null && mKeyguardManager.isKeyguardSecure()) {
                    Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent(getHostActivity().getString(R.string.pinscreen_title), getHostActivity().getString(R.string.pinscreen_desc));
                    try {
                        getHostActivity().startActivityForResult(intent, 5634);
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(getHostActivity(), R.string.pinscreen_not_availble, Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(getHostActivity(), ApplicationPinScreen.class);
                getHostActivity().startActivityForResult(intent, 1302);
            }
        }
    }

    public void bind(View view, BaseBillingActivity host) {
        // Must be assigned first; getHostContext and getHostActivity return this field and are
        // used later in bind.
        this.host = host;
        view.findViewById(R.id.dtext_one).setOnClickListener(this);
        view.findViewById(R.id.redeem_referral_tv).setOnClickListener(this);
        view.findViewById(R.id.dtext_two).setOnClickListener(this);
        view.findViewById(R.id.dtext_three).setOnClickListener(this);
        view.findViewById(R.id.dtext_four).setOnClickListener(this);
        view.findViewById(R.id.dtext_five).setOnClickListener(this);
        view.findViewById(R.id.dtext_faq).setOnClickListener(this);
        view.findViewById(R.id.dtext_insta).setOnClickListener(this);
        final ExpandableLayout expandableLayout = view.findViewById(R.id.expanded_menu);
        pinSettingView = view.findViewById(R.id.pin_setting);
        // The lock row is hidden when the subscription manager reports the lock as enabled; later
        // code still sets its label and listener.
        if (SubscriptionManager.isLockEnabled())
            pinSettingView.setVisibility(View.GONE);
        view.findViewById(R.id.notification_setting).setOnClickListener(this);
        TextView pinUpdateTv = view.findViewById(R.id.pin_update);
        preferences = ContentPreference.getInstance();
        stopDataSharingView = (TextView) view.findViewById(R.id.stop_data_sharing);
        if (SubscriptionManager.isSubscribed()) {
            view.findViewById(R.id.manage_subscriptions).setOnClickListener(this);
            view.findViewById(R.id.manage_subscriptions).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.manage_subscriptions).setVisibility(View.GONE);
        }
        String flavour = ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.FLAVOUR_TO_SHOW);
        // The partner flavour hides the sharing and subscription rows, overriding the subscribed
        // case above.
        if (!TextUtils.isEmpty(flavour) && flavour.equals("partner")) {
            stopDataSharingView.setVisibility(View.GONE);
            view.findViewById(R.id.manage_subscriptions).setVisibility(View.GONE);
        }
        // The label is only set when the preference exists; otherwise the layout's own text
        // remains.
        if (preferences.contains(ContentPreference.PreferenceKey.DATA_SHARING)) {
            boolean dataSharingEnabled = preferences.getBoolean(ContentPreference.PreferenceKey.DATA_SHARING);
            updateDataSharingLabel(dataSharingEnabled);
        }
        stopDataSharingView.setOnClickListener(this);
        arrowView = view.findViewById(R.id.arrow_settings);
        consentOutView = view.findViewById(R.id.consent_out);
        expandableLayout.setOnChildToggleListener(
                new ExpandableLayout.OnToggleListener() {
                    @Override
                    public void onToggle(ExpandableLayout expandableLayout, boolean isExpanded) {
                        // Rotates the arrow 180 degrees while expanded and back to 0 when
                        // collapsed.
                        arrowView.setRotation(isExpanded ? 180 : 0);
                    }
                }
        );
        // Without consent the row is only greyed and gets no listener, so taps do nothing.
        if (!SubscriptionManager.isConsent2()) {
            consentOutView.setTextColor(ContextCompat.getColor(host, R.color.unavailable));
        } else
            consentOutView.setOnClickListener(this);
        pinSettingView.setOnClickListener(this);
        // A custom pin or the system lock flag turns the row into "remove" and shows the update
        // row.
        if (AppHelper.hasLockPin() || preferences.getBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE)) {
            pinSettingView.setText(R.string.remove_pin);
            pinSettingView.setContentDescription(getHostContext().getResources().getString(R.string.remove_pin));
            pinUpdateTv.setVisibility(View.VISIBLE);
            pinUpdateTv.setOnClickListener(this);
        } else {
            pinUpdateTv.setVisibility(View.GONE);
            pinSettingView.setText(R.string.set_pin);
            pinSettingView.setContentDescription(getHostContext().getResources().getString(R.string.set_pin));
        }
        // On API 21+ this overrides the block above: the update row is hidden and the label
        // depends only on the system lock flag. Example: custom pin set and flag false on API 28
        // first shows remove_pin, then "Set lock".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pinUpdateTv.setVisibility(View.GONE);
            pinSettingView.setText(preferences.getBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE) ? "Remove lock" : "Set lock");
            pinSettingView.setContentDescription(preferences.getBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE) ? "Remove lock" : "Set lock");
        }
        TextView version = view.findViewById(R.id.version_tv);
        version.setText(MessageFormat.format(host.getString(R.string.version_format), 795, "0.2.2"));
        version.setContentDescription(MessageFormat.format(host.getString(R.string.version_format), 795, "0.2.2"));
        Switch whale_back_switch = view.findViewById(R.id.switch_theme);
        // Returning true only for ACTION_MOVE consumes drags, so the switch cannot be slid; taps
        // still reach the click listener below.
        whale_back_switch.setOnTouchListener((v, event) -> event.getActionMasked() == MotionEvent.ACTION_MOVE);
        // Forces night mode before the mode is read, so in this case the switch always starts
        // checked.
        if (ChatApplication.isNeverEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        // Captured once at bind time; the click handler compares against this value, not the mode
        // current at click time. IS_DAY is stored as the inverse of night mode.
        int themeMode = AppCompatDelegate.getDefaultNightMode();
        if (themeMode == AppCompatDelegate.MODE_NIGHT_YES) {
            whale_back_switch.setChecked(true);
            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.IS_DAY, false);
        } else {
            whale_back_switch.setChecked(false);
            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.IS_DAY, true);
        }
        // Marks the tour finished, finishes the current activity, then after 10 ms applies the
        // opposite mode and relaunches NavigationActivity with no transition animation. IS_DAY is
        // written from the old mode: coming from night stores true.
        whale_back_switch.setOnClickListener(v -> {
            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.TOUR_FINISHED, true);
            getHostActivity().finish();
            new Handler().postDelayed(() -> {
                if (themeMode == AppCompatDelegate.MODE_NIGHT_YES) {
                    ChatApplication.logNamedEvent("DAY_MODE");
                    // The light status-bar flag needs API 23.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && version != null)
                        version.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    whale_back_switch.setChecked(false);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.IS_DAY, themeMode == AppCompatDelegate.MODE_NIGHT_YES);
                    Intent intent = new Intent(getHostActivity(), NavigationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getHostActivity().startActivity(intent);
                    getHostActivity().overridePendingTransition(0, 0);
                } else {
                    whale_back_switch.setChecked(true);
                    version.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    ChatApplication.logNamedEvent("NIGHT_MODE");
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.IS_DAY, themeMode == AppCompatDelegate.MODE_NIGHT_YES);
                    Intent intent = new Intent(getHostActivity(), NavigationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getHostActivity().startActivity(intent);
                    getHostActivity().overridePendingTransition(0, 0);
                }
            }, 10);

        });
        // Only in non-release builds: a long press on the version copies the user ID and returns
        // false so the event is not consumed, and an event-log toggle row is shown.
        if (!BuildFlags.RELEASE_BUILD) {
            version.setOnLongClickListener(v -> {
                copyUserId(getHostContext());
                return false;
            });
            ConfigPreferences configPreferences = ConfigPreferences.from(getHostContext());
            eventLogEnabled = configPreferences.getBoolean(ConfigPreferences.PreferenceKey.ENABLE_EVENT_LOG);
            View enableEventView = view.findViewById(R.id.enable_event);
            enableEventView.setVisibility(View.VISIBLE);
            enableEventView.setOnClickListener(v -> {
                eventLogEnabled = !eventLogEnabled;
                configPreferences.putBoolean(ConfigPreferences.PreferenceKey.ENABLE_EVENT_LOG, eventLogEnabled);
                Toast.makeText(getHostContext(), "Logger :" + eventLogEnabled, Toast.LENGTH_SHORT).show();
            });
        }
        // These checks run last so their hiding overrides all visibility set earlier in bind.
        if (ChatApplication.isNeverEnabled())
            hideRestrictedItems(view);
        if (ChatApplication.isAlwaysTrue())
            hidePartnerItems(view);
        if (ChatApplication.isAlwaysFalse())
            setupResearchOptOut(view);
    }

    /**
     * Removes both lock keys instead of writing false, so later reads fall back to the store's
     * default for missing keys.
     */
    public void disablePinLock() {
        preferences.remove(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE);
        preferences.remove(ContentPreference.PreferenceKey.DEFAULT_LOCK);
        pinSettingView.setText("Set Lock");
        pinSettingView.setContentDescription("Set Lock");
    }

    /**
     * Turns on the system lock, clears the custom pin to an empty string and explains the new lock
     * in a dialog.
     */
    public void enablePinLock() {
        preferences.putBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE, true);
        preferences.putBoolean(ContentPreference.PreferenceKey.DEFAULT_LOCK, true);
        pinSettingView.setText("Remove Lock");
        pinSettingView.setContentDescription("Remove Lock");
        AppHelper.setLockPin("");
        showProtectedMessage("You are now protected! You can now use your phone's pin, pattern or password to unlock Calmora. This lock can be removed from the settings anytime.");
    }

    /**
     * Returns the activity stored by bind, so it is null before bind runs.
     */
    public FragmentActivity getHostActivity() {
        return host;
    }

    Context getHostContext() {
        return host;
    }

    @Override
    public void onClick(View v) {
        // prevent multiple clicks
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.dtext_one: {
                ChatApplication.logNamedEvent("FEEDBACK_CLICKED");
                AppHelper.sendFeedbackEmail(host);
                break;
            }
            case R.id.notification_setting: {
                Bundle params = new Bundle();
                params.putString("source", "settings");
                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("NOTIFICATION_SCREEN_OPENED", params));
                Intent intent = new Intent(getHostActivity(), NotificationActivity.class);
                getHostActivity().startActivity(intent);
                break;
            }
            // Builds a redeem dialog around the editor layout. A non-empty code is passed to the
            // host's redeemAccessCode; an empty code only shows a toast.
            case R.id.redeem_referral_tv: {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getHostActivity());
                builder.setTitle("Redeem code");
                builder.setMessage("Enter the referral code your friend sent you");
                View dialogLayout = LayoutInflater.from(getHostContext()).inflate(R.layout.editor, null);
                referralInput = dialogLayout.findViewById(R.id.message_sm);
                referralInput.setBackgroundResource(R.drawable.grey_round);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    referralInput.setElevation(4);
                referralInput.setHint("Referral code");
                // Puts the cursor at the end of any existing text.
                referralInput.setSelection(referralInput.getText().length());
                builder.setView(dialogLayout);
                builder.setPositiveButton("Redeem", (dialog, id) -> {
                    String accessCode = referralInput.getText().toString();
                    if (TextUtils.isEmpty(accessCode)) {
                        Toast.makeText(getHostContext(), "Please enter correct code.", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        host.redeemAccessCode(accessCode, null);
                    }
                });
                builder.setNegativeButton("Later", (dialog, id) -> {
                    dialog.dismiss();
                });
                androidx.appcompat.app.AlertDialog convoDialog = builder.create();
                convoDialog.show();
                // getButton returns null until the dialog is shown, so the colours are applied
                // after show.
                convoDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(host.getResources().getColor(R.color.colorPrimary));
                convoDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(host.getResources().getColor(R.color.colorPrimary));
                break;
            }
            case R.id.dtext_two: {
                ChatApplication.logNamedEvent("DRAWER_PRIVACY_POLICY");
                AppHelper.showWebViewSimple(getHostActivity().getResources().getString(R.string.privacy_link), getFragmentManager(), true);
                break;
            }
            case R.id.dtext_three: {
                ChatApplication.logNamedEvent("DRAWER_TNC");
                AppHelper.showWebViewSimple(getHostActivity().getResources().getString(R.string.terms_link), getFragmentManager(), true);
                break;
            }
            case R.id.dtext_faq: {
                ChatApplication.logNamedEvent("DRAWER_FAQ");
                // The FAQ address depends on isNeverEnabled: a fixed address when it is true,
                // otherwise the faq_url string resource.
                AppHelper.showWebViewSimple(ChatApplication.isNeverEnabled() ? "https://bot.calmora.example/sleep/faq" : host.getString(R.string.faq_url), getFragmentManager(), true);
                break;
            }
            case R.id.consent_out: {
                confirmRevokeConsent(v);
                break;

            }
            case R.id.pin_setting: {
                handlePinToggle();
                break;
            }
            case R.id.stop_data_sharing: {
                confirmDataSharingToggle();
                break;

            }
            case R.id.pin_update: {
                handlePinToggle();
                break;
            }
            // With a custom pin, the pin screen opens in CHECK_REMOVE mode with request 9912. With
            // only the system lock flag on API 21+, device credentials are requested with 4532, or
            // a toast appears if the keyguard is not secure. With no lock, the reset confirmation
            // opens.
            case R.id.dtext_five: {
                if (AppHelper.hasLockPin()) {
                    Intent intent = new Intent(host, ApplicationPinScreen.class);
                    intent.putExtra("REQUEST", "CHECK_REMOVE");
                    host.startActivityForResult(intent, 9912);
                } else {
                    if (preferences.getBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            KeyguardManager mKeyguardManager = (KeyguardManager) getHostActivity().getSystemService(Context.KEYGUARD_SERVICE);
                            if (mKeyguardManager != null && mKeyguardManager.isKeyguardSecure()) {
                                Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent(getHostActivity().getString(R.string.pinscreen_title), getHostActivity().getString(R.string.pinscreen_desc));
                                // Unlike handlePinToggle, this start is not wrapped in a try
                                // block.
                                getHostActivity().startActivityForResult(intent, 4532);
                            } else {
                                Toast.makeText(getHostActivity(), R.string.pinscreen_not_availble, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        LogoutHelper.showResetConfirmation(getHostActivity());
                    }
                }
                break;
            }
            case R.id.dtext_four: {
                ChatApplication.logNamedEvent("SHARE_CLICKED");
                host.startActivity(new Intent(host, ReferralActivity.class));
                break;
            }
            // Opens the store's subscription page through ACTION_VIEW; if no app handles it, a
            // toast appears and the exception message is logged.
            case R.id.manage_subscriptions: {
                ChatApplication.logNamedEvent("MANAGE_SUBSCRIPTION");
                try {
                    Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?package=bot.wysa.ascension");
                    getHostActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(v.getContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    Logger.log("Exception", e.getMessage());
                }
                break;
            }
            // The intent comes from AppHelper; if no app can handle it, the failure is only logged
            // to Crashlytics and Logger, and the user sees nothing.
            case R.id.dtext_insta: {
                try {
                    host.startActivity(AppHelper.instagramFollowIntent(getHostActivity().getPackageManager(), "calmora_pal"));
                } catch (ActivityNotFoundException e) {
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                    Logger.log("Exception", e.getMessage());
                }
                break;
            }
        }
    }

    /**
     * Shows a cancelable dialog with a single Ok button that only dismisses it.
     */
    void showProtectedMessage(String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getHostContext(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", (dialog, id) -> {
            dialog.dismiss();
        });

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Implemented by the owner of the settings panel; revokeConsent is called once the server and
     * the subscription fetch have completed the revocation.
     */
    public interface ConsentListener {
        void revokeConsent();

        void onSharingChanged(boolean granted);
    }

    public interface NavigationListener {
        void onSharingChanged(boolean granted);
    }
}
