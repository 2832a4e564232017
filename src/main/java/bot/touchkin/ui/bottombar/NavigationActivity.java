/*
 * Main screen after onboarding: a four-page pager of home, coach, tools and journal, driven by a
 * bottom navigation bar, plus the router for deep links, in-app popup buttons, feed cards, shield
 * items and returning activity results. Pages come from TabsAdapter, which the navigation listener
 * switches between. Code that selects a tab first sets tabSource and tabSelectedFromCode and then
 * simulates a click, so the same gating logic runs as for a tap. onCreate builds the pager after a
 * short delay and then replays the launch intent through onNewIntent. handleUri and handleAction
 * turn URI paths and action strings into activities, dialogs or tab changes, and onActivityResult
 * reacts by request code.
 */
package bot.touchkin.ui.bottombar;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.AssessmentRoot;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.Cta;
import bot.touchkin.model.HomeScreen;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.model.UserModel;
import bot.touchkin.model.VideoDataModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.resetapi.SocketClient;
import bot.touchkin.services.LocalNotification.NotificationScheduler;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.ui.ActivityWebView;
import bot.touchkin.ui.ApplicationPinScreen;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.assessment.AssessmentActivity;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.coach.BookSessionActivity;
import bot.touchkin.ui.coach.CoachChatActivity;
import bot.touchkin.ui.coach.CoachFragment;
import bot.touchkin.ui.coach.StarredMessageActivity;
import bot.touchkin.ui.dialogs.AgreementDialog;
import bot.touchkin.ui.dialogs.EnablePinDialog;
import bot.touchkin.ui.dialogs.FullScreenDialog2;
import bot.touchkin.ui.dialogs.RatingDialogFragment;
import bot.touchkin.ui.dialogs.ToolInfoDialogFragment;
import bot.touchkin.ui.dialogs.ToolPackFragment;
import bot.touchkin.ui.dialogs.WebViewDialog;
import bot.touchkin.ui.journey.JourneyFragment;
import bot.touchkin.ui.journey.ListDetails;
import bot.touchkin.ui.media.ExoPlayer;
import bot.touchkin.ui.menu.MoreSlidingMenu;
import bot.touchkin.ui.menu.PlanDetailsCallback;
import bot.touchkin.ui.menu.SettingsMenu;
import bot.touchkin.ui.notification_pack.NotificationActivity;
import bot.touchkin.ui.notification_pack.NotificationCategory;
import bot.touchkin.ui.onboarding.ForNowDialog;
import bot.touchkin.ui.onboarding.HomeFragment;
import bot.touchkin.ui.onboarding.SosDialogFragment;
import bot.touchkin.ui.onboarding.uk.ActivityGpScreen;
import bot.touchkin.ui.onboarding.uk.BaseOnboardingActivity;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.ui.referral.CelebrationActivity;
import bot.touchkin.ui.referral.ReferralActivity;
import bot.touchkin.ui.shield.ActivityShield;
import bot.touchkin.ui.shield.ActivityThoughtBox;
import bot.touchkin.ui.todo.CheckListActivity;
import bot.touchkin.ui.toolkit.ToolPremiumActivity;
import bot.touchkin.ui.toolkit.ToolsActivity;
import bot.touchkin.ui.toolkit.ToolsFragment;
import bot.touchkin.ui.video.VideoActivity;
import bot.touchkin.ui.webview.WebViewFragment;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.FeedbackDialog;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkUtils;
import bot.touchkin.utils.ResultCallback2;
import bot.touchkin.utils.ShortcutHelper;
import bot.touchkin.utils.layoututils.CustomViewPager;

import bot.wysa.ascension.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import app.ui.adapters.FeedAdapter;
import app.ui.adapters.QuickAccessAdapter;
import app.ui.adapters.ToolItemsAdapter;
import app.databinding2.MainBinding;
import app.common.events.CloseActivityEvent;
import app.ui.events.HomeRefreshEvent;
import app.common.events.LogoutEvent;
import app.ui.events.PaymentModeEvent;
import app.common.events.PromiseEvent;
import app.common.viewmodel.NotificationViewModel;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;
import inapp.wysa.ui.model.TriggerModel;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Instant;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the callback interfaces of the feed, quick-access and tool adapters and of several
 * dialogs, so fragments inside the pager report clicks here and this activity starts the follow-up
 * screens.
 */
