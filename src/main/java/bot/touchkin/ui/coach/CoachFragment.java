/*
 * Drives the coach tab: for users with a coach it observes an activity-scoped view model's cards
 * into a CoachCardAdapter and binds the SyncCoachChat service; for others it requests plan data,
 * primes billing through BillingFlowCallback and PriceCallback, and binds a PlansAdapter once
 * prices arrive. refreshLayout, run from onViewCreated, onResume and payment-mode events, picks
 * the branch with SubscriptionManager.hasCoach2(). The host must implement PlanDetailsCallback,
 * FeedAdapter.CardActionListener and SettingsMenu.ConsentListener and be a BaseBillingActivity,
 * NavigationActivity and AppCompatActivity, because onAttach and other methods cast it. Card and
 * button clicks are routed by action strings to activities, web views and purchase flows.
 */
package bot.touchkin.ui.coach;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.CoachDataModel;
import bot.touchkin.model.DataItem;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.services.SyncCoachChat;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.dialogs.CoachInfoDialog;
import bot.touchkin.ui.journey.FullscreenDetails;
import bot.touchkin.ui.journey.ListDetails;
import bot.touchkin.ui.menu.PlanDetailsCallback;
import bot.touchkin.ui.menu.SettingsMenu;
import bot.touchkin.ui.notification_pack.NotificationCheckDialogFragment;
import bot.touchkin.ui.onboarding.SosDialogFragment;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.ui.todo.CheckListActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.PriceFormatter;
import bot.touchkin.utils.StringCallback;
import bot.wysa.ascension.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ui.adapters.CoachCardAdapter;
import app.ui.adapters.FeedAdapter;
import app.ui.adapters.PlansAdapter;
import app.ui.events.CoachRefreshEvent;
import app.ui.events.HomeRefreshEvent;
import app.ui.events.PaymentModeEvent;

import inapp.wysa.InAppManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.Instant;
import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the sync listener so the bound service reports messages and unread counts here, and
 * the two adapter listeners so plan and card clicks reach this fragment.
 */
public class CoachFragment extends Fragment implements SyncCoachChat.SyncListener, PlansAdapter.PlanClickListener, CoachCardAdapter.CardListener {
    /**
     * Comes from the activity's ViewModelProvider, so other fragments of that activity share it;
     * it stays null until observeCoachState runs, which is why most handlers check it first.
     */
    private CoachLandingViewModel coachViewModel;
    /**
     * Holds the PlansAdapter shown to users without a coach; created in applyPriceAndBind and fed
     * reviews by loadReviews.
     */
    private PlansAdapter cardsAdapter;
    private RecyclerView plansRecycler;
    private LinearLayout bottomCoachButton, loadingLayout;
    private View dragView, emptyStateView;
    FirebaseRemoteConfig remoteConfig;
    private FeedAdapter.CardActionListener coachCallback;
    /**
     * Holds the CoachCardAdapter shown to coach users; applyCoachStatus nulls it for non-coach
     * users so the next coach load builds and binds a new one.
     */
    private CoachCardAdapter plansAdapter;
    private ProgressDialog progressDialog;
    private SettingsMenu.ConsentListener consentListener;
    /**
     * Set by PriceCallback.onCached; while true fetchCoachPlans does nothing, and
     * onCountdownFinished and payment-mode events clear it to force a new plan request.
     */
    boolean flavourLoaded;
    /**
     * Guards initViews so its lookups and click listener run once per inflated view; onViewCreated
     * clears it for each new view hierarchy.
     */
    private boolean viewBound = false;
    /**
     * coachPacks and planDetails cache the last plan response; fetchCoachPlans clears both before
     * each request and showPurchaseOptions uses them to skip a network call.
     */
    private ArrayList<BootCampModel.CoachPack> coachPacks;
    private PlanDetailsModel planDetails;
    private String purchaseOptionsVariant;
    /**
     * Started in fetchCoachPlans and stopped by PriceCallback.onCached once prices are applied.
     */
    Trace coachPlanTrace;
    /**
     * Payment mode taken from a PaymentModeEvent; when non-null it overrides both remote config
     * and the deep-link value in fetchCoachPlans.
     */
    private String coachPaymentMode;
    private PlanDetailsCallback purchaseHost;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Accumulates cleaned messages passed to addCoachData; onCoachDataSynced reads its size for
     * debug analytics.
     */
    private CoachDataModel coachData = new CoachDataModel();

    private Intent syncIntent = null;
    /**
     * Starts true, but setSyncEnabled(false) unbinds only once syncIntent is set, so nothing is
     * unbound before a first bind attempt.
     */
    private boolean syncBound = true;

    private int unreadCount = 0;

    /**
     * Set in onServiceConnected; onResume uses a non-null binder to restart sync on the running
     * service instead of binding again.
     */
    private SyncCoachChat.SyncBinder syncBinder = null;
    private SyncCoachChat coachChatService;
    private View rootView;
    private LinearLayoutManager layoutManager;
    /**
     * Time of the last accepted coach-info click, on the elapsedRealtime clock, used by
     * showCoachInfo's one-second debounce.
     */
    private long lastClickTime;

    /**
     * Passes the tag as the "root" argument and the settings screen to open as "open_settings";
     * the dialog is shown on the parent fragment manager.
     */
    private void showNotificationDialog(String tag, String screen) {
        NotificationCheckDialogFragment notificationCheckDialogFragment = new NotificationCheckDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("root", tag);
        bundle.putString("open_settings", screen);
        notificationCheckDialogFragment.setArguments(bundle);
        notificationCheckDialogFragment.show(getParentFragmentManager(), "Notification_enable_dialog");
    }

