/*
 * Base for onboarding screens: it draws server-sent cards as tappable views, routes the user to
 * the next onboarding screen by a screen key, and checks access codes against the bot API. Card
 * taps go to a subclass callback and are logged as ONB_SCREEN_SUBMIT events, while subclasses call
 * routeOnboardingScreen to open the next activity. Most routes start the target with request code
 * 2312 and finish this one. The user model comes from the starting intent and is passed on as
 * USER_MODEL. Tap throttling and the routing delay rely on fields shared across methods:
 * lastClickTime, pendingView and fadedIn.
 */
package bot.touchkin.ui.onboarding.uk;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings.AnalyticsEvent;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.model.SubscriptionStatus;
import bot.touchkin.model.UserModel;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.resetapi.JsonBodies;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.ui.assessment.ClinicalAssessment;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.coach.BookSessionActivity;
import bot.touchkin.ui.coach.CoachChatActivity;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.touchkin.ui.onboarding.v2.ActivityBuildSpace;
import bot.touchkin.ui.onboarding.v2.ActivityToolBuilder;
import bot.touchkin.ui.onboarding.v2.ConversionAssessment;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.ui.onboarding.v2.ReferralActivity;
import bot.touchkin.ui.toolkit.ToolPremiumActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.ResultCallback2;
import bot.wysa.ascension.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.databinding2.TextImageBinding;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses must provide onRetry, which is run by the retry action of the connection-error
 * snackbar.
 */
public abstract class BaseOnboardingActivity extends BaseBillingActivity {

    /**
     * Read from the USER_MODEL extra in onCreate and replaced by routeOnboardingScreen before
     * routing. Most screen openers forward it as USER_MODEL, so it may be null if neither source
     * set it.
     */
    protected UserModel userModel;
    /**
     * Request code 2324 is shared by openPrivacyAndTerms2 and onActivityResult. An OK result for
     * it opens the coach chat.
     */
    protected int coachRequestCode = 2324;
    /**
     * Set by fadeInView. When a 2312 result comes back, onActivityResult slides this view back in.
     */
    private View pendingView;
    /**
     * Only openAskMedicineReminder reads this. When true, that screen starts in a new, cleared
     * task.
     */
    private boolean newTaskFlag = false;
    /**
     * Holds the last snackbar shown by showConnectionError.
     */
    private Snackbar errorSnackbar;
    /**
     * Once fadeInView has run, routing waits 700 ms so the 700 ms slide can finish first.
     */
    private boolean fadedIn = false;
    /**
     * Card taps (500 ms window) and isDebounced (5000 ms window) share this timestamp, so a tap
     * also throttles the other.
     */
    private long lastClickTime;

    protected abstract void onRetry();

    /**
     * Same as renderCardsWithStyle with every card enabled.
     */
    protected void renderCards(LinearLayout cardDetails, final List<CardsItem> cards, final ResultCallback2<CardsItem> callback) {
        renderCardsWithStyle(cardDetails, cards, callback, true);
    }

