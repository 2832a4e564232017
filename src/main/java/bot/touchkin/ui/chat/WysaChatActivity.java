/*
 * Hosts the chat screen: it styles the window, adds a ChatFragment after a short delay, then sets
 * up a coach shortcut in the top bar. It serves as the fragment's plan and feedback callback,
 * turning plan choices into purchases, messages into navigation (privacy or terms pages, a
 * conversion plans screen, or finishing with a result bundle) and feedback issues into a server
 * call. Activity results and new intents are passed on to the fragment. The shared handler drives
 * the delayed setup and is cleared in onDestroy.
 */
package bot.touchkin.ui.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.resetapi.JsonBodies;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.menu.PlanDetailsCallback;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.BackgroundTintUtils;
import bot.touchkin.utils.FeedbackDialog;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WysaChatActivity extends BaseBillingActivity implements PlanDetailsCallback, FeedbackDialog.FeedbackListener {
    /**
     * True when the inherited preferences hold a chat token; picks a 100 ms fragment delay over
     * 1500 ms.
     */
    boolean hasChatToken;
    private TextView coachShortcutView;
    private Bundle extras;
    private ChatFragment chatFragment;
    /**
     * Fixed in onCreate; when true and the activity is not the task root, back is swallowed.
     */
    private boolean noChatToken = false;
    /**
     * True when the launch extras contain BACK_STACK, which sends back down the task-root path.
     */
    private boolean backStack;
    /**
     * Runs the delayed fragment commit and shortcut setup; cleared in onDestroy so neither runs
     * afterwards.
     */
    private final Handler handler = new Handler();
    /**
     * Returns a result bundle holding tab_index and CHANNEL and closes the screen; the coach
     * shortcut channel also asks for the coach web view. channel must be non-null, since equals is
     * called on it.
     */
    private void finishWithResult(int i, String channel) {
        Intent intent = new Intent();
        Bundle args = new Bundle();
        args.putInt("tab_index", i);
        args.putString("CHANNEL", channel);
        if (channel.equals("CHAT_COACH_SHORTCUT"))
            args.putString("OPEN_COACH_WEBVIEW", "OPEN_COACH_WEBVIEW");

        intent.putExtra("result", args);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The colors in window_background set the window gradient and the first one the status bar; a
     * missing list or null first color falls back to the default status bar color and onboarding
     * gradient. If building the gradient throws, the status bar is still colored and no default
     * background is set.
     */
    private void applyWindowBackground() {
        if (extras != null && extras.containsKey("window_background")) {
            ArrayList<String> gradient = extras.getStringArrayList("window_background");
            if (gradient != null && gradient.get(0) != null) {
                try {
                    getWindow().setBackgroundDrawable(BackgroundTintUtils.createGradient(gradient));
                } catch (Exception e) {
                    Logger.log("Exception", e.getMessage());
                }
                getWindow().setStatusBarColor(Color.parseColor(gradient.get(0)));
                return;
            }
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.wysa_status_bar));
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_onboarding));
    }

    /**
     * A non-empty text entry from the top-bar map is shown; an empty one keeps the view hidden,
     * while no map or no text key shows a default label chosen by whether a coach exists. A uri
     * entry makes a click open that deep link; otherwise a click logs COACH_SHORTCUT_CLICKED and
     * goes through showMessage(1, ...).
     */
    private void setupCoachShortcut() {
        Map<String, String> topBar = SubscriptionManager.getTopBar2();
        coachShortcutView.setVisibility(View.GONE);
        if (topBar != null && topBar.containsKey("text")) {
            String text = topBar.get("text");
            if (!TextUtils.isEmpty(text)) {
                coachShortcutView.setText(text);
                coachShortcutView.setVisibility(View.VISIBLE);
            }
        } else {
            coachShortcutView.setText(SubscriptionManager.hasCoach2() ? "Therapist >" : "Add a therapist");
            coachShortcutView.setVisibility(View.VISIBLE);
        }
        if (topBar != null && topBar.containsKey("uri")) {
            coachShortcutView.setTag(topBar.get("uri"));
            coachShortcutView.setOnClickListener(v -> AppHelper.openDeepLink(this, (String) v.getTag()));
        } else {
            coachShortcutView.setOnClickListener(v -> {
                Bundle b = new Bundle();
                b.putString("CHANNEL", "WYSA_CHAT");
                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("COACH_SHORTCUT_CLICKED", b));
                showMessage(1, "CHAT_COACH_SHORTCUT");
            });
        }
    }

    @Override
    public void updateProgress(int progress, int secondsRemaining) {

    }

    @Override
    public void updatePlan(PlansModel.Item plan, boolean freePlanAvailable, boolean allowPremiumFree) {

    }

    @Override
    public void showError(String message, String screen) {

    }

    /**
     * Buys the chosen plan's product. On error the billing manager is destroyed; verified orders
     * go through verifyPurchases, after which the billing manager is destroyed, progress dismissed
     * and success is routed through showMessage(1, "BOT_CHAT_PAYMENT").
     */
    @Override
    public void showPlanDetails(PlanDetailsModel planDetails, String typeScreen, boolean freePlanAvailable, boolean allowPremiumFree) {
        purchaseProduct(planDetails.getProductId(), planDetails.getItemType(), new BaseBillingActivity.PurchaseCallback() {
            @Override
            public void onError2() {
                if (getBillingManager() != null) {
                    getBillingManager().destroy();
                }
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onVerified(JSONArray orders) {
                verifyPurchases(orders, success -> {
                    getBillingManager().destroy();
                    dismissProgress();
                    if (success) {
                        showMessage(1, "BOT_CHAT_PAYMENT");
                    }
                }, WysaChatActivity.this);
            }

        }, typeScreen);
    }

    @Override
    public void showCoachPacks(ArrayList<BootCampModel.CoachPack> coachPacks, PlanDetailsModel planDetails, String productId, String type) {

    }

    @Override
    public void openPremiumPurchase(boolean value, String type) {

    }

    /**
     * Types 12 and 11 open the privacy and terms pages and keep this screen. Otherwise, without a
     * coach_url in the flavor details, type 1 with the new conversion design on and no coach opens
     * ConversionPlans for result 3432; all other cases finish with a result. Example: type 1 with
     * coach_url present finishes with tab_index 1.
     */
    @Override
    public void showMessage(int messageType, String channel) {
        if (12 == messageType) {
            Intent intent = new Intent(this, PrivacyAndTermsActivity.class);
            intent.putExtra("QUERY", "privacy");
            startActivity(intent);
        } else if (11 == messageType) {
            Intent intent = new Intent(this, PrivacyAndTermsActivity.class);
            intent.putExtra("QUERY", "terms");
            startActivity(intent);
        } else if (SubscriptionManager.getFlavorDetails2() == null || !SubscriptionManager.getFlavorDetails2().containsKey("coach_url")) {
            if (messageType == 1
                    && ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION)
                    && !SubscriptionManager.hasCoach2()) {
                Intent intent = new Intent(this, ConversionPlans.class);
                intent.putExtra("source", "coach");
                intent.putExtra("SRC_OPEN", channel);
                startActivityForResult(intent, 3432);
            } else {
                finishWithResult(messageType, channel);
            }
        } else {
            finishWithResult(messageType, channel);
        }
    }

    @Override
    public void onIssueSelected(String issue, String questionId) {
        // The issue goes to the chat server's /edit/save with the message's question, as the
        // dialog sends the rest of its feedback.
        try {
            JSONObject body = new JSONObject().put("issue", issue).put("question_id", questionId);
            BotApiClient.getInstance().getBotApiService().feedback(JsonBodies.toJsonBody(body)).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // Failures are only logged, and a response is ignored.
                    Logger.log("Exception", t.getMessage());
                }
            });
        } catch (JSONException e) {
            Logger.log("Exception", e.getMessage());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void dismiss() {

    }

    /**
     * The slide-down exit animation is skipped only when the launch extras contain on_boarding;
     * every other finish slides down.
     */
    @Override
    public void finish() {

        if (getIntent() == null
                || getIntent().getExtras() == null
                || !getIntent().getExtras().containsKey("on_boarding")) {
            overridePendingTransition(R.anim.stays, R.anim.slide_out_down);
        }
        super.finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results, including request 3432 from ConversionPlans, are passed to the fragment.
        if (chatFragment != null) {
            chatFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opened from another screen without BACK_STACK, back returns tab_index -1 with BACK_PRESSED,
     * but only if a chat token existed at creation; otherwise nothing happens. As task root or
     * with BACK_STACK, a chat token stored now restarts NavigationActivity in a cleared task;
     * without one, default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (!isTaskRoot() && !backStack) {
            if (!noChatToken) {
                overridePendingTransition(R.anim.stays, R.anim.slide_out_down);
                Intent intent = new Intent();
                Bundle args = new Bundle();
                args.putInt("tab_index", -1);
                args.putBoolean("BACK_PRESSED", true);
                intent.putExtra("result", args);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.CHAT_TOKEN)) {
            overridePendingTransition(R.anim.stays, R.anim.slide_out_down);
            Intent i = new Intent(this, NavigationActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the shared element enters with a 1500 ms bounds animation and content
        // is laid out under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ChangeBounds changeBounds = new ChangeBounds();
            changeBounds.setDuration(1500);
            getWindow().setSharedElementEnterTransition(changeBounds);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_wysa_chat);
        extras = getIntent().getExtras();
        if (extras != null) {
            // Only the presence of BACK_STACK counts; its value is never read.
            backStack = getIntent().getExtras().containsKey("BACK_STACK");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            applyWindowBackground();
        } else {
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_onboarding));
        }
        noChatToken = !ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.CHAT_TOKEN);
        coachShortcutView = findViewById(R.id.coach_shortcut);
        chatFragment = new ChatFragment();
        // The fragment gets the launch extras unchanged as its arguments.
        chatFragment.setArguments(extras);
        hasChatToken = preferences.contains(ContentPreference.PreferenceKey.CHAT_TOKEN);
        long delay = hasChatToken ? 100 : 1500;
        handler.postDelayed(() -> {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, chatFragment, "");
            // commitAllowingStateLoss lets the delayed commit go ahead even if the activity state
            // has already been saved; the shortcut setup follows 100 ms later.
            transaction.commitAllowingStateLoss();
            handler.postDelayed(this::setupCoachShortcut, 100);
        }, delay);
        // The close button logs its click, then follows the same back logic.
        findViewById(R.id.close_button).setOnClickListener(v -> {
            ChatApplication.logNamedEvent("CHAT_SCREEN_CROSS_CLICKED");
            onBackPressed();
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // chatFragment is created in onCreate, so it exists by the time a new intent arrives.
        chatFragment.handleNewIntent(intent);
    }
}
