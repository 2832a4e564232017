/*
 * Shows a chat with a human coach to users who have coach access, and a list of purchasable plans
 * to users who do not. Views are inflated in onCreateView; onViewCreated and the two refresh
 * events run refreshCoachState, which binds the chat list and input once and then either reveals
 * the chat or calls fetchPlans, whose server response starts a billing chain through
 * PlanPurchaseCallback and PurchaseResultCallback that ends in showPlans. With access, onStart
 * binds the SyncCoachChat service and onStop unbinds it; the service calls the SyncListener
 * methods, which insert into the chatData list that ChatAdapter renders. Sent messages join that
 * list before the request is made, a failed send marks the item, and handleSendFailure on a 401
 * clears the coach token, requests a new one and restarts sync. Adapter callbacks route card
 * buttons and steps to booking, consent, question and web screens, whose results can clear the
 * chat and resync.
 */
package bot.touchkin.ui.coach;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings.AnalyticsEvent;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.CoachDataModel;
import bot.touchkin.model.DataItem;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.resetapi.JsonBodies;
import bot.touchkin.services.SyncCoachChat;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.dialogs.CoachInfoDialog;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.menu.CoachPackLauncher;
import bot.touchkin.ui.menu.SettingsMenu;
import bot.touchkin.ui.notification_pack.NotificationCheckDialogFragment;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.ResultCallback2;

import bot.wysa.ascension.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.reflect.TypeToken;

import app.ui.AppConfig;
import app.ui.adapters.ChatAdapter;
import app.ui.adapters.FeedAdapter;
import app.ui.adapters.PlansAdapter;
import app.databinding2.CoachLayerBinding;

import app.ui.events.CoachRefreshEvent;
import app.ui.events.PaymentModeEvent;
import app.ui.events.SubscriptionEvent;

import inapp.wysa.InAppManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for three parties: SyncCoachChat reports loading and new messages,
 * PlansAdapter reports a chosen plan, and ChatAdapter reports reads, button, step, resend, star
 * and FAQ actions, so most public methods here are entered from those components rather than
 * called directly.
 */
public class CoachChatFragment extends Fragment implements SyncCoachChat.SyncListener, PlansAdapter.PlanClickListener, ChatAdapter.ChatActions {
    /**
     * Request code for BookSessionActivity; onActivityResult reloads in-app data for any result
     * with this code and, on RESULT_OK, treats it like a consent result.
     */
    private static final int BOOK_SESSION_REQUEST = 653;
    /**
     * Request code for CoachConsentActivity launches; a RESULT_OK with this code reloads coach web
     * views and, if a steps card was seen, resets the chat.
     */
    private static final int CONSENT_REQUEST = 4574;

    /**
     * The single message model behind chatAdapter. Initial loads, sync batches, older pages, sent
     * messages and resends all change its data list in place and then notify the adapter with
     * matching positions, so any new path that edits the list must notify chatAdapter afterwards
     * for the RecyclerView to stay consistent.
     */
    CoachDataModel chatData = new CoachDataModel();
    private PlansAdapter plansAdapter;
    /**
     * Cached from the plans response in fetchPlans; the renew button passes this and coachPacks to
     * showCoachPacks, and fetches purchase options itself only when either is still null.
     */
    private PlanDetailsModel planDetails;
    private ArrayList<BootCampModel.CoachPack> coachPacks;
    private RecyclerView chatRecycler;
    ChatAdapter chatAdapter;
    private LinearLayoutManager chatLayoutManager;
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout bottomButtonLayout;
    private View emptyStateView;
    /**
     * Renew button shown in place of the input when messaging is disabled; its tag holds a Boolean
     * that its click listener reads.
     */
    TextView updateSubscriptionButton;
    private EditText messageInput;
    FirebaseRemoteConfig remoteConfig;
    /**
     * Guards initViews so the chat list, adapter and listeners are bound once per view;
     * onViewCreated clears it so a recreated view is bound again.
     */
    private boolean initialized = false;
    private ContentPreference preferences;
    /**
     * Started in fetchPlans and stopped in PurchaseResultCallback.onCached, so it spans from the
     * plans request to the arrival of store pricing.
     */
    Trace planTrace;
    private LinearLayoutManager plansLayoutManager;
    LinearLayout loadingIndicator;
    private View typingView;
    private View dragView;
    /**
     * Last keyboard state seen by the layout listener, kept so the chat scrolls down only when the
     * keyboard first opens, not on every layout pass.
     */
    private boolean keyboardVisible;
    /**
     * Time of the last bind attempt, used to ignore bind requests within 10 s of it; unbinding
     * resets it to 0 so the next onStart can bind at once.
     */
    private long lastBindTime = 0;
    /**
     * True while a non-empty sync batch is being inserted, including the delayed inserts of a
     * first batch; onMessagesReceived returns early while it is set, so a batch arriving meanwhile
     * is dropped, not queued.
     */
    private boolean appendingMessages;
    /**
     * Unbinding needs both this intent non-null and serviceBound true. The intent stays null until
     * the first bind, so an onStop before any bind does not call unbindService, and serviceBound
     * is cleared on unbind so a second onStop does not unbind twice.
     */
    private Intent serviceIntent = null;
    private boolean serviceBound = true;
    private RecyclerView plansRecycler;
    /**
     * Query for the next older page of messages, taken from load responses; empty or null means
     * there is none, and the swipe refresh then stops at once.
     */
    private String previousPageUrl = "";
    /**
     * Main-thread handler for the typing indicator's 2 s timeout; onDestroy removes its pending
     * posts.
     */
    private Handler handler = new Handler();
    /**
     * Shared debounce time for showCoachInfo and onStepClick, so a tap on either within 1000 ms of
     * a tap on the other is ignored as well.
     */
    private long lastClickTime;
    /**
     * Payment mode from the latest PaymentModeEvent; when non-null it wins over both the remote
     * config value and a deep-link parameter in fetchPlans.
     */
    private String paymentModeOverride;
    /**
     * Read from remote config in fetchPlans and passed to showCoachPacks by the renew button; it
     * stays null until plans have been fetched once.
     */
    private String purchaseVariant;
    private ProgressDialog progressDialog;
    /**
     * Set from the binder in onServiceConnected; whether it is null is what bindSyncService uses
     * to choose between binding and simply calling start().
     */
    private SyncCoachChat syncService;
    /**
     * Kept for markAsRead in onMessageRead, which does nothing while it is null;
     * onServiceDisconnected clears it.
     */
    private SyncCoachChat.SyncBinder serviceBinder = null;
    /**
     * Hidden until messages load; its visibility then follows the newest message and the
     * subscription's messaging state.
     */
    private View inputContainer;
    private SettingsMenu.NavigationListener navigationListener;
    /**
     * The host activity, cast in onAttach; initViews also casts it to PlanDetailsCallback for the
     * chat adapter.
     */
    CoachPackLauncher purchaseLauncher;

    /**
     * Set by PurchaseResultCallback.onCached once pricing arrives; fetchPlans does nothing while
     * it is true, and a PaymentModeEvent clears it to force a reload.
     */
    boolean plansLoaded;

    /**
     * Used for open_external_app actions; the view intent comes from AppHelper.buildViewIntent
     * with the button's URI.
     */
    private void openButtonUri(CardsItem.Buttons button) {
        Intent intent = AppHelper.buildViewIntent(button.getUri());
        startActivity(intent);
    }

    /**
     * Called from the message input's text watcher, so any edit stops the sync service while it is
     * bound; it does nothing when no service is bound.
     */
    private synchronized void stopSync() {
        if (syncService != null)
            syncService.stop();
    }

    /**
     * Opens PrivacyAndTermsActivity with the title as the QUERY extra; open_faq_screen buttons
     * pass their type here.
     */
    private void openPrivacyScreen(String title) {
        Intent moveToPrivacy = new Intent(getActivity(), PrivacyAndTermsActivity.class);
        moveToPrivacy.putExtra("QUERY", title);
        startActivity(moveToPrivacy);
    }