    /**
     * Tries cached data before the network: packs with a CTA go straight to the host, a CTA alone
     * goes through showPlanOptions, and with nothing cached it fetches purchase options.
     */
    private void showPurchaseOptions(PlanDetailsModel model, String title) {
        if (coachPacks != null && planDetails != null) {
            purchaseHost.showCoachPacks(coachPacks, planDetails, "bootcamp_main", purchaseOptionsVariant);
        } else if (planDetails != null) {
            // coachPacks is null on this branch, so showPlanOptions ends in showPlanDetails with
            // the cached CTA.
            showPlanOptions(planDetails, "bootcamp_main", false, true);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            // The request uses the remote-config payment mode directly, not coachPaymentMode; the
            // loading indicator is hidden on failure, non-200 and success alike.
            BotApiClient.getInstance().getBotApiService().getPurchaseOptions(remoteConfig.getString("coach_payment_mode")).enqueue(new Callback<PlanDetailsModel>() {
                @Override
                public void onFailure(Call<PlanDetailsModel> call, Throwable t) {
                    Logger.log("CoachFragment", "onFailure: server error");
                    loadingLayout.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(Call<PlanDetailsModel> call, Response<PlanDetailsModel> response) {
                    if (response.code() == 200) {
                        loadingLayout.setVisibility(View.GONE);
                        if (response.body() != null) {
                            // A null or empty title falls back to "Purchase Coach"; the title goes
                            // on the fetched body, while the model passed to showCoachPacks is the
                            // caller's.
                            if (TextUtils.isEmpty(title)) {
                                response.body().setTitle("Purchase Coach");
                            } else {
                                response.body().setTitle(title);
                            }
                            purchaseHost.showCoachPacks(response.body().getPurchaseOptions(), model, "bootcamp_main", purchaseOptionsVariant);
                        }
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Builds a dialog only when none is held, so a second call while one exists keeps the first
     * message; dismissProgress nulls the field so the next call builds a fresh one.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Checks the SKUs with the server. The runnable runs only from onNoTokens, and only while getActivity()
     * is non-null. The billing manager is destroyed after it runs or on failure.
     */
    final void runAfterFlavours(Runnable runnable, JSONArray skuArray) {
        SubscriptionManager subscriptionManager = SubscriptionManager.createWithListener(new SubscriptionManager.SubscriptionListener() {
            @Override
            public void onTokens(List<String> tokens) {
                // Each purchase token is handed to the billing manager for consumption; onNoTokens
                // runs right after they are queued, without waiting for the consume callbacks.
                for (String token : tokens) {
                    ((BaseBillingActivity) getActivity()).getBillingManager().consumePurchase(token, (billingResult, purchaseToken) -> {

                    });
                }
                onNoTokens();
            }

            @Override
            public void onNoTokens() {
                Logger.log("in flavour call", "");
                if (getActivity() != null) {
                    runnable.run();
                    ((BaseBillingActivity) getActivity())
                            .getBillingManager()
                            .destroy();
                }
            }

            @Override
            public void onFailure2() {
                ((BaseBillingActivity) getActivity())
                        .getBillingManager()
                        .destroy();
            }
        });
        subscriptionManager.verifyWithServer(skuArray);
    }

    /**
     * Binds the views that depend on the inflated layout; refreshLayout calls it before
     * applyCoachStatus so emptyStateView and dragView are set when used.
     */
    private void initViews() {
        if (viewBound) {
            return;
        }
        bottomCoachButton = findView(R.id.bottom_coach_button);
        dragView = findView(R.id.dragView);
        findView(R.id.coach_info_icon).setOnClickListener(v -> showCoachInfo());
        emptyStateView = findView(R.id.empty_state_coach);
        viewBound = true;
    }

    /**
     * Hides the plan list and drag view and shows loading until the card LiveData emits; the
     * observer is tied to the view lifecycle, so it stops when the view is destroyed.
     */
    private void observeCoachState() {
        plansRecycler.setVisibility(View.GONE);
        dragView.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.VISIBLE);
        coachViewModel = new ViewModelProvider(getActivity()).get(CoachLandingViewModel.class);
        coachViewModel.loadCards().observe(getViewLifecycleOwner(), list -> {
            // Coach status is re-read on every emission; if it is false, nothing is bound and the
            // loading indicator set above stays visible.
            if (SubscriptionManager.hasCoach2()) {
                plansRecycler.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                // The existing adapter is only refreshed when it is also the recycler's current
                // adapter; on first load, or after a PlansAdapter was bound, a CoachCardAdapter is
                // obtained and attached with a new layout manager.
                if (plansAdapter != null && plansRecycler.getAdapter() instanceof CoachCardAdapter) {
                    plansAdapter.notifyDataSetChanged();
                    Logger.log("DEBUG!", "notify adapter");
                } else {
                    plansAdapter = CoachCardAdapter.getInstance(coachViewModel, this);
                    if (coachCallback != null) {
                        plansAdapter.setCallback(coachCallback);
                    }
                    plansRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                    plansRecycler.setAdapter(plansAdapter);
                    Logger.log("DEBUG!", "bind adapter");
                }
            } else {
                Logger.log("DEBUG!", "no coach");

            }
        });

    }


    /**
     * Runs only while flavourLoaded is false, so repeated refreshLayout calls after prices are
     * applied send no request; the trace and loading indicator start before the request.
     */
    private void fetchCoachPlans() {
        if (!flavourLoaded) {
            coachPlanTrace = com.google.firebase.perf.FirebasePerformance.getInstance().newTrace("COACH_PLAN_TRACE");
            coachPlanTrace.start();
            loadingLayout.setVisibility(View.VISIBLE);
            String coachPayment = remoteConfig.getString("coach_payment_mode");
            // The payment mode is taken in rising priority from remote config, then a "coach" deep
            // link, then coachPaymentMode.
            if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getData() != null) {
                Uri urlData = getActivity().getIntent().getData();
                String path = urlData.getHost();
                // The first path segment wins over the host: with host "coach" and a first segment
                // "plans", path becomes "plans" and the query is not applied; with host "coach"
                // and no segments, it is.
                List<String> pathSegments = urlData.getPathSegments();
                if (pathSegments.size() > 0) {
                    if (pathSegments.get(0) != null) {
                        path = pathSegments.get(0);
                    }
                }
                if (path != null && path.equals("coach")) {
                    //url starts with coach we apply query if has coach_payment_mode
                    String query = urlData.getQuery();
                    if (query != null && query.contains("coach_payment_mode")) {
                        coachPayment = urlData.getQueryParameter("coach_payment_mode");
                    }
                }
            }
            if (coachPaymentMode != null) {
                coachPayment = coachPaymentMode;
            }
            Logger.log("SessionMemory", "coach_payment_mode is " + coachPayment);
            String displayType = remoteConfig.getString("coach_screen_display_type");
            purchaseOptionsVariant = remoteConfig.getString("purchase_options_variant");
            // Clearing the caches before the request means showPurchaseOptions fetches from the
            // network until this response arrives, instead of using data from an earlier payment
            // mode.
            coachPacks = null;
            planDetails = null;
            Call<BootCampModel> call = BotApiClient.getInstance().getBotApiService().getV2Plans(coachPayment, displayType, purchaseOptionsVariant);
            // The first Call is replaced before enqueue when the sleep variant is enabled, so
            // exactly one request is sent, with the same three arguments.
            if (ChatApplication.isNeverEnabled()) {
                call = BotApiClient.getInstance().getBotApiService().getPlanSleep(coachPayment, displayType, purchaseOptionsVariant);
            }
            call.enqueue(new Callback<BootCampModel>() {
                @Override
                public void onFailure(Call<BootCampModel> call, Throwable t) {
                    // On failure the loading indicator stays shown and flavourLoaded stays false,
                    // so the next refreshLayout sends the request again.
                    Logger.log("", "");
                }

                @Override
                public void onResponse(Call<BootCampModel> call, Response<BootCampModel> response) {
                    // The response may arrive after getActivity() has started returning null, and then
                    // nothing is cached.
                    if (getActivity() != null) {
                        if (response.body() != null && response.code() == 200) {
                            // Only a response with a CTA reaches billing through showPlanPopup;
                            // one without a CTA caches its packs but does not bind the plans list
                            // on this path, so loading stays visible.
                            if (response.body().getCta() != null) {
                                showPlanPopup(response.body().getCta(), response.body());
                            }
                            if (response.body().getCoachPacks() != null) {
                                coachPacks = response.body().getCoachPacks();
                            }
                            if (response.body().getCta() != null) {
                                planDetails = response.body().getCta();
                            }
                        }
                    }
                }
            });
        }


    }

    /**
     * Called by applyPriceAndBind after the PlansAdapter is bound; it drops recycled view holders
     * before handing the reviews and title to that adapter, and ignores failures.
     */
    private void loadReviews() {
        BotApiClient.getInstance().getBotApiService().getReview().enqueue(new Callback<CoachReviews>() {
            @Override
            public void onResponse(Call<CoachReviews> call, Response<CoachReviews> response) {
                if (response.body() != null && response.code() == 200) {
                    plansRecycler.getRecycledViewPool().clear();
                    cardsAdapter.setReviews(response.body().getReviews(), response.body().getTitle());
                }
            }

            @Override
            public void onFailure(Call<CoachReviews> call, Throwable t) {

            }
        });
    }

    /**
     * Checks if notification permission is enabled for the given context.
     *
     * @param context The context to check
     * @return true if notification permission is enabled, false otherwise
     */
    private boolean hasNotificationPermission(Context context) {
        if (context != null) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        // A null context counts as permitted, which keeps checkNotificationPrompt from showing a
        // dialog.
        return true;
    }

    /**
     * Checks if the coach notification channel is blocked for the given context.
     *
     * @param context The context to check
     * @return true if the coach channel is blocked, false otherwise
     */
    private boolean isCoachChannelBlocked(Context context) {
        // Channels exist from Android O on; older versions, a null context and a missing "Coach"
        // channel all report not blocked.
        if (context != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("Coach");
            return notificationChannel != null && notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE;
        }
        return false;
    }

    /**
     * Only coach users are checked; the first visit stores the flag as true, later visits store
     * true only when notifications are allowed and, from O on, the "Coach" channel is not blocked.
     */
    private void checkNotificationPrompt() {
        if (SubscriptionManager.hasCoach2()) {
            if (!ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG)) {
                ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
            } else {
                if (hasNotificationPermission(getContext())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!isCoachChannelBlocked(getActivity())) {
                            ContentPreference.getInstance()
                                    .putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                        }
                    } else {
                        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                    }
                }
            }

            // The method writes only true; if the stored value is false and notifications are off,
            // it stays false and no dialog appears.
            if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG)) {
                boolean isNotificationsEnabled = hasNotificationPermission(getActivity());
                // At most one dialog appears per call: the app-settings one when notifications are
                // off, or the channel-settings one when they are on but the "Coach" channel is
                // blocked.
                if (isNotificationsEnabled) {
                    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                } else {
                    showNotificationDialog("coach", "open_app_settings");
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (isNotificationsEnabled) {
                        if (isCoachChannelBlocked(getActivity())) {
                            showNotificationDialog("coach", "open_app_notification_settings");
                        } else {
                            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * For users without a coach it drops the coach adapter reference, hides the bottom button,
     * requests plans and shows the empty state in place of the drag view.
     */
    private void applyCoachStatus(boolean hasCoach) {
        Logger.log("DEBUG!", "Has coach " + hasCoach);
        if (hasCoach) {
            observeCoachState();
        } else {
            plansAdapter = null;
            findView(R.id.bottom_coach_button).setVisibility(View.GONE);
            fetchCoachPlans();

            emptyStateView.setVisibility(View.VISIBLE);
            dragView.setVisibility(View.GONE);

        }
    }

    /**
     * The generic return is an unchecked cast, so a wrong target type fails with
     * ClassCastException at the call site; rootView must already be inflated by onCreateView.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * Wraps the single CTA in a list as the products to price; the flow continues in
     * BillingFlowCallback.onSyncDone, then PriceCallback, then applyPriceAndBind with this model.
     */
    private void showPlanPopup(PlanDetailsModel details, BootCampModel coachModel) {
        List<PlanDetailsModel> planDetailsModelList = new ArrayList<>();
        planDetailsModelList.add(details);

        ((BaseBillingActivity) getActivity())
                .setupBillingClient(new BillingFlowCallback(this, ((BaseBillingActivity) getActivity()), planDetailsModelList, coachModel));
    }

    /**
     * The finally block nulls the field in every case, so a dialog that is not showing, or a
     * dismiss that throws, still lets showProgress create a new one.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ignored) {

        } finally {
            progressDialog = null;
        }
    }

    private void openExternalCard(CardsItem cardItem) {
        Intent viewIntent = AppHelper.buildViewIntent(cardItem.getUri());
        startActivity(viewIntent);
    }


    /**
     * Called when price are available
     */
    final void applyPriceAndBind(BootCampModel model, StringCallback.ProductDetail productDetail) {
        // A fragment whose activity is gone skips all binding, leaving the previous adapter and
        // loading state as they were.
        if (getActivity() != null) {
            model.setSubTitle(PriceFormatter.formatPrice(model.getSubTitle(), productDetail));
            String pricingButtonTag = model.getPricingButtonTag();
            // The pricing tag is formatted only when non-empty, while subtitle and CTA hint are
            // always formatted.
            if (!TextUtils.isEmpty(pricingButtonTag)) {
                model.setPricingButtonTag(PriceFormatter.formatPrice(pricingButtonTag, productDetail));
            }
            // getCta() is non-null here because showPlanPopup, which starts this flow, is only
            // reached for responses that carry a CTA.
            String buttonHint = model.getCta().getButtonHint();
            model.getCta().setButtonHint(PriceFormatter.formatPrice(buttonHint, productDetail));
            // Replaces whatever adapter the recycler held with a new PlansAdapter before reviews
            // are loaded into it.
            cardsAdapter = new PlansAdapter(model, this);
            plansRecycler.setAdapter(cardsAdapter);
            loadReviews();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void refreshLayout() {
        initViews();
        applyCoachStatus(SubscriptionManager.hasCoach2());

    }


    private void showCoachInfo() {
        // Clicks within 1000 ms of the last accepted one are dropped: after a click at 5000 ms,
        // one at 5600 is ignored and one at 6100 is accepted and becomes the new reference.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        showProgress(getString(R.string.please_wait));
        BotApiClient.getInstance().getCoachService().getCoachWebViews().enqueue(new Callback<ArrayList<CoachWebViewsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CoachWebViewsModel>> call, Response<ArrayList<CoachWebViewsModel>> response) {
                // The info dialog opens only on a 200 with a body, but the progress dialog is
                // dismissed on every outcome.
                if (response.body() != null && response.code() == 200) {
                    CoachInfoDialog.newInstance(response.body()).show(getChildFragmentManager(), "coachInfo");
                }
                dismissProgress();

            }

            @Override
            public void onFailure(Call<ArrayList<CoachWebViewsModel>> call, Throwable t) {
                dismissProgress();

            }
        });

    }

    @Override
    public void onCoachDataSynced(CoachDataModel coachDataModel, int unreadCount) {
        // The unread count goes to the view model when it exists; the analytics block logs sizes
        // only when the "debug_coach_events" flag is on.
        if (coachViewModel != null) {
            coachViewModel.updateUnreadCount(unreadCount);
        }
        int incomingCount = coachDataModel.getData().size();
        // previousCount and currentCount both read coachData's size, so the two logged values are
        // equal, and unreadCount is logged under two keys.
        int previousCount = coachData.getData().size();
        int currentCount = coachData.getData().size();
        if (remoteConfig.getBoolean("debug_coach_events")) {
            Bundle bundle = new Bundle();
            bundle.putInt("INCOMING_MESSAGE_COUNT", incomingCount);
            bundle.putInt("PREVIOUS_MESSAGE_COUNT", previousCount);
            bundle.putInt("CURRENT_MESSAGE_COUNT", currentCount);
            bundle.putInt("SYNC_MESSAGE_COUNT", unreadCount);
            bundle.putInt("READ_FALSE_MESSAGE_COUNT", unreadCount);
            ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("CM_APPENDED", bundle));
        }
        // With a positive unread count the last incoming item must exist; if it is unread, the
        // host's progress indicator 1 is updated with that count.
        if (unreadCount > 0) {
            DataItem unreadMsgItem = coachDataModel.getData().get(incomingCount - 1);
            if (!unreadMsgItem.getIsRead()) {
                purchaseHost.updateProgress(1, unreadCount);
            }
        }
    }

    /**
     * Binding uses BIND_AUTO_CREATE and syncConnection starts sync once connected; each true call
     * binds again.
     */
    public void setSyncEnabled(boolean flag) {
        Logger.log("CoachFragment", "syncCoachChat: " + flag);
        if (flag) {
            try {
                syncIntent = new Intent(getContext(), SyncCoachChat.class);
                getContext().bindService(syncIntent, syncConnection, Context.BIND_AUTO_CREATE);
                syncBound = true;
            } catch (IllegalStateException ignored) {

            }
        } else {
            // syncBound is cleared before unbinding, so a throwing unbindService is logged and not
            // retried on the next false call.
            if (syncIntent != null && syncBound) {
                try {
                    syncBound = false;
                    if (syncConnection != null) {
                        getContext().unbindService(syncConnection);
                    }
                } catch (Exception e) {
                    Logger.log("Exception", e.getMessage());
                }
            }
        }
    }

    /**
     * Only shows the button, never hides it; it fades in over 750 ms only when it was not already
     * visible and animate is set, and does nothing before initViews binds it.
     */
    public void showBottomButton(boolean flag, boolean animate) {
        if (bottomCoachButton == null) {
            return;
        }
        if (flag) {
            if (bottomCoachButton.getVisibility() != View.VISIBLE) {
                bottomCoachButton.setVisibility(View.VISIBLE);
                if (animate) {
                    YoYo.with(Techniques.FadeIn)
                            .duration(750)
                            .interpolate(new DecelerateInterpolator())
                            .playOn(bottomCoachButton);
                }
            }
        }
    }

    /**
     * Casts the host to NavigationActivity, rebuilds coach or plan state, and restarts sync for
     * coach users. It reuses a live binder, otherwise it binds. The notification check runs even
     * when getContext() returns null.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.log("CoachFragment", "onResume: Coach fragment");
        if (getContext() != null) {
            ((NavigationActivity) getActivity())
                    .refreshFragments(getChildFragmentManager());
            refreshLayout();
            if (SubscriptionManager.hasCoach2()) {
                // Opening the tab resets the fragment's unread counter before sync restarts.
                unreadCount = 0;
                // A live binder restarts sync on the existing service; otherwise a bind is started
                // and onServiceConnected starts sync.
                if (syncBinder != null) {
                    syncBinder.getService().startSync();
                } else {
                    setSyncEnabled(true);
                }
            } else {
                Logger.log("DEBUG!", "visible coach has no coach");
            }
        } else {
            Logger.log("DEBUG!", "visible coach not executed");
        }

        checkNotificationPrompt();
    }

    /**
     * Shows the inline toast card with the item's error text, fading in over 700 ms; a tap fades
     * it out over 700 ms and hides it after 1000 ms.
     */
    @Override
    public void onDisabledItemClick(PlansModel.Item item) {
        View toastCard = rootView.findViewById(R.id.toast_card);
        TextView itemTextView = toastCard.findViewById(R.id.text);
        itemTextView.setText(item.getErrorText());

        toastCard.setOnClickListener(v -> {
            AppHelper.fadeOut(toastCard, 700);
            new Handler().postDelayed(() -> toastCard.setVisibility(View.GONE), 1000);
        });

        AppHelper.fadeIn(toastCard, 700);
        toastCard.setVisibility(View.VISIBLE);

        Bundle bundle = new Bundle();
        // The key is "SOURCE", upper-cased at runtime.
        bundle.putString("source".toUpperCase(), "therapy_shield");
        bundle.putString("ITEM", item.getTitle());
        ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("TSS_DISABLE_ITEM_CLICKED", bundle), true);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reloads cards on start only for coach users whose view model already exists from
        // observeCoachState.
        if (SubscriptionManager.hasCoach2()) {
            if (coachViewModel != null) {
                coachViewModel.loadCards();
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view hierarchy was inflated, so initViews must bind its views again.
        viewBound = false;
        refreshLayout();
    }

    @Override
    public void onCardClick(CardsItem item) {
        // The click is logged before any filtering, so ignored flat_large clicks are still
        // counted.
        String action = item.getAction();

        Bundle bundle = new Bundle();
        bundle.putString("ELEMENT", item.getElementId());
        bundle.putString("TITLE", item.getTitle());
        bundle.putString("SUBTITLE", item.getSubtitle());
        ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("COACH_SCREEN_CARD_CLICKED", bundle), true);

        // Only flat_large cards with a null or empty action are ignored; other cards with an empty
        // action fall to the default branch, and the switch needs a non-null action.
        if (TextUtils.isEmpty(action) && item.getCardType().equals("flat_large")) {
            //ignore these clicks
            return;
        }
        // Cards without their own source report "coach_feed"; only open_coach_plans_popup passes
        // it on.
        String source = "coach_feed";
        if (!TextUtils.isEmpty(item.getSource())) {
            source = item.getSource();
        }
        switch (action) {
            case "open_bot":
                ChatFragment.sessionResumed = false;
                Intent intent = new Intent(getActivity(), WysaChatActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("cardItem", item);
                intent.putExtras(bundle1);
                startActivity(intent);
                break;
            // Clears the unread count in the view model and host, and unbinds sync while the chat
            // screen is open; request code 431 rebinds it in onActivityResult.
            case "open_chat":
                unreadCount = 0;
                purchaseHost.updateProgress(1, 0);
                if (coachViewModel != null) {
                    coachViewModel.updateUnreadCount(0);
                }
                setSyncEnabled(false);
                ChatApplication.logNamedEvent("COACH_CHAT_SCREEN_OPENED");
                if (getActivity() != null) {
                    getActivity().startActivityForResult(new Intent(getActivity(), CoachChatActivity.class), 431);
                }
                break;
            case "open_summary":
                startActivity(new Intent(getActivity(), FullscreenDetails.class));
                break;
            case "open_todo":
                startActivity(new Intent(getActivity(), CheckListActivity.class));
                break;
            case "open_secure_webview":
                // Without a card URI the secure web view opens "/api/appointment" on the card's
                // host.
                String uri = "/api/appointment";
                if (!TextUtils.isEmpty(item.getUri())) {
                    uri = item.getUri();
                }
                AppHelper.showWebView(AppHelper.buildDarkModeUrl(item.gethost(), uri), getChildFragmentManager(), item.getTokenType(), true);
                break;
            case "open_webview":
                AppHelper.showWebViewSimple(item.getUri(), getChildFragmentManager(), false);
                break;
            case "open_external_app":
                openExternalCard(item);
                break;
            case "external_uri":
                AppHelper.openDeepLink(getActivity(), item.getUri());
                break;
            case "open_popup":
                InAppManager.getInstance().showPopup(item.getPopup(), getActivity().getSupportFragmentManager());
                break;
            case "open_purchase_options":
                // Purchase options open only after the coach view model exists, so clicks before
                // observeCoachState has run do nothing.
                if (coachViewModel != null) {
                    openPurchaseOptions(true);
                }
                break;
            case "open_purchase_popup":
                AppHelper.showPromptDialog(getChildFragmentManager().beginTransaction());

                break;
            case "open_coach_plans_popup":
                Intent plansIntent = new Intent(getActivity(), ConversionPlans.class);
                plansIntent.putExtra("source", source);
                plansIntent.putExtra("SRC_OPEN", "POST_PURCHASE_SCREEN");
                // Request code 3432 has no branch in onActivityResult.
                startActivityForResult(plansIntent, 3432);
                break;
            case "show_toast":
                PlansModel.Item actionItem = item.getShieldList().get(0);
                String errorText = actionItem.getErrorText();
                break;
            default:
                // Any other action, including an empty one, fetches the coach summary and opens it
                // as a shareable list; non-200 shows a toast and failures are only logged.
                BotApiClient.getInstance().getCoachService().getCoachSummary().enqueue(new Callback<List<BaseModel.ShareDataModel>>() {
                    @Override
                    public void onResponse(Call<List<BaseModel.ShareDataModel>> call, Response<List<BaseModel.ShareDataModel>> response) {
                        if (response.code() == 200) {
                            BaseModel baseModel = new BaseModel();
                            baseModel.setList(response.body());
                            Intent intent = new Intent(getActivity(), ListDetails.class);
                            intent.putExtra("data_list", baseModel);
                            intent.putExtra("type", "list");
                            intent.putExtra("disable_shareable", false);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "server error", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<BaseModel.ShareDataModel>> call, Throwable t) {
                        Logger.log("", "");
                    }
                });
                break;
        }
    }

    @Override
    public void clearUnreadCount() {
        // Both updates happen only once the view model exists.
        if (coachViewModel != null) {
            coachViewModel.updateUnreadCount(0);
            purchaseHost.updateProgress(1, 0);
        }
    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            // Posts to the UI thread so it can be called from any thread, and tolerates a view not
            // yet created.
            getActivity().runOnUiThread(() -> {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onPlanSelected(PlanDetailsModel model, String sourcePlace, boolean isMemorised, boolean isFromIntent) {
        // Only the model and its title are used; the source and flag arguments are ignored.
        showPurchaseOptions(model, model.getTitle());
    }

    @Override
    public void onSyncRequested() {
        // A sync request triggers the same full refresh as the countdown finishing.
        onCountdownFinished();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 431 comes from open_chat and rebinds sync; 653 comes from book_session and refetches
        // in-app content, logging only a failed fetch.
        if (requestCode == 431) {
            setSyncEnabled(true);
        }
        if (requestCode == 653) {
            InAppManager.getInstance().fetch((args, success) -> {
                if (success) {
                    return;
                }
                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("IN_APP_FETCH_FAILED", args));
            });
        }
    }

    public void onSosClicked(View view) {
        new SosDialogFragment().showDialog(getChildFragmentManager().beginTransaction(), "sos");
    }

    @Override
    public void onSyncEnabledChanged(boolean syncing) {
    }

    @Override
    public void onFailure() {

    }

    /**
     * Refreshes the home screen, then fetches subscription status; once the listener reports no
     * tokens, coach cards are observed and sync is bound.
     */
    public void onCoachLogin() {
        Logger.log("CoachFragment", "coachLogin: ");
        org.greenrobot.eventbus.EventBus.getDefault().post(new HomeRefreshEvent("Refresh HomeScreen Data"));
        SubscriptionManager subscriptionManager = SubscriptionManager.createWithListener(new SubscriptionManager.SubscriptionListener() {
            @Override
            public void onTokens(List<String> tokens) {
                for (String token : tokens) {
                    ((BaseBillingActivity) getActivity()).getBillingManager().consumePurchase(token, (billingResult, s) -> {

                    });
                    // onNoTokens runs once per token inside the loop: with two tokens,
                    // observeCoachState and setSyncEnabled(true) each run twice.
                    onNoTokens();
                }
            }

            @Override
            public void onNoTokens() {
                observeCoachState();
                setSyncEnabled(true);
            }

            @Override
            public void onFailure2() {

            }
        });
        subscriptionManager.fetchStatus();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement all three interfaces fails here with ClassCastException.
        purchaseHost = (PlanDetailsCallback) context;
        coachCallback = (FeedAdapter.CardActionListener) context;
        consentListener = (SettingsMenu.ConsentListener) context;
    }

    @Override
    public void onButtonClick(CardsItem currentItem, CardsItem.Buttons buttons) {

        Bundle bundle = new Bundle();
        bundle.putString("ELEMENT", buttons.getElementId());
        bundle.putString("TITLE", buttons.getTitle());
        ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("COACH_SCREEN_CARD_BUTTON_CLICKED", bundle), true);
        String source = "coach_feed";
        if (!TextUtils.isEmpty(currentItem.getSource())) {
            source = currentItem.getSource();
        }
        // Actions with no matching case do nothing.
        switch (buttons.getButtonAction()) {
            case "open_purchase_popup":
                AppHelper.showPromptDialog(getChildFragmentManager().beginTransaction());

                break;
            case "open_purchase_options":
                if (coachViewModel != null) {
                    openPurchaseOptions(true);
                }
                break;
            case "book_session":
                Intent intent1 = new Intent(getActivity(), BookSessionActivity.class);
                intent1.putExtra("source", "coach_feed");
                // Request code 653 makes onActivityResult refetch in-app content when the booking
                // screen returns.
                startActivityForResult(intent1, 653);
                break;
            case "open_informed_consent":
            // Both consent actions open the same screen with a Steps object carrying the action
            // and the resolved source.
            case "open_emergency_contact":
                Intent consent = new Intent(getActivity(), CoachConsentActivity.class);
                DataItem.Steps step = new DataItem.Steps();
                step.setAction(buttons.getButtonAction());
                step.setmSource(source);
                consent.putExtra("STEP_OBJECT", step);
                startActivity(consent);
                break;
            case "open_coach_plans_popup":
                Intent plansIntent = new Intent(getActivity(), ConversionPlans.class);
                plansIntent.putExtra("source", source);
                plansIntent.putExtra("SRC_OPEN", "POST_PURCHASE_SCREEN");
                startActivityForResult(plansIntent, 3432);
                break;
            case "set_reminder":
                // beginTime and endTime are ISO-8601 instants parsed with Joda-Time; any
                // exception, such as from a missing or malformed value, is logged and no calendar
                // screen opens.
                Uri uri = Uri.parse(buttons.getData().getUrl());
                try {
                    Date startDate = Instant.parse(uri.getQueryParameter("beginTime")).toDate();
                    Calendar beginTime = java.util.Calendar.getInstance();
                    java.util.Calendar endTime = java.util.Calendar.getInstance();

                    beginTime.setTime(startDate);
                    endTime.setTime(Instant.parse(uri.getQueryParameter("endTime")).toDate());

                    Intent intent = new Intent(Intent.ACTION_INSERT)
                            .setData(CalendarContract.Events.CONTENT_URI)
                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                            .putExtra(CalendarContract.Events.TITLE, uri.getQueryParameter("title"));
                    getContext().startActivity(intent);

                } catch (Exception e) {
                    Logger.log("Exception", e.getMessage());
                }
                break;
            case "open_webview":
                String url = buttons.getData().getUrl();
                String tokenType = buttons.getData().getType();
                // The button's URL is treated as a path and appended to a fixed API host.
                AppHelper.showWebView("https://api.coach.example" + url, getChildFragmentManager(), tokenType, true);
                break;
        }


    }

    public void openPurchaseOptions(boolean showLoading) {
        // The variant is re-read from remote config on each call; loading visibility is only
        // touched when showLoading is set.
        purchaseOptionsVariant = remoteConfig.getString("purchase_options_variant");
        if (showLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        BotApiClient.getInstance().getBotApiService().getPurchaseOptions(remoteConfig.getString("coach_payment_mode")).enqueue(new Callback<PlanDetailsModel>() {
            @Override
            public void onFailure(Call<PlanDetailsModel> call, Throwable t) {
                Logger.log("CoachFragment", "onFailure: server error");
                if (showLoading) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(Call<PlanDetailsModel> call, Response<PlanDetailsModel> response) {
                if (response.code() == 200) {
                    if (showLoading) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (response.body() != null) {
                        // More than one option shows the pack list; exactly one opens its plan
                        // details; an empty list fails at get(0).
                        if (response.body().getPurchaseOptions().size() > 1) {
                            purchaseHost.showCoachPacks(response.body().getPurchaseOptions(), response.body(), "COACH_TAB", purchaseOptionsVariant);
                        } else {
                            purchaseHost.showPlanDetails(response.body().getPurchaseOptions().get(0), "COACH_TAB", false, true);
                        }
                    }
                } else {
                    if (showLoading) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    @Override
    public void onCountdownFinished() {
        Logger.log("DEBUG!", "refresh screen");
        // Stops sync and drops cards and card observers before re-checking status; coachViewModel
        // must already exist here.
        setSyncEnabled(false);
        coachViewModel.clearCards();
        // Observers are not reattached here; the next refreshLayout, for example from onResume,
        // calls observeCoachState again.
        coachViewModel.loadCards().removeObservers(getViewLifecycleOwner()); //Remove observers
        loadingLayout.setVisibility(View.VISIBLE);
        SubscriptionManager subscriptionManager = SubscriptionManager.createWithListener(new SubscriptionManager.SubscriptionListener() {
            @Override
            public void onTokens(List<String> tokens) {
                for (String token : tokens) {
                    ((BaseBillingActivity) getActivity())
                            .getBillingManager()
                            .consumePurchase(token, (billingResult, s) -> {
                            });
                }
                onNoTokens();
            }

            @Override
            public void onNoTokens() {
                Logger.log("DEBUG!", "refresh screen update flavour");
                // Clearing flavourLoaded lets the next fetchCoachPlans request plans again for a
                // user who lost the coach.
                flavourLoaded = false;
                setUserVisibleHint(true);
                purchaseHost.updateProgress(1, 0);
                org.greenrobot.eventbus.EventBus.getDefault().post(new HomeRefreshEvent("Refresh HomeScreen Data"));
                Logger.log("DEBUG!", "finish");
            }

            @Override
            public void onFailure2() {

            }
        });
        subscriptionManager.fetchStatus();
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread.
     */
    @Subscribe
    public void onEvent(CoachRefreshEvent event) {
        if (coachViewModel != null) {
            coachViewModel.loadCards();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaymentModeEvent event) {
        if (event.getData() instanceof Map) {
            // A null "coach_payment_mode" clears the override, since fetchCoachPlans only applies
            // a non-null value.
            Map<String, Object> coachPaymentMap = (Map<String, Object>) event.getData();
            coachPaymentMode = (String) coachPaymentMap.get("coach_payment_mode");
        }
        // When the fragment is not visible only the mode is stored; flavourLoaded is untouched, so
        // an earlier price load still blocks a new plan request.
        if (isVisible()) {
            flavourLoaded = false;
            refreshLayout();
        }
    }

    @Override
    public void onFaqClicked() {
        ChatApplication.logNamedEvent("COACH_FAQ_SEEN");
        // The sleep variant opens the same FAQ with an app=sleep query.
        AppHelper.showWebViewSimple(ChatApplication.isNeverEnabled() ? "https://faq.example/bootcamp/faq?app=sleep" : "https://faq.example/bootcamp/faq", getChildFragmentManager(), true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the shared adapter so this view gets a fresh one. The EventBus registration here
        // is undone in onDestroy.
        CoachCardAdapter.clearInstance();
        // Unpauses the sync service's shared flag each time a view is created.
        SyncCoachChat.isSyncPaused = false;
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        rootView = inflater.inflate(R.layout.coach_layer, container, false);
        plansRecycler = rootView.findViewById(R.id.plans_recycler);
        ((SimpleItemAnimator) plansRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        Toolbar toolbar = rootView.findViewById(R.id.coach_toolbar_collapse);
        collapsingToolbar = rootView.findViewById(R.id.coach_collapse_toolbar_layout);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedToolbar);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.collapsedToolbar);
        // "Therapist" is the default title, replaced by the "coach" tab title from the tab map
        // when present.
        toolbar.setTitle("Therapist");
        appBarLayout.setExpanded(false);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        //To change Title of coach tab
        Map<String, BaseModel> tabMap = SubscriptionManager.getTabMap2();
        if (tabMap != null && tabMap.containsKey("coach")) {
            toolbar.setTitle(SubscriptionManager.getTabMap2().get("coach").getTitle());
        }
        plansRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        plansRecycler.setLayoutManager(layoutManager);
        // loadingLayout is bound here because refreshLayout, called from onViewCreated, uses it
        // before initViews runs.
        loadingLayout = findView(R.id.loading_indicator);
        findView(R.id.coach_more_button).setOnClickListener(v -> {
            consentListener.onSharingChanged(true);
        });
        // Coach users start binding here already; if the service has not connected by onResume,
        // setSyncEnabled issues a second bindService call.
        if (SubscriptionManager.hasCoach2()) {
            setSyncEnabled(true);
        }
        rootView.findViewById(R.id.sos_tv).setOnClickListener(this::onSosClicked);
        return rootView;
    }

    @Override
    public void addCoachData(CoachDataModel coachDataModel) {
        // Appends cleaned messages; coachData is never cleared in this class, so its size keeps
        // growing across syncs.
        coachData.getData().addAll(coachDataModel.getCleanData());
    }

    @Override
    public void onDestroy() {
        // Unbinds before the superclass tears down, then unregisters from EventBus to match the
        // registration in onCreateView.
        setSyncEnabled(false);
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    public void runWhenReady(Runnable runnable) {
        if (getActivity() != null) {
            // The activity is read again on the UI thread because it may be gone by the time the
            // posted block runs; the runnable is handed to a BillingCallback installed on it.
            getActivity().runOnUiThread(() -> {
                BaseBillingActivity baseBillingActivity = (BaseBillingActivity) getActivity();
                if (baseBillingActivity != null) {
                    BillingCallback billingCallback = new BillingCallback(this, runnable, baseBillingActivity);
                    baseBillingActivity.setupBillingClient(billingCallback);
                }
            });
        }
    }

    public void showPlanOptions(PlanDetailsModel model, String source, boolean isMemorised, boolean isFromIntent) {
        // Cached coach packs win over the single plan model.
        if (coachPacks != null) {
            purchaseHost.showCoachPacks(coachPacks, model, source, purchaseOptionsVariant);
        } else {
            purchaseHost.showPlanDetails(model, source, isMemorised, isFromIntent);
        }
    }

    private ServiceConnection syncConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Stores the binder, registers this fragment as the service's listener and starts
            // sync.
            syncBinder = (SyncCoachChat.SyncBinder) service;
            coachChatService = syncBinder.getService();
            coachChatService.setListener(CoachFragment.this);
            coachChatService.startSync();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this only when the service connection is lost, not on unbindService,
            // so after a normal unbind syncBinder keeps its previous value.
            coachChatService.stopSync();
            syncBinder = null;
        }
    };
}