    /**
     * Clears the container and inflates one text_image binding per card, styled by the card's
     * style key. Only enabled cards get a click listener. A null list leaves the container empty.
     * An unknown style key matches no case, so the layout keeps its defaults.
     */
    protected void renderCardsWithStyle(LinearLayout cardDetails, final List<CardsItem> cards, final ResultCallback2<CardsItem> callback, boolean enabled) {
        cardDetails.removeAllViews();
        if (cards == null) return;

        // Positions start at 1. For example, the third card is tagged 3 and logged with INDEX 3.
        int index = 1;
        for (final CardsItem item : cards) {
            final TextImageBinding textImageBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.text_image, cardDetails, false);
            String title = item.getTitle();
            // A card with an image URL is forced into the image_url style, overwriting its own
            // style in the item object itself.
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                item.setStyle("image_url");
            }
            if (!TextUtils.isEmpty(item.getStyle())) {
                switch (item.getStyle()) {
                    case "url":
                        textImageBinding.setIsImage(false);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            textImageBinding.titleText.setLetterSpacing(0f);
                        }
                        textImageBinding.cardLayout.setBackgroundColor(0x00000000);
                        // Only the shown title gets the underlined markup; the item keeps its
                        // own title for the click callback.
                        title = "<u>" + item.getTitle() + "</u>";
                        break;
                    case "button":
                        // Full-width title with 30 dp side padding and 16 dp top and bottom
                        // padding, on a rounded white background.
                        textImageBinding.setIsImage(false);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textImageBinding.titleText.setLayoutParams(params);
                        int padding = AppHelper.dpToPxRounded(30, this);
                        int padding2 = AppHelper.dpToPxRounded(16, this);
                        textImageBinding.titleText.setPadding(padding, padding2, padding, padding2);
                        textImageBinding.cardLayout.setBackgroundResource(R.drawable.round_white);
                        break;
                    case "button_rectangle":
                        textImageBinding.setIsImage(false);
                        textImageBinding.cardLayout.setBackgroundResource(R.drawable.white_rectangle);
                        break;
                    case "image_url":
                        textImageBinding.setIsImage(true);
                        textImageBinding.imageView.setVisibility(View.VISIBLE);
                        textImageBinding.cardLayout.setBackgroundResource(R.drawable.white_rectangle);
                        textImageBinding.setImageUrl(item.getImageUrl());
                        textImageBinding.titleText.setVisibility(View.GONE);
                        break;
                    case "button_filled":
                        textImageBinding.setIsImage(false);
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textImageBinding.titleText.setLayoutParams(params);
                        padding = AppHelper.dpToPxRounded(30, this);
                        padding2 = AppHelper.dpToPxRounded(16, this);
                        textImageBinding.titleText.setPadding(padding, padding2, padding, padding2);
                        // Enabled gives an orange filled pill with white text and elevation 6.
                        // Disabled gives a grey pill with the disabled text color and no
                        // elevation.
                        if (enabled) {
                            textImageBinding.cardLayout.setBackgroundResource(R.drawable.rounded_button_orange_bg);
                            textImageBinding.titleText.setTextColor(ContextCompat.getColor(this, R.color.white));
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                textImageBinding.cardLayout.setElevation(6);
                            }
                        } else {
                            textImageBinding.cardLayout.setBackgroundResource(R.drawable.light_gray_round_circle);
                            textImageBinding.titleText.setTextColor(ContextCompat.getColor(this, R.color.button_disabled));
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                textImageBinding.cardLayout.setElevation(0);
                            }
                        }
                        break;
                    case "button_border":
                        textImageBinding.setIsImage(false);
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textImageBinding.titleText.setLayoutParams(params);
                        padding = AppHelper.dpToPxRounded(30, this);
                        padding2 = AppHelper.dpToPxRounded(16, this);
                        textImageBinding.titleText.setPadding(padding, padding2, padding, padding2);
                        // Same sizing as button_filled. When enabled, it uses an orange outline
                        // with orange text instead of a fill.
                        if (enabled) {
                            textImageBinding.cardLayout.setBackgroundResource(R.drawable.rounded_orange);
                            textImageBinding.titleText.setTextColor(ContextCompat.getColor(this, R.color.org));
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                textImageBinding.cardLayout.setElevation(6);
                            }
                        } else {
                            textImageBinding.cardLayout.setBackgroundResource(R.drawable.light_gray_round_circle);
                            textImageBinding.titleText.setTextColor(ContextCompat.getColor(this, R.color.button_disabled));
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                textImageBinding.cardLayout.setElevation(0);
                            }
                        }
                        break;
                    case "down_button":
                        // Hides both image and title and shows only the down arrow.
                        textImageBinding.imageView.setVisibility(View.GONE);
                        textImageBinding.titleText.setVisibility(View.GONE);
                        textImageBinding.downArrow.setVisibility(View.VISIBLE);
                        break;
                    case "plain":
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            textImageBinding.titleText.setLetterSpacing(0.1f);
                            textImageBinding.titleText.setTypeface(Typeface.SANS_SERIF, item.getFontStyle());
                            textImageBinding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            // Leaves the switch early for UkCustomActivity, so those screens keep
                            // the layout's own params and padding.
                            if (this instanceof UkCustomActivity) {
                                break;
                            }
                            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            textImageBinding.titleText.setLayoutParams(params);
                            // These padding values are in raw pixels, not dp.
                            textImageBinding.titleText.setPadding(16, 10, 16, 10);
                        }
                        break;
                }
            } else {
                // A card with no style and no image URL gets the plain light-grey filled
                // background.
                textImageBinding.cardLayout.setBackgroundResource(R.drawable.light_gray_round_filled);
            }

            // Disabled cards always get the disabled text color, overriding any color set by the
            // style or sent by the server. Color.parseColor throws IllegalArgumentException for a
            // malformed color string.
            if (!enabled) {
                textImageBinding.titleText.setTextColor(ContextCompat.getColor(this, R.color.button_disabled));
            } else if (!TextUtils.isEmpty(item.getTextColor())) {
                textImageBinding.titleText.setTextColor(Color.parseColor(item.getTextColor()));
            }
            // This runs after the style switch, so on Lollipop and later every card ends up with
            // zero letter spacing.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                textImageBinding.titleText.setLetterSpacing(0);
            }
            textImageBinding.setTitle(title);
            // The untagged slot holds the card for the callback, and the object_key slot holds its
            // 1-based position for analytics.
            textImageBinding.getRoot().setTag(item);
            textImageBinding.getRoot().setTag(R.string.object_key, index);
            if (enabled) {
                textImageBinding.getRoot().setOnClickListener(view -> {
                    // Reads the position back from the tapped view, not from the loop variable.
                    int i = (Integer) view.getTag(R.string.object_key);
                    // Ignore taps that follow the previous one too closely
                    if (SystemClock.elapsedRealtime() - lastClickTime < 500)
                        return;
                    // Records the time before calling back, so a second tap within 500 ms is
                    // dropped even if the callback is slow.
                    lastClickTime = SystemClock.elapsedRealtime();
                    // The subclass callback runs first, then the ONB_SCREEN_SUBMIT event is logged
                    // with the card's type and position.
                    callback.onResult((CardsItem) view.getTag());
                    submitOnboardingScreen(item.getType(), i);
                });
            }
            // Cards are added in list order, so on-screen order matches the INDEX values.
            cardDetails.addView(textImageBinding.getRoot());
            index++;
        }
    }

    /**
     * Returns true within 5 seconds of the last recorded tap. Otherwise it records now and returns
     * false. For example, a card tap at 0 s makes a call at 3 s return true and a call at 6 s
     * return false. A true result does not refresh the timestamp.
     */
    protected boolean isDebounced() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 5000) {
            return true;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    /**
     * Only sets an OK result carrying the intent. Finishing is left to the caller.
     */
    protected void openNextScreen(Intent returnIntent) {
        setResult(RESULT_OK, returnIntent);
    }

    /**
     * Returns the current user model as an OK result, with no transition animation, and closes
     * this screen.
     */
    public void finishWithUserModel() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("USER_MODEL", userModel);
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        openNextScreen(returnIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Remembers the view and starts a 700 ms slide-out. Setting fadedIn delays every later
     * routeOnboardingScreen call by the same 700 ms.
     */
    protected void fadeInView(View v) {
        pendingView = v;
        fadedIn = true;
        AppHelper.slideOutUp(v, 700);
    }

    /**
     * The snackbar stays until dismissed. Its retry action calls the subclass's onRetry.
     */
    protected void showConnectionError(View view) {
        Snackbar snackBar = Snackbar.make(view, R.string.error_connect, Snackbar.LENGTH_INDEFINITE);
        snackBar.setAction(R.string.retry, v -> onRetry());
        errorSnackbar = snackBar;
        errorSnackbar.show();
    }

    /**
     * Collects the card's ctaId, elementId, title and type for analytics. A null card gives an
     * empty map, and missing card fields go in as null values.
     */
    protected Map<String, String> buildCardParams(CardsItem item) {
        Map<String, String> map = new HashMap<>();
        if (item == null) {
            return map;
        }
        map.put("ctaId", item.getCtaId());
        map.put("elementId", item.getElementId());
        map.put("title", item.getTitle());
        map.put("type", item.getType());
        return map;
    }

    /**
     * Wraps the id and bundle in an AnalyticsEvent and hands it to the application-wide logger.
     */
    protected void trackEvent(String eventId, Bundle map) {
        ChatApplication.logAnalyticsEvent(new AnalyticsEvent(eventId, map));
    }

    /**
     * Bundle with the API name under API and the HTTP status under STATUS.
     */
    protected Bundle buildStatusBundle(String apiName, int status) {
        Bundle bundle = new Bundle();
        bundle.putString("API", apiName);
        bundle.putInt("STATUS", status);
        return bundle;
    }

    /**
     * Adds a MESSAGE entry on top of the status bundle.
     */
    protected Bundle buildMessageBundle(String api, int status, String message) {
        Bundle bundle = buildStatusBundle(api, status);
        bundle.putString("MESSAGE", message);
        return bundle;
    }

    protected void setNewTaskFlag(boolean newTaskFlag) {
        this.newTaskFlag = newTaskFlag;
    }

    /**
     * Opens the assessment with the full screen key as screen_type, using request code 2312, then
     * closes this screen.
     */
    protected void openClinicalAssessment(String screenType) {
        Intent intent = new Intent(this, ClinicalAssessment.class);
        intent.putExtra("screen_type", screenType);
        startActivityForResult(intent, 2312);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == coachRequestCode) {
            Intent intent1 = new Intent(this, CoachChatActivity.class);
            intent1.putExtra("BACK_STACK", false);
            startActivity(intent1);
            finish();
        } else if (requestCode == 2312 && pendingView != null) {
            AppHelper.slideInDown(pendingView, 100);
            pendingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedBundle) {
        // On Lollipop and later, the window background and status bar follow
        // ChatApplication.isNeverEnabled: the sleep background color when true, opaque white
        // otherwise.
        super.onCreate(savedBundle);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (ChatApplication.isNeverEnabled()) {
                getWindow().setBackgroundDrawableResource(R.color.sleep_background);
                getWindow().setStatusBarColor(getResources().getColor(R.color.sleep_background));
            } else {
                getWindow().setBackgroundDrawableResource(R.color.white);
                getWindow().setStatusBarColor(0xFFFFFFFF);
            }
        }
        // userModel is set only if the starting intent carries it, so a screen opened without the
        // extra starts with null.
        if (getIntent().hasExtra("USER_MODEL")) {
            userModel = (UserModel) getIntent().getSerializableExtra("USER_MODEL");
        }
    }

    /**
     * Starts booking with source onboarding and request code 653, without finishing this screen.
     */
    protected void openBookSession() {
        Intent intent = new Intent(this, BookSessionActivity.class);
        intent.putExtra("source", "onboarding");
        startActivityForResult(intent, 653);
    }

    /**
     * Sets userModel to the given model, then picks the target screen from the key after a delay.
     * The delay is 700 ms if fadeInView ran, else 0 ms, so the slide animation can finish first.
     */
    protected void routeOnboardingScreen(UserModel model, String screen, UserModel.OnboardingScreen onboardingScreen) {
        new Handler().postDelayed(() -> {
            userModel = model;
            // The screen key is the part before any '#'
            String screenType = screen;
            // Only the part before the first '#' is used as the key. For example, help_screen#2
            // matches help_screen. Branches that pass screen on to the next activity pass the full
            // string with its suffix.
            if (screen.contains("#")) {
                screenType = screen.split("#")[0];
            }

            switch (screenType) {
                case "coach_inbox":
                case "open_coach_chat":
                    openCoachChat();
                    break;
                case "referral_screen":
                    openReferral();
                    break;
                case "help_screen_sleep":
                case "help_screen":
                    openConversionAssessment(onboardingScreen);
                    break;
                case "lifechallenges_selection_screen":
                    openBuildSpace(onboardingScreen);
                    break;
                case "onboarding_loader":
                    openToolBuilder(onboardingScreen);
                    break;
                case "select_partner":
                    openUkCustom(onboardingScreen);
                    break;
                case "referral_result":
                    openGpScreen(onboardingScreen, "referral_result");
                    break;
                case "partner_intro":
                    openGpScreen(onboardingScreen, "partner_intro");
                    break;
                case "partner_activation":
                    openGpScreen(onboardingScreen, "partner_activation");
                    break;
                case "referral_agreement":
                    openGpScreen(onboardingScreen, "referral_agreement");
                    break;
                case "app_lock":
                case "app_lock_setup":
                    // Both app-lock keys open the medicine-reminder prompt, passing the original
                    // screen string as its type.
                    openAskMedicineReminder(onboardingScreen, screen);
                    break;
                case "set_up_medication_reminder":
                    openAskMedicineReminder(onboardingScreen, "set_up_medication_reminder");
                    break;
                case "set_up_medication_reminder_2":
                    openSetReminder(onboardingScreen);
                    break;
                case "feed":
                    openHomeAfterOnboarding();
                    break;
                case "onb_assessment":
                case "pain_assessment_1":
                case "pain_availability":
                case "pain_challenges":
                case "pain_feel_alive":
                    openClinicalAssessment(screen);
                    break;
                // SLEEP_ASSESSMENT does not open a screen. It returns the user model to the caller
                // as a result.
                case "SLEEP_ASSESSMENT":
                    finishWithUserModel();
                    break;

                case "wysa_chat":
                    // Marks the build-space step as done before opening the main navigation in a
                    // cleared task, with the bot triggered at once.
                    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE, true);
                    Intent intent = new Intent(this, NavigationActivity.class);
                    intent.putExtra("IMMEDIATE", true);
                    intent.putExtra("ACTION", "trigger_bot");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent, 2312);
                    break;
                // Both sell keys open the plans screen. The full screen string tells it which one
                // to show.
                case "therapy_help_sell":
                case "self_help_sell":
                    openConversionPlans(onboardingScreen, screen);
                    break;
                case "digital_premium_sell":
                    openToolPremium(onboardingScreen);
                    break;
                case "coach_book_session":
                    postAppointment();
                    break;
                case "book_session":
                    openBookSession();
                    break;
                case "search":
                case "ministry_selection":
                case "council_selection":
                    openChoseCouncil(screen);
                    break;
                // Any key not listed, including an empty one, falls through to the home screen.
                default:
                    openHomeAfterOnboarding();
                    break;
            }
        }, fadedIn ? 700 : 0);

    }

    /**
     * Passes the onboarding screen and user model only when they are non-null, then closes this
     * screen.
     */
    private void openSetReminder(UserModel.OnboardingScreen onboardingScreen) {
        Intent intent = new Intent(this, SetReminder.class);
        if (onboardingScreen != null) {
            intent.putExtra("ONBOARDING", onboardingScreen);
        }
        if (userModel != null) {
            intent.putExtra("USER_MODEL", userModel);
        }
        startActivityForResult(intent, 2312);
        overridePendingTransition(0, 0);
        finish();
    }

    private void openAskMedicineReminder(UserModel.OnboardingScreen onboardingScreen, String screen) {
        Intent intent = new Intent(this, AskMedicineReminder.class);
        if (onboardingScreen != null) {
            intent.putExtra("ONBOARDING", onboardingScreen);
        }
        if (userModel != null) {
            intent.putExtra("USER_MODEL", userModel);
        }
        // newTaskFlag decides whether the reminder screen starts in a fresh, cleared task.
        if (newTaskFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("type", screen);
        startActivityForResult(intent, 2312);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Logs ONB_SCREEN_SUBMIT with the card type and its 1-based position.
     */
    private void submitOnboardingScreen(String type, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("INDEX", index);
        trackEvent("ONB_SCREEN_SUBMIT", bundle);
    }

    /**
     * Marks the build-space step done and opens home in a cleared task. This screen does not call
     * finish, but the clear-task flag removes it.
     */
    private void openHomeAfterOnboarding() {
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE, true);
        Intent intent = new Intent(this, NavigationActivity.class);
        intent.putExtra("ONBOARDING", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Passes userModel unchecked and the full screen key as type, then closes this screen.
     */
    private void openChoseCouncil(String type) {
        Intent intent = new Intent(this, ActivityChoseCouncil.class);
        intent.putExtra("USER_MODEL", userModel);
        intent.putExtra("type", type);
        startActivityForResult(intent, 2312);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Logs ONB_SCREEN_SEEN with the given screen type.
     */
    protected void trackScreenSeen(String screenType) {
        Bundle bundle = new Bundle();
        bundle.putString("type", screenType);
        trackEvent("ONB_SCREEN_SEEN", bundle);
    }

    private void postAppointment() {
        // Shows the appointment page in a web view fragment tagged coach.
        AppHelper.showWebView("https://api.coach.example" + "/api/appointment", getSupportFragmentManager(), "coach", true);
    }

    /**
     * Opens the main navigation on its coach tab in a cleared task.
     */
    private void openCoachChat() {
        Intent intent1 = new Intent(this, NavigationActivity.class);
        intent1.putExtra("coach", true);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent1);
        overridePendingTransition(0, 0);
    }

    /**
     * An ONBOARDING extra on this activity's own intent takes precedence over the onboardingScreen
     * argument. This screen stays open under the plans screen.
     */
    private void openConversionPlans(UserModel.OnboardingScreen onboardingScreen, String screenType) {
        Intent intent = new Intent(this, ConversionPlans.class);
        intent.putExtra("source", "onboarding");
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ONBOARDING")) {
            intent.putExtra("ONBOARDING", getIntent().getExtras().getSerializable("ONBOARDING"));
        } else {
            intent.putExtra("ONBOARDING", onboardingScreen);
        }
        intent.putExtra("SCREEN_TYPE", screenType);
        intent.putExtra("SRC_OPEN", "ONBOARDING");
        startActivityForResult(intent, 2312);
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the shared screen for the partner and referral keys, with the key as type, and closes
     * this screen.
     */
    private void openGpScreen(UserModel.OnboardingScreen onboardingScreen, String screenType) {
        Intent intent = new Intent(this, ActivityGpScreen.class);
        if (onboardingScreen != null) {
            intent.putExtra("ONBOARDING", onboardingScreen);
        }
        if (userModel != null) {
            intent.putExtra("USER_MODEL", userModel);
        }
        intent.putExtra("type", screenType);
        startActivityForResult(intent, 2312);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * The user model travels in a bundle merged into the intent. It is stored even when null.
     */
    private void openConversionAssessment(UserModel.OnboardingScreen onboardingScreen) {
        Intent intent = new Intent(this, ConversionAssessment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_MODEL", userModel);
        if (onboardingScreen != null) {
            intent.putExtra("ONBOARDING", onboardingScreen);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 2312);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Same extras as the conversion-assessment route, aimed at the build-space screen.
     */
    private void openBuildSpace(UserModel.OnboardingScreen onboardingScreen) {
        Intent intent = new Intent(this, ActivityBuildSpace.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_MODEL", userModel);
        if (onboardingScreen != null) {
            intent.putExtra("ONBOARDING", onboardingScreen);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 2312);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Starts the tool builder in a cleared task with only the onboarding screen. The user model is
     * not passed.
     */
    private void openToolBuilder(UserModel.OnboardingScreen onboardingScreen) {
        Intent intent = new Intent(this, ActivityToolBuilder.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (onboardingScreen != null) {
            intent.putExtra("ONBOARDING", onboardingScreen);
        }
        startActivityForResult(intent, 2312);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Opens the referral screen with no extras and closes this one.
     */
    private void openReferral() {
        Intent intent_referral = new Intent(this, ReferralActivity.class);
        startActivityForResult(intent_referral, 2312);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Like openConversionPlans, it prefers this intent's own ONBOARDING extra. It keeps this
     * screen open and uses a fade transition.
     */
    private void openToolPremium(UserModel.OnboardingScreen onboardingScreen) {
        Intent intent_tool_premium = new Intent(this, ToolPremiumActivity.class);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ONBOARDING")) {
            intent_tool_premium.putExtra("ONBOARDING", getIntent().getExtras().getSerializable("ONBOARDING"));
        } else {
            intent_tool_premium.putExtra("ONBOARDING", onboardingScreen);
        }
        intent_tool_premium.putExtra("SRC_OPEN", "onboarding");
        intent_tool_premium.putExtra("SOURCE", "onboarding");
        startActivityForResult(intent_tool_premium, 2312);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Starts the partner-selection screen in a cleared task, carrying the user model and
     * onboarding screen.
     */
    private void openUkCustom(UserModel.OnboardingScreen onboardingScreen) {
        Intent intent = new Intent(this, UkCustomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_MODEL", userModel);
        if (onboardingScreen != null) {
            intent.putExtra("ONBOARDING", onboardingScreen);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 2312);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Does nothing for an empty or null query. Otherwise it opens the privacy and terms screen
     * with the coach request code, so an OK result leads on to the coach chat.
     */
    public void openPrivacyAndTerms2(String caps) {
        Intent intent = new Intent(this, PrivacyAndTermsActivity.class);
        if (TextUtils.isEmpty(caps)) return;
        intent.putExtra("QUERY", caps);
        startActivityForResult(intent, coachRequestCode);
    }

    /**
     * Posts the code to the access-code endpoint and always calls back exactly once per response
     * or failure. On success the callback gets the response body, which may be null. On a 403, any
     * other status, or a network failure, it gets null.
     */
    protected void validateAccessCode2(String codeText, final ResultCallback2<SubscriptionStatus> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", codeText);
            // The version field is sent as the fixed number 795. The sid is added only when one is
            // stored.
            object.put("version", 795);
            if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.SID))
                object.put("sid", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.SID));
        } catch (JSONException e) {
            // A JSON error is only logged, and the request is still sent with the fields added so
            // far.
            Logger.log("Exception", e.getMessage());
        }
        BotApiClient.getInstance().getBotApiService().validateAccessCode(JsonBodies.toJsonBody(object)).enqueue(new Callback<SubscriptionStatus>() {
            @Override
            public void onResponse(Call<SubscriptionStatus> call, Response<SubscriptionStatus> response) {
                int code = response.code();
                if (code == 200) {
                    // On success, any stored invited-referral marker is cleared before the caller
                    // is told.
                    if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.INVITED_REFERRAL)) {
                        ContentPreference.getInstance().remove(ContentPreference.PreferenceKey.INVITED_REFERRAL);
                    }
                    ChatApplication.logNamedEvent("ACCESS_CODE_SUCCESS");
                    callback.onResult(response.body());
                    // Subscription status is refreshed after the callback. A coach token refresh
                    // follows only when the returned status says a coach is included.
                    SubscriptionManager.createEmpty().fetchStatus();
                    if (response.body() != null && response.body().hasCoach()) {
                        refreshCoachToken();
                    }
                } else if (code == 403) {
                    // On 403, the caller is told first. The error body is then read and parsed as
                    // a subscription status.
                    callback.onResult(null);
                    ChatApplication.logNamedEvent("ACCESS_CODE_INVALID");
                    dismissProgress();
                    String result = null;
                    try {
                        ResponseBody error = response.errorBody();
                        if (error != null)
                            result = error.string();
                        if (result != null) {
                            SubscriptionStatus status = new Gson().fromJson(result, SubscriptionStatus.class);
                            // If the error body carries an in-app message, that is shown.
                            // Otherwise the body is read as a generic response, and its message is
                            // toasted, or Invalid Code if parsing gives null.
                            if (status != null && status.getInAppModel() != null) {
                                InAppModel in_app_model = status.getInAppModel();
                                InAppManager.getInstance().show(in_app_model, getSupportFragmentManager());
                            } else {
                                ResponseModel responseModel = new Gson().fromJson(result, ResponseModel.class);
                                Toast.makeText(BaseOnboardingActivity.this, responseModel == null ? "Invalid Code" : responseModel.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        // Read or parse errors on the 403 body are only logged. The caller has
                        // already been called back by then.
                        Logger.log("Exception", e.getMessage());
                    }
                } else {
                    // Any other status code is treated as a failed check and logged as
                    // ACCESS_CODE_FAILED.
                    callback.onResult(null);
                    dismissProgress();
                    ChatApplication.logNamedEvent("ACCESS_CODE_FAILED");
                }
            }

            @Override
            public void onFailure(Call<SubscriptionStatus> call, Throwable t) {
                // On a network failure, progress is dismissed and the caller gets null.
                dismissProgress();
                Logger.log("Exception", t.getMessage());
                callback.onResult(null);
            }
        });
    }
}
