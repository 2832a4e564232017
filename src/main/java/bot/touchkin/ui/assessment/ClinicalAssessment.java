/*
 * Runs a server-driven sequence of question screens in one vertical list with a progress bar.
 * onCreate fetches the first screen named by the "screen_type" extra, and fetchScreen loads a
 * screen that showScreens either uses to build the list or appends to it. When the user picks an
 * option, postScreen sends the screen back, and the reply's next screen type goes to
 * routeNextScreen. That method either fetches another screen here or hands over to
 * routeOnboardingScreen and finishes. The shared handler shows a loader only for requests slower
 * than 500 ms, and screenType holds the last requested type for onRetry.
 */
package bot.touchkin.ui.assessment;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.databinding2.SeekBarListBinding;
import app.ui.adapters.OnboardingAdapter;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.UserModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.onboarding.uk.BaseOnboardingActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.ResultCallback2;
import bot.wysa.ascension.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClinicalAssessment extends BaseOnboardingActivity {

    private SeekBarListBinding binding;
    /**
     * Carries only the delayed loader reveals; every response clears it with
     * removeCallbacksAndMessages(null), which drops all pending loader posts at once.
     */
    private Handler handler = new Handler();
    /**
     * Passed to AppHelper.fadeIn for the views shown with the first screen.
     */
    private int transitionDelay = 700;

    private OnboardingAdapter screenAdapter;
    private String screenType;

    /**
     * The first screen creates the adapter, list and snap helper and fades in the progress bar,
     * container and list. Later screens are appended to the same adapter.
     */
    private void showScreens(UserModel.OnboardingScreen onboardingScreen) {

        if (screenAdapter == null) {
            List<UserModel.OnboardingScreen> onboardingScreens = new ArrayList<>();
            onboardingScreens.add(onboardingScreen);

            AppHelper.fadeIn(binding.seekBar, transitionDelay);
            // Consumes every touch, so the progress bar moves only through animateProgress.
            binding.seekBar.setOnTouchListener((v, event) -> true);

            AppHelper.fadeIn(binding.container, transitionDelay);
            AppHelper.fadeIn(binding.list, transitionDelay);
            binding.list.setVisibility(View.VISIBLE);

            screenAdapter = new OnboardingAdapter(onboardingScreens, new OnboardingAdapter.OnboardingListener() {
                @Override
                public void onProgressChanged(int last, int progress, int finalProgress) {
                    animateProgress(binding.seekBar, progress, finalProgress);
                }

                @Override
                public void onOptionSelected(UserModel.OnboardingScreen screen, int position, int progress, ResultCallback2<Boolean> callback) {
                    postScreen(screen, callback);
                }
            });
            // Returns false so the user can't drag between screens; the list moves only through
            // scrollToPosition.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            binding.list.setLayoutManager(layoutManager);
            binding.list.setAdapter(screenAdapter);

            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(binding.list);
        } else {
            // The list jumps to the position one below the value that addScreen returns.
            int position = screenAdapter.addScreen(onboardingScreen);
            binding.list.scrollToPosition(position - 1);
        }
    }

    /**
     * Example: "pain_assessment_1#abc" gives the key "pain_assessment_1", so the full
     * "pain_assessment_1#abc" is fetched here. Any key outside the five listed hands control to
     * routeOnboardingScreen and closes this screen with a fade.
     */
    private void routeNextScreen(UserModel.OnboardingScreen currentScreen, String screenType) {
        // the part before '#' decides whether the next screen is shown here
        String screenKey = screenType;
        String params[];
        if (screenType.contains("#")) {
            params = screenType.split("#");
            screenKey = params[0];
        }

        // Recorded before branching, so onRetry requests the latest screen again.
        this.screenType = screenType;

        switch (screenKey) {
            case "pain_availability":
            case "pain_challenges":
            case "pain_feel_alive":
            case "onb_assessment":
            case "pain_assessment_1":
                fetchScreen(screenType);
                break;
            default:
                routeOnboardingScreen(null, screenType, currentScreen);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
        }
    }

    /**
     * Sends the answered screen to the server under its type. BUILD_SPACE is stored as soon as a
     * "completed_onboarding" call to action is sent, before any reply arrives. Only a 200 reply
     * with a non-empty next screen type reports success to the callback and routes on after 700
     * ms. Other replies and failures show a toast and never call the callback.
     */
    private void postScreen(UserModel.OnboardingScreen onboardingScreen, ResultCallback2<Boolean> callback) {
        handler.postDelayed(() -> {
            binding.loader.setVisibility(View.VISIBLE);
        }, 500);

        if (onboardingScreen.getCta() != null && onboardingScreen.getCta().getAction() != null && onboardingScreen.getCta().getAction().equals("completed_onboarding")) {
            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE, true);
        }
        ChatApplication.logNamedEvent(onboardingScreen.getType().toUpperCase());

        Call<UserModel.ConversionResponse> call = BotApiClient.getInstance().getBotApiService().postSpaceBuilder(onboardingScreen.getType(), onboardingScreen);
        call.enqueue(new Callback<UserModel.ConversionResponse>() {
            @Override
            public void onResponse(Call<UserModel.ConversionResponse> call, Response<UserModel.ConversionResponse> response) {
                if (response.code() == 200 && response.body() != null && !TextUtils.isEmpty(response.body().getNextScreenType())) {
                    handler.removeCallbacksAndMessages(null);
                    binding.loader.setVisibility(View.INVISIBLE);
                    callback.onResult(true);
                    // A fresh Handler is used here so that removeCallbacksAndMessages on the
                    // shared handler can't cancel this route.
                    new Handler().postDelayed(() -> {
                        routeNextScreen(onboardingScreen, response.body().getNextScreenType());
                    }, 700);

                } else {
                    handler.removeCallbacksAndMessages(null);
                    binding.loader.setVisibility(View.INVISIBLE);
                    Toast.makeText(ClinicalAssessment.this, "Error occured, please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserModel.ConversionResponse> call, Throwable t) {
                Toast.makeText(ClinicalAssessment.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                binding.loader.setVisibility(View.INVISIBLE);
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    /**
     * The animation runs from the value passed as to toward from. The listener passes (progress,
     * finalProgress), so the bar moves from finalProgress to progress over 400 ms.
     */
    private void animateProgress(SeekBar seekBar, int from, int to) {
        ObjectAnimator animation = ObjectAnimator.ofInt(seekBar, "progress", to, from);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setBackgroundDrawableResource(R.color.white);
            getWindow().setStatusBarColor(Color.WHITE);
        }
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.clinical_assessment);
        // Nothing is fetched when the extra is missing or empty.
        if (getIntent().getExtras() != null) {
            String screenType = getIntent().getExtras().getString("screen_type");
            if (!TextUtils.isEmpty(screenType)) {
                this.screenType = screenType;
                fetchScreen(screenType);
            }
        }
    }

    @Override
    protected void onRetry() {
        fetchScreen(screenType);
    }

    /**
     * A screen id with a '#' suffix is passed through unchanged. A 200 reply is shown through
     * showScreens. Other status codes and network failures log an "ERROR" event with the URL and
     * the code (-1 for failures) and show the connection error over the container.
     */
    void fetchScreen(String screenId) {
        handler.postDelayed(() -> {
            binding.loader.setVisibility(View.VISIBLE);
        }, 500);
        Call<UserModel.OnboardingScreen> call = BotApiClient.getInstance().getBotApiService().getOnBoardingScreen(screenId);
        call.enqueue(new Callback<UserModel.OnboardingScreen>() {
            @Override
            public void onFailure(Call<UserModel.OnboardingScreen> call, Throwable t) {
                Bundle bundle = buildMessageBundle(call.request().url().toString(), -1, t.getMessage());
                trackEvent("ERROR", bundle);
                showConnectionError(binding.container);
                handler.removeCallbacksAndMessages(null);
                binding.loader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResponse(Call<UserModel.OnboardingScreen> call, Response<UserModel.OnboardingScreen> response) {
                if (response.code() == 200) {
                    handler.removeCallbacksAndMessages(null);
                    binding.loader.setVisibility(View.INVISIBLE);
                    showScreens(response.body());
                } else {
                    handler.removeCallbacksAndMessages(null);
                    binding.loader.setVisibility(View.INVISIBLE);
                    Bundle bundle = buildStatusBundle(call.request().url().toString(), response.code());
                    trackEvent("ERROR", bundle);
                    showConnectionError(binding.container);
                }
            }
        });
    }
}