public class NavigationActivity extends BaseOnboardingActivity implements
        PlanDetailsCallback,
        SettingsMenu.ConsentListener,
        ToolInfoDialogFragment.ToolDialogListener,
        FeedbackDialog.FeedbackListener,
        FeedAdapter.CardActionListener,
        QuickAccessAdapter.OptionListener,
        ToolItemsAdapter.ToolItemListener, FullScreenDialog2.Listener {

    /**
     * Static, so it survives activity recreation within the process; the delayed setup clears it
     * after logging TABS_LOADED, so that event is sent once per process.
     */
    public static boolean firstLaunch = true;
    /**
     * Static slot for a URI to act on later; handlePendingUri consumes it and sets it back to
     * null, so each value is handled once.
     */
    public static String pendingUri;
    /**
     * Set when onCreate already ran an IMMEDIATE action from the intent, so handleUri's default
     * branch does not run a second action for the launch URI; the delayed setup clears it after
     * replaying the intent.
     */
    private static boolean skipUriHandling = false;
    private CustomViewPager viewPager;
    private Toolbar toolbar;
    TabsAdapter pagerAdapter;
    private BottomNavigationView bottomNavigation;
    /**
     * Double-back-to-exit flag: the first back press on the home tab sets it and shows a toast,
     * the next one exits; closing the menu or switching to home clears it.
     */
    private boolean backPressedOnce;
    /**
     * Tool item remembered by updatePlan, so onStartTool and openPremiumPurchase can pass it on
     * after a purchase screen returns.
     */
    private PlansModel.Item pendingPlan;
    private MoreSlidingMenu slidingMenu;
    private Handler handler;
    /**
     * From the launch extra "animationScreen"; one branch of the lock flow in onCreate prompts for
     * device credentials only when it is true.
     */
    private boolean animationScreen;
    /**
     * From the ONBOARDING extra; while true, the default-lock credential prompt in onCreate is
     * skipped.
     */
    private boolean onboardingFlag;
    @SuppressLint("RestrictedApi")
    BottomNavigationView.OnNavigationItemSelectedListener navItemListener = item -> {
        // A click simulated by code consumes the flag and keeps the tabSource the caller set; a
        // real tap resets the source to TAB_CLICK.
        if (this.tabSelectedFromCode)
            tabSelectedFromCode = false;
        else
            tabSource = "TAB_CLICK";

        switch (item.getItemId()) {
            case R.id.navigation_home_id:
                viewPager.setCurrentItem(0);
                toolbar.setTitle(R.string.for_now);
                break;
            case R.id.navigation_coach_id:
                // When coach chat opens by default, the coach item never shows its page: the home
                // fragment's coach badge and the bar badge at position 1 are zeroed, and
                // CoachChatActivity starts instead.
                if (SubscriptionManager.shouldOpenCoachChatByDefault()) {
                    try {
                        HomeFragment homeFragment = (HomeFragment) pagerAdapter.getFragmentAt(0);
                        if (homeFragment != null && homeFragment.getCoachBadge() != null) {
                            homeFragment.getCoachBadge().setUnreadCount(0);
                            // A count of zero makes updateProgress only remove the existing badge
                            // at position 1 and not add a new one.
                            updateProgress(1, 0);
                        }
                    } catch (Exception ignored) {
                    }
                    onSessionReady();
                    return false;
                }
                // A flavour that supplies coach_url shows the coach page even without a coach
                // subscription, since that page is a web view; without it, a user lacking coach
                // goes to the conversion plans with the remote-config payment mode.
                if (SubscriptionManager.getFlavorDetails2() != null && SubscriptionManager.getFlavorDetails2().containsKey("coach_url"))
                    showCoachTab();
                else if (!SubscriptionManager.hasCoach2()) {
                    openConversionPlans(FirebaseRemoteConfig.getInstance().getString("coach_payment_mode"), false, "COACH_TAB", "coach");
                    return false;
                } else
                    showCoachTab();
                break;
            case R.id.navigation_journey_id:
                showJourneyTab();
                break;
            case R.id.navigation_tools_id:
                showToolsTab();
                break;
        }
        return true;
    };
    /**
     * Used as a log tag and compared in onDestroy against CoachChatActivity's class name to decide
     * whether the socket is torn down.
     */
    private String className = getClass().getName();
    /**
     * One shared timestamp debounces showError, onCardClicked and onShieldClick together, so any
     * of them within 1000 ms of another is ignored.
     */
    private long lastClickTime3 = 0;
    /**
     * Request code whose OK result makes the coach fragment visible again and hides its bottom
     * button in onActivityResult.
     */
    private int coachChatRequestCode = 532;
    /**
     * Channel for the current tab change; code paths set it to values such as "URI-<uri>",
     * "FEED_CARD" or "NOTIFICATION" before simulating a click.
     */
    String tabSource = "LAUNCH";
    private boolean tabSelectedFromCode = false;
    private boolean finishOnEvent;
    /**
     * Coach item view, looked up in onNewIntent once the bar exists; it stays null until then, and
     * handleUri checks for that before clicking it.
     */
    private View coachTabView = null;
    /**
     * Kept separately from onboardingFlag and read in onStart, where it forces a fresh
     * subscription status fetch after onboarding.
     */
    boolean fromOnboardingFlag = false;

    /**
     * Fetches partner terms; on a 200 reply it starts ActivityGpScreen in a cleared new task with
     * request code 7583, whose OK result finishes this activity. Any other status or a network
     * failure shows a snackbar whose action calls this method again, so retries can repeat without
     * limit.
     */
    private void openPartnerTerms() {
        Call<UserModel.OnboardingScreen> responseBodyCall = BotApiClient.getInstance().getBotApiService().getPartnerTerms();
        responseBodyCall.enqueue(new Callback<UserModel.OnboardingScreen>() {
            @Override
            public void onResponse(@NonNull Call<UserModel.OnboardingScreen> call, @NonNull Response<UserModel.OnboardingScreen> response) {
                // Only exactly 200 counts as success; any other status, including other 2xx codes,
                // goes to the retry snackbar.
                if (response.code() == 200) {
                    Intent intent = new Intent(getApplicationContext(), ActivityGpScreen.class);
                    intent.putExtra("type", "FEED");
                    intent.putExtra("ONBOARDING", response.body());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityForResult(intent, 7583);
                } else {
                    AppHelper.showRetrySnackbar(NavigationActivity.this, getString(R.string.internal_server_error), bottomNavigation, v -> openPartnerTerms());
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserModel.OnboardingScreen> call, @NonNull Throwable t) {
                AppHelper.showRetrySnackbar(NavigationActivity.this, getString(R.string.server_error), bottomNavigation, v -> openPartnerTerms());
            }
        });
    }

    /**
     * Central dispatcher for action strings from URI paths, in-app popup buttons and the IMMEDIATE
     * launch extra. A null or empty action does nothing. The meaning of uri depends on the case: a
     * query-bearing link, a postback path or a plain URL. token_type and hostType are read only by
     * open_secure_webview. Cases that call contains or Uri.parse on uri need it non-null.
     */
    private void handleAction(String action, String source, String uri, String token_type, String hostType) {
        if (TextUtils.isEmpty(action))
            return;

        Intent intent;
        switch (action) {
            case "open_secure_webview":
                // A nested link overrides the passed host and token. For example
                // "x?uri=/a&host_type=h&token=t" opens buildDarkModeUrl("h", "/a") with token "t".
                // This branch reads the parameter "token", while handleUri reads "token_type".
                if (uri.contains("uri=")) {
                    Uri u = Uri.parse(uri);
                    String uri1 = u.getQueryParameter("uri");
                    String hostType1 = u.getQueryParameter("host_type");
                    String token = u.getQueryParameter("token");
                    AppHelper.showWebView(AppHelper.buildDarkModeUrl(hostType1, uri1), getSupportFragmentManager(), token, true);
                } else
                    AppHelper.showWebView(AppHelper.buildDarkModeUrl(hostType, uri), getSupportFragmentManager(), token_type, true);
                break;
            case "coach_inbox":
            case "open_coach_chat":
                onSessionReady();
                break;
            case "coach_todos":
                intent = new Intent(this, CheckListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case "coach_starred_messages":
                startActivity(new Intent(this, StarredMessageActivity.class));
                break;
            case "coach_summaries":
                intent = new Intent(this, ListDetails.class);
                intent.putExtra("list", "session_summaries");
                intent.putExtra("disable_shareable", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case "toolpacks":
            case "toolkit":
            case "toolkit_popup":
                // Tab actions mark the selection as made from code and click the bar item, so the
                // listener's coach gating and titles apply exactly as for a tap.
                tabSource = "URI-" + source;
                tabSelectedFromCode = true;
                bottomNavigation.findViewById(R.id.navigation_tools_id).performClick();
                break;
            case "coach":
                tabSource = "URI-" + source;
                tabSelectedFromCode = true;
                bottomNavigation.findViewById(R.id.navigation_coach_id).performClick();
                break;
            case "journey":
                tabSource = "URI-" + source;
                tabSelectedFromCode = true;
                bottomNavigation.findViewById(R.id.navigation_journey_id).performClick();
                break;
            // groupId wins over toolpack_id here: a group opens the category bottom sheet,
            // otherwise a pack id opens ToolsActivity, and with neither nothing happens.
            case "tools":
                Uri u = Uri.parse(uri);
                String packId = u.getQueryParameter("toolpack_id");
                String type = u.getQueryParameter("groupId");
                if (!TextUtils.isEmpty(type)) {
                    ToolPackFragment fragment = new ToolPackFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("groupId", type);
                    fragment.setArguments(bundle1);
                    fragment.show2(getSupportFragmentManager().beginTransaction(), "category_toolpack");
                    // The fade replaces the default transition for the sheet; the same tag
                    // "category_toolpack" is what onNewIntent removes before routing a new intent.
                    this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (!TextUtils.isEmpty(packId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "URI");
                    ChatApplication.sendEvent(new BoolStrings.AnalyticsEvent("TP_OPENED", bundle), true);
                    ToolPackModel.ToolPackBaseModel model = new ToolPackModel.ToolPackBaseModel();
                    model.setToolPackId(packId);
                    Bundle bundleE = new Bundle();
                    bundleE.putSerializable("TOOL_PACK_BASE_MODEL", model);
                    intent = new Intent(this, ToolsActivity.class);
                    intent.putExtra("model", bundleE);
                    // Request 432 makes onActivityResult refresh the home data and popups 100 ms
                    // after this screen returns.
                    startActivityForResult(intent, 432);
                }
                break;
            case "manage_subscriptions":
                ChatApplication.trackEvent("MANAGE_SUBSCRIPTION");
                // ActivityNotFoundException is caught for devices with no app to view the
                // subscription page; the user sees a toast and the message is logged.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/account/subscriptions?package=com.example.app")));
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                    Logger.log("Exception", exception.getMessage());
                }
                break;
            case "external_uri":
            case "open_uri":
                AppHelper.openDeepLink(this, uri);
                break;
            case "facebook":
            case "open_facebook":
                startActivity(AppHelper.facebookPageIntent(getPackageManager()));
                break;
            case "facebook_group":
                startActivity(AppHelper.facebookGroupIntent(getPackageManager()));
                break;
            case "instagram":
            case "open_instagram":
                startActivity(AppHelper.instagramFollowIntent(getPackageManager(), "example_app"));
                break;
            case "twitter":
            case "open_twitter":
                startActivity(AppHelper.twitterFollowIntent(getPackageManager(), "exampleapp"));
                break;
            case "youtube":
            case "open_youtube":
                startActivity(AppHelper.youtubeChannelIntent(getPackageManager()));
                break;
            case "open_external_app":
                startActivity(AppHelper.buildViewIntent(uri));
                break;
            // Starts as the general notification screen but switches to NotificationCategory when
            // the link carries a non-empty "type", passing that type along.
            case "manage_notifications":
                intent = new Intent(this, NotificationActivity.class);
                String notificationType = Uri.parse(uri).getQueryParameter("type");
                if (!TextUtils.isEmpty(notificationType)) {
                    intent = new Intent(this, NotificationCategory.class);
                    intent.putExtra("type", notificationType);
                }

                intent.putExtra("source", source);
                startActivityForResult(intent, 432);
                break;
            case "open_web":
                AppHelper.showWebViewSimple(uri, getSupportFragmentManager(), true);
                break;
            case "referral_screen":
                intent = new Intent(this, ReferralActivity.class);
                intent.putExtra("SOURCE", "uri");
                startActivityForResult(intent, 6745);
                break;
            // Deliberately empty: referrer links are handled in handlePendingUri, which redeems
            // the stored referrer code instead.
            case "referrer":
                break;
            case "premium_screen":
                // A null product makes onPremiumRequired tag the screen with SRC_OPEN "FEED"
                // rather than "URI".
                onPremiumRequired(null);
                break;
            case "sos":
                SosDialogFragment sosDialogFragment = new SosDialogFragment();
                sosDialogFragment.showDialog(getSupportFragmentManager().beginTransaction(), "sos");
                break;
            case "book_session":
                intent = new Intent(this, BookSessionActivity.class);
                intent.putExtra("source", "feed");
                startActivityForResult(intent, 653);
                break;
            case "postback":
                // Posts to the path given in uri with an empty body; the returned Cta decides the
                // next step, so the server chooses what this link opens.
                Call<Cta> responseBodyCall = BotApiClient.getInstance().getBotApiService().postBack(uri, new HashMap<>());
                responseBodyCall.enqueue(new Callback<Cta>() {
                    @Override
                    public void onResponse(@NonNull Call<Cta> call, @NonNull Response<Cta> response) {
                        if (response.code() == 200) {
                            Cta cta = response.body();
                            // A 200 reply with no body or an empty action does nothing; only a
                            // non-200 status or a failure shows the toast.
                            if (cta != null && !TextUtils.isEmpty(cta.getAction())) {
                                switch (cta.getAction()) {
                                    case "open_secure_webview":
                                        // Falls back to the appointment path when the Cta has no
                                        // URI of its own.
                                        String uri = "/api/appointment";
                                        if (!TextUtils.isEmpty(cta.getUri()))
                                            uri = cta.getUri();

                                        AppHelper.showWebView(AppHelper.buildDarkModeUrl(cta.gethost(), uri), getSupportFragmentManager(), cta.getTokenType(), true);
                                        break;
                                    case "open_uri":
                                    case "external_uri":
                                        AppHelper.openDeepLink(NavigationActivity.this, cta.getUri());
                                        break;
                                    default:
                                        // Any other action goes to the inherited onboarding router
                                        // along with the inherited userModel.
                                        NavigationActivity.this.routeOnboardingScreen(NavigationActivity.this.userModel, cta.getAction(), null);
                                }
                            }
                        } else {
                            Toast.makeText(NavigationActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Cta> call, @NonNull Throwable t) {
                        Toast.makeText(NavigationActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case "set_reminder":
                // The link must carry beginTimeUtc and endTimeUtc as ISO-8601 instants, which Joda
                // parses; a title parameter is optional and becomes the event title.
                Uri uri1 = Uri.parse(uri);
                try {
                    Date dateFrom = Instant.parse(uri1.getQueryParameter("beginTimeUtc")).toDate();
                    Calendar beginTime = Calendar.getInstance();
                    Calendar endTime = Calendar.getInstance();
                    beginTime.setTime(dateFrom);
                    dateFrom = Instant.parse(uri1.getQueryParameter("endTimeUtc")).toDate();
                    endTime.setTime(dateFrom);
                    // Opens the calendar's insert screen with times pre-filled in epoch
                    // milliseconds; nothing is written until the user saves there.
                    Intent calendarIntent = new Intent(Intent.ACTION_INSERT)
                            .setData(CalendarContract.Events.CONTENT_URI)
                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                            .putExtra(CalendarContract.Events.TITLE, uri1.getQueryParameter("title"));
                    startActivity(calendarIntent);
                } catch (Exception e) {
                    Logger.log("Exception", e.getMessage());
                }
                break;
            case "feedback":
                // Here the whole uri string is passed as the feedback key, with URI_SCHEME as its
                // source.
                triggerFeedback(uri, "URI_SCHEME");
                break;
            case "video":
                String type1 = Uri.parse(uri).getQueryParameter("type");
                Intent videoIntent = new Intent(this, VideoActivity.class);
                videoIntent.putExtra("type", type1);
                startActivity(videoIntent);
                break;
            case "assessment":
                String path = Uri.parse(uri).getQueryParameter("type");
                Intent assesmentIntent = new Intent(this, AssessmentActivity.class);
                assesmentIntent.putExtra("path", path);
                // Request 946 brings the answers back; onActivityResult posts them to the server
                // when the result has "checkpoints".
                startActivityForResult(assesmentIntent, 946);
                break;
            case "open_purchase_popup":
                AppHelper.showPromptDialog(getSupportFragmentManager().beginTransaction());
                break;
            case "trigger_bot":
                Uri tUri = Uri.parse(uri);
                String trigger = tUri.getQueryParameter("trigger");
                Intent intentT = new Intent(this, WysaChatActivity.class);
                Bundle extrasT = new Bundle();
                // Without a trigger, the chat opens with an empty extras bundle.
                if (trigger != null)
                    extrasT.putSerializable("questionId", trigger);

                intentT.putExtras(extrasT);
                startActivityForResult(intentT, 432);
                overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                break;
        }
    }

    private void handleUri(Uri uri) {
        String host = uri.getHost();
        String path = null;
        List<String> segmentsInPath = uri.getPathSegments();
        if (segmentsInPath.size() > 0 && segmentsInPath.get(0) != null)
            path = segmentsInPath.get(0);
        else
            path = host;

        if (TextUtils.isEmpty(path))
            return;

        Bundle bundle = new Bundle();
        bundle.putString("URI", uri.toString());
        // PATH records the route plus its query, for example "coach?coach_payment_mode=m", so
        // analytics can tell variants apart.
        bundle.putString("PATH", TextUtils.isEmpty(uri.getQuery()) ? path : path + "?" + uri.getQuery());
        ChatApplication.logEvent(new BoolStrings.AnalyticsEvent("URI_TRIGGERED", bundle));

        switch (path) {
            default:
                // Any path without its own case becomes an action name for handleAction, with the
                // full URI as both source and uri; it is skipped while an IMMEDIATE launch action
                // is being honoured.
                if (!skipUriHandling)
                    handleAction(path, uri.toString(), uri.toString(), null, null);

                break;
            case "premium_screen":
                // The raw query is substring-checked first, so only links that mention
                // tool_payment_mode pass a product; others open the premium screen tagged as from
                // the feed.
                if (uri.getQuery() != null && uri.getQuery().contains("tool_payment_mode"))
                    onPremiumRequired(uri.getQueryParameter("tool_payment_mode"));
                else
                    onPremiumRequired(null);
                break;
            case "coach":
                tabSource = "URI-" + uri.toString();
                tabSelectedFromCode = true;
                // The payment mode is broadcast on the event bus whenever the query mentions it,
                // before and independent of which coach branch below runs.
                if (uri.getQuery() != null && uri.getQuery().contains("coach_payment_mode")) {
                    Logger.log("SessionMemory", "query is " + uri.getQuery());
                    Map<String, Object> data = new HashMap<>();
                    String coachProductId = uri.getQueryParameter("coach_payment_mode");
                    data.put("coach_payment_mode", coachProductId);
                    EventBus.getDefault().post(new PaymentModeEvent<>(data));
                }
                // Branch order matters: a coach_url flavour shows the page; the new conversion
                // design without coach opens plans, with the link's mode marked as from the URI or
                // the remote-config default; default coach chat opens the chat; an "upgrade" mode
                // opens plans; otherwise the coach item is clicked.
                if (SubscriptionManager.getFlavorDetails2() != null && SubscriptionManager.getFlavorDetails2().containsKey("coach_url"))
                    showCoachTab();
                else if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION) && !SubscriptionManager.hasCoach2()) {
                    String productToOpen = uri.getQueryParameter("coach_payment_mode");
                    if (TextUtils.isEmpty(productToOpen))
                        openConversionPlans(FirebaseRemoteConfig.getInstance().getString("coach_payment_mode"), false, "is_from_uri".toUpperCase(), "coach");
                    else
                        openConversionPlans(productToOpen, true, "is_from_uri".toUpperCase(), "coach");
                } else if (SubscriptionManager.shouldOpenCoachChatByDefault())
                    onSessionReady();
                else if (!TextUtils.isEmpty(uri.getQueryParameter("coach_payment_mode")) && uri.getQueryParameter("coach_payment_mode").contains("upgrade"))
                    openConversionPlans(uri.getQueryParameter("coach_payment_mode"), true, "is_from_uri".toUpperCase(), "coach");
                else if (coachTabView != null) {
                    // Clicking the cached item sends the choice through navItemListener, so its
                    // gating still applies.
                    coachTabView.performClick();

                    if (uri.getQuery() != null && uri.getQuery().contains("open_appointment")) {
                        String openAppointment = uri.getQueryParameter("open_appointment");
                        // Only the value "true", in any letter case, opens the prebook dialog;
                        // openPrebookWebview itself returns at once for users who already have
                        // coach.
                        if ("true".equalsIgnoreCase(openAppointment))
                            openPrebookWebview();
                    }
                }

                break;
            case "open_secure_webview":
            case "secure_webview":
                // Links without host_type in the query are ignored, so a bare secure_webview link
                // opens nothing.
                if (uri.getQuery() == null || !uri.getQuery().contains("host_type"))
                    break;

                String hostType = uri.getQueryParameter("host_type");
                String tokenType = uri.getQueryParameter("token_type");
                String uri1 = uri.getQueryParameter("uri");
                AppHelper.showWebView(AppHelper.buildDarkModeUrl(hostType, uri1), getSupportFragmentManager(), tokenType, true);
                break;
            case "initiate_payment":
                if (uri.getQuery() == null || !uri.getQuery().contains("product_id"))
                    break;

                String product = uri.getQueryParameter("product_id");
                // An empty product_id returns from the whole method rather than breaking out of
                // the switch.
                if (TextUtils.isEmpty(product))
                    return;

                // A product id containing "coach" selects the coach tab after purchase. For
                // example "product_id=coach_m&channel=banner" calls openProduct("coach_m", true,
                // "banner"); without a channel the channel is "deeplink".
                openProduct(product, product.contains("coach"), uri.getQuery().contains("channel") ? uri.getQueryParameter("channel") : "deeplink");
                break;
            case "tools":
                if (uri.getQuery() != null) {
                    // Unlike the tools case in handleAction, toolpack_id is checked before groupId
                    // here, so a link with both opens the pack.
                    if (uri.getQuery().contains("toolpack_id")) {
                        ToolPackModel.ToolPackBaseModel model = new ToolPackModel.ToolPackBaseModel();
                        model.setToolPackId(uri.getQueryParameter("toolpack_id"));
                        Bundle bundleE = new Bundle();
                        bundleE.putSerializable("TOOL_PACK_BASE_MODEL", model);
                        Intent intent = new Intent(this, ToolsActivity.class);
                        intent.putExtra("model", bundleE);
                        startActivityForResult(intent, 432);
                    } else {
                        String type = uri.getQueryParameter("groupId");
                        if (!TextUtils.isEmpty(type)) {
                            ToolPackFragment fragment = new ToolPackFragment();
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("groupId", type);
                            fragment.setArguments(bundle1);
                            fragment.show2(getSupportFragmentManager().beginTransaction(), "category_toolpack");
                            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Starts ConversionPlans with request 3432, which triggers the delayed home refresh in
     * onActivityResult. An empty screenToOpen leaves out coach_payment_mode, so that screen uses
     * its own default.
     */
    private void openConversionPlans(String screenToOpen, boolean isFromUri, String srcOpen, String source) {
        Intent conversionIntent = new Intent(NavigationActivity.this, ConversionPlans.class);
        conversionIntent.putExtra("source", source);

        if (!TextUtils.isEmpty(screenToOpen))
            conversionIntent.putExtra("coach_payment_mode", screenToOpen);

        conversionIntent.putExtra("is_from_uri", isFromUri);
        conversionIntent.putExtra("SRC_OPEN", srcOpen);
        startActivityForResult(conversionIntent, 3432);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Bus handler for LogoutEvent: "COACH_CHAT" opens the coach chat, and "logout" stops coach
     * syncing and finishes. Any other action, or an empty one, is ignored.
     */
    @Subscribe
    public void openAction(LogoutEvent event) {
        if (TextUtils.isEmpty(event.getAction()))
            return;

        if (event.getAction().equals("COACH_CHAT"))
            onSessionReady();
        else if (event.getAction().equals("logout")) {
            // Errors are swallowed when page 1 is missing or is not a CoachFragment, so finish
            // still runs.
            try {
                CoachFragment coachFragment = (CoachFragment) pagerAdapter.getFragmentAt(1);
                coachFragment.setSyncEnabled(false);
            } catch (Exception e) {

            }
            finish();
        }
    }

    /**
     * Shows the appointment prebook page in a WebViewDialog, only for users without coach. Its
     * payment and login requests go to the coach page's fragment, and are dropped when that page
     * is not a CoachFragment.
     */
    private void openPrebookWebview() {
        if (SubscriptionManager.hasCoach2())
            return;

        // Despite its name, dayMode holds "true" when the app's default night mode is
        // MODE_NIGHT_YES, and "false" otherwise.
        String dayMode = String.valueOf(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
        Bundle bundle = new Bundle();
        bundle.putString("DARK_MODE", dayMode);
        ChatApplication.logEvent(new BoolStrings.AnalyticsEvent("PRE_PURCHASE_WEBVIEW_OPENED", bundle));
        WebViewDialog webViewDialog =
                new WebViewDialog(new WebViewDialog.WebViewResultListener() {
                    @Override
                    public void onPaymentRequested() {
                        Fragment coachTab = pagerAdapter.getFragmentAt(1);
                        if (coachTab instanceof CoachFragment)
                            ((CoachFragment) coachTab).openPurchaseOptions(true);
                    }

                    @Override
                    public void onLoginRequested() {
                        Fragment coachTab = pagerAdapter.getFragmentAt(1);
                        if (coachTab instanceof CoachFragment)
                            ((CoachFragment) coachTab).onCoachLogin();
                    }
                });
        Bundle argument = new Bundle();
        // The URL carries the dark_mode flag and the remote-config coach_payment_mode as query
        // parameters.
        argument.putString("url", "https://api.coach.example" + "/api/appointment/prebook" + "?dark_mode=" + dayMode + "&coach_payment_mode=" + FirebaseRemoteConfig.getInstance().getString("coach_payment_mode"));
        webViewDialog.setArguments(argument);
        webViewDialog.show(getSupportFragmentManager().beginTransaction(), "bookCoachWebview");
    }

    /**
     * RATE_US holds JSON with "date_time" (yyyy-MM-dd) and "rate_us". When more than 30 whole days
     * have passed since date_time, rate_us becomes true and is saved. For example, a date 31 days
     * back gives 31 > 30, so the dialog shows, while exactly 30 does not. Bad JSON or missing keys
     * are only logged.
     */
    private void checkRateUs() {
        if (preferences.contains(ContentPreference.PreferenceKey.RATE_US)) {
            String rateUs = preferences.getString(ContentPreference.PreferenceKey.RATE_US);
            try {
                JSONObject object = new JSONObject(rateUs);
                String timeOfOpen = object.getString("date_time");
                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
                DateTime dateTime = formatter.parseDateTime(timeOfOpen);
                DateTime currentTime = new DateTime();

                Days diff = Days.daysBetween(dateTime, currentTime);
                if (diff.getDays() > 30)
                    object.put("rate_us", true);

                // The object is written back on every check, even when nothing changed.
                preferences.putString(ContentPreference.PreferenceKey.RATE_US, object.toString());
                if (object.getBoolean("rate_us"))
                    showRateDialog();

            } catch (Exception e) {
                Logger.log("Exception", e.getMessage());
            }
        }
    }

    /**
     * Replays the stored pendingUri once. A "referrer" path with a stored referrer code redeems
     * that code and then refreshes the tab titles; any other link goes through handleUri. Called
     * from onStart and on PromiseEvent.
     */
    private void handlePendingUri() {
        if (!TextUtils.isEmpty(pendingUri)) {
            Uri uri = Uri.parse(pendingUri);

            if (uri.getPath() != null && uri.getPath().equals("referrer") && ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.REFERRER_CODE)) {
                String referrerCode = ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER_CODE);
                if (!TextUtils.isEmpty(referrerCode))
                    redeemAccessCode(referrerCode, referralData -> updateTabTitles());
            } else
                handleUri(uri);

            // Cleared after either branch, so the URI is not handled again on the next onStart or
            // event.
            pendingUri = null;
        }
    }

    /**
     * Reports that a feed element was engaged with. The call is not awaited or retried, and its
     * result is only logged.
     */
    private void postEngagement(String elementId) {
        Map<String, String> map = new HashMap<>();
        map.put("elementId", elementId);
        map.put("type", "engaged");
        Call<ResponseBody> responseBodyCall = BotApiClient.getInstance().getBotApiService().postEngagementData(map);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.code() == 200) {
                    Logger.log(className, "onResponse: posted");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Logger.log(className, "onResponse: failed");
            }
        });
    }

    @SuppressLint("RestrictedApi")
    final void updateTabTitles() {
        Map<String, BaseModel> modelMap = SubscriptionManager.getTabMap2();
        if (modelMap != null) {
            BottomNavigationItemView homeItem = bottomNavigation.findViewById(R.id.navigation_home_id);
            if (homeItem != null && modelMap.containsKey("home")) {
                homeItem.setTitle(SubscriptionManager.getTabMap2().get("home").getTitle());
                homeItem.getItemData().setTitle(SubscriptionManager.getTabMap2().get("home").getTitle());
            }

            BottomNavigationItemView coachItem = bottomNavigation.findViewById(R.id.navigation_coach_id);
            if (coachItem != null && modelMap.containsKey("coach")) {
                coachItem.setTitle(SubscriptionManager.getTabMap2().get("coach").getTitle());
                coachItem.getItemData().setTitle(SubscriptionManager.getTabMap2().get("coach").getTitle());
            }

            BottomNavigationItemView toolsItem = bottomNavigation.findViewById(R.id.navigation_tools_id);
            if (toolsItem != null && modelMap.containsKey("tools")) {
                toolsItem.setTitle(SubscriptionManager.getTabMap2().get("tools").getTitle());
                toolsItem.getItemData().setTitle(SubscriptionManager.getTabMap2().get("tools").getTitle());
            }

            BottomNavigationItemView journeyItem = bottomNavigation.findViewById(R.id.navigation_journey_id);
            if (journeyItem != null && modelMap.containsKey("journal")) {
                journeyItem.setTitle(SubscriptionManager.getTabMap2().get("journal").getTitle());
                journeyItem.getItemData().setTitle(SubscriptionManager.getTabMap2().get("journal").getTitle());
            }
        }
    }

    /**
     * Loads the popup's share image as a bitmap with Glide, saves it to the cache as
     * shared_res.png at quality 100, and shares it with the link and message joined by the
     * platform line separator. If the load fails, nothing is shared.
     */
    private void shareInAppImage(final InAppModel.Button button) {
        RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
        builder.load(button.getShareImage());
        builder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                String shareMessage = button.getShareLink() + System.getProperty("line.separator") + button.getShareMessage();
                NavigationActivity.this.shareImage(NavigationActivity.this.saveBitmapToCache(bitmap, "shared_res.png", 100), shareMessage, NavigationActivity.this);
            }

            @Override
            public void onLoadCleared(Drawable errorDrawable) {
            }
        });
    }

    /**
     * Shows a rating prompt unless the activity is finishing. When RATE_TIME_OPEN is stored, the
     * prompt appears only if that time is more than 15 days old; without it, the prompt shows at
     * once. Remote config enable_native_reviewer selects the in-app review; otherwise standard
     * builds add RatingDialogFragment and alternate builds use showFragmentDialog.
     */
    private void showRateDialog() {
        if (isFinishing()) {
            return;
        }

        RatingDialogFragment rating = new RatingDialogFragment();

        boolean nativeReviewer = FirebaseRemoteConfig.getInstance().getBoolean("enable_native_reviewer");
        if (preferences.contains(ContentPreference.PreferenceKey.RATE_TIME_OPEN)) {
            String rateTime = preferences.getString(ContentPreference.PreferenceKey.RATE_TIME_OPEN);
            DateTime inSessionOpen = new DateTime(rateTime);
            DateTime past = new DateTime().minusDays(15);
            if (inSessionOpen.getMillis() < past.getMillis()) {
                if (nativeReviewer)
                    requestInAppRating();
                else if (!ChatApplication.isAlternateBuild()) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(rating, "rating");
                    fragmentTransaction.commit();
                } else
                    showFragmentDialog(getSupportFragmentManager(), false, null);
            }
        } else {
            if (nativeReviewer)
                requestInAppRating();
            else if (!ChatApplication.isAlternateBuild()) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(rating, "rating");
                fragmentTransaction.commit();
            } else
                showFragmentDialog(getSupportFragmentManager(), false, null);
        }
    }

    /**
     * The flavour's should_agree_terms may be the string "true" or a Boolean; for example "TRUE"
     * counts as false, because equals is case-sensitive. When required, and the agreement pref is
     * absent or true, the callback gets false and the partner terms load. Otherwise an
     * AgreementDialog shows when the accepted terms version differs from the current one, and the
     * callback gets true.
     */
    public void checkTermsAgreed(ResultCallback2<Boolean> termsAgreed) {
        Map<String, Object> details = SubscriptionManager.getFlavorDetails2();
        boolean b = false;
        if (details != null && details.containsKey("should_agree_terms")) {
            Object value = details.get("should_agree_terms");
            if (value instanceof String)
                b = value.equals("true");
            else if (value instanceof Boolean)
                b = (boolean) value;
        }

        if (b && (!ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.PARTNER_TERMS_AGREED) || ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.PARTNER_TERMS_AGREED))) {
            // The callback runs before the terms request, so onCreate's lock checks are skipped in
            // this case.
            termsAgreed.onResult(false);
            openPartnerTerms();
        } else {
            String termsVersion = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TERMS_VERSION);
            String termsAgreedVersion = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.ACCEPTED_TERMS_VERSION);
            if (termsAgreedVersion != null && !termsAgreedVersion.equals(termsVersion)) {
                AgreementDialog.newInstance(getSupportFragmentManager(), termsVersion);
            }
            termsAgreed.onResult(true);
        }
    }

    @Override
    public void onSharingChanged(boolean can_share) {
        if (can_share)
            slidingMenu.refreshShareOption();
    }

    @Override
    public void onPillClicked(HomeScreen.ButtonOption option, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            switch (uri) {
                case "open_i_want":
                    ChatApplication.trackEvent("QUICK_ACCESS_CLICKED");
                    ForNowDialog.showDialog(getSupportFragmentManager(), "forNow");
                    break;
            }
        } else
            onOptionSelected(option);
    }

    @Override
    public void onOptionSelected(HomeScreen.ButtonOption option) {
        Intent intent;
        boolean isDay;
        switch (option.getAction()) {
            case "open_notifications":
            case "manage_notifications":
                intent = new Intent(this, NotificationActivity.class);
                intent.putExtra("source", "from_chat");
                startActivityForResult(intent, 432);
                break;
            // Toggles between forced night and forced day. IS_DAY stores whether the previous mode
            // was night: night to day saves true, and any other mode to night saves false.
            // recreate() applies the new theme.
            case "change_theme":
                int mode = AppCompatDelegate.getDefaultNightMode();
                if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    isDay = mode == AppCompatDelegate.MODE_NIGHT_YES;
                    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.IS_DAY, isDay);
                    recreate();
                } else {
                    ChatApplication.trackEvent("NIGHT_MODE");
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    isDay = mode == AppCompatDelegate.MODE_NIGHT_YES;
                    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.IS_DAY, isDay);
                    recreate();
                }
                break;
            case "open_pin_screen":
                // From Lollipop the PIN setup is a dialog with empty arguments; older versions use
                // the full PIN screen under request 1302.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    EnablePinDialog editNameDialogFragment = new EnablePinDialog();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    editNameDialogFragment.setArguments(bundle);
                    editNameDialogFragment.showDialog(transaction, "enable_pin");
                } else {
                    startActivityForResult(new Intent(NavigationActivity.this, ApplicationPinScreen.class), 1302);
                }
                break;
            default:
                // Cleared so the chat starts a new session rather than resuming; onRefresh sets it
                // true for the opposite.
                ChatFragment.sessionResumed = false;
                intent = new Intent(this, WysaChatActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("start-new-chat", true);
                bundle1.putSerializable("cardItem", option);
                intent.putExtras(bundle1);
                startActivityForResult(intent, 432);
                this.overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                break;
        }
    }

    @Subscribe
    public void Event(CloseActivityEvent event) {
        if (!finishOnEvent) {
            NavigationActivity.this.finish();
        }
    }

    @Override
    public void onButtonClick(InAppModel.Button button) {
        super.onButtonClick(button);
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", button.getAction());
        if (!TextUtils.isEmpty(button.getUri()))
            bundle.putString("URI", button.getUri());

        ChatApplication.logEvent(new BoolStrings.AnalyticsEvent("IN_APP_BTN_CLICKED", bundle));

        if (!TextUtils.isEmpty(button.getAction()) && button.getAction().equals("share_link"))
            shareInAppImage(button);
        else
            handleAction(button.getAction(), "InAppPopup", button.getUri(), button.getTokenType(), button.getHostType());
    }

    @Override
    public void onPremiumRequired(String product) {
        if (SubscriptionManager.isPremiumToolsUnlocked2())
            return;
        Intent intent = new Intent(this, ToolPremiumActivity.class);

        if (!TextUtils.isEmpty(product)) {
            intent.putExtra("tool_payment_mode", product);
            intent.putExtra("SRC_OPEN", "URI");
        } else
            intent.putExtra("SRC_OPEN", "FEED");

        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        ChatFragment.sessionResumed = true;
        Intent intent = new Intent(this, WysaChatActivity.class);
        intent.putExtra("safe", "empty");
        startActivityForResult(intent, 432);
        this.overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
    }

    @Override
    protected void navigateToHome() {
        super.navigateToHome();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String title, String body) {
        if (SystemClock.elapsedRealtime() - lastClickTime3 < 1000) {
            return;
        }
        lastClickTime3 = SystemClock.elapsedRealtime();
        AppHelper.showWebView(title, getSupportFragmentManager(), body, true);
    }

    @Override
    protected void reloadNavigation() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTokens(List<String> tokens) {
        for (String token : tokens)
            getBillingManager().consumePurchase(token, (billingResult, purchaseToken) -> {
            });

        onNoTokens();
    }

    @Override
    public void revokeConsent() {
    }

    @Override
    public void dismiss() {

    }

    @Override
    protected void onRetry() {
    }

    /**
     * Maps a pager index to its tab event: 0 HOME_TAB, 1 COACH_TAB, 2 TOOLKIT_TAB, 3 JOURNEY_TAB.
     * Other indexes log nothing. CHANNEL is added only for a non-empty source; for example (2,
     * "FEED") logs TOOLKIT_TAB with CHANNEL=FEED.
     */
    void trackTabEvent(int pos, String source) {
        Logger.log("event", "pos " + pos);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(source))
            bundle.putString("CHANNEL", source);

        BoolStrings.AnalyticsEvent event = null;
        switch (pos) {
            case 0:
                event = new BoolStrings.AnalyticsEvent("HOME_TAB", bundle);
                break;
            case 1:
                event = new BoolStrings.AnalyticsEvent("COACH_TAB", bundle);
                break;
            case 2:
                event = new BoolStrings.AnalyticsEvent("TOOLKIT_TAB", bundle);
                break;
            case 3:
                event = new BoolStrings.AnalyticsEvent("JOURNEY_TAB", bundle);
                break;
        }

        if (event != null)
            ChatApplication.logEvent(event);
    }

    /**
     * Pager adapter with exactly four pages in a fixed order. It tracks the live fragments by
     * position through weak references, and on every data change it rebuilds the titles and all
     * fragments.
     */
    public class TabsAdapter extends FragmentStatePagerAdapter {
        /**
         * Four spaces placed on each side of server-supplied titles, so for example "Coach"
         * becomes "    Coach    "; getItem trims it again for the web view title.
         */
        String padding = "    ";
        /**
         * Resource titles are defaults, replaced in initTabs by any titles the subscription tab
         * map supplies.
         */
        String homeTitle = NavigationActivity.this.getResources().getString(R.string.home_tab);
        String coachTitle = NavigationActivity.this.getResources().getString(R.string.coach_tab);
        String toolsTitle = NavigationActivity.this.getResources().getString(R.string.self_care_tab);
        String journalTitle = NavigationActivity.this.getResources().getString(R.string.journal_tab);
        /**
         * Weak references keep the adapter from holding fragments the FragmentManager has
         * released; lookups return null for pages not yet created or already collected.
         */
        SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();
        List<String> tabTitles = new ArrayList<>();
        /**
         * Keeps the last non-null flavour details; a later null from SubscriptionManager leaves
         * the previous config in place.
         */
        private Map<String, Object> config;

        public TabsAdapter(FragmentManager fm, int behaviour) {
            super(fm, behaviour);
            initTabs();
        }

        /**
         * Rebuilds the four titles in pager order. The list is cleared first, so repeated calls
         * from notifyDataSetChanged keep getCount at four.
         */
        private void initTabs() {
            ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.FLAVOUR_TO_SHOW);
            tabTitles.clear();
            if (SubscriptionManager.getFlavorDetails2() != null) {
                config = SubscriptionManager.getFlavorDetails2();
            }

            Map<String, BaseModel> tabs = SubscriptionManager.getTabMap2();
            if (tabs != null) {
                if (tabs.containsKey("home"))
                    homeTitle = String.format("%s%s%s", padding, SubscriptionManager.getTabMap2().get("home").getTitle(), padding);

                if (tabs.containsKey("coach"))
                    coachTitle = String.format("%s%s%s", padding, SubscriptionManager.getTabMap2().get("coach").getTitle(), padding);

                if (tabs.containsKey("tools"))
                    toolsTitle = String.format("%s%s%s", padding, SubscriptionManager.getTabMap2().get("tools").getTitle(), padding);

                if (tabs.containsKey("journal"))
                    journalTitle = String.format("%s%s%s", padding, SubscriptionManager.getTabMap2().get("journal").getTitle(), padding);
            }

            tabTitles.add(homeTitle);
            tabTitles.add(coachTitle);
            tabTitles.add(toolsTitle);
            tabTitles.add(journalTitle);
        }

        @Override
        public int getCount() {
            // Always four, since initTabs adds exactly four entries.
            return tabTitles.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The position is recorded whether the fragment is new or restored by the superclass,
            // so getFragmentAt reaches whatever page is live.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentRefs.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public void notifyDataSetChanged() {
            // Titles must be rebuilt before the superclass asks for pages, because getItem matches
            // positions by title.
            initTabs();
            super.notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the padded title, spaces included.
            return tabTitles.get(position);
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no fragment states, so pages start fresh after the activity is
            // recreated.
            return null;
        }

        @Override
        public Fragment getItem(int pos) {
            String label = tabTitles.get(pos);
            if (label.equals(homeTitle))
                return new HomeFragment();
            else if (label.equals(coachTitle) && config != null && config.containsKey("coach_url")) {
                if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.IS_DAY) && !ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY))
                    return WebViewFragment.newInstance((String) config.get("coach_url"), (String) config.get("type"), coachTitle.trim());
                else
                    return WebViewFragment.newInstance((String) config.get("coach_url") + "/?mode=day", (String) config.get("type"), coachTitle.trim());
            } else if (label.equals(coachTitle))
                return new CoachFragment();
            else if (label.equals(toolsTitle))
                return ToolsFragment.newInstance(false);
            else if (label.equals(journalTitle))
                return JourneyFragment.newInstance();
            else
                return JourneyFragment.newInstance();
        }

        /**
         * Returns the live fragment at a pager position, or null when that page was never
         * instantiated or has been collected; callers check the type before casting.
         */
        Fragment getFragmentAt(int pos) {
            WeakReference<Fragment> ref = fragmentRefs.get(pos);
            return ref != null
                    ? ref.get()
                    : null;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page whenever
            // notifyDataSetChanged runs.
            return POSITION_NONE;
        }
    }

    /**
     * Recursively dismisses every DialogFragment in this manager and its children, allowing state
     * loss, so popups opened before a purchase close afterwards. Other fragments are left in
     * place.
     */
    public void refreshFragments(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null)
            return;

        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment)
                (((DialogFragment) fragment)).dismissAllowingStateLoss();

            FragmentManager childManager = fragment.getChildFragmentManager();
            if (childManager != null)
                refreshFragments(childManager);
        }
    }

    public void removeFragmentByTag(FragmentManager fm, String tag) {
        // Removes the tagged fragment with a fade. commit() needs the activity's state to be
        // unsaved, so it is called from onNewIntent.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Buys the tools subscription on the "forNow" channel and, after verification succeeds,
     * refreshes the visible tab, starts a chat with the card item and closes open dialogs. On
     * failure the billing manager is destroyed, and a failed verification stops after hiding the
     * progress.
     */
    public void handleForNowItem(CardsItem item) {
        purchaseProduct(SubscriptionManager.getToolsProductId(), "subs", new BaseBillingActivity.PurchaseCallback() {
            @Override
            public void onError2() {
                if (getBillingManager() != null)
                    getBillingManager().destroy();
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onVerified(JSONArray purchaseTokens) {
                verifyPurchases(purchaseTokens, success -> {
                    getBillingManager().destroy();
                    NavigationActivity.this.dismissProgress();

                    if (!success)
                        return;

                    if (viewPager != null) {
                        int currentTab = viewPager.getCurrentItem();
                        if (currentTab == 1) {
                            // Clearing the stored coach token before re-showing the coach page
                            // makes it load again as the newly subscribed user.
                            ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.COACH_TOKEN, null);
                            Fragment fragment = pagerAdapter.getFragmentAt(1);
                            if (fragment instanceof CoachFragment)
                                fragment.setUserVisibleHint(true);
                        } else if (currentTab == 2) {
                            pagerAdapter.getFragmentAt(2).setUserVisibleHint(true);
                        }
                    }

                    ChatFragment.sessionResumed = false;
                    Intent intent = new Intent(NavigationActivity.this, WysaChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cardItem", item);
                    intent.putExtras(bundle);
                    NavigationActivity.this.startActivity(intent);
                    NavigationActivity.this.overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                    refreshFragments(NavigationActivity.this.getSupportFragmentManager());
                }, NavigationActivity.this);
            }
        }, "forNow");
    }

    @Override
    public void showCoachPacks(ArrayList<BootCampModel.CoachPack> data, PlanDetailsModel details, String levelId, String coach_payment_screen) {
        if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION))
            openConversionPlans(coach_payment_screen, false, "COACH_TAB", "coach_feed");
        else
            AppHelper.showLongTermPlans(getSupportFragmentManager(), data, details, levelId, coach_payment_screen);
    }

    @Override
    public void onIssueSelected(String note, String type) {
    }

    /**
     * Buys a subscription on the given channel. Once verification returns, it destroys the billing
     * manager, hides progress and closes dialogs, then clicks the coach item for coach products so
     * the listener re-checks access.
     */
    public void openProduct(String productId, boolean isCoach, String channel) {
        purchaseProduct(productId, "subs", new BaseBillingActivity.PurchaseCallback() {
            @Override
            public void onError2() {
                if (getBillingManager() != null)
                    getBillingManager().destroy();
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onVerified(JSONArray purchaseTokens) {
                verifyPurchases(purchaseTokens, b -> {
                    getBillingManager().destroy();
                    NavigationActivity.this.dismissProgress();
                    NavigationActivity.this.refreshFragments(NavigationActivity.this.getSupportFragmentManager());

                    if (isCoach)
                        bottomNavigation.findViewById(R.id.navigation_coach_id).performClick();
                }, NavigationActivity.this);
            }
        }, channel);
    }

    @Override
    public void showMessage(int pos, String threadId) {
        if (viewPager == null)
            return;

        this.tabSource = threadId;
        tabSelectedFromCode = true;
        if (pos != -1) {
            viewPager.setCurrentItem(pos);
            selectTab(pos);
        } else
            selectTab(viewPager.getCurrentItem());
    }

    @Override
    public void onCardClicked(final CardsItem item) {
        if (SystemClock.elapsedRealtime() - lastClickTime3 < 1000) {
            return;
        }
        lastClickTime3 = SystemClock.elapsedRealtime();
        switch (item.getAction()) {
            case "continue_chat":
                ChatFragment.sessionResumed = false;
                Intent intent = new Intent(this, WysaChatActivity.class);
                intent.putExtra("start-new-chat", true);
                startActivityForResult(intent, 432);
                this.overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                break;
            case "open_coach_chat":
                // Coach syncing is paused while the chat screen is open; the request 431 branch of
                // onActivityResult turns it back on.
                Fragment coachTab = pagerAdapter.getFragmentAt(1);
                if (coachTab instanceof CoachFragment)
                    ((CoachFragment) coachTab).setSyncEnabled(false);
                startActivityForResult(new Intent(NavigationActivity.this, CoachChatActivity.class), 431);
                break;
            case "open_audio_screen":
                if (item.getAudioContent() != null) {
                    Intent audioIntent = new Intent(this, ExoPlayer.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CONTENT", item.getAudioContent());
                    audioIntent.putExtras(bundle);
                    startActivity(audioIntent);
                }
                break;
            case "book_session":
                intent = new Intent(this, BookSessionActivity.class);
                intent.putExtra("source", "feed");
                startActivityForResult(intent, 653);
                break;
            case "upcoming_session":
                break;
            case "book_coach_session":
                openPrebookWebview();
                // The 200 ms delay lets the prebook dialog start showing before the coach tab is
                // selected underneath it.
                new Handler().postDelayed(() -> showMessage(1, "FEED_CARD"), 200);
                break;
            case "youtube":
                startActivity(AppHelper.youtubeChannelIntent(getPackageManager()));
                overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                break;
            case "open_purchase_popup":
                AppHelper.showPromptDialog(getSupportFragmentManager().beginTransaction());
                break;
            case "open_coach":
                // Static flag on HomeFragment, set before switching to the coach tab.
                HomeFragment.isFeedVisible = true;
                showMessage(1, "FEED_CARD");
                if (item.getElementId() != null)
                    postEngagement(item.getElementId());

                break;

            case "open_coach_plans_popup":
                intent = new Intent(NavigationActivity.this, ConversionPlans.class);
                intent.putExtra("source", "coach");
                intent.putExtra("SRC_OPEN", "FEED");
                startActivityForResult(intent, 3432);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case "external_uri":
            case "open_uri":
                AppHelper.openDeepLink(this, item.getUri());
                break;
            case "open_webview":
                // Any failure to start the view intent, such as no app for the link, is logged and
                // the click is dropped.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUri()));
                try {
                    startActivity(browserIntent);
                } catch (Exception e) {
                    Logger.log("Exception", e.getMessage());
                }
                break;
            case "referral_screen":
                intent = new Intent(this, ReferralActivity.class);
                intent.putExtra("SOURCE", "card");
                startActivityForResult(intent, 6745);
                break;
            case "start_chat":
                ChatFragment.sessionResumed = false;
                intent = new Intent(this, WysaChatActivity.class);
                intent.putExtra("start-new-chat", true);
                intent.putExtra("cardItem", item);
                startActivityForResult(intent, 432);
                this.overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                break;
            case "open_wysa_voice":
                ChatFragment.sessionResumed = false;
                intent = new Intent(this, WysaChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cardItem", item);
                bundle.putBoolean("start-new-chat", true);
                bundle.putBoolean("enable_voice_chat", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 432);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "open_faq_screen":
                triggerFeedback(item.getType(), "FEED");
                break;
            case "open_toolkit":
                tabSource = "FEED_CARD";
                tabSelectedFromCode = true;
                bottomNavigation.findViewById(R.id.navigation_tools_id).performClick();
                break;
            case "open_secure_webview":
                String uri = "/api/appointment";
                if (!TextUtils.isEmpty(item.getUri()))
                    uri = item.getUri();

                AppHelper.showWebView(AppHelper.buildDarkModeUrl(item.gethost(), uri), getSupportFragmentManager(), item.getTokenType(), true);
                break;
        }
    }

    @Override
    public void onShieldClick(CardsItem card, final PlansModel.Item item, Pair<View, String> view, int position, String type) {
        if (SystemClock.elapsedRealtime() - lastClickTime3 < 1000) {
            return;
        }
        lastClickTime3 = SystemClock.elapsedRealtime();
        Bundle bundle = new Bundle();
        bundle.putString("source".toUpperCase(), type);
        bundle.putString("ITEM", item.getTitle());
        bundle.putInt("INDEX", position);
        ChatApplication.sendEvent(new BoolStrings.AnalyticsEvent(type.equals("therapy_shield") ? "TSS_ITEM_CLICKED" : "SS_CLICKED", bundle), true);

        final String action = item.getAction();
        if (TextUtils.isEmpty(action))
            return;

        switch (action) {
            case "open_webview":
                Intent intent = new Intent(this, ActivityWebView.class);
                bundle = new Bundle();
                bundle.putSerializable("ITEM", item);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "open_purchase_popup":
                AppHelper.showPromptDialog(getSupportFragmentManager().beginTransaction());
                break;
            case "book_coach_session":
                openPrebookWebview();
                new Handler().postDelayed(() -> showMessage(1, "SS_"), 200);
                break;
            case "open_silver_line":
                intent = new Intent(this, ActivityWebView.class);
                bundle = new Bundle();
                bundle.putSerializable("ITEM", item);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "open_secure_webview":
                String uri = "/api/appointment";
                if (!TextUtils.isEmpty(item.getUri()))
                    uri = item.getUri();

                AppHelper.showWebView(AppHelper.buildDarkModeUrl(item.getHost(), uri), getSupportFragmentManager(), item.getTokenType(), true);
                break;
            case "open_coach_journey_webview":
                // Unlike openPrebookWebview, dark mode here is the inverse of the stored IS_DAY
                // pref rather than the current night-mode setting.
                String dayMode = String.valueOf(!ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY));
                String url = "https://api.coach.example" + item.getUri() + "?dark_mode=" + dayMode;
                AppHelper.showWebView(url, getSupportFragmentManager(), item.getTokenType(), false);
                break;
            case "open_tools":
                selectTab(2);
                break;
            case "open_uri":
                AppHelper.openDeepLink(this, item.getUri());
                break;
            case "external_uri":
                // Routed in-app through handleUri, whereas open_uri goes to
                // AppHelper.openDeepLink.
                Uri uri3 = Uri.parse(item.getUri());
                handleUri(uri3);
                break;
            case "open_coach_chat":
                Fragment coachTab = pagerAdapter.getFragmentAt(1);
                if (coachTab instanceof CoachFragment)
                    ((CoachFragment) coachTab).setSyncEnabled(false);
                startActivityForResult(new Intent(NavigationActivity.this, CoachChatActivity.class), 431);
                break;
            case "open_wysa_chat":
                ChatFragment.sessionResumed = false;
                intent = new Intent(this, WysaChatActivity.class);
                bundle = new Bundle();
                // The shield item's payload overwrites the card's, so the chat receives the card
                // with the item's payload.
                card.setPayload(item.getPayload());
                bundle.putSerializable("cardItem", card);

                if (item.getBackgroundDetails() != null)
                    bundle.putStringArrayList("window_background", new ArrayList<>(item.getBackgroundDetails().getGradient().getColors()));

                intent.putExtras(bundle);
                startActivityForResult(intent, 432);
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "open_wysa_voice":
                ChatFragment.sessionResumed = false;
                intent = new Intent(this, WysaChatActivity.class);
                intent.putExtra("enable_voice_chat", true);
                bundle = new Bundle();
                card.setPayload(item.getPayload());
                bundle.putSerializable("cardItem", card);

                if (item.getBackgroundDetails() != null)
                    bundle.putStringArrayList("window_background", new ArrayList<>(item.getBackgroundDetails().getGradient().getColors()));

                intent.putExtras(bundle);
                startActivityForResult(intent, 432);
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "open_tool_pack":
                bundle = new Bundle();
                bundle.putString("source", type);
                bundle.putString("TITLE", item.getTitle());
                ChatApplication.sendEvent(new BoolStrings.AnalyticsEvent("TP_OPENED", bundle), true);
                ToolPackModel.ToolPackBaseModel model = new ToolPackModel.ToolPackBaseModel();
                model.setToolPackId(item.getToolPackId());
                Bundle bundleE = new Bundle();
                bundleE.putSerializable("TOOL_PACK_BASE_MODEL", model);
                intent = new Intent(this, ToolsActivity.class);
                intent.putExtra("model", bundleE);
                startActivityForResult(intent, 432);
                break;
            case "open_todos":
                Intent todoIntent = new Intent(this, CheckListActivity.class);
                startActivity(todoIntent);
                break;
            case "open_thought_box":
                intent = new Intent(this, ActivityThoughtBox.class);
                bundle = new Bundle();
                bundle.putSerializable("ITEM", item);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2435);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "open_shield_srt":
            case "open_shield_media":
                intent = new Intent(this, ActivityShield.class);
                bundle = new Bundle();
                bundle.putSerializable("ITEM", item);
                intent.putExtras(bundle);
                // Both shield media actions share ActivityShield and request 2435.
                startActivityForResult(intent, 2435);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.bottom_tabs_background);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(null);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.bottom_tabs_background));
        }

        // A saved state carrying "ACTIVITY" skips all further setup, including the layout.
        if (savedInstanceState != null && savedInstanceState.containsKey("ACTIVITY"))
            return;

        animationScreen = getIntent().getBooleanExtra("animationScreen", false);
        // ONBOARDING sets both flags from one extra; onboardingFlag gates the credential prompt
        // and fromOnboardingFlag the status fetch in onStart.
        fromOnboardingFlag = onboardingFlag = getIntent().getBooleanExtra("ONBOARDING", false);
        if (getIntent().getBooleanExtra("IMMEDIATE", false)) {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ACTION")
                    && getIntent().getExtras().getString("ACTION") != null) {
                // The action runs at once with an empty uri, and skipUriHandling stops the launch
                // link from running a second default action when the intent is replayed later.
                handleAction(getIntent().getExtras().getString("ACTION"), "ONBOARDING", "", null, null);
                skipUriHandling = true;
            }

        } else
            skipUriHandling = false;

        InAppManager.getInstance().fetchPopups((extras, success) -> {
            if (success)
                return;

            ChatApplication.logEvent(new BoolStrings.AnalyticsEvent("IN_APP_FETCH_FAILED", extras));
        });

        NotificationViewModel viewModel = new ViewModelProvider(this).get(NotificationViewModel.class);
        // Notifications emitted by the view model are handed to the local scheduler; the observer
        // is bound to this activity's lifecycle.
        viewModel.getNotifications().observe(this, notification -> NotificationScheduler.getInstance().scheduleNotifications(this, notification));

        handler = new Handler();
        // Offline start only warns; setup continues.
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(getApplicationContext(), "Network connection is disabled", Toast.LENGTH_LONG).show();
        }

        // App shortcuts exist from API 25, so older versions skip adding them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            ShortcutHelper.addShortcuts(this, ShortcutHelper.ShortcutMap.SOS, ShortcutHelper.ShortcutMap.COACH);

        MainBinding bindingView = DataBindingUtil.setContentView(this, R.layout.main_activity_bottom);
        viewPager = findViewById(R.id.frmHomeContainer);
        toolbar = findViewById(R.id.coach_toolbar_collapse);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.coach_collapse_toolbar_layout);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedToolbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedToolbar);

        bottomNavigation = findViewById(R.id.bottomNavigation);

        final View view = findViewById(R.id.parent);
        // The root stays invisible until the delayed setup builds the tabs, so the user does not
        // see an empty pager.
        view.setVisibility(View.INVISIBLE);
        // Launches from a deep link wait longer before the tabs are built
        long time = (getIntent().getData() != null
                && getIntent().getData().getScheme() != null
                && getIntent().getData().getScheme().equals("exampleapp"))
                ? 2000
                : 500;

        // Everything that needs the pager and bar runs in this delayed block, 2000 ms for the
        // app's own scheme and 500 ms otherwise.
        handler.postDelayed(() -> {
            view.setVisibility(View.VISIBLE);
            // The root is already made visible, so a layout without the pager shows but gets no
            // tabs.
            if (viewPager == null)
                return;

            toolbar.setTitle("For Now");
            setSupportActionBar(toolbar);
            slidingMenu = new MoreSlidingMenu(this);
            slidingMenu.attachMenu(this);

            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the selected page; the others
            // stay started.
            pagerAdapter = new TabsAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            trackTabEvent(0, "LAUNCH");

            if (firstLaunch) {
                ChatApplication.trackEvent("TABS_LOADED");
                firstLaunch = false;
            }

            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new NavigationPageListener(this));
            // A limit of four keeps all four pages alive once created, so getFragmentAt can reach
            // them while other tabs are shown.
            viewPager.setOffscreenPageLimit(4);
            // With swiping off, pages change only through the bar or code.
            viewPager.setSwipeable(false);

            bottomNavigation.setOnNavigationItemSelectedListener(navItemListener);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                bottomNavigation.setBackgroundTintList(null);

            // Posted to run on a later pass of the main loop, after the listener is attached.
            new Handler().post(() -> updateTabTitles());
            // Replays the launch intent now that the bar and pager exist; this also caches
            // coachTabView.
            onNewIntent(getIntent());

            NavigationActivity.skipUriHandling = false;
            finishOnEvent = false;
            // Lock checks run only after terms are accepted. An app PIN takes priority; then a
            // stored DEFAULT_LOCK prompts for device credentials under request 456, except during
            // onboarding. A SYSTEM_LOCK_ENABLE pref without DEFAULT_LOCK only stores DEFAULT_LOCK,
            // so the prompt starts on the next launch; a subscription lock prompts when
            // animationScreen is set and otherwise only stores the flag.
            checkTermsAgreed(termsAgreed -> {
                if (!termsAgreed)
                    return;

                if (AppHelper.hasLockPin()) {
                    Intent i = new Intent(this, ApplicationPinScreen.class);
                    i.putExtra("REQUEST", "CHECK");
                    startActivityForResult(i, PIN_REQUEST_CODE);
                } else {
                    boolean defaultLock = ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.DEFAULT_LOCK);
                    if (!onboardingFlag && defaultLock && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (isFinishing())
                            return;

                        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                        // Without a secure keyguard there are no credentials to confirm, so the
                        // prompt is skipped.
                        if (keyguardManager != null && !keyguardManager.isKeyguardSecure())
                            return;

                        final Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(getString(R.string.pinscreen_title), getString(R.string.pinscreen_desc));
                        startActivityForResult(intent, 456);
                    } else if (!defaultLock && ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE))
                        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.DEFAULT_LOCK, true);
                    else if (SubscriptionManager.isLockEnabled() && animationScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                        if (keyguardManager != null && !keyguardManager.isKeyguardSecure())
                            return;

                        final Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(getString(R.string.pinscreen_title), getString(R.string.pinscreen_desc));
                        startActivityForResult(intent, 456);
                    } else if (SubscriptionManager.isLockEnabled())
                        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.DEFAULT_LOCK, true);
                }
            });

        }, time);

        // Alternate builds check the rating here; standard builds check in onStart and on the
        // first back press.
        if (ChatApplication.isAlternateBuild()) {
            checkRateUs();
        }
    }

    @Override
    protected void onDestroy() {
        // The socket connection and its singleton are torn down when this activity is destroyed,
        // unless the runtime class name equals CoachChatActivity's.
        if (!className.equals(CoachChatActivity.class.getName())) {
            SocketClient.getInstance().disconnect();
            SocketClient.clearInstance();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TriggerModel triggerModel) {
        InAppManager.getInstance().showPopup(getSupportFragmentManager(), triggerModel, (extras, isShown) -> {
            if (isShown) {
                Bundle bundle = new Bundle();
                bundle.putString("TRIGGER", triggerModel.getTrigger());
                ChatApplication.logEvent(new BoolStrings.AnalyticsEvent("OPEN_IN_APP_DIALOG", bundle));
            } else
                ChatApplication.logEvent(new BoolStrings.AnalyticsEvent("IN_APP_OPEN_FAILED", extras));
        });
    }

    /**
     * Forwards every extra in the bundle to the chat screen and starts a new session rather than
     * resuming.
     */
    public void openChatWithBundle(Bundle bundle) {
        ChatFragment.sessionResumed = false;
        Intent intent = new Intent(this, WysaChatActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 432);
        this.overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Any category tool-pack sheet is removed first, so a new route does not open under it.
        removeFragmentByTag(getSupportFragmentManager(), "category_toolpack");

        Bundle bundle = intent.getExtras();

        if (bottomNavigation != null)
            coachTabView = bottomNavigation.findViewById(R.id.navigation_coach_id);

        if (bundle != null && bundle.containsKey("index")) {
            if (bundle.containsKey("CHANNEL")) {
                String channel = bundle.getString("CHANNEL");
                tabSource = channel;
                // A CHANNEL extra only applies when it comes with an index.
                tabSelectedFromCode = true;
            }

            // selectTab ignores indexes outside 0 to 3.
            selectTab(bundle.getInt("index"));
        } else if (bundle != null && bundle.containsKey("coach")) {
            tabSource = "NOTIFICATION";
            tabSelectedFromCode = true;

            // Users with coach, or whose coach opens to chat by default, go straight to the chat;
            // others see the conversion plans.
            if (SubscriptionManager.hasCoach2() || SubscriptionManager.shouldOpenCoachChatByDefault())
                onSessionReady();
            else if (!SubscriptionManager.hasCoach2())
                openConversionPlans(FirebaseRemoteConfig.getInstance().getString("coach_payment_mode"), false, "is_from_uri".toUpperCase(), "coach");
            else if (coachTabView != null) {
                coachTabView.performClick();
                bundle.remove("coach");
                getIntent().removeExtra("coach");
            }
        } else if (bundle != null && bundle.containsKey("REFRESH_TOOLS")) {
            showMessage(2, "FEED");
            // getExtras() returns a copy, so the extra is also removed from the activity's own
            // intent so it is not acted on again.
            bundle.remove("REFRESH_TOOLS");
            getIntent().removeExtra("REFRESH_TOOLS");
        } else if (bundle != null && bundle.containsKey("trigger_bot"))
            openChatWithBundle(bundle);
        else if (bundle != null && bundle.containsKey("questionId"))
            openChatWithBundle(bundle);
        else if (intent.getData() != null)
            handleUri(intent.getData());
        else if (bundle != null && bundle.containsKey("action")) {
            String action = bundle.getString("action");
            if (!TextUtils.isEmpty(action) && action.equals("trigger-bot"))
                openChatWithBundle(bundle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void promiseTrigger(PromiseEvent event) {
        handlePendingUri();
    }

    @Override
    public void onSessionReady() {
        // Errors are swallowed when the adapter is not yet built or page 1 is not a CoachFragment,
        // so the chat still opens.
        try {
            CoachFragment coachFragment = (CoachFragment) pagerAdapter.getFragmentAt(1);
            coachFragment.setSyncEnabled(false);
        } catch (Exception e) {

        }
        Intent intent = new Intent(NavigationActivity.this, CoachChatActivity.class);
        // CLEAR_TOP reuses an existing coach chat in the task rather than stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 431);
    }

    @Override
    public void showPlanDetails(PlanDetailsModel planDetails, String type, boolean continueSession, boolean isDashboard) {
        purchaseProduct(planDetails.getProductId(), planDetails.getItemType(), new BaseBillingActivity.PurchaseCallback() {
            @Override
            public void onError2() {
                if (getBillingManager() != null)
                    getBillingManager().destroy();
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onVerified(JSONArray purchaseTokens) {
                verifyPurchases(purchaseTokens, success -> {
                    getBillingManager().destroy();
                    if (success) {
                        NavigationActivity.this.dismissProgress();

                        if (viewPager != null) {
                            if (!continueSession)
                                viewPager.setCurrentItem(isDashboard ? 1 : 2);

                            int currentTab = viewPager.getCurrentItem();
                            if (currentTab == 1) {
                                // Clearing the coach token makes the coach page load again as a
                                // paying user.
                                ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.COACH_TOKEN, null);
                                final Fragment fragment = pagerAdapter.getFragmentAt(1);
                                if (fragment instanceof CoachFragment)
                                    fragment.setUserVisibleHint(true);
                            } else if (currentTab == 2) {
                                final Fragment fragment = pagerAdapter.getFragmentAt(2);
                                if (fragment != null)
                                    fragment.setUserVisibleHint(true);
                            }

                            if (continueSession)
                                NavigationActivity.this.onStartTool();
                        }
                    }
                }, NavigationActivity.this);
            }
        }, type);
    }

    @Override
    public void onStartTool() {
        // Uses pendingPlan from the last updatePlan call; if none was set, the chat gets a null
        // trigger_tools.
        ChatFragment.sessionResumed = false;
        Intent intent = new Intent(this, WysaChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("trigger_tools", pendingPlan);
        bundle.putBoolean("start-new-chat", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 432);
        this.overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
    }

    @Override
    public void onModelDismissed(InAppModel model) {
        super.onModelDismissed(model);
    }

    void showCoachTab() {
        // Only the pager and toolbar change; the bar's selection is left to the caller.
        viewPager.setCurrentItem(1);
        toolbar.setTitle(R.string.coach);
    }

    @Override
    public void updatePlan(PlansModel.Item item, boolean show, boolean unlocked) {
        if (!NetworkUtils.isConnected(this))
            return;

        this.pendingPlan = item;
        String questionId = (String) item.getButtons().get(0).getPayload().get("questionId");
        String taskCode = (String) item.getButtons().get(0).getPayload().get("taskId");
        // Items without a group are reported as "Unknown" to the dialog.
        String toolGroup = !TextUtils.isEmpty(item.getGroup())
                ? item.getGroup()
                : "Unknown";
        int toolLevel = item.getLevel();
        if (show) {
            boolean toolOpen = item.isAvailable() && !item.isLocked();
            AppHelper.showScienceBehind(getSupportFragmentManager(), questionId, taskCode, toolGroup, toolLevel, unlocked, toolOpen, item.getRequirement(), item.getSource());
            return;
        }

        ChatFragment.sessionResumed = false;
        Intent intent = new Intent(this, WysaChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("trigger_tools", this.pendingPlan);
        bundle.putBoolean("start-new-chat", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 432);
        this.overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
    }

    void showJourneyTab() {
        viewPager.setCurrentItem(3);
        toolbar.setTitle(R.string.journey);
    }

    @Override
    public void onItemClicked(final PlansModel.Item item, String stage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("HAS_ACCESS", !item.isLocked());
        bundle.putString("GROUP", item.getGroup());
        bundle.putInt("LEVEL", item.getLevel());
        ChatApplication.sendEvent(new BoolStrings.AnalyticsEvent("TL_CLICKED", bundle), true);
        if (item.isLocked()) {
            Intent intent = new Intent(this, ToolPremiumActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("CONTINUE_TOOL", true);
            bundle1.putString("SRC_OPEN", "PREMIUM_TOOL");
            bundle1.putSerializable("ITEM", item);
            intent.putExtras(bundle1);
            // CONTINUE_TOOL asks the premium screen to return it, so onActivityResult can start
            // the tool after a purchase.
            startActivityForResult(intent, 6746);
        } else if (!TextUtils.isEmpty(item.getAction()) && item.getAction().equals("open_audio_screen")) {
            if (item.getAudioContent() != null) {
                Intent audioIntent = new Intent(this, ExoPlayer.class);
                bundle = new Bundle();
                bundle.putSerializable("CONTENT", item.getAudioContent());
                audioIntent.putExtras(bundle);
                startActivity(audioIntent);
            }
        } else
            updatePlan(item, false, item.isAvailable());
    }

    @Override
    public void onModelToggled(boolean expanded, InAppModel model) {
        Bundle bundle = new Bundle();
        bundle.putString("POPUP_ID", model.getId());
        bundle.putString("USER_CLOSED", expanded ? "true" : "false");
        ChatApplication.logEvent(new BoolStrings.AnalyticsEvent("IN_APP_CLOSED", bundle));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2324 && resultCode == RESULT_OK) {
            if (data != null && !TextUtils.isEmpty(data.getAction()) && data.getAction().equals("COACH_INBOX"))
                onSessionReady();
        } else if (requestCode == 7583 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 431) {
            // Every return from the coach chat asks for feedback, whatever the result code.
            triggerFeedback("coach_chat_closed", "TS");
            if (pagerAdapter == null)
                return;

            Fragment fragment = pagerAdapter.getFragmentAt(1);
            if (fragment instanceof CoachFragment) {
                final CoachFragment coachFragment = (CoachFragment) fragment;
                coachFragment.setSyncEnabled(true);
            }
            // Returning here skips the tab-index and refresh handling below for coach chat
            // results.
            return;
        } else if (requestCode == 946 && resultCode == RESULT_OK && data != null && data.hasExtra("checkpoints")) {
            // A linked assessment's answers go to the server's /assessment, as the chat sends its own.
            AssessmentRoot answers = new Gson().fromJson("{\"assessment_model\":" + data.getStringExtra("data") + "}", AssessmentRoot.class);
            // The server's reply is ignored; only failures are logged.
            BotApiClient.getInstance().getBotApiService().postAssessment(data.getStringExtra("type"), answers).enqueue(new Callback<VideoDataModel>() {
                @Override
                public void onResponse(@NonNull Call<VideoDataModel> call, @NonNull Response<VideoDataModel> response) {
                }

                @Override
                public void onFailure(@NonNull Call<VideoDataModel> call, @NonNull Throwable t) {
                    Logger.log("Exception", t.getMessage());
                }
            });
        }

        String channel = "DEFAULT";
        // A top-level tab_index extra switches tabs directly, using CHANNEL when present.
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("tab_index")) {
            showMessage(data.getExtras().getInt("tab_index"), data.getExtras().containsKey("CHANNEL") ? data.getExtras().getString("CHANNEL") : "DEFAULT");
        }

        if (resultCode == RESULT_OK && requestCode == 5634) {
            if (slidingMenu != null) { //Security enabled
                slidingMenu.onSecurityAdded();
                Toast.makeText(this, "Security Added", Toast.LENGTH_SHORT).show();
                ChatApplication.trackEvent("SCREEN_LOCK_ENABLE");
            }
        }

        if (resultCode == RESULT_OK && (requestCode == 4532 || requestCode == 9912)) {
            if (slidingMenu != null) {
                slidingMenu.refreshItems();
            }
        } else if (resultCode == RESULT_OK && (requestCode == 1089 || requestCode == 2105)) { //Remove Lock
            if (slidingMenu != null) { //Security removed
                slidingMenu.onSecurityRemoved();
                Toast.makeText(this, "Security Removed", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == 6746) { //came to purchase flow after clicking on item of level
            // Dialogs are closed first so the follow-up screen or tool opens on a clean view.
            refreshFragments(getSupportFragmentManager());
            if (data != null) {
                if (data.hasExtra("CONTINUE_TOOL")) {
                    onStartTool();
                    pagerAdapter.getFragmentAt(2).setUserVisibleHint(true);
                } else if (data.hasExtra("FOR_NOW_ITEM"))
                    handleForNowItem((CardsItem) data.getSerializableExtra("FOR_NOW_ITEM"));
                else if (data.hasExtra("REFRESH_TOOLS")) {
                    Intent i = new Intent(this, CelebrationActivity.class);
                    startActivity(i);
                    pagerAdapter.getFragmentAt(2).setUserVisibleHint(true);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == coachChatRequestCode) {
            // A non-coach page 1 returns here, which also skips the result-bundle and refresh
            // handling below.
            Fragment coachTab = pagerAdapter.getFragmentAt(1);
            if (!(coachTab instanceof CoachFragment))
                return;
            CoachFragment fragment = (CoachFragment) coachTab;

            fragment.setUserVisibleHint(true);
            fragment.showBottomButton(false, false);
        }

        if (data != null) {
            // A nested "result" bundle can also ask for a tab. Index 1 follows the coach rules: a
            // coach_url flavour shows the page, the new conversion design without coach opens
            // plans with the channel as SRC_OPEN, and otherwise the tab is shown, after the
            // prebook dialog when OPEN_COACH_WEBVIEW is set, remote config allows pre-purchase
            // appointments, the flavour is not partner and the user lacks coach.
            Bundle bundle = data.getBundleExtra("result");
            if (bundle != null && bundle.containsKey("tab_index")) {
                int index = bundle.getInt("tab_index");
                if (bundle.containsKey("CHANNEL"))
                    channel = bundle.getString("CHANNEL");

                if (index == 1) {
                    if (SubscriptionManager.getFlavorDetails2() != null &&
                            SubscriptionManager.getFlavorDetails2().containsKey("coach_url"))
                        showMessage(index, channel);
                    else if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION) && !SubscriptionManager.hasCoach2())
                        openConversionPlans(FirebaseRemoteConfig.getInstance().getString("coach_payment_mode"), false, channel, "coach");
                    else {
                        boolean showTab = bundle.containsKey("OPEN_COACH_WEBVIEW");
                        boolean preBookAppointment;
                        boolean isPartner;
                        preBookAppointment = FirebaseRemoteConfig.getInstance().getBoolean("pre_purchase_appointment");
                        String flavour = ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.FLAVOUR_TO_SHOW);
                        isPartner = !TextUtils.isEmpty(flavour) && flavour.equals("partner");

                        if (showTab && preBookAppointment && !isPartner && !SubscriptionManager.hasCoach2()) {
                            openPrebookWebview();
                        }

                        showMessage(index, channel);
                    }
                } else
                    showMessage(index, channel);
            }
        }

        // After conversion plans (3432), chat or tools screens (432) or booking (653), home data
        // and popups are refreshed 100 ms later, and a BACK_PRESSED result asks for end-of-session
        // feedback.
        if (3432 == requestCode || requestCode == 432 || requestCode == 653) {
            new Handler().postDelayed(() -> {
                EventBus.getDefault().post(new HomeRefreshEvent("Refresh HomeScreen Data"));
                InAppManager.getInstance().fetchPopups((extras, success) -> {
                    if (success)
                        return;

                    ChatApplication.logEvent(new BoolStrings.AnalyticsEvent("IN_APP_FETCH_FAILED", extras));
                });
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("result");
                    if (bundle != null && bundle.containsKey("BACK_PRESSED"))
                        triggerFeedback("session_end", "WS");
                }
            }, 100);
        }
    }

    @Override
    public void onBackPressed() {
        if (slidingMenu == null || viewPager == null) {
            super.onBackPressed();
            return;
        }

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent(true);
            backPressedOnce = false;
        } else if (slidingMenu.isMenuShowing() && !backPressedOnce) {
            slidingMenu.showContent(true);
            backPressedOnce = false;
        } else if (viewPager != null && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            // The home item is clicked as well, so the bar and toolbar title follow the pager.
            bottomNavigation.findViewById(R.id.navigation_home_id).performClick();
            backPressedOnce = false;
        } else if (backPressedOnce) {
            super.onBackPressed();
        } else {
            if (!ChatApplication.isAlternateBuild())
                checkRateUs();

            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
        }
    }

    /**
     * Selects a tab by simulating a click on its bar item, so navItemListener applies its gating.
     * Does nothing before the views exist or for positions outside 0 to 3.
     */
    public void selectTab(int position) {
        if (bottomNavigation == null || viewPager == null)
            return;

        switch (position) {
            case 0:
                bottomNavigation.findViewById(R.id.navigation_home_id).performClick();
                break;
            case 1:
                bottomNavigation.findViewById(R.id.navigation_coach_id).performClick();
                break;
            case 2:
                bottomNavigation.findViewById(R.id.navigation_tools_id).performClick();
                break;
            case 3:
                bottomNavigation.findViewById(R.id.navigation_journey_id).performClick();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded so a second onStart without onStop does not register twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Runs in order: FCM token refresh on an IO thread, the rating check on the main thread,
        // then a status fetch when no server subscription data is cached or the user just
        // onboarded. Instant popups are triggered only when the whole chain completes; an error in
        // any step ends it silently.
        Completable tokenRefresh = Completable.fromAction(AppHelper::refreshFcmToken).subscribeOn(Schedulers.io());
        Completable rateCheck = Completable.fromAction(() -> {
            if (!ChatApplication.isAlternateBuild())
                checkRateUs();
        }).subscribeOn(AndroidSchedulers.mainThread());

        Completable statusFetch = Completable.fromAction(() -> {
            if (!ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.SUBSCRIBED_SERVER_DATA) || fromOnboardingFlag) {
                SubscriptionManager.createWithListener(new NavigationBillingCallback(this)).fetchStatus();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());

        tokenRefresh.andThen(rateCheck).andThen(statusFetch).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                InAppManager.getInstance().triggerPopups("instant");
            }

            @Override
            public void onError(Throwable e) {

            }
        });

        // Runs right away, without waiting for the chain above, which completes asynchronously.
        handlePendingUri();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Opening the main screen clears every notification this app has posted.
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Bus events posted while the activity is stopped are not delivered here; onStart replays
        // the pending URI to cover that.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onToolPackClicked(final ToolPackModel.ToolPackBaseModel base, Pair<View, String> toolPackImage, Pair<View, String> groupText, String type, int pos) {
        Intent intent = new Intent(this, ToolsActivity.class);
        ActivityOptionsCompat compat = null;
        if (toolPackImage != null && groupText != null)
            compat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, toolPackImage, groupText);

        Bundle bundleE = new Bundle();
        bundleE.putSerializable("TOOL_PACK_BASE_MODEL", base);
        intent.putExtra("model", bundleE);

        Bundle bundle1 = new Bundle();
        bundle1.putString("source", type);
        bundle1.putString("TITLE", base.getTitle());
        if (type.equals("toolkit"))
            bundle1.putInt("INDEX", pos);

        ChatApplication.sendEvent(new BoolStrings.AnalyticsEvent("TP_OPENED", bundle1), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (compat != null)
                startActivityForResult(intent, 432, compat.toBundle());
            else
                startActivityForResult(intent, 432);
        } else {
            startActivityForResult(intent, 432);
            this.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        // On API 21 through 25 the override configuration is not applied; other versions pass it
        // to the superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
            return;

        super.applyOverrideConfiguration(configuration);
    }

    @Override
    public void openPremiumPurchase(boolean continueTool, String source) {
        Intent intent = new Intent(NavigationActivity.this, ToolPremiumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("SRC_OPEN", source);
        if (continueTool) {
            bundle.putBoolean("CONTINUE_TOOL", continueTool);
            bundle.putSerializable("ITEM", pendingPlan);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 6746);
    }

    void showToolsTab() {
        viewPager.setCurrentItem(2);
        toolbar.setTitle(R.string.tools);
    }

    /**
     * Removes the badge view from the item at itemPosition. It returns quietly when the bar's
     * first child is not a BottomNavigationMenuView or the child at that index is not an item
     * view.
     */
    public void removeBadge(BottomNavigationView bottomNavigationView, int itemPosition) {
        if (bottomNavigationView == null)
            return;

        if (!(bottomNavigationView.getChildAt(0) instanceof BottomNavigationMenuView))
            return;

        final BottomNavigationMenuView bottomNavigationMenuView =
                (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        final View v = bottomNavigationMenuView.getChildAt(itemPosition);
        if (!(v instanceof BottomNavigationItemView))
            return;

        BottomNavigationItemView itemView = (BottomNavigationItemView) v;
        final View badge = itemView.findViewById(R.id.notifications_badge);
        // runOnUiThread runs the removal immediately when already on the main thread, so
        // updateProgress removes the old badge before inflating a new one.
        if (badge != null)
            runOnUiThread(() -> itemView.removeView(badge));
    }

    @Override
    public void updateProgress(int position, int count) {
        removeBadge(bottomNavigation, position);
        if (count != 0 && bottomNavigation != null) {
            final View v = ((BottomNavigationMenuView) bottomNavigation.getChildAt(0)).getChildAt(position);
            BottomNavigationItemView itemView = (BottomNavigationItemView) v;
            View badge = LayoutInflater.from(this).inflate(R.layout.badge, itemView, true);
            TextView notificationTxt = badge.findViewById(R.id.notifications_badge);
            notificationTxt.setText(String.format("%d", count));
        }
    }

}
