/*
 * Runs the referral step of onboarding, where the user either redeems a referral code or picks one
 * of the screen's option cards. onCreate takes the screen from the USER_MODEL extra through
 * handleUserModel, or fetches it from the server, and showOnboardingScreen then renders the cards
 * and reveals the views in a timed chain. referralDone and redeemCode post the typed code, while
 * submitChoice posts the chosen card. Both route onward through routeOnboardingScreen, which needs
 * the userModel and onboardingScreen fields that the earlier steps set. A ProgressDialog held in a
 * field covers the redeem request until any reply arrives.
 */
package bot.touchkin.ui.onboarding.v2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.model.SubscriptionStatus;
import bot.touchkin.model.UserModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.resetapi.JsonBodies;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.ui.onboarding.uk.BaseOnboardingActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.google.gson.Gson;

import app.databinding2.OnboardingScreenBinding3;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.databinding.DataBindingUtil;

public class ReferralActivity extends BaseOnboardingActivity {
    private OnboardingScreenBinding3 binding;
    private UserModel userModel;
    private ProgressDialog progressDialog;
    private UserModel.OnboardingScreen onboardingScreen;
    /**
     * Serves both as the gap between chained reveal steps and as the length of each fade or slide
     * animation.
     */
    int animDelayMs = 700;

    private void showOnboardingScreen(UserModel.OnboardingScreen onboardingScreen) {
        // Stored before the cards are rendered, so any card tap reaching submitChoice finds this
        // field already set.
        this.onboardingScreen = onboardingScreen;

        renderCards(binding.listContainer, onboardingScreen.getOptions(), this::submitChoice);

        // Reveal the screen's views one after another, each after the animation delay
        new Handler().postDelayed(() -> {
            binding.setOnboardingScreen(onboardingScreen);
            binding.subtitle.setVisibility(View.VISIBLE);
            binding.subtitle.setText(onboardingScreen.getTitle());
            AppHelper.fadeIn(binding.subtitle, animDelayMs);

            new Handler().postDelayed(() -> {
                binding.title.setVisibility(View.VISIBLE);
                binding.title.setText(onboardingScreen.getSubtitle());
                AppHelper.fadeIn(binding.title, animDelayMs);

                new Handler().postDelayed(() -> {
                    AppHelper.fadeIn(binding.closeButton, animDelayMs);
                    binding.closeButton.setVisibility(View.VISIBLE);

                    new Handler().postDelayed(() -> {
                        AppHelper.fadeIn(binding.footer, animDelayMs);
                        binding.footer.setVisibility(View.VISIBLE);

                        AppHelper.fadeIn(binding.listContainer, animDelayMs);
                        binding.listContainer.setVisibility(View.VISIBLE);
                    }, animDelayMs);
                }, animDelayMs);
            }, animDelayMs);
        }, animDelayMs);
    }

    private void handleUserModel(UserModel model) {
        this.userModel = model;

        UserModel.OnboardingScreen onboardingScreen = null;
        // The loop has no break, so if several screens are typed "referral_screen" the last one
        // wins.
        for (UserModel.OnboardingScreen screen : model.getOnBoardingScreen()) {
            if (screen.getType().equals("referral_screen")) {
                onboardingScreen = screen;
            }
        }

        // When the passed model has no referral screen, the screen is requested from the server
        // instead.
        if (onboardingScreen != null)
            showOnboardingScreen(onboardingScreen);
        else
            fetchReferralScreen();
    }

    private void proceedToFeed() {
        // Used when a successful redeem gives no next screen, falling back to the "FEED" route.
        routeOnboardingScreen(userModel, "FEED", onboardingScreen);
    }

