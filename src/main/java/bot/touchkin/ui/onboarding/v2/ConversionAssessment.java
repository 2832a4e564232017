/*
 * Shows a server-driven onboarding question with tappable options, sends the chosen option back to
 * the server, and opens whichever screen the server names next. onCreate themes the window and
 * calls fetchOnboardingScreen, which loads the "help_screen" definition into onboardingScreen and
 * then calls renderOnboardingScreen to fade in the title, the subtitle and one card per option. A
 * tap on a card marks it through a view tag, and submitOption posts the screen with the chosen
 * ctaId and routes on the returned next screen type. Failed loads go through showRetryOrExit,
 * which either offers a retry snackbar or gives up and returns to the home screen. Child screens
 * are started with request code 123, which onActivityResult uses to restore or close this screen.
 */
package bot.touchkin.ui.onboarding.v2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.UserModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.onboarding.uk.BaseOnboardingActivity;
import bot.touchkin.ui.toolkit.ToolPremiumActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import common.ui.binding.BindingAdapters;

import app.databinding2.ActivityConversionAssessmentBinding;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConversionAssessment extends BaseOnboardingActivity {

    /**
     * SystemClock.elapsedRealtime() value of the last accepted option tap, used to drop taps that
     * arrive less than 1000 ms later.
     */
    private long lastClickTime4 = 0;
    ActivityConversionAssessmentBinding binding;
    /**
     * Number of failed loads since the last good one; only non-200 responses and 200 responses
     * with an empty body raise it, and a good load resets it to 0.
     */
    private int failureCount = 0;
    /**
     * True after a network-level failure and false after any server response; showRetryOrExit only
     * sends the user home while this is false.
     */
    private boolean retrying = false;

    /**
     * Screen definition from the launching intent's "ONBOARDING" extra, replaced by the body of
     * each 200 fetch response; submitOption also writes the user's answer into it before posting
     * it.
     */
    private UserModel.OnboardingScreen onboardingScreen;
    /**
     * Kept so a later successful fetch can dismiss the indefinite retry snackbar.
     */
    Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor only exists from API 21, so older devices keep the theme's default
        // window colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The isNeverEnabled mode gets the sleep background colour on both window and status
            // bar; otherwise both are white.
            if (ChatApplication.isNeverEnabled()) {
                getWindow().setBackgroundDrawableResource(R.color.sleep_background);
                getWindow().setStatusBarColor(getResources().getColor(R.color.sleep_background));
            } else {
                getWindow().setBackgroundDrawableResource(R.color.white);
                getWindow().setStatusBarColor(Color.WHITE);
            }
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_conversion_assessment);
        // This extra is only a starting value: a successful fetch overwrites onboardingScreen, and
        // a failed one leaves it in place for the routing code in submitOption to fall back on.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ONBOARDING"))
            onboardingScreen = (UserModel.OnboardingScreen) getIntent().getExtras().getSerializable("ONBOARDING");

        fetchOnboardingScreen();
    }

    private void renderOnboardingScreen() {
        ChatApplication.logNamedEvent("ONBOARDING_LOOKING_FOR_SCREEN_SEEN");

        // Nested delays give a staged reveal: the title fades in at 700 ms, the subtitle at 1400
        // ms, and an empty title or subtitle is hidden with GONE rather than left blank.
        new Handler().postDelayed(() -> {
            binding.titleView.setText(!TextUtils.isEmpty(onboardingScreen.getTitle()) ? onboardingScreen.getTitle() : "");
            binding.titleView.setVisibility(!TextUtils.isEmpty(onboardingScreen.getTitle()) ? View.VISIBLE : View.GONE);
            AppHelper.fadeIn(binding.titleView, 700);

            new Handler().postDelayed(() -> {
                binding.subtitleView.setText(!TextUtils.isEmpty(onboardingScreen.getSubtitle()) ? onboardingScreen.getSubtitle() : "");
                binding.subtitleView.setVisibility(!TextUtils.isEmpty(onboardingScreen.getSubtitle()) ? View.VISIBLE : View.GONE);
                AppHelper.fadeIn(binding.subtitleView, 700);
            }, 700);
        }, 700);

        // Clears cards from any earlier render so a repeat fetch does not stack a second set of
        // options.
        binding.optionsLayout.removeAllViews();

        // Options appear one after another once the title and subtitle are shown
        new Handler().postDelayed(() -> {
            // Each option card is posted i * 400 ms after the 2100 ms start, so with three options
            // they appear at 2100, 2500 and 2900 ms; because the delays grow with i, cards are
            // added in list order and a child's position in optionsLayout equals its option index.
            for (int i = 0; i < onboardingScreen.getOptions().size(); i++) {

                // Copies the loop counter into an effectively final local so the delayed lambda
                // can use it.
                int index = i;
                new Handler().postDelayed(() -> {

                    View view = LayoutInflater.from(this).inflate(R.layout.option_item, null);
                    TextView tvTitle = view.findViewById(R.id.title);
                    tvTitle.setText(onboardingScreen.getOptions().get(index).getTitle());
                    TextView tvSubTitle = view.findViewById(R.id.subtitle);
                    tvSubTitle.setText(onboardingScreen.getOptions().get(index).getSubtitle());
                    CardView cardView = view.findViewById(R.id.card_view);
                    // The option's gradient colours go on both the card and its background view so
                    // the two layers match.
                    BindingAdapters.setGradient(cardView, onboardingScreen.getOptions().get(index).getBackground().getGradient().getColors());

                    View imageView = view.findViewById(R.id.background);
                    BindingAdapters.setGradient(imageView, onboardingScreen.getOptions().get(index).getBackground().getGradient().getColors());

                    ImageView guidedSupportImageView = view.findViewById(R.id.guided_support_image);
                    ImageView selfCareImageView = view.findViewById(R.id.self_care_image);
                    LinearLayout tag_layout = view.findViewById(R.id.tag_view);

                    // The recommended tag row is shown only for options whose getRecommendedTag()
                    // is non-empty.
                    if (TextUtils.isEmpty(onboardingScreen.getOptions().get(index).getRecommendedTag())) {
                        tag_layout.setVisibility(View.GONE);
                    } else {
                        tag_layout.setVisibility(View.VISIBLE);
                    }

                    // The ctaId decides which image slot gets the icon: any ctaId containing
                    // "self" (for example "self_care") uses the self-care image, every other one
                    // the guided-support image.
                    if (onboardingScreen.getOptions().get(index).getCtaId().contains("self")) {
                        BindingAdapters.loadImage(selfCareImageView, onboardingScreen.getOptions().get(index).getBackground().getIconUrl());
                        selfCareImageView.setVisibility(View.VISIBLE);
                        AppHelper.fadeIn(selfCareImageView, 700);
                    } else {
                        BindingAdapters.loadImage(guidedSupportImageView, onboardingScreen.getOptions().get(index).getBackground().getIconUrl());
                        guidedSupportImageView.setVisibility(View.VISIBLE);
                        AppHelper.fadeIn(guidedSupportImageView, 700);
                    }

                    binding.optionsLayout.addView(view);
                    // Every card starts as "notSelected"; findSelectedIndex calls equals on this
                    // tag for each child, so each child of optionsLayout needs it set.
                    view.setTag(R.string.object_key, "notSelected");
                    AppHelper.fadeIn(view, 700);

                    // Screen readers announce the card by its subtitle text.
                    view.setContentDescription(onboardingScreen.getOptions().get(index).getSubtitle());

                    view.setOnClickListener(v -> {
                        // Ignore repeated taps within one second
                        if (SystemClock.elapsedRealtime() - lastClickTime4 < 1000) {
                            return;
                        }
                        // Taps are accepted at most once per second, which also keeps a quick
                        // double tap from posting the answer twice.
                        lastClickTime4 = SystemClock.elapsedRealtime();
                        // Resetting every card and then tagging only this one keeps exactly one
                        // card selected, so findSelectedIndex returns this card's position.
                        clearSelection(binding.optionsLayout);
                        view.setTag(R.string.object_key, "selected");
                        int selected_index = findSelectedIndex(binding.optionsLayout);
                        CardsItem selectedItem = onboardingScreen.getOptions().get(selected_index);
                        Bundle params = new Bundle();
                        params.putString("TITLE", selectedItem.getTitle());
                        params.putInt("INDEX", selected_index);
                        ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("ONBOARDING_LOOKING_FOR_CLICKED", params), true);
                        // Marks the option as chosen on the model object itself, which
                        // submitOption later posts back to the server as part of onboardingScreen.
                        onboardingScreen.getOptions().get(selected_index).selected(true);
                        submitOption(selected_index);
                    });

                }, i * 400);
            }
        }, 2100);
    }

    /**
     * Returns the position of the first child tagged "selected"; if the layout is null or no child
     * is selected it falls back to 0, the first option.
     */
    private int findSelectedIndex(LinearLayout linearLayout) {
        if (linearLayout != null) {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (linearLayout.getChildAt(i).getTag(R.string.object_key).equals("selected"))
                    return i;
            }
        }
        return 0;
    }


    private void fetchOnboardingScreen() {
        binding.progressBar.setVisibility(View.VISIBLE);
        // Asks the API for the screen definition with the fixed key "help_screen"; Retrofit
        // delivers the callback results below on the main thread, which lets them touch views
        // directly.
        Call<UserModel.OnboardingScreen> call = BotApiClient.getInstance().getBotApiService().getOnBoardingScreen("help_screen");
        call.enqueue(new Callback<UserModel.OnboardingScreen>() {
            @Override
            public void onFailure(Call<UserModel.OnboardingScreen> call, Throwable t) {
                Logger.log("failure", "onFailure: failure");
                // A network failure sets retrying without raising failureCount, so showRetryOrExit
                // always offers another retry in this case.
                retrying = true;
                binding.progressBar.setVisibility(View.INVISIBLE);
                showRetryOrExit();
            }

            @Override
            public void onResponse(Call<UserModel.OnboardingScreen> call, Response<UserModel.OnboardingScreen> response) {
                // Only an HTTP 200 counts as success; any other code raises failureCount just like
                // an empty 200 body does.
                if (response.code() == 200) {
                    // A good load resets the failure state and removes any retry snackbar left
                    // from an earlier attempt.
                    failureCount = 0;
                    retrying = false;
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    onboardingScreen = response.body();

                    // A 200 with no body sets onboardingScreen to null and is handled as a failed
                    // load rather than rendered.
                    if (onboardingScreen != null)
                        renderOnboardingScreen();
                    else {
                        binding.progressBar.setVisibility(View.INVISIBLE);
                        retrying = false;
                        failureCount++;
                        showRetryOrExit();
                    }
                } else {
                    failureCount++;
                    retrying = false;
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    showRetryOrExit();
                }
            }
        });
    }

    /**
     * Stores the chosen option's ctaId as the screen's user response, posts the whole screen under
     * its own type, and routes on nextScreenType from the reply; the progress bar stays visible
     * until the reply arrives.
     */
    private void submitOption(int position) {
        binding.progressBar.setVisibility(View.VISIBLE);
        Map<String, String> response = new HashMap<>();
        response.put("ctaId", onboardingScreen.getOptions().get(position).getCtaId());
        onboardingScreen.setUserResponse(response);
        // The analytics event name is the screen type in upper case, for example "help_screen"
        // becomes "HELP_SCREEN".
        ChatApplication.logNamedEvent(onboardingScreen.getType().toUpperCase());
        BotApiClient.getInstance().getBotApiService().postSpaceBuilder(onboardingScreen.getType(), onboardingScreen).enqueue(new Callback<UserModel.ConversionResponse>() {
            @Override
            public void onFailure(Call<UserModel.ConversionResponse> call, Throwable t) {
                Logger.log("failure", "onResponse: ");
                binding.progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(ConversionAssessment.this, "Check you internet connection and try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<UserModel.ConversionResponse> call, Response<UserModel.ConversionResponse> response) {
                if (response.code() == 200) {
                    binding.progressBar.setVisibility(View.GONE);
                    if (response.body() != null) {
                        String nextScreenType = response.body().getNextScreenType();
                        // Each handled next-screen type slides the content up over 700 ms and
                        // starts the next activity after the same 700 ms so the two line up; each
                        // uses request code 123 so onActivityResult can slide the content back in.
                        if (!TextUtils.isEmpty(nextScreenType) && nextScreenType.equals("therapy_help_sell")) {
                            AppHelper.slideOutUp(binding.contentLayout, 700);
                            Intent intent = new Intent(ConversionAssessment.this, ConversionPlans.class);
                            intent.putExtra("source", "onboarding");
                            // The current screen is passed on when present, otherwise the
                            // definition this activity was launched with, so the next screen still
                            // receives an onboarding definition when the fetch never set one.
                            if (onboardingScreen != null) {
                                intent.putExtra("SCREEN_TYPE", "therapy_help_sell");
                                intent.putExtra("ONBOARDING", onboardingScreen);
                            } else {
                                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ONBOARDING"))
                                    intent.putExtra("ONBOARDING", getIntent().getExtras().getSerializable("ONBOARDING"));
                            }
                            intent.putExtra("SRC_OPEN", "ONBOARDING");

                            new Handler().postDelayed(() -> {
                                ConversionAssessment.this.startActivityForResult(intent, 123);
                                ConversionAssessment.this.overridePendingTransition(0, 0);
                            }, 700);

                        } else if (!TextUtils.isEmpty(nextScreenType) && nextScreenType.equals("onboarding_loader")) {
                            AppHelper.slideOutUp(binding.contentLayout, 700);
                            Intent intent = new Intent(ConversionAssessment.this, ActivityToolBuilder.class);
                            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ONBOARDING"))
                                intent.putExtra("ONBOARDING", getIntent().getExtras().getSerializable("ONBOARDING"));
                            else
                                intent.putExtra("ONBOARDING", onboardingScreen);
                            new Handler().postDelayed(() -> {
                                ConversionAssessment.this.startActivityForResult(intent, 123);
                                ConversionAssessment.this.overridePendingTransition(0, 0);
                                // This branch finishes the activity right after starting the
                                // loader, so no result for it comes back to onActivityResult.
                                ConversionAssessment.this.finish();
                            }, 700);

                        } else if (!TextUtils.isEmpty(nextScreenType) && nextScreenType.equals("digital_premium_sell")) {
                            // Outside isNeverEnabled mode the purchase target depends on the plan
                            // details loaded by openPurchaseScreen; in that mode
                            // ToolPremiumActivity opens straight away.
                            if (!ChatApplication.isNeverEnabled()) {
                                openPurchaseScreen();
                            } else {
                                AppHelper.slideOutUp(binding.contentLayout, 700);
                                Intent intent = new Intent(ConversionAssessment.this, ToolPremiumActivity.class);
                                if (onboardingScreen != null) {
                                    intent.putExtra("SCREEN_TYPE", "digital_premium_sell");
                                    intent.putExtra("ONBOARDING", onboardingScreen);
                                } else {
                                    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ONBOARDING"))
                                        intent.putExtra("ONBOARDING", getIntent().getExtras().getSerializable("ONBOARDING"));
                                }
                                intent.putExtra("SRC_OPEN", "onboarding");
                                intent.putExtra("SOURCE", "onboarding");
                                new Handler().postDelayed(() -> {
                                    ConversionAssessment.this.startActivityForResult(intent, 123);
                                    ConversionAssessment.this.overridePendingTransition(0, 0);
                                }, 700);
                            }

                        } else if (!TextUtils.isEmpty(nextScreenType) && nextScreenType.equals("self_help_sell")) {
                            AppHelper.slideOutUp(binding.contentLayout, 700);
                            // Unlike the other branches, the self-help sell screen gets no
                            // onboarding screen extra, only the source and screen type.
                            Intent intent = new Intent(ConversionAssessment.this, ConversionPlans.class);
                            intent.putExtra("source", "onboarding");
                            intent.putExtra("SCREEN_TYPE", "self_help_sell");
                            new Handler().postDelayed(() -> {
                                ConversionAssessment.this.startActivityForResult(intent, 123);
                                ConversionAssessment.this.overridePendingTransition(0, 0);
                            }, 700);
                        } else {
                            // Any other next screen type, including an empty one, is passed to
                            // routeOnboardingScreen with the current screen.
                            routeOnboardingScreen(userModel, nextScreenType, onboardingScreen);
                        }
                    } else {
                        Logger.log("failure", "onResponse: ");
                        binding.progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(ConversionAssessment.this, "Failed to connect to server", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-200 reply to the answer post only hides the progress bar and shows a
                    // toast; the options stay on screen so the user can tap again.
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    Logger.log("failure", "onResponse: ");
                    Toast.makeText(ConversionAssessment.this, "Failed to connect to server", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Resets every child of the layout to "notSelected"; a null layout is ignored.
     */
    private void clearSelection(LinearLayout linearLayout) {
        if (linearLayout != null) {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                linearLayout.getChildAt(i).setTag(R.string.object_key, "notSelected");
            }
        }
    }

    // After three failed responses (not network failures) the user is sent to the home screen
    private void showRetryOrExit() {
        // Example: three non-200 responses in a row raise failureCount to 1, 2 and then 3, so the
        // first two show the snackbar and the third clears the task and opens NavigationActivity.
        if (failureCount >= 3 && !retrying) {
            Intent intent = new Intent(ConversionAssessment.this, NavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            // The content is hidden while the snackbar is up; the retry action refetches and fades
            // the content back in after one second, whatever the new fetch returns.
            binding.contentLayout.setVisibility(View.INVISIBLE);
            // LENGTH_INDEFINITE keeps the snackbar until the user taps retry or a later successful
            // fetch dismisses it.
            snackbar = Snackbar.make(binding.contentLayout, R.string.error_connect, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.retry, view -> {
                fetchOnboardingScreen();
                new Handler().postDelayed(() -> {
                    AppHelper.fadeIn(binding.contentLayout, 700);
                    binding.contentLayout.setVisibility(View.VISIBLE);
                }, 1000);
            });

            snackbar.show();
        }

    }

    /**
     * Loads plan details for the "onboarding" source, using the "tool_payment_mode" remote config
     * string as the payment mode, and opens the purchase screen the reply points to.
     */
    void openPurchaseScreen() {
        String payment_mode = FirebaseRemoteConfig.getInstance().getString("tool_payment_mode");

        Call<PlanDetailsModel> planDetails;
        // When called from submitOption, isNeverEnabled is false, so that path always requests the
        // tools purchase options.
        if (ChatApplication.isNeverEnabled())
            planDetails = BotApiClient.getInstance().getBotApiService().getSleepPurchaseOptionsUpdate(false, payment_mode, "onboarding");
        else
            planDetails = BotApiClient.getInstance().getBotApiService().getToolsPurchaseOptions(false, payment_mode, "onboarding");

        planDetails.enqueue(new Callback<PlanDetailsModel>() {

            // Holds the chosen purchase activity so the delayed lambda below can start it.
            Intent intent;

            @Override
            public void onResponse(Call<PlanDetailsModel> call, Response<PlanDetailsModel> response) {
                if (response.code() == 200) {
                    // A "therapy_single_plan" screen type opens ConversionPlans; any other type,
                    // including null, opens ToolPremiumActivity, and both receive the full plan
                    // details as "tool_pack".
                    if (response.body().getScreenType() != null && response.body().getScreenType().equals("therapy_single_plan")) {
                        intent = new Intent(ConversionAssessment.this, ConversionPlans.class);
                    } else
                        intent = new Intent(ConversionAssessment.this, ToolPremiumActivity.class);

                    intent.putExtra("tool_pack", response.body());
                    AppHelper.slideOutUp(binding.contentLayout, 700);
                    intent.putExtra("source", "onboarding");
                    if (onboardingScreen != null)
                        intent.putExtra("ONBOARDING", onboardingScreen);
                    else {
                        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ONBOARDING"))
                            intent.putExtra("ONBOARDING", getIntent().getExtras().getSerializable("ONBOARDING"));
                    }
                    intent.putExtra("SRC_OPEN", "ONBOARDING");
                    intent.putExtra("SOURCE", "onboarding");
                    new Handler().postDelayed(() -> {
                        ConversionAssessment.this.startActivityForResult(intent, 123);
                        ConversionAssessment.this.overridePendingTransition(0, 0);
                    }, 700);
                }
            }

            // Network failures are ignored here, and non-200 replies in onResponse also open
            // nothing.
            @Override
            public void onFailure(Call<PlanDetailsModel> call, Throwable t) {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 is used by every child screen this activity starts, so any of them
        // returning slides the content back down.
        if (123 == requestCode) {
            AppHelper.slideInDown(binding.contentLayout, 700);
            // RESULT_OK from the child closes this screen too; any other result leaves the user on
            // the options so they can choose again.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Does nothing; retries on this screen go through the snackbar action in showRetryOrExit.
     */
    @Override
    protected void onRetry() {

    }
}
