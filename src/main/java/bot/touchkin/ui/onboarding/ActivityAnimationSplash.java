/*
 * Plays a breathing animation fetched from a remote Lottie file and cycles short text tips, then
 * opens NavigationActivity and finishes. Several paths lead out: a 2500 ms timeout if the
 * animation has not loaded, a Lottie load failure, the tip countdown ending, a skip tap, and the
 * billing sync callbacks set up in onStart. Each of them ends in openNavigationScreen. onDestroy
 * cancels the countdown and detaches the Lottie listeners so late callbacks do not reach a
 * destroyed screen.
 */
package bot.touchkin.ui.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.billing.manager.BillingManager;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.ViewUtils;
import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.android.billingclient.api.Purchase;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import inapp.wysa.InAppManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ActivityAnimationSplash extends BaseBillingActivity {
  private static final String SPLASH_ANIM_URL =
    "https://cdn.app.example/assets/animation/splash_screen/breathing.json";

  LottieAnimationView animationView;
  CountDownTimer countDownTimer;
  Handler handler;
  /**
   * Next tip to show; advanced on every countdown tick.
   */
  int tipIndex = 0;
  List<String> tips = new ArrayList<>();
  private TextView textView;
  /**
   * Set by the Lottie success listener and read by the 2500 ms timeout.
   */
  private boolean animationLoaded = false;
  /**
   * The task and its two listeners are kept so onDestroy can detach them.
   */
  private LottieTask splashTask;
  private LottieListener<LottieComposition> splashListener;
  private LottieListener<Throwable> splashFailureListener;

  /**
   * The start, purchase and done callbacks all navigate, with onSyncDone first asking the billing
   * manager to query purchases. onSyncData instead has the server verify the data and consumes
   * each stale token it reports, and errors are ignored.
   */
  private void setUpBilling() {
    setupBillingClient(
      new BillingManager.ServerSyncListener() {
        @Override
        public void onSyncStart() {
          openNavigationScreen();
        }

        @Override
        public void onSyncPurchases(List<Purchase> purchases) {
          openNavigationScreen();
        }

        @Override
        public void onSyncDone() {
          BillingManager billingManager = getBillingManager();
          if (billingManager != null) {
            billingManager.queryPurchases();
          }
          openNavigationScreen();
        }

        @Override
        public void onSyncData(JSONArray data) {
          SubscriptionManager manager =
            SubscriptionManager.createWithListener(
              new SubscriptionManager.FallbackSubscriptionListener() {
                @Override
                public void onTokens(List<String> stalePurchases) {
                  for (String token : stalePurchases) {
                    // The consume result is not checked here.
                    getBillingManager().consumePurchase(token, (result, outToken) -> { });
                  }
                  onFallback();
                }

                @Override
                protected void onFallback() {}
              });
          manager.verifyWithServer(data);
        }

        @Override
        public void onSyncError(int errorCode) {}
      });
  }


  /**
   * Fetches subscription status and consumes each stale purchase token reported back, logging each
   * token when its consume call answers.
   */
  private void consumePurchases() {
    SubscriptionManager manager = SubscriptionManager.createWithListener(new SubscriptionManager.FallbackSubscriptionListener() {
      @Override
      public void onTokens(List<String> stalePurchases) {
        for (String token : stalePurchases) {
          getBillingManager().consumePurchase(token, (result, outToken) -> {
            Logger.log("Consume", token);
          });
        }
        onFallback();
      }

      @Override
      protected void onFallback() {
      }
    });
    manager.fetchStatus();
  }

  public void openNavigationScreen() {
    // The billing callbacks call here too; once the splash has navigated, later calls do nothing.
    if (isFinishing()) return;
    Intent intent = new Intent(this, NavigationActivity.class);
    if (getIntent().getExtras() != null) {
      intent.putExtras(getIntent().getExtras());
    }
    // Launch extras are copied first, so these flags are added on top of them.
    intent.putExtra("animationScreen", true);

    if (SubscriptionManager.getOpenChatByDefault2()) {
      intent.putExtra("trigger_bot", true);
    }
    // Clearing the task leaves the splash out of the back stack.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
    startActivity(intent);
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    finish();
  }

  /**
   * Cancels the countdown and clears every pending handler message, including the 2500 ms timeout,
   * before navigating. The skip event is logged whichever path calls this, timeout and failure
   * included.
   */
  public synchronized void finishActivity(View view) {
    if (isFinishing()) {
      return;
    }
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }

    countDownTimer = null;
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    ChatApplication.logNamedEvent("SKIP_LOADING_ANIMATION");
    openNavigationScreen();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only failed in-app fetches are logged.
    InAppManager.getInstance().setFetchListener((params, success) -> {
      if (success) {
        return;
      }
      ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("IN_APP_FETCH_FAILED", params));
    });
    // Static flag on NavigationActivity, set on every splash start.
    NavigationActivity.firstLaunch = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(ContextCompat.getColor(this,  ChatApplication.isNeverEnabled() ? R.color.sleep_background: R.color.bottom_tabs_background));
    }
    getWindow().setBackgroundDrawableResource(!ChatApplication.isNeverEnabled() ? R.color.bottom_tabs_background: R.color.sleep_background);
    handler = new Handler();
    // If the animation has not arrived within 2500 ms, the splash is skipped.
    handler.postDelayed(
      () -> {
        if (!animationLoaded) {
          finishActivity(null);
        }
      },
      2500);
    setContentView(R.layout.activity_animation_splash);
    textView = findViewById(R.id.textview);
    ViewUtils.styleText(textView);
    animationView = findViewById(R.id.lottie_splash_animation);

    LottieTask task = LottieCompositionFactory.fromUrl(this,
            SPLASH_ANIM_URL);
    splashTask = task;
    // The listener is stored in its field in the same expression so it can be removed later.
    task.addListener(splashListener = result -> {
              animationLoaded = true;
              animationView.setComposition(result);
              animationView.setRepeatCount(LottieDrawable.INFINITE);
              animationView.playAnimation();
            });
    task.addFailureListener(splashFailureListener = error -> {
      Bundle params = new Bundle();

      params.putString("FILENAME",
              AppHelper.getFileNameWithoutExtension(
                      SPLASH_ANIM_URL));
      params.putString("URI",
              SPLASH_ANIM_URL);
      // DOMAIN is added only when a host can be parsed from the URL.
      if(AppHelper.getHostFromUrl(SPLASH_ANIM_URL)!=null)
        params.putString("DOMAIN", AppHelper.getHostFromUrl(SPLASH_ANIM_URL));
      params.putString("STATUS", "failure");
      params.putString(
              "REASON",
              error.getLocalizedMessage() != null
                      ? AppHelper.truncateText(error.getLocalizedMessage())
                      : "");
      ChatApplication.logAnalyticsEvent(
              new BoolStrings.AnalyticsEvent(
                      "LOTTIE_LOADING_FAILED",
                      params));
      // Leaves at once instead of waiting for the 2500 ms timeout.
      finishActivity(textView);
    });

    tips.add("Take a deep breath");
    tips.add("You are loved");

    tipIndex = 0;
    // With two tips this runs 10000 ms with 5000 ms ticks, one tip per tick, then fades the whole
    // screen out over 1000 ms and leaves.
    countDownTimer =
      new CountDownTimer(tips.size() * 5000, 5000) {
        @Override
        public void onFinish() {
          YoYo.with(Techniques.FadeOut)
            .duration(1000)
            .withListener(
              new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  super.onAnimationEnd(animation);
                  findViewById(R.id.screen).setVisibility(View.INVISIBLE);
                  finishActivity(textView);
                }
              })
            .playOn(findViewById(R.id.screen));
        }

        @Override
        public void onTick(long millisUntilFinished) {
          // The check keeps extra ticks from reading past the list; they replay the text already
          // shown.
          if (tipIndex < tips.size()) {
            textView.setText(tips.get(tipIndex));
          }
          tipIndex++;
          textView.setVisibility(View.VISIBLE);
          // Fades in over 2000 ms and back out over 2000 ms, so each tip is hidden about 1000 ms
          // before the next tick.
          YoYo.with(Techniques.FadeIn)
            .repeat(1)
            .repeatMode(ValueAnimator.REVERSE)
            .duration(2000)
            .withListener(
              new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  super.onAnimationEnd(animation);
                  textView.setVisibility(View.GONE);
                }
              })
            .playOn(textView);
        }
      };
    countDownTimer.start();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    // Removing the listeners stops a late load from touching the views or navigating after
    // destruction.
    if (splashTask != null) {
      splashTask.removeListener(splashListener);
      splashTask.removeFailureListener(splashFailureListener);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Billing is set up again on every start, not just the first.
    setUpBilling();
  }
}
