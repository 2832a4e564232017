/*
 * Fetches the loader screen, shows its title and plays the Lottie animation from the screen's URL.
 * Both the end of the animation and a failure to load the animation route on to the next screen,
 * so the user moves on even when the animation cannot be shown. A failed fetch of the screen shows
 * a connection error, and its retry fetches again.
 */
package bot.touchkin.ui.onboarding.v2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import bot.touchkin.model.UserModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.onboarding.uk.BaseOnboardingActivity;
import bot.wysa.ascension.R;

import app.databinding2.LottieProgressBaseBinding;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "onboarding_loader" step: plays the screen's animation once with its title, then opens the
 * screen it names next.
 */
public class ActivityToolBuilder extends BaseOnboardingActivity {
    private LottieProgressBaseBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tool_builder);
        loadScreen();
    }

    private void loadScreen() {
        BotApiClient.getInstance().getBotApiService().getOnBoardingScreen("onboarding_loader").enqueue(new Callback<UserModel.OnboardingScreen>() {
            @Override
            public void onResponse(Call<UserModel.OnboardingScreen> call, Response<UserModel.OnboardingScreen> response) {
                if (response.code() == 200 && response.body() != null) {
                    showScreen(response.body());
                } else {
                    showConnectionError(binding.container);
                }
            }

            @Override
            public void onFailure(Call<UserModel.OnboardingScreen> call, Throwable t) {
                showConnectionError(binding.container);
            }
        });
    }

    private void showScreen(UserModel.OnboardingScreen screen) {
        trackScreenSeen("onboarding_loader");
        binding.descriptionText.setText(screen.getTitle());
        // Resolved before playback so that both listeners route to the same value; null becomes an
        // empty string.
        String next = screen.getNextScreen() != null ? screen.getNextScreen() : "";
        // The listener is added before playback starts, so the end of the animation is not missed.
        binding.lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                routeOnboardingScreen(userModel, next, null);
            }
        });
        // Without this, a failed animation download would leave the user on this screen with no
        // way forward.
        binding.lottieView.setFailureListener(error -> routeOnboardingScreen(userModel, next, null));
        binding.lottieView.setAnimationFromUrl(screen.getLottie().getUrl());
        binding.lottieView.playAnimation();
    }

    @Override
    protected void onRetry() {
        // A retry repeats the whole fetch; no partial state is kept between attempts.
        loadScreen();
    }
}
