/*
 * Shows a celebration screen for a redeemed referral. onCreate reads a serialized ReferralModel
 * from the intent, or builds a default one, and hands it to showCelebration. showCelebration binds
 * the model to the layout and downloads the model's Lottie animation while a Firebase Performance
 * trace times the load. After a delay it fades in the text views. A successful load plays the
 * animation; a failed one records the reason on the trace, shows a toast and logs an analytics
 * event. onDestroy detaches both listeners, which are kept in fields, so a late download result is
 * not delivered to a destroyed activity.
 */
package bot.touchkin.ui.referral;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import app.databinding2.ReferralBinding;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.ReferralModel;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.net.MalformedURLException;
import java.net.URL;

public class CelebrationActivity extends BaseBillingActivity {

    ReferralModel model;
    ReferralBinding binding;
    /**
     * Intent extra key for the Serializable ReferralModel; ReferralActivity uses it when it starts
     * this screen after a redeem.
     */
    public static String extraModel = "data";
    /**
     * Kept together with both listeners so onDestroy can remove exactly the instances registered
     * in showCelebration.
     */
    private LottieTask<LottieComposition> lottieTask;
    private LottieListener<LottieComposition> successListener;
    private LottieListener<Throwable> failureListener;

    void showCelebration(ReferralModel model) {

        binding = DataBindingUtil.setContentView(this, R.layout.activity_celebration);
        binding.setReferral(model);

        final Trace trace = FirebasePerformance.getInstance().newTrace("LOTTIE_LOADING_TRACE");

        // The filename and uri attributes come from the same animation string; domain is added
        // only when that string parses as a URL.
        trace.putAttribute("filename", AppHelper.getFileNameWithoutExtension(model.getCelebration().getAnimation()));
        trace.putAttribute("uri", model.getCelebration().getAnimation());
        URL u = null;
        try {
            u = new URL(model.getCelebration().getAnimation());
            trace.putAttribute("domain", u.getHost());
        } catch (MalformedURLException e) {
            Logger.log("Exception", e.getMessage());
        }

        // Started just before the load so the measured time covers the download; each listener
        // stops it.
        trace.start();
        final String animation = model.getCelebration().getAnimation();
        // fromUrl returns an asynchronous task, and the success and failure listeners are attached
        // to it afterwards.
        LottieTask<LottieComposition> result = LottieCompositionFactory.fromUrl(this, animation);
        lottieTask = result;

        result.addListener(successListener = new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                binding.animationView.setComposition(composition);
                binding.animationView.playAnimation();

                trace.putAttribute("status", "success");
                trace.stop();
            }
        });

        result.addFailureListener(failureListener = new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable throwable) {
                trace.putAttribute("status", "failure");
                trace.putAttribute("reason", throwable.getMessage());
                trace.stop();

                Toast.makeText(CelebrationActivity.this, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                Bundle lottieLoadingFailed = new Bundle();
                lottieLoadingFailed.putString("FILENAME", AppHelper.getFileNameWithoutExtension(animation));
                lottieLoadingFailed.putString("URI", animation);
                // DOMAIN is added only when a host can be extracted; REASON below is truncated, or
                // empty when the throwable has no message.
                if (AppHelper.getHostFromUrl(animation) != null) {
                    lottieLoadingFailed.putString("DOMAIN", AppHelper.getHostFromUrl(animation));
                }
                lottieLoadingFailed.putString("STATUS", "failure");
                lottieLoadingFailed.putString("REASON", throwable.getLocalizedMessage() != null ? AppHelper.truncateText(throwable.getLocalizedMessage()) : "");
                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("LOTTIE_LOADING_FAILED", lottieLoadingFailed));
            }
        });

        // Touching view4 closes the screen; returning false leaves the event unconsumed.
        binding.view4.setOnTouchListener(finishOnTouch);

        ChatApplication.logNamedEvent("REFERRAL_REDEEMED");

        // A Handler built without a looper uses the current thread's looper, here the main thread
        // because onCreate calls this.
        Handler handler = new Handler();

        final Runnable r = new Runnable() {
            public void run() {
                binding.rootView.setVisibility(View.VISIBLE);
                binding.detailsView.setVisibility(View.VISIBLE);

                YoYo.with(Techniques.FadeIn)
                        .duration(250)
                        .interpolate(new DecelerateInterpolator()).playOn(binding.rootView);
                YoYo.with(Techniques.FadeIn)
                        .duration(250)
                        .interpolate(new DecelerateInterpolator()).playOn(binding.detailsView);

            }
        };

        // After 1500 ms both views become visible and fade in over 250 ms, giving the animation
        // time to start first.
        handler.postDelayed(r, 1500);
    }

    private final View.OnTouchListener finishOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            finish();
            return false;
        }
    };

    public void closeActivity(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts a subscription status fetch before the screen is built; nothing here uses its
        // return value.
        SubscriptionManager.createEmpty().fetchStatus();

        model = (ReferralModel) getIntent().getSerializableExtra(extraModel);

        // Without an extra, a default premium-unlocked model with a fixed title, description and
        // animation URL is shown.
        if (model == null) {
            model = new ReferralModel();
            ReferralModel.Celebration celebration = new ReferralModel.Celebration();
            celebration.setTitle("\uD83D\uDC8EPREMIUM UNLOCKED\uD83D\uDC8E");
            celebration.setDescription("You can now explore over a 100 different conversations, tools and meditations -\nthey are all unlocked for you");
            celebration.setAnimation("https://cdn.app.example/assets/animation/conversion_screen.json");

            model.setCelebration(celebration);
        }

        showCelebration(model);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Only delegates to the superclass.
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // lottieTask is null only if onCreate did not reach showCelebration.
        if (lottieTask != null) {
            lottieTask.removeListener(successListener);
            lottieTask.removeFailureListener(failureListener);
        }
        super.onDestroy();
    }
}
