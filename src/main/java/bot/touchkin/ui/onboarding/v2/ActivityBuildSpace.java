/*
 * Shows the life-challenges selection screen as a two-column grid of cards, posts the user's picks
 * to the backend, then routes to the next onboarding screen. The screen definition comes from the
 * USER_MODEL intent extra when it holds a lifechallenges_selection_screen entry. Otherwise it is
 * fetched over the network, by an endpoint chosen by hasUserModel. The adapter calls onCardToggled
 * to switch the footer CTA text, and tapping the footer runs submitSelection, which needs the
 * adapter that showScreen builds. launchBundle carries the SOURCE tag shared by onCreate,
 * loadScreen and onRetry.
 */
package bot.touchkin.ui.onboarding.v2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.application.BoolStrings.AnalyticsEvent;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.UserModel;
import bot.touchkin.model.UserModel.ConversionResponse;
import bot.touchkin.model.UserModel.OnboardingScreen;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.onboarding.uk.BaseOnboardingActivity;
import bot.touchkin.utils.AppHelper;
import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieCompositionFactory;

import app.ui.adapters.CardsAdapter;
import app.databinding2.ListScreenBinding;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBuildSpace extends BaseOnboardingActivity
    implements CardsAdapter.CardSelectionListener {

  /**
   * Set by showScreen, then changed in place by submitSelection (options cut to the selected
   * cards, user response added) before it is posted.
   */
  UserModel.OnboardingScreen onboardingScreen;
  private ListScreenBinding binding;
  private Handler handler = new Handler();
  /**
   * One step of the reveal timing in milliseconds; the footer container fade uses twice this
   * value.
   */
  private int animDuration = 700;
  private CardsAdapter cardsAdapter;
  private GridLayoutManager layoutManager;
  private Bundle launchBundle;
  /**
   * True only when the intent carried USER_MODEL; loadScreen then calls getOnBoardingScreen
   * instead of updateData.
   */
  boolean hasUserModel = false;
  /**
   * A field reused across submit attempts, so each PSS_SUBMITTED event sends whatever keys it
   * holds at that moment.
   */
  Bundle analyticsParams = new Bundle();

  /**
   * Reveal timeline: the title at once, the subtitle at 700 ms, the grid and adapter built at 700
   * ms, and the grid and footer container faded in at 1400 ms, with a 1400 ms container fade.
   * cardsAdapter exists only from the 700 ms step.
   */
  private void showScreen(UserModel.OnboardingScreen onboardingScreen) {
    this.onboardingScreen = onboardingScreen;
    binding.emptyText.setText(onboardingScreen.getTitle());
    binding.emptyText.setVisibility(View.VISIBLE);
    AppHelper.fadeIn(binding.emptyText, animDuration);
    binding.titleText.setText(onboardingScreen.getSubtitle());
    handler.postDelayed(() -> {
      binding.titleText.setVisibility(View.VISIBLE);
      AppHelper.fadeIn(binding.titleText, animDuration);
    }, animDuration);
    handler.postDelayed(() -> {
      layoutManager = new GridLayoutManager(this, 2);
      binding.recyclerView.setLayoutManager(layoutManager);
      cardsAdapter = new CardsAdapter(onboardingScreen.getOptions(), this);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        binding.recyclerView.setNestedScrollingEnabled(false);
      }
      binding.recyclerView.setItemAnimator(null);
      binding.recyclerView.setAdapter(cardsAdapter);
      handler.postDelayed(() -> {
        binding.recyclerView.setVisibility(View.VISIBLE);
        AppHelper.fadeIn(binding.recyclerView, animDuration);
        binding.container.setVisibility(View.VISIBLE);
        // Above API 25 the footer container gets the gradient_white_trans drawable; older versions
        // get a plain transparent background instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
          binding.container.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_white_trans));
        } else {
          binding.container.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
        AppHelper.fadeIn(binding.container, animDuration * 2);
      }, animDuration);
    }, animDuration);

  }

  /**
   * True as soon as one item reports isSelected(); an empty list gives false.
   */
  private boolean anySelected(List<CardsItem> items) {
    for (CardsItem item : items) {
      if (item.isSelected()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onCardToggled(CardsItem item) {
    // Footer label tracks the selection: the selected-CTA title while at least one card is
    // selected, the default CTA title when none are.
    if (anySelected(cardsAdapter.getSelectedItems())) {
      binding.footerText.setText(onboardingScreen.getSelectedCta().getTitle());
    } else {
      binding.footerText.setText(onboardingScreen.getCta().getTitle());
    }
  }

  @Override
  public void onScrollToCard(int position, int orientation, int timeOut) {

  }

  /**
   * SOURCE becomes FIRST_TIME_PROMPT when a user name is stored locally and APP_UPDATE otherwise,
   * replacing the ONBOARDING value onCreate may have set. It is set before the request, so the
   * PERSONALIZE_SCREEN_SEEN event logged at the end of onCreate carries it. Both error paths log
   * ERROR and show the base class's connection error, and onRetry re-runs this method.
   */
  private void loadScreen(Bundle bundle) {
    if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.USER_NAME)) {
      bundle.putString("SOURCE", "FIRST_TIME_PROMPT");
    } else {
      bundle.putString("SOURCE", "APP_UPDATE");
    }
    Call<OnboardingScreen> call = hasUserModel ? BotApiClient.getInstance().getBotApiService().getOnBoardingScreen("lifechallenges_selection_screen")
        : BotApiClient.getInstance().getBotApiService().updateData("lifechallenges_selection_screen", "app_update");
    call.enqueue(new Callback<OnboardingScreen>() {
      @Override
      public void onFailure(Call<OnboardingScreen> call,
                            Throwable t) {
        // Transport failures have no HTTP status, so -1 stands in for the code in the error
        // bundle.
        Bundle eventBundle = buildMessageBundle(call.request().url().toString(), -1, t.getMessage());
        trackEvent("ERROR", eventBundle);
        showConnectionError(binding.contentLayout);
      }

      @Override
      public void onResponse(Call<OnboardingScreen> call, Response<OnboardingScreen> response) {
        if (response.code() == 200 && response.body() != null) {
          showScreen(response.body());
        } else {
          Bundle eventBundle = buildStatusBundle(call.request().url().toString(), response.code());
          trackEvent("ERROR", eventBundle);
          showConnectionError(binding.contentLayout);
        }

      }
    });
  }

  @Override
  protected void onRetry() {
    loadScreen(launchBundle);
  }

  /**
   * Example: with three cards selected, options become those three, count is 3, and the selected
   * CTA's ctaId is sent. With none selected, options become empty, count is 0, and the default
   * CTA's ctaId is used. The screen is posted under its own type.
   */
  void submitSelection() {
    List<CardsItem> selections = cardsAdapter.getSelectedItems();
    onboardingScreen.setOptions(cardsAdapter.getSelectedItems());
    analyticsParams.putInt("count", selections.size());
    Map<String, String> cta = new HashMap<>();
    if (anySelected(selections)) {
      cta.put("ctaId", onboardingScreen.getSelectedCta().getCtaId());

      onboardingScreen.setUserResponse(cta);
    } else {
      cta.put("ctaId", onboardingScreen.getCta().getCtaId());
      onboardingScreen.setUserResponse(cta);
    }
    ChatApplication.logNamedEvent(onboardingScreen.getType().toUpperCase());
    BotApiClient.getInstance().getBotApiService().postSpaceBuilder(onboardingScreen.getType(), onboardingScreen).enqueue(new Callback<ConversionResponse>() {
      @Override
      public void onFailure(Call<ConversionResponse> call, Throwable t) {
        analyticsParams.putBoolean("STATUS", false);
        ChatApplication.logEventOrRetry(new AnalyticsEvent("PSS_SUBMITTED", analyticsParams), true);
        Toast.makeText(ActivityBuildSpace.this, "Oops! Something went wrong.\nPlease check your Internet and try again.", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onResponse(Call<ConversionResponse> call,
                             Response<ConversionResponse> response) {
        // On a non-200 reply the user stays on this screen with a toast, and the footer can be
        // tapped again to resubmit.
        if (response.code() != 200) {
          Toast.makeText(ActivityBuildSpace.this, "Oops! Something went wrong.\nPlease check your Internet and try again.", Toast.LENGTH_SHORT).show();
          analyticsParams.putBoolean("STATUS", false);
          analyticsParams.putInt("STATUS_CODE", response.code());
          ChatApplication.logEventOrRetry(new AnalyticsEvent("PSS_SUBMITTED", analyticsParams), true);
          return;
        }
        analyticsParams.putBoolean("STATUS", true);
        analyticsParams.putInt("STATUS_CODE", response.code());
        ChatApplication.logEventOrRetry(new AnalyticsEvent("PSS_SUBMITTED", analyticsParams), true);
        // BUILD_SPACE is marked on any 200, before the body is checked. Routing happens only when
        // a body is present and uses the inherited userModel with the submitted screen.
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE, true);
        String nextScreen;
        // Check existence of the body
        if (response.body() != null) {
          nextScreen = response.body().getNextScreenType();
          fadeInView(binding.contentLayout);
          routeOnboardingScreen(userModel, nextScreen, onboardingScreen);
        }
      }
    });
  }

  public void buildSpaceClick(View view) {
    submitSelection();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setBackgroundDrawableResource(R.color.white);
      // -1 is the ARGB value 0xFFFFFFFF, an opaque white status bar matching the white window
      // background.
      getWindow().setStatusBarColor(-1);
    }

    binding = DataBindingUtil.setContentView(this, R.layout.activity_build_space);
    binding.footerText.setOnClickListener(this::buildSpaceClick);
    launchBundle = new Bundle();

    // If user model does not exist, load from server.
    if (getIntent().getExtras() == null || (!getIntent().getExtras().containsKey("USER_MODEL"))) {
      loadScreen(launchBundle);
    } else {
      hasUserModel = true;
      launchBundle.putString("SOURCE", "ONBOARDING");
      // USER_MODEL is read back as a Serializable; the loop keeps the last
      // lifechallenges_selection_screen entry if several match.
      userModel = (UserModel) getIntent().getExtras().getSerializable("USER_MODEL");
      OnboardingScreen screen = null;
      if (userModel != null) {
        for (OnboardingScreen screen1 : userModel.getOnBoardingScreen()) {
          if (screen1.getType().equals("lifechallenges_selection_screen"))
            screen = screen1;
        }
      }

      if (screen != null) {
        // The returned tasks are not kept; these calls start the screen's Lottie file and the
        // mascot animation downloading into Lottie's URL-keyed cache for use later.
        LottieCompositionFactory.fromUrl(this, screen.getLottie().getUrl());
        LottieCompositionFactory.fromUrl(this, "https://cdn.app.example/assets/animation/splash_screen/mascot_breathing.json");
        showScreen(screen);
      } else {
        loadScreen(launchBundle);
      }
    }
    // Logged right after setup. launchBundle already holds SOURCE on every path, because
    // loadScreen sets it before its request is queued.
    ChatApplication.logAnalyticsEvent(new AnalyticsEvent("PERSONALIZE_SCREEN_SEEN", launchBundle));
  }
}