    /**
     * Fills price placeholders in the plans model, then shows it. Example: subtitle 'Only {price}
     * a month' with price '$10' becomes 'Only $10 a month'; with intro price '$5', a subtitle or
     * hint containing {intro_price} gets '<strike>$10</strike> $5' at that spot. The model is
     * changed in place, so its placeholders are gone after one call. Nothing happens when the
     * fragment is detached.
     */
    final void showPlans(BootCampModel model, String price, String introductoryPrice) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            String replacedSubTitle = model.getSubTitle().replace("{price}", price);
            model.setSubTitle(replacedSubTitle);
            String pricingButtonTag = model.getPricingButtonTag();
            if (!TextUtils.isEmpty(pricingButtonTag)) {
                model.setPricingButtonTag(pricingButtonTag.replace("{price}", price));
            }
            // Only the subtitle is checked for {intro_price}; by now {price} is already replaced,
            // so applyPriceTemplate only changes the intro part.
            if (replacedSubTitle.contains("{intro_price}")) {
                model.setSubTitle(applyPriceTemplate(replacedSubTitle, price, introductoryPrice));
            }
            // The hint always goes through applyPriceTemplate, so an empty price turns it into an
            // empty string.
            String buttonHint = model.getCta().getButtonHint();
            model.getCta().setButtonHint(applyPriceTemplate(buttonHint, price, introductoryPrice));
            // A new adapter is made on every call; fetchReview must come after this line because
            // its response writes into plansAdapter.
            plansAdapter = new PlansAdapter(model, this);
            plansRecycler.setAdapter(plansAdapter);
            fetchReview();
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the chat list, its adapter, the message input and swipe refresh. It needs rootView
     * from onCreateView and remoteConfig set, and returns at once after the first run for a given
     * view.
     */
    private void initViews() {
        if (initialized) {
            return;
        }
        bottomButtonLayout = (LinearLayout) findView(R.id.bottom_coach_button);
        dragView = findView(R.id.dragView);
        View infoIcon = findView(R.id.coach_info_icon);
        infoIcon.setOnClickListener(v -> showCoachInfo());
        emptyStateView = findView(R.id.empty_state_coach);
        TextUtils.isEmpty(remoteConfig.getString("coach_banner_text"));
        // Change animations are turned off so notifyItemChanged calls, such as clearing a card's
        // buttons, redraw the row in place instead of cross-fading it.
        chatRecycler = (RecyclerView) findView(R.id.coach_panel_recycler);
        ((SimpleItemAnimator) chatRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        chatRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Not reversed, so the newest messages sit at the end and scrollToBottom targets the item
        // count.
        chatLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        chatRecycler.setLayoutManager(chatLayoutManager);

        new TypeToken<List<DataItem>>() {
        }.getType();

        chatAdapter = new ChatAdapter(chatData, this);

        chatRecycler.setAdapter(chatAdapter);
        // The host must implement PlanDetailsCallback as well, or this cast throws
        // ClassCastException.
        chatAdapter.setListener((bot.touchkin.ui.menu.PlanDetailsCallback) purchaseLauncher);

        // A book_session status opens BookSessionActivity the same way the book_session button
        // does, so its result returns to onActivityResult.
        chatAdapter.observeTitle(new ResultCallback2<String>() {
            @Override
            public void onResult(String status) {
                if (status.equals("book_session")) {
                    Intent intent = new Intent(getActivity(), BookSessionActivity.class);
                    intent.putExtra("source", "coach_inbox");
                    startActivityForResult(intent, BOOK_SESSION_REQUEST);
                }
            }
        });
        // The hint set here replaces any hint from the layout.
        messageInput = findView(R.id.message_input);
        messageInput.setHint("Write your message here");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            messageInput.setElevation(0);
        }
        swipeRefresh = findView(R.id.swipe_layout);
        // Pulling down loads the next older page through refreshListener.
        swipeRefresh.setOnRefreshListener(refreshListener);
        initialized = true;
    }

    /**
     * Substitutes {price} and {intro_price}. {intro_price} first becomes a strike-through template
     * whose {real_price} and {introductory} are then filled. Example: 'Start at {intro_price}'
     * with price '$10' and intro '$5' gives 'Start at <strike>$10</strike> $5'; with no intro
     * price it gives 'Start at '. An empty hint or an empty price yields an empty string.
     */
    private String applyPriceTemplate(String buttonHint, String price, String introPrice) {
        if (TextUtils.isEmpty(buttonHint) || TextUtils.isEmpty(price)) {
            return "";
        }
        if (TextUtils.isEmpty(introPrice)) {
            return buttonHint.replace("{price}", price).replace("{intro_price}", "");
        } else {
            return buttonHint.replace("{price}", price)
                .replace("{intro_price}", "<strike>{real_price}</strike> {introductory}")
                .replace("{real_price}", price)
                .replace("{introductory}", introPrice);
        }
    }

    /**
     * The return type is inferred from the assignment, so a wrong view type fails with
     * ClassCastException at the call site; valid only after rootView is set in onCreateView.
     */
    private <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * The server check reports the tokens. Each token is queued for consumption with its result
     * ignored, and then the no-token path runs as well. onFailure runs and billing is destroyed
     * only while getActivity() is non-null.
     */
    final void purchasePlan(BaseBillingActivity activity, Runnable onFailure, JSONArray purchaseInfo) {
        // verifyWithServer sends the purchase data; the outcome arrives in one of the three
        // listener methods below.
        SubscriptionManager.createWithListener(new SubscriptionManager.SubscriptionListener() {
            @Override
            public void onTokens(List<String> tokens) {
                for (String token : tokens) {

                    activity.getBillingManager().consumePurchase(token, (responseCode, purchaseToken) -> {
                    });
                }
                // Calling onNoTokens after queuing the consumptions means the token and no-token
                // outcomes end the same way.
                onNoTokens();
            }

            @Override
            public void onNoTokens() {
                Logger.log("in flavour call", "");
                if (getActivity() != null) {
                    onFailure.run();
                    activity.getBillingManager().destroy();
                }
            }

            @Override
            public void onFailure2() {
                // Unlike onNoTokens, this path destroys billing without running onFailure and
                // without checking the fragment's activity.
                activity.getBillingManager().destroy();
            }
        }).verifyWithServer(purchaseInfo);
    }

