/*
 * Runs the onboarding step that asks for the user's name. It staggers the title, subtitle, a
 * Lottie animation and the name input onto the screen with Handler delays. On submit it saves the
 * name locally, sends it through UserModelViewModel, and routes to the next onboarding screen.
 * onCreate starts a Firebase Remote Config fetch whose outcome sets configActivated, which
 * uploadRemoteConfig later reports to the backend along with the config values and notification
 * channel states. The handler and the Lottie task and listeners are fields shared with onDestroy,
 * so queued reveals and late animation callbacks can be dropped when the activity goes away.
 */
package bot.touchkin.ui.onboarding.v2;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.transition.ChangeBounds;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.databinding2.ActivityAskNameBinding;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.application.BoolStrings.AnalyticsEvent;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.billing.manager.BillingManager;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.model.UserModelViewModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.services.LocalNotification.NotificationScheduler;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.touchkin.ui.onboarding.uk.BaseOnboardingActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.TypefaceSpan;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAskName extends BaseOnboardingActivity {

  /**
   * Filled by appending in setupViews, so it holds the greeting only after setupViews has run, and
   * each further call would append the greeting text again.
   */
  private final SpannableStringBuilder greetingBuilder = new SpannableStringBuilder();
  private ActivityAskNameBinding binding;
  private UserModelViewModel viewModel;
  private Handler handler;
  /**
   * Written only by the fetchRemoteConfig completion callback: true after a successful fetch,
   * false after a failed one. It keeps its default false until that callback runs, and that is the
   * value uploadRemoteConfig sends if the name is submitted first.
   */
  private boolean configActivated;
  private FirebaseRemoteConfig remoteConfig;
  private String animationUrl;
  /**
   * Kept with the two listener fields below so onDestroy can detach them from the download; the
   * listener fields are assigned inline inside the addListener and addFailureListener calls.
   */
  private LottieTask<LottieComposition> animationTask;
  private LottieListener<LottieComposition> animationListener;
  private LottieListener<Throwable> animationFailureListener;

  private void setupViews() {
    ActivityAskNameBinding binding = this.binding;
    TextView tvTermsOfUse = binding.termsText;
    TextView tvPrivacyPolicy = binding.privacyText;
    TextView skipButton = binding.skipButton;
    // Both links are rendered from HTML string resources, but navigation goes through the click
    // listeners below rather than through any links in that HTML.
    tvTermsOfUse.setText(Html.fromHtml(getString(R.string.html_terms)));
    tvPrivacyPolicy.setText(Html.fromHtml(getString(R.string.html_policy)));
    tvTermsOfUse.setOnClickListener(view -> {
      ChatApplication.logNamedEvent("ONBOARDING_TERMS_CLICKED");
      Intent intent = new Intent(ActivityAskName.this, PrivacyAndTermsActivity.class);
      // The QUERY extra is what tells the two links apart for PrivacyAndTermsActivity: "terms"
      // here and "privacy" for the policy link.
      intent.putExtra("QUERY", "terms");
      startActivity(intent);
    });
    tvPrivacyPolicy.setOnClickListener(view -> {
      ChatApplication.logNamedEvent("ONBOARDING_PRIVACY_CLICKED");
      Intent intent = new Intent(ActivityAskName.this, PrivacyAndTermsActivity.class);
      intent.putExtra("QUERY", "privacy");
      startActivity(intent);
    });

    // Created on the thread running setupViews (the main thread from onCreate) and kept as a field
    // so onDestroy can cancel every reveal still queued.
    handler = new Handler();
    // Staggered reveal: the title at 1500 ms, the subtitle 700 ms later (2200 ms), then the
    // animation download starts. On success the animation shows 700 ms after loading and the input
    // 700 ms after that, so the input appears no earlier than 3600 ms plus download time.
    handler.postDelayed(() -> {
      binding.titleLayout.setVisibility(View.VISIBLE);
      AppHelper.fadeIn(binding.titleLayout, 700);
      handler.postDelayed(() -> {
        binding.subtitleLayout.setVisibility(View.VISIBLE);
        AppHelper.fadeIn(binding.subtitleLayout, 700);
        // The URL is stored in a field rather than a local so the failure listener can report it
        // in its analytics event.
        animationUrl = ChatApplication.isNeverEnabled() ? "https://cdn.app.example/assets/animation/sleep_onboarding_nickname.json" : "https://cdn.app.example/assets/animation/onboarding_nickname.json";
        animationTask = LottieCompositionFactory.fromUrl(this, animationUrl)
            .addListener(animationListener = result -> handler.postDelayed(() -> {
              binding.animationView.setVisibility(View.VISIBLE);
              binding.animationView.setComposition(result);
              binding.animationView.playAnimation();
              handler.postDelayed(() -> showView(binding.inputLayout), 700);
            }, 700))
            .addFailureListener(animationFailureListener = error -> {
              showView(binding.inputLayout);

              Bundle params = new Bundle();
              params.putString("FILENAME", AppHelper.getFileNameWithoutExtension(animationUrl));
              params.putString("URI", animationUrl);
              if (AppHelper.getHostFromUrl(animationUrl) != null) {
                params.putString("DOMAIN", AppHelper.getHostFromUrl(animationUrl));
              }
              params.putString("STATUS", "failure");
              params.putString("REASON", (error.getLocalizedMessage() != null) ? AppHelper.truncateText(error.getLocalizedMessage()) : "");
              ChatApplication.logAnalyticsEvent(new AnalyticsEvent("LOTTIE_LOADING_FAILED", params));
            });
      }, 700);
    }, 1500);
    // The greeting is two spans: the first in white or translucent black depending on
    // ChatApplication.isNeverEnabled(), the second in the bold Quicksand font with the text_light
    // colour.
    SpannableString spannableString = new SpannableString("Hey! I'm ");
    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, ChatApplication.isNeverEnabled() ? R.color.white : R.color.black_trans)), 0, spannableString.length(), 0);
    greetingBuilder.append(spannableString);
    spannableString = new SpannableString("nova");
    Typeface font = ResourcesCompat.getFont(this, R.font.quicksand_bold);
    spannableString.setSpan(new TypefaceSpan("", font), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_light)), 0, spannableString.length(),
        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    greetingBuilder.append(spannableString);
    binding.greetingText.setText(greetingBuilder, TextView.BufferType.SPANNABLE);
    binding.nameInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        Logger.log("chat", "--");
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the submit button while the field holds at least one character. INVISIBLE keeps
        // its layout space so the row does not shift. A field of spaces still shows the button,
        // but onClickName trims the text and rejects it.
        binding.submitButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    binding.nameInput.setOnEditorActionListener((v, actionId, event) -> {

      // The Done key submits through the same path as the button. Returning false on empty text
      // leaves the action unconsumed, so the keyboard falls back to its default Done handling.
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        if (TextUtils.isEmpty(binding.nameInput.getText().toString())) {
          return false;
        }

        onClickName(binding.submitButton);
        return true;
      }
      return false;
    });

    binding.nameInput.setOnClickListener(view -> {
      ChatApplication.logNamedEvent("ONBOARDING_NAME_FIELD_CLICKED");
    });
  }

  /**
   * Visibility is set before the 700 ms fade-in so the fade has a visible view to animate; shared
   * by the animation success and failure paths for the input row.
   */
  private void showView(View view) {
    view.setVisibility(View.VISIBLE);
    AppHelper.fadeIn(view, 700);

  }

  /**
   * Sends the backend every Remote Config value as a string, plus "activated" ("true" or "false")
   * and the notification channel states. getAll() merges activated values with the XML defaults
   * set in fetchRemoteConfig, so keys are present even if no fetch has succeeded.
   */
  private void uploadRemoteConfig() {
    Map<String, FirebaseRemoteConfigValue> remoteMap = FirebaseRemoteConfig.getInstance().getAll();
    Map<String, Object> objectMap = new HashMap<>();
    for (String key : remoteMap.keySet()) {
      FirebaseRemoteConfigValue value = remoteMap.get(key);
      if (value != null) {
        objectMap.put(key, value.asString());
      }
    }
    // Put after the loop, so these two entries replace any config keys of the same names.
    objectMap.put("activated", configActivated ? "true" : "false");
    objectMap.put("notifications", NotificationScheduler.getInstance().getChannelStates(getApplicationContext()));
    // Fire-and-forget: the reply is only logged on HTTP 200 and failures are ignored, so routing
    // after submit does not wait on this upload.
    BotApiClient.getInstance().getBotApiService().postRemoteConfig(objectMap)
        .enqueue(new Callback<ResponseModel>() {
          @Override
          public void onResponse(Call<ResponseModel> call,
                                 Response<ResponseModel> response) {
            if (response.code() == 200) {
              Logger.log("response", response.body().getMessage());
            }
          }

          @Override
          public void onFailure(Call<ResponseModel> call, Throwable t) {
          }
        });
  }

  /**
   * Sets a 3600-second minimum fetch interval and the XML defaults, then fetches with a
   * 3600-second cache expiry, so a fetch made within the last hour is served from cache. The
   * Activity-scoped listener is removed when the activity stops. The runnable runs after both
   * success and failure.
   */
  private void fetchRemoteConfig(Runnable runnable) {
    remoteConfig = FirebaseRemoteConfig.getInstance();
    FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
    configSettings.setMinimumFetchIntervalInSeconds(3600L);
    FirebaseRemoteConfigSettings configSettingsRemote = configSettings.build();
    remoteConfig.setConfigSettingsAsync(configSettingsRemote);
    remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    long startTime = System.currentTimeMillis();
    remoteConfig.fetch(3600L)
        .addOnCompleteListener(this, task -> {
          Logger.log("fetching config", "took:" + (System.currentTimeMillis() - startTime));
          if (task.isSuccessful()) {
            // activate() runs asynchronously and is not awaited, so configActivated marks a
            // successful fetch, not a finished activation.
            remoteConfig.activate();
            configActivated = true;
          } else {
            configActivated = false;
          }
          runnable.run();
        });
  }

  /**
   * Starts a billing sync through the base class's setupBillingClient. The manager is destroyed
   * when a sync starts or delivers purchases, and purchases are re-queried when the sync is done.
   * Server data goes to SubscriptionManager, whose fallback tokens are each consumed. Sync errors
   * are ignored.
   */
  void refreshSubscriptions() {
    setupBillingClient(new BillingManager.ServerSyncListener() {
      @Override
      public void onSyncStart() {

        if (getBillingManager() != null) {
          getBillingManager().destroy();
        }
      }

      @Override
      public void onSyncPurchases(List<com.android.billingclient.api.Purchase> purchases) {

        if (getBillingManager() != null) {
          getBillingManager().destroy();
        }
      }

      @Override
      public void onSyncDone() {
        BillingManager billingManager = getBillingManager();
        if (billingManager != null)
          billingManager.queryPurchases();
      }

      @Override
      public void onSyncData(JSONArray data) {
        SubscriptionManager.FallbackSubscriptionListener fallbackListener = new SubscriptionManager.FallbackSubscriptionListener() {
          @Override
          public void onTokens(List<String> tokens) {
            for (String token : tokens) {
              // Each fallback token is consumed, and every consume callback destroys the billing
              // manager; onFallback below is empty, so calling it has no further effect.
              getBillingManager().consumePurchase(token, (billingResult, s) -> getBillingManager().destroy());
            }
            onFallback();
          }

          @Override
          protected void onFallback() {

          }
        };
        SubscriptionManager.createWithListener(fallbackListener).verifyWithServer(data);
      }

      @Override
      public void onSyncError(int response) {
      }
    });
  }

  /**
   * A user has clicked go or enter
   *
   * @param view view
   */
  public void onClickName(View view) {
    // Do not proceed, if button has already been interacted.
    if (isDebounced()) {
      return;
    }
    // Get the name
    String name = binding.nameInput.getText().toString().trim();

    // The name is trimmed before this check, so input made only of spaces gets the toast and stops
    // here.
    if (TextUtils.isEmpty(name)) {
      ChatApplication.logNamedEvent("ONBOARDING_NAME_EMPTY_MESSAGE");
      Toast.makeText(this, "Please enter valid name.", Toast.LENGTH_SHORT).show();
      return;
    }


    // Hiding the keyboard needs the field's window token; getSystemService can return null, hence
    // the null check.
    binding.nameInput.clearFocus();
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(binding.nameInput.getWindowToken(), 0);
    }

    // Store a reference to the name
    ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.USER_NAME, name);
    // Now, edit the name on the backend
    viewModel.loadUser(name, this).observe(this, userModel -> {
      refreshSubscriptions();
      Bundle bundle = new Bundle();

      if (userModel == null) {
        bundle.putString("STATUS", "FAILURE");
        ChatApplication.logAnalyticsEvent(new AnalyticsEvent("ONBOARDING_NAME_SUBMITTED", bundle));
        Toast.makeText(this, "Oops! Something went wrong.\nPlease check your Internet and try again.", Toast.LENGTH_SHORT).show();
        return;
      }

      bundle.putString("STATUS", "SUCCESS");
      ChatApplication.logAnalyticsEvent(new AnalyticsEvent("ONBOARDING_NAME_SUBMITTED", bundle));
      ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.USER_NAME, name);

      // Upload remote config values to the backend.
      uploadRemoteConfig();
      fadeInView(binding.contentLayout);
      // Routing priority: when isNeverEnabled() is true, go straight to SLEEP_ASSESSMENT.
      // Otherwise a stored referrer code is validated, and its next screen wins when present, with
      // NavigationActivity.pendingUri cleared. With no status or no next screen, the server user
      // model's next screen is used.
      if (ChatApplication.isNeverEnabled()) {

        routeOnboardingScreen(userModel, "SLEEP_ASSESSMENT", null);
        return;
      }

      if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.REFERRER_CODE)) {
        super.validateAccessCode2(ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER_CODE), status -> {
          if (status == null || status.getNextScreen() == null) {

            routeOnboardingScreen(userModel, userModel.getNextScreen(), null);
          } else {
            NavigationActivity.pendingUri = null;
            routeOnboardingScreen(userModel, status.getNextScreen(), null);
          }
        });
      } else {

        routeOnboardingScreen(userModel, userModel.getNextScreen(), null);
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    trackScreenSeen("ask_name");
    // The completion runnable is empty; the fetch is started here only so configActivated and the
    // config values are in place for uploadRemoteConfig at submit.
    fetchRemoteConfig(() -> {

    });

    ChatApplication.logNamedEvent("ONBOARDING_NAME_SCREEN_SEEN");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setBackgroundDrawableResource(ChatApplication.isNeverEnabled() ? R.color.sleep_background : R.color.white);
      getWindow().setStatusBarColor(ContextCompat.getColor(this, (ChatApplication.isNeverEnabled()) ? R.color.sleep_background : R.color.white));
    }
    // Turns off the window enter transition and gives shared elements a 1000 ms ChangeBounds, so
    // only the shared views animate in from the previous screen.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Disable the window's enter transition
      getWindow().setEnterTransition(null);

      // Animate the transition for shared views for bounds change
      ChangeBounds changeBounds = new ChangeBounds();
      changeBounds.setDuration(1000);
      getWindow().setSharedElementEnterTransition(changeBounds);
      getWindow().setStatusBarColor(ContextCompat.getColor(this, !ChatApplication.isNeverEnabled() ? R.color.white : R.color.sleep_background));
    }
    // binding must be inflated and viewModel created before setupViews, since setupViews reads
    // binding and its submit paths reach viewModel through onClickName.
    binding = DataBindingUtil.setContentView(this, R.layout.activity_ask_name);
    viewModel = new ViewModelProvider(this).get(UserModelViewModel.class);
    setupViews();
  }

  @Override
  protected void onDestroy() {
    // Passing null removes every queued callback, so the staggered reveals cannot touch views
    // after destroy. Detaching the listeners stops a Lottie download that finishes later from
    // calling back into this activity.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    if (animationTask != null) {
      animationTask.removeListener(animationListener);
      animationTask.removeFailureListener(animationFailureListener);
    }
    super.onDestroy();
  }

  /**
   * Left empty, so a retry request from the base class does nothing on this screen.
   */
  @Override
  protected void onRetry() {

  }
}