    public void dismissProgress() {
        // dismiss can throw, for example if the window is already gone, so the exception is
        // swallowed. The finally block clears the field either way, which turns later calls into
        // no-ops.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        } finally {
            progressDialog = null;
        }
    }

    private void openSpaceBuilder() {
        // The new activity starts only after the slide-out has had animDelayMs to run, and passing
        // 0, 0 to overridePendingTransition suppresses the system transition on top of it.
        AppHelper.slideOutUp(binding.scroll, animDelayMs);
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(this, ActivityBuildSpace.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("USER_MODEL", userModel);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }, animDelayMs);
    }

    private void redeemCode(String code) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("code", code);
        // The version number is sent as given, and sid is added only when one is stored in
        // ConfigPreferences.
        params.put("version", 795);
        if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.SID))
            params.put("sid", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.SID));

        // One bundle is filled by whichever branch runs and is then logged as a single
        // ONBOARDING_REFERRAL_SUBMITTED event, after the switch for responses or inside onFailure.
        final Bundle bundle = new Bundle();
        BotApiClient.getInstance().getBotApiService().validateAccessCode(JsonBodies.toJsonBody(params)).enqueue(new Callback<SubscriptionStatus>() {
            @Override
            public void onFailure(Call<SubscriptionStatus> call, Throwable t) {
                bundle.putBoolean("STATUS", false);
                bundle.putString("REASON", "SERVER FAILURE");

                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("ONBOARDING_REFERRAL_SUBMITTED", bundle));
                dismissProgress();
            }

            @Override
            public void onResponse(Call<SubscriptionStatus> call, Response<SubscriptionStatus> response) {
                switch (response.code()) {
                    case 200:
                        bundle.putBoolean("STATUS", true);
                        dismissProgress();
                        // A successful redeem clears any stored INVITED_REFERRAL value.
                        if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.INVITED_REFERRAL))
                            ContentPreference.getInstance().remove(ContentPreference.PreferenceKey.INVITED_REFERRAL);

                        SubscriptionManager.createEmpty().applyStatus(response.body());
                        if (response.body() != null && response.body().hasCoach())
                            refreshCoachToken();

                        // The server can choose the next screen. An absent body or an empty
                        // next-screen string routes to FEED instead.
                        if (response.body() != null && !TextUtils.isEmpty(response.body().getNextScreen()))
                            routeOnboardingScreen(userModel, response.body().getNextScreen(), onboardingScreen);
                        else
                            proceedToFeed();
                        break;

                    case 403:
                        String errorMessage = null;
                        bundle.putString("REASON", "CODE IS INVALID");
                        bundle.putBoolean("STATUS", false);
                        dismissProgress();

                        try {
                            // The error body can be read only once, so its text is kept in
                            // errorMessage and reused for both parse attempts below.
                            ResponseBody errorBody = response.errorBody();

                            if (errorBody != null)
                                errorMessage = errorBody.string();

                            if (errorMessage != null) {
                                // The same JSON is tried first as a SubscriptionStatus carrying an
                                // in-app model, which is shown as an in-app message. Otherwise it
                                // is read as a ResponseModel whose message is toasted, with
                                // "Invalid Code" when that parse gives null.
                                SubscriptionStatus subscriptionStatus1 = new Gson().fromJson(errorMessage, SubscriptionStatus.class);
                                if (subscriptionStatus1 != null && subscriptionStatus1.getInAppModel() != null) {
                                    InAppModel inAppModel = subscriptionStatus1.getInAppModel();
                                    InAppManager.getInstance().show(inAppModel, ReferralActivity.this.getSupportFragmentManager());
                                } else {
                                    ResponseModel responseModel = (new Gson()).fromJson(errorMessage, ResponseModel.class);
                                    Toast.makeText(ReferralActivity.this, responseModel == null ? "Invalid Code" : responseModel.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            Logger.log("Exception", e.getMessage());
                        }
                        break;

                    // Any status other than 200 or 403 counts as a server failure and also fires
                    // the separate ACCESS_CODE_FAILED event.
                    default:
                        bundle.putBoolean("STATUS", false);
                        bundle.putString("REASON", "SERVER FAILURE");
                        dismissProgress();
                        ChatApplication.logNamedEvent("ACCESS_CODE_FAILED");
                        Toast.makeText(ReferralActivity.this, "Server Error!", Toast.LENGTH_SHORT).show();
                        break;
                }

                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("ONBOARDING_REFERRAL_SUBMITTED", bundle));
            }
        });
    }

    private void fetchReferralScreen() {
        BotApiClient.getInstance().getBotApiService().getOnBoardingScreen("referral_screen").enqueue(new Callback<UserModel.OnboardingScreen>() {
            @Override
            public void onFailure(Call<UserModel.OnboardingScreen> call, Throwable t) {
                // A transport failure shows the connection-error view over the scroll view and
                // logs the URL with code -1 and the throwable's message. onRetry runs this same
                // fetch again.
                ReferralActivity.this.showConnectionError(binding.scroll);

                Bundle bundle = buildMessageBundle(call.request().url().toString(), -1, t.getMessage());
                trackEvent("ERROR", bundle);
            }

            @Override
            public void onResponse(Call<UserModel.OnboardingScreen> call, Response<UserModel.OnboardingScreen> response) {
                switch (response.code()) {
                    case 200:
                        // Only a 200 reply renders the screen. Every other status is handled like
                        // a connection failure, but logged with its real status code.
                        showOnboardingScreen(response.body());
                        break;

                    default:
                        ReferralActivity.this.showConnectionError(binding.scroll);

                        Bundle bundle = buildStatusBundle(call.request().url().toString(), response.code());
                        trackEvent("ERROR", bundle);
                        break;
                }
            }
        });
    }

    private void submitChoice(CardsItem cardsItem) {
        // The tapped card's parameters become the screen's user response, and the whole screen
        // object is posted to an endpoint keyed by its type. For example, "referral_screen" is
        // also logged as the event "REFERRAL_SCREEN".
        onboardingScreen.setUserResponse(buildCardParams(cardsItem));
        ChatApplication.logNamedEvent(onboardingScreen.getType().toUpperCase());

        BotApiClient.getInstance().getBotApiService().postSpaceBuilder(onboardingScreen.getType(), onboardingScreen).enqueue(new Callback<UserModel.ConversionResponse>() {
            @Override
            public void onFailure(Call<UserModel.ConversionResponse> call, Throwable t) {
                Toast.makeText(ReferralActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();

                Bundle bundle = buildMessageBundle(call.request().url().toString(), -1, t.getMessage());
                trackEvent("ERROR", bundle);
            }

            @Override
            public void onResponse(Call<UserModel.ConversionResponse> call, Response<UserModel.ConversionResponse> response) {
                switch (response.code()) {
                    case 200:
                        // On success the scroll view fades back in and the flow continues to
                        // whatever screen type the reply names.
                        fadeInView(binding.scroll);
                        routeOnboardingScreen(userModel, response.body().getNextScreenType(), onboardingScreen);
                        break;

                    default:
                        Toast.makeText(ReferralActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        Bundle bundle = buildStatusBundle(call.request().url().toString(), response.code());
                        trackEvent("ERROR", bundle);
                        break;
                }
            }
        });
    }

    @Override
    protected void onRetry() {
        fetchReferralScreen();
    }

    /**
     * Takes a View so it can act as a click handler, and goes through onBackPressed so the back
     * analytics event is logged.
     */
    public void finishActivity(View view) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2434 opens the space builder, whatever the result code is.
        if (requestCode == 2434) {
            openSpaceBuilder();
        }
    }

    @Override
    public void onBackPressed() {
        // Logged before super so the event is recorded even though the activity may finish.
        ChatApplication.logNamedEvent("ONBOARDING_REFERRAL_BACK_CLICKED");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.trackScreenSeen("ONBOARDING_REFERRAL_SCREEN_SEEN");

        // The binding must exist before handleUserModel or fetchReferralScreen runs, because both
        // later write into its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_referral_new);
        Intent intent = getIntent();
        if (intent.hasExtra("USER_MODEL")) {
            final UserModel userModel = (UserModel) intent.getExtras().getSerializable("USER_MODEL");
            if (userModel != null)
                handleUserModel(userModel);
        } else
            fetchReferralScreen();

        binding.input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift
                // as text appears and disappears.
                if (s.length() > 0)
                    binding.icon.setVisibility(View.VISIBLE);
                else
                    binding.icon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.input.setOnClickListener(view -> ChatApplication.logNamedEvent("ONBOARDING_REFERRAL_FIELD_CLICKED"));
    }

    public void referralDone(View view) {
        // Trimming makes a whitespace-only entry such as "  " empty, which triggers the prompt
        // toast instead of a request.
        String code = binding.input.getText().toString().trim();
        if (!TextUtils.isEmpty(code)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Redeeming code...");
            progressDialog.show();
            // The dialog is shown first and the request goes out 300 ms later. A JSONException
            // from building the body is only logged.
            new Handler().postDelayed(() -> {
                try {
                    redeemCode(code);
                } catch (JSONException e1) {
                    Logger.log("Exception", e1.getMessage());
                }
            }, 300);
        } else {
            Toast.makeText(this, "Enter your referral code", Toast.LENGTH_SHORT).show();
        }
    }
}