    /**
     * Requests plans unless plansLoaded is set. The payment mode starts from remote config, is
     * replaced by a coach_payment_mode query parameter when the launch intent's data points at
     * coach (its host, or its first path segment if it has one), and finally by
     * paymentModeOverride. Example: data with host coach, no path and query coach_payment_mode=x
     * gives x unless an override exists.
     */
    private void fetchPlans() {
        if (!plansLoaded) {
            planTrace = FirebasePerformance.getInstance().newTrace("COACH_PLAN_TRACE");
            planTrace.start();
            loadingIndicator.setVisibility(View.VISIBLE);
            String paymentMode = remoteConfig.getString("coach_payment_mode");
            String displayType = null;
            if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getData() != null) {
                Uri data = getActivity().getIntent().getData();
                String host = data.getHost();
                List<String> segments = data.getPathSegments();
                // A first path segment takes precedence over the host, so data whose host is
                // something else but whose path starts with coach also matches.
                if (segments.size() > 0 && segments.get(0) != null) {
                    host = segments.get(0);
                }
                if (host != null && host.equals("coach") && data.getQuery() != null && data.getQuery().contains("coach_payment_mode")) {
                    paymentMode = data.getQueryParameter("coach_payment_mode");
                }
            }
            if (paymentModeOverride != null) {
                paymentMode = paymentModeOverride;
            }
            Logger.log("SessionMemory", "coach_payment_mode is " + paymentMode);
            // displayType and purchaseVariant are read fresh on each call and sent with the
            // request.
            displayType = remoteConfig.getString("coach_screen_display_type");
            purchaseVariant = remoteConfig.getString("purchase_options_variant");
            BotApiClient.getInstance().getBotApiService().getV2Plans(paymentMode, displayType, purchaseVariant).enqueue(new Callback<BootCampModel>() {
                @Override
                public void onResponse(Call<BootCampModel> call, Response<BootCampModel> response) {
                    // Only a 200 with a body while attached is used. A CTA starts the billing and
                    // pricing chain through launchPurchase; packs and CTA are also cached for the
                    // renew button.
                    if (getActivity() != null && response.body() != null && response.code() == 200) {
                        if (response.body().getCta() != null) {
                            launchPurchase(response.body().getCta(), response.body());
                        }
                        if (response.body().getCoachPacks() != null) {
                            coachPacks = response.body().getCoachPacks();
                        }
                        if (response.body().getCta() != null) {
                            planDetails = response.body().getCta();
                        }
                    }
                }

                // A failed request leaves plansLoaded false, so the next refreshCoachState without
                // access requests plans again.
                @Override
                public void onFailure(Call<BootCampModel> call, Throwable t) {
                    Logger.log("", "");
                }
            });
        }
    }

    /**
     * Called from showPlans after plansAdapter is created; a 200 with a body passes the reviews
     * and their title to that adapter, and any other outcome leaves the plans without reviews.
     */
    private void fetchReview() {
        BotApiClient.getInstance().getBotApiService().getReview().enqueue(new Callback<CoachReviews>() {
            @Override
            public void onResponse(Call<CoachReviews> call, Response<CoachReviews> response) {
                if(response.body() != null && response.code() == 200){
                    plansAdapter.setReviews(response.body().getReviews(), response.body().getTitle());
                }
            }

            @Override
            public void onFailure(Call<CoachReviews> call, Throwable t) {
            }
        });
    }

    /**
     * Refresh coach token first, then start sync when it is available
     */
    private void refreshCoachToken() {
        // The stored app token goes in the request body; the coach auth response returns a coach
        // token under token, which is stored as COACH_TOKEN before sync is bound or restarted. If
        // the service is still connected, bindSyncService(true) only calls start(); otherwise it
        // binds, unless a bind was tried in the last 10 s.
        JSONObject body = new JSONObject();
        try {
            body.put("token", preferences.getString(ContentPreference.PreferenceKey.TOKEN));
            BotApiClient.getInstance().getCoachService().auth(JsonBodies.toJsonBody(body)).enqueue(new Callback<Map>() {
                @Override
                public void onResponse(Call<Map> call, Response<Map> response) {
                    // The loading indicator is hidden on every outcome; the null check covers
                    // calls made before onCreateView has set it.
                    if (loadingIndicator != null) {
                        loadingIndicator.setVisibility(View.GONE);
                    }
                    if (response.body() != null && response.code() == 200) {
                        String token = (String) response.body().get("token");
                        preferences.putString(ContentPreference.PreferenceKey.COACH_TOKEN, token);
                        Logger.log("coachRes", "token refreshed");
                        bindSyncService(true);
                    } else {
                        Logger.log("coachRes", "status : " + response.code());
                    }
                }

                @Override
                public void onFailure(Call<Map> call, Throwable t) {
                    if (loadingIndicator != null) {
                        loadingIndicator.setVisibility(View.GONE);
                    }
                    Logger.log("coachRes", "failedFlavourCall");
                }
            });
        } catch (JSONException e) {
            // Only body.put can throw here, and then no request is sent.
            Logger.log("Exception", e.getMessage());
        }
    }

    /**
     * Called from onViewCreated, CoachRefreshEvent and PaymentModeEvent. Views are bound once, the
     * input area is set from the current messaging state, and the access flag from hasCoach2 picks
     * between chat and plans.
     */
    private void refreshCoachState() {

        initViews();
        setupInputViews();
        boolean coachEnabled = SubscriptionManager.hasCoach2();
        setCoachEnabled(coachEnabled);
    }

    /**
     * Replaces the list with getCleanData, records the last steps item in stepsIndex, and finds
     * the last coach booked_session and the last bot action_card that has an open_question button.
     * From the later of those two positions down to position 1, coach action cards lose their
     * buttons. Example: [0 coach action_card, 1 coach action_card, 2 bot action_card with
     * open_question, 3 coach action_card] clears item 1 only; item 3 lies after the marker and
     * item 0 is below the loop's lower bound.
     */
    private void removeStaleActionCards() {
        chatData.setData(chatData.getCleanData());
        int bookSessionIndex = -1;
        int actionCardIndex = -1;
        for (int i = 0; i < chatData.getData().size(); i++) {
            DataItem item = chatData.getData().get(i);
            String type = item.getType();

            if (!TextUtils.isEmpty(type) && item.getSenderType().equals("coach") && type.equals("booked_session")) {
                bookSessionIndex = i;
            }
            if (!TextUtils.isEmpty(type) && item.getType().equals("steps")) {
                stepsIndex = i;
            }

            if (!TextUtils.isEmpty(type) && item.getSenderType().equals("bot") && type.equals("action_card")) {
                List<CardsItem.Buttons> buttons = item.getButtons();
                for (CardsItem.Buttons button : buttons) {
                    if (!TextUtils.isEmpty(button.getButtonAction()) && button.getButtonAction().equals("open_question")) {
                        actionCardIndex = i;
                    }
                }
            }
        }
        if (bookSessionIndex != -1 || actionCardIndex != -1) {
            int index = Math.max(bookSessionIndex, actionCardIndex);
            for (int j = index; j > 0; j--) {
                DataItem itemData = chatData.getData().get(j);
                String type = itemData.getType();
                if (!TextUtils.isEmpty(type) && type.equals("action_card") && itemData.getSenderType().equals("coach")) {
                    itemData.getButtons().clear();
                    chatAdapter.notifyItemChanged(j);
                }
            }
        }
    }

    @Override
    public void onSyncComplete() {
    }

    /**
     * getContext() is checked again inside the delayed block, because it is read when the block runs, not
     * when it is posted.
     */
    private void scrollToBottom(long delay, boolean slower) {
        if (getActivity() == null) return;
        // Hops to the UI thread first so it can be called from any thread, then waits delay ms on
        // the list before scrolling.
        getActivity().runOnUiThread(() -> chatRecycler.postDelayed(() -> {
            if (getContext() == null) return;
            RecyclerView.SmoothScroller smoothScroller = new CoachSmoothScroller(this, getContext(), slower);
            if (chatLayoutManager != null && chatAdapter != null) {
                // Targets getItemCount(), one past the last position, so the scroll runs through
                // to the final message.
                smoothScroller.setTargetPosition(chatAdapter.getItemCount());
                chatLayoutManager.startSmoothScroll(smoothScroller);
            }
        }, delay));
    }

    /**
     * Called by the sync service and wrapped in runOnUiThread so it can run from any thread; input
     * is hidden while loading, but only once the loading view exists.
     */
    @Override
    public void showLoading() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            if (loadingIndicator != null) {
                inputContainer.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Receives the first page from the sync service. Cleaned items are appended and the
     * previous-page query kept for swipe refresh. The list is hidden, redrawn, stripped of stale
     * action cards and scrolled, then after 500 ms faded in at the bottom; input is shown only
     * when the newest item allows messaging and the subscription does not disable it, and stays
     * hidden for an empty chat.
     */
    @Override
    public void onMessagesLoaded(CoachDataModel data) {
        chatData.getData().addAll(data.getCleanData());
        if (!TextUtils.isEmpty(data.getPreviousUrl())) {
            previousPageUrl = data.getPreviousUrl();
        }
        // Without an adapter the items are still appended to chatData but nothing is redrawn.
        if (chatAdapter != null) {
            chatRecycler.setVisibility(View.INVISIBLE);
            inputContainer.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.GONE);
            AppHelper.fadeOut(loadingIndicator, 500);
            chatAdapter.notifyDataSetChanged();
            removeStaleActionCards();
            scrollToBottom(100, false);
            // Scrolls again just before showing the list, so it appears already at the bottom.
            chatRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom(100, false);
                    AppHelper.fadeIn(chatRecycler, 500);
                    chatRecycler.setVisibility(View.VISIBLE);

                    int size = chatData.getData().size();
                    if (size > 0) {
                        if (!chatData.getData().get(size - 1).isDisableCoachMessaging() && !SubscriptionManager.isCoachMessagingDisabled()) {
                            inputContainer.setVisibility(View.VISIBLE);
                        } else {
                            inputContainer.setVisibility(View.GONE);
                        }
                    } else {
                        inputContainer.setVisibility(View.GONE);
                    }
                }
            }, 500);
        } else {
            Logger.log("coachChatAdapter", "null");
        }
    }

    /**
     * Handles a sync batch; i is only logged, as SYNC_MESSAGE_COUNT. The batch is ignored while an
     * earlier one is still being inserted. Items already in the list by equals, and items with
     * sender user, are skipped. In an empty chat the automated items of the first batch are
     * revealed 2 s apart; otherwise items are inserted at once.
     */
    @Override
    public void onMessagesReceived(CoachDataModel data, int i) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        if (appendingMessages) return;
        // An empty batch leaves the flag false, so it never blocks later batches.
        appendingMessages = !data.getData().isEmpty();
        int incoming = data.getData().size();
        int initial = chatData.getData().size();
        // firstBatch is set again whenever the chat is empty, so a cleared chat reveals its first
        // automated messages with delays again.
        if (initial == 0) {
            firstBatch = true;
        }
        if (!TextUtils.isEmpty(data.getPreviousUrl())) {
            previousPageUrl = data.getPreviousUrl();
        }
        int newIncoming = 0;
        Context context = getContext();
        if (context != null) {
            for (int j = 0; j < data.getData().size(); j++) {
                boolean isLast = (j >= data.getData().size() - 1);
                DataItem dataItem = data.getData().get(j);
                dataItem.animate(true);
                // The first non-automated item ends first-batch mode for itself and the rest of
                // this batch; automated items before it keep their delays. Example: [auto, auto,
                // human] in an empty chat schedules items 0 and 1 at 0 ms and 2000 ms, and inserts
                // item 2 immediately.
                if (firstBatch && dataItem.isAutomated() == false) {
                    firstBatch = false;
                }
                // When the skipped item is the batch's last, the flag is cleared here, since the
                // insert branches that normally clear it are not reached.
                if (chatData.getData().contains(dataItem) || dataItem.getSenderType().equals("user")) {
                    if (isLast) {
                        appendingMessages = false;
                    }
                    continue;
                }
                final int index = j;
                // The delay is 2000 ms times the item's position in the batch, counting skipped
                // positions, so the item at position 3 appears 6 s after the batch arrives.
                if (firstBatch) {
                    // Messages of a first, automated batch are revealed one by one
                    new Handler().postDelayed(() -> {
                        // Checked again at run time because the list may have changed during the
                        // delay.
                        if (chatData.getData().contains(dataItem)) {
                            Logger.log("SyncCoachChat", "Blocking insert");
                        } else {
                            chatData.getData().add(dataItem);
                            chatAdapter.notifyItemInserted(chatData.getData().size() - 1);
                        }

                        // Only the task for the batch's last position sets the input's visibility
                        // and clears appendingMessages.
                        if (index >= data.getData().size() - 1) {
                            inputContainer.setVisibility((dataItem.isDisableCoachMessaging() || SubscriptionManager.isCoachMessagingDisabled()) ? View.GONE : View.VISIBLE);
                            appendingMessages = false;
                        }
                        removeStaleActionCards();
                        scrollToBottom(10, true);
                    }, 2000 * index);

                } else {
                    chatData.getData().add(dataItem);
                    if (isLast) {
                        appendingMessages = false;
                        scrollToBottom(100, true);
                    }
                    chatAdapter.notifyItemInserted(chatData.getData().size() - 1);
                    removeStaleActionCards();
                    // Unread items are counted only for the debug analytics below.
                    if (!dataItem.getIsRead()) {
                        newIncoming++;
                    }
                }
            }
            hideTypingIndicator();
        } else {
            // While detached the batch is not inserted; the flag is cleared and input follows the
            // newest item already in the list.
            hideTypingIndicator();
            appendingMessages = false;
            int updated = chatData.getData().size();
            if (updated > 0) {
                DataItem lastItem = chatData.getData().get(updated - 1);
                inputContainer.setVisibility((lastItem.isDisableCoachMessaging() || SubscriptionManager.isCoachMessagingDisabled()) ? View.GONE : View.VISIBLE);
            }
        }
        // With debug_coach_events on, the message counts before and after the batch are logged as
        // CM_APPENDED.
        if (remoteConfig.getBoolean("debug_coach_events")) {
            int current = chatData.getData().size();
            Bundle b = new Bundle();
            b.putInt("INCOMING_MESSAGE_COUNT", incoming);
            b.putInt("PREVIOUS_MESSAGE_COUNT", initial);
            b.putInt("CURRENT_MESSAGE_COUNT", current);
            b.putInt("SYNC_MESSAGE_COUNT", i);
            b.putInt("READ_FALSE_MESSAGE_COUNT", newIncoming);
            AnalyticsEvent evt = new AnalyticsEvent("CM_APPENDED", b);
            ChatApplication.logAnalyticsEvent(evt);
        }
    }

    /**
     * Asks SubscriptionManager to fetch the status again; nothing here waits for the result.
     */
    @Override
    public void onSyncRequested() {
        SubscriptionManager.createEmpty().fetchStatus();
    }

    /**
     * A messaging block from the subscription overrides the requested visibility and shows the
     * renew button instead.
     */
    @Override
    public void onInputVisibilityChanged(boolean visible) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            if (SubscriptionManager.isCoachMessagingDisabled()) {
                inputContainer.setVisibility(View.GONE);
                updateSubscriptionButton.setVisibility(View.VISIBLE);
            } else {
                inputContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
                updateSubscriptionButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Goes through setVisibilityOnUi, so the handler's timeout can call it as well as the sync
     * callbacks.
     */
    private void hideTypingIndicator() {
        if (typingView != null && typingView.getVisibility() == View.VISIBLE) {
            setVisibilityOnUi(typingView, View.GONE);
        }
    }

    /**
     * Each call keeps the indicator up for 2 s from now: when it is already showing, the pending
     * hide is removed and a new one posted. Example: calls at 0 s and 1.5 s hide it at 3.5 s.
     * removeCallbacksAndMessages(null) clears every post on handler, not just the hide.
     */
    @Override
    public void showTypingIndicator() {
        if (typingView != null) {
            if (typingView.getVisibility() == View.VISIBLE) {
                handler.removeCallbacksAndMessages(null);
            } else {
                setVisibilityOnUi(typingView, View.VISIBLE);
            }
            handler.postDelayed(this::hideTypingIndicator, 2000);
        }
    }

    /**
     * Runs on start for coach users. The first run sets the flag; later runs set it only while
     * notifications are on and, on Android O and later, the Coach channel is not blocked. With the
     * flag set, a dialog opens app settings if notifications are off, or the channel's settings if
     * they are on but the channel is blocked; otherwise the flag is set again.
     */
    private void checkNotificationPermission() {

        boolean hasCoach = SubscriptionManager.hasCoach2();
        if (hasCoach) {

            if (!ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG)) {
                ContentPreference.getInstance().setFlag(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
            } else if (areNotificationsEnabled(getContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!isCoachChannelBlocked(getActivity())) {
                        ContentPreference.getInstance().setFlag(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                    }
                } else {
                    ContentPreference.getInstance().setFlag(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                }
            }

            if (ContentPreference.getInstance().isFlagSet(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG)) {
                boolean areNotificationsEnabled = areNotificationsEnabled(getActivity());
                if (areNotificationsEnabled) {
                    ContentPreference.getInstance().setFlag(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                } else {
                    showNotificationDialog("coach", "open_app_settings");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && areNotificationsEnabled) {
                    if (isCoachChannelBlocked(getActivity())) {
                        showNotificationDialog("coach", "open_app_notification_settings");
                    } else {
                        ContentPreference.getInstance().setFlag(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                    }
                }
            }
        }
    }

    /**
     * A missing context counts as enabled, so no dialog is shown while detached.
     */
    private boolean areNotificationsEnabled(Context context) {
        if (context != null) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } else {
            return true;
        }
    }

    /**
     * Looks up the channel with id Coach; a null context, an older Android version or a missing
     * channel count as not blocked, and only importance NONE counts as blocked.
     */
    private boolean isCoachChannelBlocked(Context context) {
        boolean isBlocked = false;
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = manager.getNotificationChannel(
                "Coach");
            if (notificationChannel != null && notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                isBlocked = true;
            }
        }
        return isBlocked;
    }

    /**
     * Passes the key, such as take_consent, to AppHelper's web view shown in a child fragment.
     */
    private void openUrl(String root_open_setting) {
        AppHelper.showWebViewSimple(root_open_setting, getChildFragmentManager(), false);
    }

    /**
     * The two values reach the dialog as its root and open_settings arguments; it is shown on the
     * parent fragment manager.
     */
    private void showNotificationDialog(String root, String open_setting) {
        NotificationCheckDialogFragment dialog = new NotificationCheckDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("root", root);
        bundle.putString("open_settings", open_setting);
        dialog.setArguments(bundle);
        FragmentManager manager = getParentFragmentManager();
        dialog.show(manager, "Notification_enable_dialog");
    }

    /**
     * Ignores taps within 1000 ms of the last one, shows a blocking progress dialog, and on a 200
     * response opens CoachInfoDialog with the web view list; the progress dialog is dismissed on
     * every outcome.
     */
    private void showCoachInfo() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        showProgress(getString(R.string.please_wait));
        BotApiClient.getInstance().getCoachService().getCoachWebViews().enqueue(new Callback<ArrayList<CoachWebViewsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CoachWebViewsModel>> call, Response<ArrayList<CoachWebViewsModel>> response) {
                if (response.body() != null && response.code() == 200) {
                    CoachInfoDialog dialog = CoachInfoDialog.newInstance(response.body());
                    dialog.show(getChildFragmentManager().beginTransaction(), "coachInfo");
                }
                dismissProgress();
            }

            @Override
            public void onFailure(Call<ArrayList<CoachWebViewsModel>> call, Throwable t) {
                dismissProgress();
            }
        });
    }

    /**
     * The finally block clears the reference even when dismiss throws, so showProgress can create
     * a fresh dialog next time.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            //do nothing
        } finally {
            progressDialog = null;
        }
    }

    /**
     * Shows at most one dialog; a call while one exists keeps the old dialog and message. The
     * dialog cannot be cancelled, so it stays until dismissProgress.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Sets up the renew button when messaging is disabled, then the send button, focus scroll and
     * text watcher; called on every refreshCoachState.
     */
    private void setupInputViews() {

        if (SubscriptionManager.isCoachMessagingDisabled()) {
            // Both views come from onCreateView; if either is missing, the renew setup is skipped.
            if (inputContainer != null && updateSubscriptionButton != null) {

                inputContainer.setVisibility(View.GONE);
                updateSubscriptionButton.setVisibility(View.VISIBLE);
                // The tag records the CTA choice: true only when renew_access_cta has action
                // open_purchase_popup, false otherwise, including when the flavor details or the
                // CTA are absent.
                if (SubscriptionManager.getFlavorDetails2() != null && SubscriptionManager.getFlavorDetails2().containsKey("renew_access_cta")) {
                    Map cta = (Map) SubscriptionManager.getFlavorDetails2().get("renew_access_cta");
                    if (cta != null && cta.containsKey("title")) {
                        updateSubscriptionButton.setText((CharSequence) cta.get("title"));
                    }
                    if (cta != null && cta.containsKey("action") && ((String) cta.get("action")).equals("open_purchase_popup")) {
                        updateSubscriptionButton.setTag(true);
                    } else {
                        updateSubscriptionButton.setTag(false);
                    }
                } else {
                    updateSubscriptionButton.setTag(false);
                }

                // A true tag opens the prompt dialog. Otherwise loading shows and coach packs
                // open: with the new design flag the launcher gets nulls; else cached packs and
                // plan are passed if both exist; else purchase options are requested, with the
                // subscription's own payment mode preferred over remote config. Inside the lambda,
                // this is the fragment.
                updateSubscriptionButton.setOnClickListener(v -> {
                    if ((boolean) v.getTag()) {
                        AppHelper.showPromptDialog(getChildFragmentManager().beginTransaction());
                    } else {
                        loadingIndicator.setVisibility(View.VISIBLE);
                        if (ContentPreference.getInstance().isFlagSet(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION)) {
                            purchaseLauncher.showCoachPacks(null,null,"COACH_CHAT", purchaseVariant);
                        } else {
                            if (coachPacks != null && planDetails != null) {
                                purchaseLauncher.showCoachPacks(coachPacks, planDetails,"COACH_CHAT", purchaseVariant);
                            } else {

                                String paymentMode = remoteConfig.getString("coach_payment_mode");
                                if (!TextUtils.isEmpty(SubscriptionManager.getCoachPaymentMode2())) {
                                    paymentMode = SubscriptionManager.getCoachPaymentMode2();
                                }
                                // This local value shadows the field and is not stored.
                                String purchaseVariant = remoteConfig.getString("purchase_options_variant");
                                BotApiClient.getInstance().getBotApiService().getPurchaseOptions(paymentMode).enqueue(new PlanDetailsCallback(this, purchaseVariant));
                            }
                        }
                    }
                });
            }
        } else {
            // updateSubscriptionButton must already be set by onCreateView here.
            updateSubscriptionButton.setVisibility(View.GONE);
        }


        ((ImageView) findView(R.id.send_button)).setOnClickListener(v -> {
            // Whitespace-only input is rejected, but the text sent is the untrimmed input.
            if (TextUtils.isEmpty(messageInput.getText().toString().trim())) {
                Toast.makeText(getActivity(), "Please type something", Toast.LENGTH_SHORT).show();
                return;
            }


            // The id is a temporary value from the current time in ms; the resend path replaces id
            // and times with the server's values on success.
            DataItem messageData = new DataItem();
            messageData.setSenderType("user");
            messageData.setMessage(messageInput.getText().toString());
            messageData.setUser(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.ID));
            messageData.setId(String.valueOf(System.currentTimeMillis()));
            messageData.setTimeStamp(new DateTime().getMillis());
            messageData.setSentAt(new DateTime().toString());
            // The message shows before the request is sent, so a failure can only mark it
            // afterwards.
            chatData.getData().add(messageData);
            chatAdapter.notifyItemInserted(chatData.getData().size() - 1);
            messageInput.getText().clear();
            scrollToBottom(10, false);
            // Taken right after the add, so it is the last position; CoachMessageCallback receives
            // it with the item.
            int dataIndex = chatData.getData().indexOf(messageData);
            // Errors while building the body are swallowed, and the message then stays in the list
            // without being sent.
            try {
                BotApiClient.getInstance().getCoachService().sendMessage(JsonBodies.toJsonBody(messageData.getJsonObject())).enqueue(new CoachMessageCallback(this, dataIndex, messageData));
            } catch (Exception e) {
            }
        });
        // Runs on both gaining and losing focus; after 500 ms it jumps to the end without
        // animation.
        messageInput.setOnFocusChangeListener((v, hasFocus) -> {
            chatRecycler.postDelayed(() -> {
                Logger.log("triedScroll", "Has focus : " + messageInput.hasFocus());
                chatRecycler.scrollToPosition(chatData.getData().size());
            }, 500);
        });

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after each edit, including the clear after sending.
                stopSync();
            }
        });
    }

    /**
     * Only request code 100 is handled; a grant calls onPermissionGranted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onPermissionGranted();
                } else {
                    Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    private void onPermissionGranted() {
    }

    /**
     * Sync and the notification check run only for users with coach access; for others no service
     * is bound.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (SubscriptionManager.hasCoach2()) {
            bindSyncService(true);
            checkNotificationPermission();
        }
    }

    /**
     * Unbinds sync; pairs with the bind in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        bindSyncService(false);
    }

    /**
     * initialized is cleared so initViews binds the new view hierarchy; the status fetch is
     * started before refreshCoachState reads the access flag.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        initialized = false;
        SubscriptionManager.createEmpty().fetchStatus();
        refreshCoachState();
    }

    /**
     * Loads the next older page. previousPageUrl must hold a single key=value pair once every '?'
     * is removed. Example: '?page=3' gives key page and value 3; 'a=1&b=2' splits into three parts
     * and the refresh just stops. The stripped form is stored back before the request.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (TextUtils.isEmpty(previousPageUrl)) {
                swipeRefresh.setRefreshing(false);
                return;
            }
            previousPageUrl = previousPageUrl.replace("?", "");
            String[] attribute = previousPageUrl.split("=");
            if (attribute.length != 2) {
                swipeRefresh.setRefreshing(false);
                return;
            }
            String key = attribute[0];
            String value = attribute[1];
            Map<String, String> query = new HashMap<>();
            query.put(key, value);
            BotApiClient.getInstance().getCoachService().loadCoachMessages(query).enqueue(new Callback<CoachDataModel>() {
                @Override
                public void onResponse(Call<CoachDataModel> call, Response<CoachDataModel> response) {
                    // On 200 the next query is updated, with null meaning no older page. Older
                    // items go in at the front, the adapter is told about that range, and after
                    // 100 ms the list scrolls to the last of them, where the earlier content
                    // begins.
                    if (response != null && response.code() == 200) {
                        if (!TextUtils.isEmpty(response.body().getPreviousUrl())) {
                            previousPageUrl = response.body().getPreviousUrl();
                        } else {
                            previousPageUrl = null;
                        }
                        if (chatAdapter != null) {
                            int count = response.body().getData().size();
                            chatData.getData().addAll(0, response.body().getData());
                            chatAdapter.notifyItemRangeInserted(0, response.body().getData().size());
                            new Handler().postDelayed(() -> {
                                if (count > 0) {
                                    chatRecycler.smoothScrollToPosition(count - 1);
                                }
                            }, 100);
                        }
                    }
                    // The spinner is stopped on every response, including non-200 ones.
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<CoachDataModel> call, Throwable t) {
                    swipeRefresh.setRefreshing(false);
                }
            });
        }
    };

    /**
     * Marks only items with an id, and only while a binder exists and getUserVisibleHint() is true.
     */
    @Override
    public void onMessageRead(DataItem dataItem) {
        if (serviceBinder != null && dataItem != null && getUserVisibleHint()) {
            if (!TextUtils.isEmpty(dataItem.getId())) {
                // The service's callback returns the item; it is added to the adapter's pending
                // items and logged as CM_SEEN with its type, or its sender type when the type is
                // empty.
                serviceBinder.getService().markAsRead(dataItem.getId(), data -> {
                    chatAdapter.addPendingItem(data);
                    String eventLabel = !TextUtils.isEmpty(data.getType()) ? data.getType() : data.getSenderType();
                    Bundle b = new Bundle();
                    b.putString("type", eventLabel);
                    AnalyticsEvent evt = new AnalyticsEvent("CM_SEEN", b);
                    ChatApplication.logAnalyticsEvent(evt);
                });
            }
        }
    }

    /**
     * Routes a card action by title. Consent and emergency actions build a fresh Steps item with
     * source coach_inbox; open_external_app and open_uri use the item's first button; unknown
     * titles do nothing.
     */
    @Override
    public void onActionClick(DataItem data, String title) {
        switch (title) {
            case "book_session":
                Intent intent = new Intent(getActivity(), BookSessionActivity.class);
                intent.putExtra("source", "coach_inbox");
                startActivityForResult(intent, BOOK_SESSION_REQUEST);
                break;
            case "open_external_app":
                openButtonUri(data.getButtons().get(0));
                break;
            case "open_informed_consent":
                Intent consent = new Intent(getActivity(), CoachConsentActivity.class);
                DataItem.Steps consentItem = new DataItem.Steps();
                consentItem.setAction("open_informed_consent");
                consentItem.setmSource("coach_inbox");
                consent.putExtra("STEP_OBJECT", consentItem);
                startActivityForResult(consent, CONSENT_REQUEST);
                break;
            case "open_emergency_contact":
                Intent contat = new Intent(getActivity(), CoachConsentActivity.class);
                DataItem.Steps item = new DataItem.Steps();
                item.setAction("open_emergency_contact");
                item.setmSource("coach_inbox");
                contat.putExtra("STEP_OBJECT", item);
                startActivityForResult(contat, CONSENT_REQUEST);
                break;
            case "take_consent":
                openUrl("take_consent");
                break;
            case "open_uri":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getButtons().get(0).getUri())));
                break;
            default:
        }
    }

    /**
     * Three cases. Connect with no service: bind with BIND_AUTO_CREATE unless the last attempt was
     * under 10 s ago; sync starts in onServiceConnected. Connect with a service: start() only.
     * Disconnect: unbind once and clear the service and the throttle. syncService stays null until
     * the connection arrives, so bind requests in that window return early.
     */
    protected void bindSyncService(boolean connect) {
        if (connect && syncService == null) {
            try {

                if (SystemClock.elapsedRealtime() - lastBindTime < 10000) {
                    return;
                }
                lastBindTime = SystemClock.elapsedRealtime();
                serviceIntent = new Intent(getContext(), SyncCoachChat.class);
                getContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                serviceBound = true;
            } catch (IllegalStateException e) {
                //fragment not in activity
            }
        } else {
            if (connect) {
                syncService.start();
            } else {
                if (serviceIntent != null && serviceBound) {
                    serviceBound = false;
                    getContext().unbindService(serviceConnection);
                    syncService = null;
                    lastBindTime = 0;
                }
            }
        }
    }

    /**
     * onServiceConnected registers this fragment as the listener and starts sync.
     * onServiceDisconnected is called when the connection is lost, such as when the service's
     * process dies, not after unbindService; it releases the service and drops the binder.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceBinder = (SyncCoachChat.SyncBinder) service;
            syncService = serviceBinder.getService();
            syncService.addListener(CoachChatFragment.this);
            syncService.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            syncService.release();
            serviceBinder = null;
        }
    };

    /**
     * The host must be a NavigationActivity; it opens the chosen plan's product id together with
     * planId.
     */
    @Override
    public void onPlanSelected(PlanDetailsModel planDetailsModel, String planId, boolean home, boolean isBootcambEnabled) {
        ((NavigationActivity) getActivity()).openProduct(planDetailsModel.getProductId(), true, planId);
    }

    /**
     * True until the first non-automated message arrives, and set again by onMessagesReceived
     * whenever the chat is empty; while true, incoming items are revealed 2 s apart.
     */
    boolean firstBatch = true;

    /**
     * Position of the last steps item seen by removeStaleActionCards, -1 until one appears; once
     * set, a successful consent or booking result clears the chat and resyncs.
     */
    int stepsIndex = -1;

    /**
     * Logs CM_BUTTON_CLICKED with the button's title and action before acting. open_tools,
     * open_journey and open_feed finish the host with RESULT_OK, tab_index 2, 3 or 0 and channel
     * COACH_CHAT; open_faq_screen and open_question pass the button's type as title and
     * questionId. An unknown action shows a toast with its name.
     */
    @Override
    public void onButtonClick(CardsItem.Buttons buttonClick, DataItem dataItem) {
        String action = buttonClick.getButtonAction();
        Bundle bundle = new Bundle();
        bundle.putString("TEXT", buttonClick.getTitle());
        bundle.putString("ACTION", buttonClick.getButtonAction());
        AnalyticsEvent analyticsEvent = new AnalyticsEvent("CM_BUTTON_CLICKED", bundle);
        ChatApplication.logEventOrRetry(analyticsEvent, true);
        switch (action) {
            case "book_session":
                Intent intent = new Intent(getActivity(), BookSessionActivity.class);
                intent.putExtra("source", "coach_inbox");
                startActivityForResult(intent, BOOK_SESSION_REQUEST);
                break;
            case "open_external_app":
                openButtonUri(buttonClick);
                break;
            case "open_uri":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(buttonClick.getUri())));
                break;
            case "open_faq_screen":
                openPrivacyScreen(buttonClick.getType());
                break;
            case "open_informed_consent":
                Intent consent = new Intent(getActivity(), CoachConsentActivity.class);
                DataItem.Steps consentItem = new DataItem.Steps();
                consentItem.setAction("open_informed_consent");
                consentItem.setmSource("coach_inbox");
                consent.putExtra("STEP_OBJECT", consentItem);
                startActivityForResult(consent, CONSENT_REQUEST);
                break;
            case "open_emergency_contact":
                Intent contact = new Intent(getActivity(), CoachConsentActivity.class);
                DataItem.Steps consentStep = new DataItem.Steps();
                consentStep.setAction("open_emergency_contact");
                consentStep.setmSource("coach_inbox");
                contact.putExtra("STEP_OBJECT", consentStep);
                startActivityForResult(contact, CONSENT_REQUEST);
                break;
            case "open_question":
                if (getActivity() != null) {
                    String topic_id = buttonClick.getType();
                    Bundle questionBundle = new Bundle();
                    questionBundle.putString("questionId", topic_id);
                    Intent i = new Intent(getActivity(), ConcernActivity.class);
                    i.putExtras(questionBundle);
                    getActivity().startActivity(i);
                }
                break;
            case "open_tools":
                Intent toolsIntent = new Intent();
                toolsIntent.putExtra("tab_index", 2);
                toolsIntent.putExtra("channel", "COACH_CHAT");
                getActivity().setResult(Activity.RESULT_OK, toolsIntent);
                getActivity().finish();
                break;
            case "open_journey":
                Intent journeyIntent = new Intent();
                journeyIntent.putExtra("tab_index", 3);
                journeyIntent.putExtra("channel", "COACH_CHAT");
                getActivity().setResult(Activity.RESULT_OK, journeyIntent);
                getActivity().finish();
                break;
            case "open_feed":
                Intent feedIntent = new Intent();
                feedIntent.putExtra("tab_index", 0);
                feedIntent.putExtra("channel", "COACH_CHAT");
                getActivity().setResult(Activity.RESULT_OK, feedIntent);
                getActivity().finish();
                break;
            default:
                Toast.makeText(getActivity(), "" + action, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Shares the 1000 ms debounce with showCoachInfo. The CTA's action wins over the step's own
     * and is mapped to a number first, so both consent actions share one branch that passes the
     * step itself, with its source set to coach_inbox.
     */
    @Override
    public void onStepClick(DataItem.Steps step) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        String action = "";
        if (step.getCta() != null && step.getCta().getAction() != null) {
            action = step.getCta().getAction();
        } else {
            action = step.getAction();
        }
        if (!TextUtils.isEmpty(action)) {
            int a = -1;
            switch (action) {
                case "open_informed_consent":
                    a = 0;

                    break;
                case "open_emergency_contact":
                    a = 1;

                    break;
                case "book_session":
                    a = 2;
                    break;
                case "open_question":
                    a = 3;
                    break;
                default:
                    break;
            }
            switch (a) {
                case 0:
                case 1:
                    Intent consentEmergencyContactIntent = new Intent(getActivity(), CoachConsentActivity.class);
                    step.setmSource("coach_inbox");
                    consentEmergencyContactIntent.putExtra("STEP_OBJECT", step);
                    startActivityForResult(consentEmergencyContactIntent, CONSENT_REQUEST);
                    break;
                case 2:
                    Intent bookSession = new Intent(getActivity(), BookSessionActivity.class);
                    // The source step_card tells this launch apart from the coach_inbox one used
                    // by buttons.
                    bookSession.putExtra("source", "step_card");
                    startActivityForResult(bookSession, BOOK_SESSION_REQUEST);
                    break;
                case 3:
                    // Started from the activity, so its result goes to the activity's
                    // onActivityResult, not this fragment's.
                    if (getActivity() != null) {
                        Intent questionActivity = new Intent(getActivity(), ConcernActivity.class);
                        getActivity().startActivityForResult(questionActivity, CONSENT_REQUEST);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Empties the shared list and redraws; plansRecycler is hidden during the clear and shown
     * again afterwards, and stays hidden if chatData is null.
     */
    public void clearChat() {
        plansRecycler.setVisibility(View.GONE);
        if (chatData != null) {
            chatData.getData().clear();
            chatAdapter.notifyDataSetChanged();
            plansRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any booking result reloads in-app data and logs IN_APP_FETCH_FAILED when that fails.
     * RESULT_OK from consent or booking reloads the coach web views when the host is
     * CoachChatActivity and, if a steps card was seen, clears the chat, unpauses sync and binds or
     * restarts it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BOOK_SESSION_REQUEST) {
            InAppManager.getInstance().loadWithCallback((attributes, success) -> {
                if (!success) {
                    ChatApplication.logAnalyticsEvent(new AnalyticsEvent("IN_APP_FETCH_FAILED", attributes));
                }
            });
        }
        if ((resultCode == Activity.RESULT_OK && (requestCode == CONSENT_REQUEST || requestCode == BOOK_SESSION_REQUEST))) {
            if ((getActivity() instanceof CoachChatActivity) && getActivity() != null) {
                CoachChatActivity coachChatActivity = ((CoachChatActivity) getActivity());
                if (coachChatActivity != null) {
                    coachChatActivity.loadCoachWebViews();
                }
            }
            if (stepsIndex != -1) {
                clearChat();
                SyncCoachChat.isSyncPaused = false;
                bindSyncService(true);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast throws ClassCastException when the host lacks that interface, so attaching
        // fails at once rather than at first use.
        purchaseLauncher = (CoachPackLauncher) context;
        navigationListener = (SettingsMenu.NavigationListener) context;
        // The host is also required to handle card actions
        FeedAdapter.CardActionListener cardListener = (FeedAdapter.CardActionListener) context;
    }

    /**
     * Resets the failed flags and redraws, then posts the same item again. On 200 the local id and
     * times are replaced by the server's and the parsed time is reset; any other code goes to
     * handleSendFailure with retry hidden. A failed call is logged as NETWORK ISSUE for
     * IOException, else SERVER ISSUE, and marks the item unsent. Errors building the body are
     * swallowed.
     */
    @Override
    public void onResend(DataItem dataItem) {
        dataItem.setNotSend(false);
        dataItem.setRetryVisible(true);
        chatAdapter.notifyDataSetChanged();
        try {
            BotApiClient.getInstance().getCoachService().sendMessage(JsonBodies.toJsonBody(dataItem.getJsonObject())).enqueue(new Callback<CoachDataModel>() {
                @Override
                public void onResponse(Call<CoachDataModel> call, Response<CoachDataModel> response) {
                    ChatApplication.logNamedEvent("CM_SENT");
                    if (response.body() != null && response.code() == 200) {
                        Logger.log("message sent: ", "yes");

                        dataItem.setRetryVisible(false);

                        dataItem.setId(response.body().getId());
                        dataItem.setTimeStamp(response.body().getTimeStamp());
                        dataItem.setSentAt(response.body().getSentAt());
                        dataItem.resetParsedTime();
                        chatAdapter.notifyDataSetChanged();
                    } else {
                        handleSendFailure(response, dataItem, false);
                    }
                }

                @Override
                public void onFailure(Call<CoachDataModel> call, Throwable t) {
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Connectivity issue...", Toast.LENGTH_SHORT).show();
                    Bundle data = new Bundle();
                    if (t instanceof IOException) {
                        data.putString("ERROR", "NETWORK ISSUE");
                    } else {
                        data.putString("ERROR", "SERVER ISSUE");
                    }
                    AnalyticsEvent analyticsEvent = new AnalyticsEvent("CM_SENT_FAIL", data);
                    ChatApplication.logAnalyticsEvent(analyticsEvent);
                    // The item is found by indexOf, so if the list was cleared or reloaded
                    // meanwhile it may not be found, and then nothing is marked.
                    int index = chatData.getData().indexOf(dataItem);
                    if (index < 0 || index >= chatData.getData().size()) return;
                    chatData.getData().get(index).setNotSend(true);
                    chatData.getData().get(index).setRetryVisible(false);
                    chatAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Logs CM_SENT_FAIL with the status code, 0 for a null response, and marks the item unsent if
     * it is still in the list; showRetry false also turns its retry flag off. A 401 clears the
     * stored coach token and requests a new one, after which sync is bound or restarted.
     */
    final void handleSendFailure(Response<CoachDataModel> response, DataItem dataItem, boolean showRetry) {
        Bundle b = new Bundle();
        if (response != null) {
            b.putInt("STATUS_CODE", response.code());
        } else {
            b.putInt("STATUS_CODE", 0);
        }
        ChatApplication.logAnalyticsEvent(new AnalyticsEvent("CM_SENT_FAIL", b));

        Logger.log("message sent: ", "no");
        int index = chatData.getData().indexOf(dataItem);
        if (index >= 0 && index < chatData.getData().size()) {
            chatData.getData().get(index).setNotSend(true);
            if (!showRetry) {
                chatData.getData().get(index).setRetryVisible(false);
            }
            chatAdapter.notifyDataSetChanged();
        }
        if (response != null && response.code() == 401) {
            Logger.log("Coach", "Refreshing");
            ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.COACH_TOKEN, null);
            refreshCoachToken();
        }
    }

    /**
     * Logs COACH_FAQ_SEEN and opens the FAQ page in a web view; AppConfig.isProduction picks
     * between the production and the development address.
     */
    @Override
    public void onFaqClicked() {
        ChatApplication.logNamedEvent("COACH_FAQ_SEEN");
        if (AppConfig.isProduction) {
            AppHelper.showWebViewSimple("https://coach.example/bootcamp/faq", getChildFragmentManager(), true);
        } else {
            AppHelper.showWebViewSimple("https://dev.coach.example/bootcamp/faq", getChildFragmentManager(), true);
        }
    }

    /**
     * Registers with EventBus; onDestroy removes the registration. The loading indicator shows and input
     * stays hidden until messages arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clears the static pause flag each time a view is created.
        SyncCoachChat.isSyncPaused = false;
        // The isRegistered check lets a recreated view skip a second registration, since
        // onDestroy, not onDestroyView, unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // rootView must be set before any findView call below.
        rootView = ((CoachLayerBinding) DataBindingUtil.inflate(inflater, R.layout.coach_layer, container, false)).getRoot();
        loadingIndicator = (LinearLayout) findView(R.id.loading_indicator);
        inputContainer = findView(R.id.input_container);
        typingView = findView(R.id.coach_typing_view);
        loadingIndicator.setVisibility(View.VISIBLE);
        inputContainer.setVisibility(View.GONE);
        preferences = ContentPreference.getInstance();
        plansRecycler = rootView.findViewById(R.id.plans_recycler);
        ((SimpleItemAnimator) plansRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        Toolbar toolbar = rootView.findViewById(R.id.coach_toolbar_collapse);
        CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(R.id.coach_collapse_toolbar_layout);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedToolbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedToolbar);
        // The title depends on isNeverEnabled and, without coach access, switches to the personal
        // variant.
        toolbar.setTitle(ChatApplication.isNeverEnabled() ? "Human Therapist" : "Human Coach");
        if(!SubscriptionManager.hasCoach2()) {
            toolbar.setTitle(ChatApplication.isNeverEnabled() ? "Your personal therapist" : "Your personal Coach");
        }
        ((androidx.appcompat.app.AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        plansRecycler.setHasFixedSize(true);
        plansLayoutManager = new LinearLayoutManager(getActivity());
        plansRecycler.setLayoutManager(plansLayoutManager);
        updateSubscriptionButton = (TextView) findView(R.id.update_subscription_btn);
        View options = rootView.findViewById(R.id.coach_more_button);
        // The more button reports to the navigation listener set in onAttach.
        options.setOnClickListener(v -> navigationListener.onSharingChanged(true));
        setupKeyboardListener();
        return rootView;
    }

    /**
     * Treats a height gap over 200 dp between the window's root and this fragment's root as an
     * open keyboard. Example: root 2000 px and content 1300 px give 700 px; at density 3 the limit
     * is 600 px, so the keyboard counts as open and, on that first transition, the chat scrolls
     * down after 50 ms.
     */
    private void setupKeyboardListener() {
        View contentView = rootView.findViewById(R.id.fragment_root);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

            int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
            if (getContext() == null) return;
            if (heightDiff > AppHelper.dpToFloatPx(getContext(), 200)) { // if more than 200 dp, it's probably a keyboard...
                if (!keyboardVisible) {
                    scrollToBottom(50, false);
                }
                keyboardVisible = true;
            } else if (keyboardVisible) {
                keyboardVisible = false;
            }
        });
    }

    /**
     * Rebinds sync only when isVisible() is true and the user now has coach access.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscriptionEvent event) {
        if (isVisible() && SubscriptionManager.hasCoach2()) {
            bindSyncService(true);
        }
    }

    /**
     * getActivity() must be a BaseBillingActivity, or the cast throws. The chain runs PlanPurchaseCallback,
     * then PurchaseResultCallback, then showPlans.
     */
    private void launchPurchase(PlanDetailsModel model, BootCampModel rawData) {
        BaseBillingActivity billingTuneActivity = (BaseBillingActivity) getActivity();
        billingTuneActivity.setupBillingClient(new PlanPurchaseCallback(this, billingTuneActivity, model, rawData));
    }

    /**
     * Removes pending typing-indicator posts and the EventBus registration made in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * The dialog gets the message serialized under message_data and reports the new starred state
     * through onResponse; it is shown on the activity's fragment manager, so getActivity() must be
     * non-null.
     */
    @Override
    public void onStarToggle(DataItem data, ResultCallback2<Boolean> onResponse) {
        StarMessagesDialog dialog = new StarMessagesDialog();
        dialog.setStarredState(onResponse);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message_data", data);
        dialog.setArguments(bundle);
        dialog.show(getActivity().getSupportFragmentManager(), "STARRED_MESSAGE_DIALOG");
    }

    /**
     * Billing setup runs on the UI thread; getActivity() is read again there.
     */
    public void showPurchaseGate(Runnable onFailure) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                BaseBillingActivity activity = (BaseBillingActivity) getActivity();
                if (activity != null) {
                    activity.setupBillingClient(new BillingCallback2(this, activity, onFailure));
                }
            });
        }
    }

    /**
     * With no thread mode, EventBus calls this on the posting thread; refreshCoachState touches
     * views, so the event must be posted from the main thread.
     */
    @Subscribe
    public void onEvent(CoachRefreshEvent event) {
        refreshCoachState();
    }

    /**
     * The override is stored even when isVisible() is false, and fetchPlans uses it on its next run.
     * plansLoaded is cleared so plans load again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaymentModeEvent event) {
        // A non-Map payload leaves the override unchanged; a Map without coach_payment_mode sets
        // it to null, which removes the override.
        if (event.getPayload() instanceof Map) {
            paymentModeOverride = (String) ((Map) event.getPayload()).get("coach_payment_mode");
        }
        if (isVisible()) {
            plansLoaded = false;
            refreshCoachState();
        }
    }

    /**
     * With access the chat area shows and the empty state hides; without it the empty state shows
     * and plans are requested. The bottom button stays hidden either way.
     */
    private void setCoachEnabled(boolean coachEnabled) {

        if (coachEnabled) {
            dragView.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);
            TextUtils.isEmpty(remoteConfig.getString("coach_banner_text"));
            bottomButtonLayout.setVisibility(View.GONE);
        } else {
            bottomButtonLayout.setVisibility(View.GONE);
            fetchPlans();

            emptyStateView.setVisibility(View.VISIBLE);
            dragView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when getActivity() is null.
     */
    private void setVisibilityOnUi(View view, int visibility) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            view.setVisibility(visibility);
        });
    }
}
