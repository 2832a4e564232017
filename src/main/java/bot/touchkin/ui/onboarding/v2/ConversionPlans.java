/*
 * Runs a sell screen for paid plans. It shows either one purchase option in a single-pack layout
 * or a sorted list of packs in a multi-pack layout, and sends each tap to store billing or to an
 * external checkout page in a browser tab. onCreate picks where the plans come from: plan and
 * packs passed in the intent, a single "tool_pack", or a network fetch through the view model,
 * after which fetchPlans picks the single or list path by the number of purchase options. Each
 * path starts the billing client, asks for prices of its packs, writes those prices (and any base
 * product's prices) into pack texts or a shared product map, and only then reveals its views
 * through chains of delayed Handler posts. Purchase callbacks verify receipts, then route to a
 * next onboarding screen, return a result to the caller, or restart the navigation screen,
 * depending on where the screen was opened from.
 */
package bot.touchkin.ui.onboarding.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.databinding.DataBindingUtil;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.BoolStrings.AnalyticsEvent;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.billing.manager.BillingManager;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.ScratchCardModel;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.coach.PlanDetailsViewModel;
import bot.touchkin.ui.menu.PlanDetailsCallback;
import bot.touchkin.ui.offers.ScratchCardActivity;
import bot.touchkin.ui.onboarding.uk.BaseOnboardingActivity;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkUtils;
import bot.touchkin.utils.PriceFormatter;
import bot.touchkin.utils.ResultCallback2;
import bot.touchkin.utils.StringCallback;
import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ui.adapters.ChatCallback;
import app.ui.adapters.HomeCardHolders;
import app.ui.adapters.PlanOptionsAdapter;
import app.databinding2.ActivityConversionPlansBinding;
import app.databinding2.BulletPointsBinding;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Acts as the pack listener for PlanOptionsAdapter in the single layout and as the button callback
 * for both adapters, so every pack tap and button tap ends up in onPackSelected or onResult here.
 */
public class ConversionPlans extends BaseOnboardingActivity implements PlanOptionsAdapter.PlanActionListener, ResultCallback2<CardsItem.Buttons> {
    /**
     * Set by onCreate before any plan is shown; every view access in the delayed posts and
     * callbacks goes through it.
     */
    private ActivityConversionPlansBinding binding = null;
    /**
     * Built only on the list path, in showMultiplePlans, once prices have been loaded into
     * productMap.
     */
    private PlanAdapter adapter;
    /**
     * Built only on the single path, inside the first delayed post of revealSinglePack.
     */
    private PlanOptionsAdapter packAdapter;
    private PlanDetailsViewModel viewModel;
    /**
     * Plan the screen currently shows; its in-app model and dismiss title are used when a store
     * purchase is cancelled, so it must be set before any purchase starts.
     */
    private PlanDetailsModel selectedPlan;
    /**
     * Packs for the list layout; showPlanList replaces this with the plan's purchase options and
     * loadCoachPacks sorts it in place before pricing.
     */
    private ArrayList<BootCampModel.CoachPack> coachPacks = new ArrayList<>();
    /**
     * Filled by loadCoachPacks with the store details of each matched pack, keyed by product id,
     * and then handed by reference to PlanAdapter, which looks up each row's price here.
     */
    private final Map<String, StringCallback.ProductDetail> productMap = new HashMap<>();
    /**
     * Defaults to "coach" and is replaced by the "source" extra; the value "onboarding" turns on
     * the back-press warning and makes closing and error paths restart the navigation screen
     * instead of finishing.
     */
    private String source = "coach";
    /**
     * Logged as SOURCE in the open events and passed on to every purchaseProduct call.
     */
    private String srcOpen = "OTHERS";
    private Snackbar snackbar;
    /**
     * Payment mode used by the first fetch, kept so the error snackbar's retry can repeat the same
     * request.
     */
    private String paymentMode;
    /**
     * Counts failed plan fetches in a row; a successful fetch resets it to 0 and showErrorSnackbar
     * stops offering retries once it reaches 5 unless offline is set.
     */
    private int retryCount = 0;
    /**
     * True only when the last fetch attempt found no network; while true the retry snackbar is
     * shown whatever retryCount is.
     */
    private boolean offline;
    /**
     * Set from SCREEN_TYPE "self_help_sell"; it is passed to the fetch and stops purchase success
     * from asking the caller to open the coach tab.
     */
    private boolean isSelfHelpSell = false;
    /**
     * Guards revealSinglePack so the scratch card screen is launched at most once per activity
     * instance, even when the reveal runs more than once.
     */
    private boolean promoShown = false;
    /**
     * Held so the observer in fetchPlans can detach itself after the first value it receives.
     */
    private LiveData<PlanDetailsModel> plansLiveData;
    /**
     * Promo card of the single plan; playScratchAnimation reads its animation URL when the scratch
     * screen returns.
     */
    private ScratchCardModel promoCard;
    /**
     * Becomes true on the first warned back press, so the next back press closes the screen.
     */
    private boolean backPressWarned;
    /**
     * Warning shown on the first back press; taken from the fetched or single plan when it has
     * non-empty text.
     */
    private String backPressText;
    /**
     * True only when source is "onboarding"; without it back presses are never intercepted.
     */
    private boolean confirmBackPress;
    /**
     * Elapsed-realtime time of the last accepted dashboard navigation, used to drop repeat taps.
     */
    private long lastClickTime = 0L;
    /**
     * Set once a scratch animation load has been started so it is not loaded and played again.
     */
    boolean animationPlayed;
    /**
     * Key-point rows built by showSinglePlan; their texts may hold price placeholders that
     * loadProducts fills in from the store details.
     */
    List<BootCampModel.CoachPack> keyPointPacks = new ArrayList<>();

    /**
     * Shows a retry prompt after a failed fetch or pricing call, or leaves the screen once retries
     * run out. isExtraDetails picks the retry action: true repeats fetchPlans with the same mode
     * and flag, false only reloads pack prices; every call in this class passes true.
     */
    private void showErrorSnackbar(String coach_payment_mode, boolean is_from_uri, boolean isExtraDetails) {
        // Keep offering a retry while offline; give up after five failed attempts otherwise
        if (retryCount < 5 || offline) {
            // The content stays hidden while the error is showing; the retry action fades it back
            // in after 1000 ms, and onResume also makes it visible again.
            binding.mainContainer.setVisibility(View.INVISIBLE);
            // Indefinite, so it stays until the user taps retry or a later successful fetch
            // dismisses it in fetchPlans.
            snackbar = Snackbar.make(binding.mainContainer, R.string.error_connect, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.retry, (v) -> {
                if (isExtraDetails) {
                    fetchPlans(coach_payment_mode, is_from_uri);
                } else {
                    loadCoachPacks();
                }
                // Gives the new request a second before the content reappears, so the old views
                // are not shown instantly.
                new Handler().postDelayed(() -> {
                    AppHelper.fadeIn(binding.mainContainer, 700);
                    binding.mainContainer.setVisibility(View.VISIBLE);
                }, 1000);
            });
            snackbar.show();
        } else {
            // Once out of retries, onboarding users are sent to the navigation screen in a cleared
            // task; from any other source the screen just finishes back to the caller.
            if (source.equals("onboarding")) {
                openNavigationActivity();
            } else {
                finish();
            }
        }
    }

    /**
     * Prepares the single-pack layout. It keeps the back-press text, picks the purchase options
     * that have a product id for pricing, turns each key point into an extra pack row, and starts
     * pricing with revealSinglePack as the completion step.
     */
    private void showSinglePlan(PlanDetailsModel plan) {
        if (plan.onBackPressText() != null && !TextUtils.isEmpty(plan.onBackPressText())) {
            backPressText = plan.onBackPressText();
        }
        selectedPlan = plan;
        // This local list shadows the coachPacks field, so the field is left untouched; only
        // options with a non-empty product id are sent to the store for prices.
        List<BootCampModel.CoachPack> coachPacks = new ArrayList<>();
        for (BootCampModel.CoachPack coachPack : selectedPlan.getPurchaseOptions()) {
            if (!TextUtils.isEmpty(coachPack.getProductId())) {
                coachPacks.add(coachPack);
            }
        }
        if (plan.getKeyPoints() != null && plan.getKeyPoints().size() > 0) {
            for (PlanDetailsModel.Item keypoint : plan.getKeyPoints()) {
                // Each key point becomes a CoachPack holding only text, image and view type, so
                // the options adapter can render it as a row next to the real packs.
                PlanDetailsModel planDetailsModel = new BootCampModel.CoachPack();
                planDetailsModel.setText(keypoint.getText());
                planDetailsModel.setImage(keypoint.getImage());
                planDetailsModel.setViewType(keypoint.getViewType());
                // Appended to the plan's own purchase options after the pricing list was built, so
                // key-point rows are never priced themselves; calling this again with the same
                // plan appends them a second time.
                plan.getPurchaseOptions().add((BootCampModel.CoachPack) planDetailsModel);
                // Kept separately so loadProducts can fill price placeholders in their texts once
                // store details arrive.
                keyPointPacks.add((BootCampModel.CoachPack) planDetailsModel);
            }
        }
        // loadProducts runs this completion once for each pack whose product id matches a returned
        // product, so with two priced packs the reveal runs twice; the promoShown flag keeps the
        // scratch screen from opening again.
        loadProducts(coachPacks, () -> revealSinglePack(plan));
    }

    /**
     * Reveals the single-pack layout on a fixed timeline. The scratch card opens first if there is
     * a promo, the layout appears at 200 ms, the option list at 900 ms, and the terms at 5000 ms
     * after the call. The close button comes after the plan's cross delay or a default 5000 ms.
     * For example, a right-hand cross with delay 1500 appears 200 + 700 + 1500 = 2400 ms after the
     * call.
     */
    private void revealSinglePack(PlanDetailsModel plan) {
        if (plan.getPromoCard() != null && !promoShown) {
            promoCard = plan.getPromoCard();
            Intent intent = new Intent(ConversionPlans.this, ScratchCardActivity.class);
            intent.putExtra("ITEM", plan);
            // onActivityResult handles the return and either plays the scratch animation or treats
            // it as a back press.
            startActivityForResult(intent, 4433);
            overridePendingTransition(0, 0);
            // Set after launching so any later reveal for the same instance skips the scratch
            // screen.
            promoShown = true;
        }
        new Handler().postDelayed(() -> {
            findViewById(R.id.single_pack_layout).setVisibility(View.VISIBLE);
            binding.singlePackView.setVisibility(View.VISIBLE);
            AppHelper.fadeIn(binding.singlePackView, 700);
            binding.singlePackRecycler.setLayoutManager(new NonScrollingPlansLayoutManager(ConversionPlans.this, ConversionPlans.this));
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(ConversionPlans.this, R.anim.layout_animation_delayed);
            binding.singlePackRecycler.setLayoutAnimation(animation);
            // The adapter gets the whole plan, whose purchase options now include the appended
            // key-point rows.
            packAdapter = new PlanOptionsAdapter(plan, this, false);
            // Button rows in this list report back to onResult through this activity.
            packAdapter.setButtonListener(this);
            binding.singlePackRecycler.setAdapter(packAdapter);
            new Handler().postDelayed(() -> {
                binding.singlePackRecycler.setVisibility(View.VISIBLE);
                AppHelper.fadeIn(binding.singlePackRecycler, 700);
                // Only the exact position "right" uses the plan's delay; a missing, empty or other
                // position falls back to the default corner after 5000 ms.
                if (plan.getCross() != null && !TextUtils.isEmpty(plan.getCross().getPosition()) && plan.getCross().getPosition().equals("right")) {
                    binding.singleCrossRight.postDelayed(() -> {
                        binding.singleCrossRight.setVisibility(View.VISIBLE);
                        // The header's right-hand cross is shown together with the single layout's
                        // cross.
                        binding.headerBinding.headerCrossRight.setVisibility(View.VISIBLE);
                        AppHelper.fadeIn(binding.singleCrossRight, 1000);
                    }, plan.getCross().getDelay());
                } else {
                    new Handler().postDelayed(() -> {
                        binding.singleCrossDefault.setVisibility(View.VISIBLE);
                        AppHelper.fadeIn(binding.singleCrossDefault, 1000);
                    }, 5000);
                }
            }, 700);
        }, 200);
        // Scheduled apart from the reveal chain, so the terms show 5000 ms after the call however
        // long the other posts take.
        new Handler().postDelayed(() -> {
            binding.singleSubscriptionTerms.getRoot().setVisibility(View.VISIBLE);
            setupSubscriptionTerms(binding.singleSubscriptionTerms);
        }, 5000);
    }

    /**
     * Builds the list layout once prices are in productMap. The adapter's item listener handles a
     * pack's CTA by opening an external checkout tab or starting a store purchase. The recycler is
     * attached 2000 ms later, and the header cross appears 700 ms after that, plus the cross delay
     * or a default 5000 ms.
     */
    private void showMultiplePlans() {
        RecyclerView recyclerView = findViewById(R.id.packs_recycler);
        // Adapter and activity share selectedPlan, so the adapter's CTA click writes the tapped
        // pack's id, type and CTA into the same plan object read here.
        adapter = new PlanAdapter(selectedPlan, coachPacks);
        adapter.setButtonListener(this);
        adapter.setItemListener(new ChatCallback() {
            @Override
            public void showPlanDetails(PlanDetailsModel plan, String source, boolean forced, boolean isSubscribed) {
                super.showPlanDetails(plan, source, forced, isSubscribed);
                // A tab opens only when the CTA's action is "external_uri" and its gateway matches
                // the gateway name checked here; any other CTA goes to store billing with the
                // product id the adapter copied into the plan.
                if (plan.getCta() != null && plan.getCta().getPaymentGateWay() != null && plan.getCta().getAction().equals("external_uri") && plan.getCta().getPaymentGateWay().equals("razorpay")) {
                    String gatewayUrl = plan.getCta().getValue();
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.intent.setData(Uri.parse(gatewayUrl));
                    // The tab's result comes back to onActivityResult, which checks subscription
                    // status and closes the screen if the user is now subscribed.
                    startActivityForResult(customTabsIntent.intent, 3312);
                } else {
                    purchaseProduct(plan.getProductId(), plan.getItemType(), new BaseBillingActivity.PurchaseCallback() {
                        @Override
                        public void onError2() {
                            // After a billing error the manager is released; a later purchase
                            // depends on the base class making a new one.
                            if (getBillingManager() != null) {
                                getBillingManager().destroy();
                            }
                        }

                        @Override
                        public void onCancelled() {
                            // A cancelled purchase reopens the plan's in-app offer aimed at the
                            // same product when one exists; without one, the dismiss toast is
                            // shown instead.
                            if (selectedPlan != null) {
                                InAppModel inAppModel = selectedPlan.getInAppModel();
                                if (inAppModel != null) {
                                    inAppModel.setmSource("coach");
                                    // Only the first button of the in-app model is pointed at the
                                    // cancelled product and its type.
                                    if (inAppModel.getButtons() != null && inAppModel.getButtons().get(0) != null) {
                                        inAppModel.getButtons().get(0).setProductId(plan.getProductId());
                                        inAppModel.getButtons().get(0).setProductType(plan.getProductType());
                                    }
                                    InAppManager.getInstance().show(inAppModel, getSupportFragmentManager());
                                } else {
                                    showPaymentDismissToast(selectedPlan);
                                }
                            }
                        }

                        @Override
                        public void onVerified(JSONArray jsonArray) {
                            // verifyPurchases reports whether the purchase was accepted; a false
                            // result only releases the billing manager and leaves the screen as it
                            // is.
                            verifyPurchases(jsonArray, purchaseSuccess -> {
                                getBillingManager().destroy();
                                if (purchaseSuccess) {
                                    dismissProgress();
                                    // A server-supplied next screen takes priority; the activity
                                    // is started in a new task only when this screen was opened
                                    // from onboarding.
                                    if (!TextUtils.isEmpty(SubscriptionManager.getNextScreen2())) {
                                        // Reads the source field, whereas onPackSelected reads the
                                        // "source" intent extra directly.
                                        setNewTaskFlag(ConversionPlans.this.source.equals("onboarding"));
                                        routeOnboardingScreen(null, SubscriptionManager.getNextScreen2(), null);
                                        finish();
                                    } else {
                                        // A caller from the coach flow gets RESULT_OK, with
                                        // tab_index 1 unless this is the self-help sell screen;
                                        // any other source restarts the navigation screen in a
                                        // cleared task.
                                        if (ConversionPlans.this.source.equals("coach")) {
                                            Intent intent = new Intent();
                                            if (!isSelfHelpSell)
                                                intent.putExtra("tab_index", 1);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        } else {
                                            Intent nav = new Intent(ConversionPlans.this, NavigationActivity.class);
                                            nav.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            if (!isSelfHelpSell)
                                                nav.putExtra("coach", "open");
                                            startActivity(nav);
                                        }
                                    }
                                }
                            }, ConversionPlans.this);
                        }
                    }, srcOpen);

                }
            }
        });
        // loadCoachPacks filled this map before calling showMultiplePlans, so rows find their
        // prices on first bind.
        adapter.setProductMap(productMap);
        // A 2000 ms delay lets the header lines from showPlanList fade in first; the layout
        // animation then brings the rows in.
        new Handler().postDelayed(() -> {
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(ConversionPlans.this, R.anim.layout_animation_delayed);
            recyclerView.setLayoutAnimation(animation);
            recyclerView.setAdapter(adapter);
            new Handler().postDelayed(() -> {
                if (selectedPlan.getCross() != null && !TextUtils.isEmpty(selectedPlan.getCross().getPosition()) && selectedPlan.getCross().getPosition().equals("right")) {
                    // The view's post is only used for timing; the view made visible is the
                    // header's right-hand cross.
                    binding.singleCrossRight.postDelayed(() -> {
                        binding.headerBinding.headerCrossRight.setVisibility(View.VISIBLE);
                        AppHelper.fadeIn(binding.headerBinding.headerCrossRight, 1000);
                    }, selectedPlan.getCross().getDelay());
                } else {
                    new Handler().postDelayed(() -> {
                        binding.headerBinding.headerCrossDefault.setVisibility(View.VISIBLE);
                        AppHelper.fadeIn(binding.headerBinding.headerCrossDefault, 1000);
                    }, 5000);
                }
            }, 700);
        }, 2000);
    }

    /**
     * Prices the single plan's packs. Once the billing client is in sync it asks for pricing. The
     * cached or fresh details are then written into each matched pack's title and subtitle and
     * into the key-point texts, and onComplete runs per match. If pricing fails, the failure is
     * logged and the error snackbar shown.
     */
    private void loadProducts(List<BootCampModel.CoachPack> coachPacks, Runnable onComplete) {
        setupBillingClient(new BillingManager.ServerSyncListener() {
            @Override
            public void onSyncStart() {
                Toast.makeText(ConversionPlans.this, "failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSyncPurchases(List<com.android.billingclient.api.Purchase> purchases) {
                Logger.debug("", "");
            }

            @Override
            public void onSyncDone() {
                // Pricing is only asked for after the billing client reports that sync is done.
                getPricing(coachPacks, new StringCallback() {
                    @Override
                    public void onFailure(String error) {
                        // The manager is released at once on failure; whichever remote config
                        // branch follows, the error snackbar is still shown.
                        getBillingManager().destroy();
                        if (TextUtils.isEmpty(error))
                            error = "null";
                        // Product ids are joined with a leading dash, so packs "a" and "b" give
                        // "-a-b", cut to 99 characters for the log.
                        String pids = "";
                        for (BootCampModel.CoachPack coachPack : coachPacks) {
                            pids = String.format("%s-%s", pids, coachPack.getProductId());
                        }
                        if (pids.length() > 99)
                            pids = pids.substring(0, 99);
                        // Errors longer than 10 characters are cut to their first 9, so a
                        // 12-character message logs 9 characters while one of exactly 10 is kept
                        // whole.
                        if (error.length() > 10)
                            error = error.substring(0, 9);
                        ChatApplication.logPurchaseError("BILLING_MANAGER_FAILED", error, pids);
                        // The remote config flag only decides whether the raw error is shown as a
                        // toast.
                        if (FirebaseRemoteConfig.getInstance().getBoolean("default_price_on_error")) {
                            getBillingManager().destroy();
                        } else {
                            Toast.makeText(ConversionPlans.this, "" + error, Toast.LENGTH_SHORT).show();
                        }
                        showErrorSnackbar(paymentMode, false, true);
                    }

                    @Override
                    public void onSuccess(List<StringCallback.ProductDetail> productDetails) {
                        // Fresh details go through the same path as cached ones before the manager
                        // is released, so a cached call followed by a fresh one formats the texts
                        // and runs onComplete again.
                        onCached(productDetails);
                        getBillingManager().destroy();
                    }

                    @Override
                    public void onCached(List<StringCallback.ProductDetail> productDetails) {
                        // An empty result does nothing, so onComplete never runs and the single
                        // layout stays hidden.
                        if (productDetails.size() > 0) {
                            StringCallback.ProductDetail baseProduct;
                            for (BootCampModel.CoachPack coachPack : coachPacks) {
                                if (!TextUtils.isEmpty(coachPack.getProductId())) {
                                    for (StringCallback.ProductDetail productDetail : productDetails) {
                                        if (coachPack.getProductId().equals(productDetail.getProductId())) {
                                            // Take the pricing of the base product, when the pack names one
                                            if (!TextUtils.isEmpty(coachPack.getBaseProductId())) {

                                                // Reset for every matched product so a base product
                                                // found for an earlier pack never carries over.
                                                baseProduct = null;
                                                for (StringCallback.ProductDetail baseProductDetail : productDetails) {
                                                    if (baseProductDetail.getProductId().equals(coachPack.getBaseProductId())) {
                                                        baseProduct = baseProductDetail;
                                                        break;
                                                    }
                                                }
                                            } else {
                                                baseProduct = null;
                                            }
                                            if (baseProduct != null) {
                                                // The matched product takes on the base product's
                                                // price, micros, currency, period and id, which
                                                // PriceFormatter can use next to the product's own
                                                // price.
                                                productDetail.setBasePrice(baseProduct.getPrice());
                                                productDetail.setBasePriceMicros(baseProduct.getPriceMicros());
                                                productDetail.setBaseCurrency(baseProduct.getCurrency());
                                                productDetail.setBaseSubscriptionPeriod(baseProduct.getSubscriptionPeriod());
                                                productDetail.setBaseProductId(baseProduct.getProductId());
                                            }
                                            Bundle tpScreenLoadedBundle = new Bundle();
                                            tpScreenLoadedBundle.putString("type", "SINGLE_PLAN");
                                            tpScreenLoadedBundle.putString("PRODUCT_ID", productDetail.getProductId());
                                            // Logged once per matched product each time details
                                            // arrive, cached or fresh.
                                            ChatApplication.logEventOrRetry(new AnalyticsEvent("TP_SCREEN_LOADED", tpScreenLoadedBundle), true);
                                            productDetail.setDiscountPercent(coachPack.getDiscountPercent());
                                            // Placeholders in the subtitle are replaced using the
                                            // product details and the pack's number of sessions.
                                            coachPack.setSubtitle(PriceFormatter.formatAllPrices(coachPack.getSubtitle(), productDetail, coachPack.getNumberOfSessions()));
                                            if (keyPointPacks != null) {
                                                // Every key-point text is formatted against each
                                                // matched product in turn.
                                                for (PlanDetailsModel pack : keyPointPacks) {
                                                    pack.setText(PriceFormatter.formatAllPrices(pack.getText(), productDetail, coachPack.getNumberOfSessions()));
                                                }
                                            }
                                            coachPack.setTitle(PriceFormatter.formatAllPrices(coachPack.getTitle(), productDetail, coachPack.getNumberOfSessions()));
                                            onComplete.run();
                                        }
                                    }

                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onSyncError(int responseCode) {

            }

            @Override
            public void onSyncData(JSONArray data) {

            }
        });
    }

    /**
     * Fetches the plan from the view model and picks the layout. A plan with exactly one purchase
     * option goes to the single layout and any other count to the list. A null result or no
     * network counts as a failure and shows the retry snackbar. For example, five null results in
     * a row raise retryCount to 5, and the fifth snackbar call leaves the screen.
     */
    private void fetchPlans(String paymentMode, boolean isFromUri) {
        // viewModel is created in onCreate before any fetch, so this check only matters if
        // fetchPlans runs earlier.
        if (viewModel != null) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                plansLiveData = viewModel.fetchPlanDetails(source, paymentMode, isFromUri, isSelfHelpSell);
                // The observer detaches on its first value, so each retry attaches a new observer
                // to a new LiveData and old ones never fire again.
                plansLiveData.observe(this, planDetailsModel -> {
                    plansLiveData.removeObservers(this);
                    if (planDetailsModel != null) {
                        if (snackbar != null) {
                            snackbar.dismiss();
                        }
                        // A success clears both failure markers so a later failure starts counting
                        // from zero.
                        retryCount = 0;
                        offline = false;
                        if (planDetailsModel.getPurchaseOptions().size() == 1) {
                            findViewById(R.id.multiple_view_layout).setVisibility(View.GONE);
                            showSinglePlan(planDetailsModel);
                            // Binding the plan after showSinglePlan has appended the key-point
                            // rows to its purchase options.
                            binding.setPlanDetails(planDetailsModel);
                        } else {
                            findViewById(R.id.multiple_view_layout).setVisibility(View.VISIBLE);
                            findViewById(R.id.single_pack_layout).setVisibility(View.GONE);
                            showPlanList(planDetailsModel);
                        }
                        if (planDetailsModel.onBackPressText() != null && !TextUtils.isEmpty(planDetailsModel.onBackPressText())) {
                            backPressText = planDetailsModel.onBackPressText();
                        }
                    } else {
                        offline = false;
                        retryCount++;
                        showErrorSnackbar(paymentMode, isFromUri, true);
                    }
                });
            } else {
                // No network still counts as a failure, but offline keeps the snackbar offering
                // retries past the limit of five.
                retryCount++;
                offline = true;
                showErrorSnackbar(paymentMode, isFromUri, true);
            }
        }
    }

    /**
     * Sorts the list packs by period, shortest first, and prices them. Each store detail matched
     * to a pack, with base product fields filled in, goes into productMap, and then the list is
     * built. For example, periods 12, 1 and 6 become 1, 6 and 12. Packs with equal periods keep
     * their order because the sort is stable.
     */
    private void loadCoachPacks() {
        Collections.sort(coachPacks, (pack1, pack2) -> {
            if (pack1.getPeriod() == pack2.getPeriod()) {
                return 0;
            }
            // Compares with a test instead of subtracting, so large period values cannot overflow
            // the result.
            return pack1.getPeriod() < pack2.getPeriod() ? -1 : 1;
        });
        setupBillingClient(new BillingManager.ServerSyncListener() {
            // Only read in this listener, so the MULTI_PLAN event is logged each time fresh prices
            // arrive.
            boolean multiple_plan = false;

            @Override
            public void onSyncStart() {
                Toast.makeText(ConversionPlans.this, "failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSyncPurchases(List<com.android.billingclient.api.Purchase> purchases) {
                Logger.debug("", "");
            }

            @Override
            public void onSyncDone() {
                getPricing(coachPacks, new StringCallback() {
                    @Override
                    public void onFailure(String error) {
                        getBillingManager().destroy();
                        if (TextUtils.isEmpty(error))
                            error = "null";
                        String pids = "";
                        for (BootCampModel.CoachPack coachPack : coachPacks) {
                            pids = String.format("%s-%s", pids, coachPack.getProductId());
                        }
                        if (pids.length() > 99)
                            pids = pids.substring(0, 99);
                        if (error.length() > 10)
                            error = error.substring(0, 9);
                        ChatApplication.logPurchaseError("BILLING_MANAGER_FAILED", error, pids);
                        if (FirebaseRemoteConfig.getInstance().getBoolean("default_price_on_error")) {
                            getBillingManager().destroy();
                        } else {
                            Toast.makeText(ConversionPlans.this, "" + error, Toast.LENGTH_SHORT).show();
                        }
                        // The retry from this snackbar refetches the whole plan, not only the
                        // prices.
                        showErrorSnackbar(paymentMode, false, true);
                    }

                    @Override
                    public void onSuccess(List<StringCallback.ProductDetail> productDetails) {
                        for (BootCampModel.CoachPack coachPack : coachPacks) {
                            if (!TextUtils.isEmpty(coachPack.getProductId())) {
                                for (StringCallback.ProductDetail productDetail : productDetails) {
                                    if (coachPack.getProductId().equals(productDetail.getProductId())) {
                                        StringCallback.ProductDetail baseProduct;
                                        // Take the pricing of the base product, when the pack names one
                                        if (!TextUtils.isEmpty(coachPack.getBaseProductId())) {

                                            baseProduct = null;
                                            for (StringCallback.ProductDetail baseProductDetail : productDetails) {
                                                if (baseProductDetail.getProductId().equals(coachPack.getBaseProductId())) {
                                                    baseProduct = baseProductDetail;
                                                    break;
                                                }
                                            }
                                        } else {
                                            baseProduct = null;
                                        }
                                        if (baseProduct != null) {
                                            productDetail.setBasePrice(baseProduct.getPrice());
                                            productDetail.setBasePriceMicros(baseProduct.getPriceMicros());
                                            productDetail.setBaseCurrency(baseProduct.getCurrency());
                                            productDetail.setBaseSubscriptionPeriod(baseProduct.getSubscriptionPeriod());
                                            productDetail.setBaseProductId(baseProduct.getProductId());
                                        }
                                        // Only products matching a pack with a product id are
                                        // stored; a pack with no match has no entry, and its row
                                        // shows the "Product not found" toast.
                                        productMap.put(productDetail.getProductId(), productDetail);
                                    }
                                }
                            }
                        }
                        if (!multiple_plan) {
                            Bundle tpScreenLoadedBundle = new Bundle();
                            tpScreenLoadedBundle.putString("type", "MULTI_PLAN");
                            ChatApplication.logEventOrRetry(new AnalyticsEvent("TP_SCREEN_LOADED", tpScreenLoadedBundle), false);
                        }
                        // The list is built only from fresh prices; cached details are ignored
                        // here.
                        showMultiplePlans();
                        getBillingManager().destroy();
                    }

                    @Override
                    public void onCached(List<StringCallback.ProductDetail> productDetails) {
                    }
                });
            }

            @Override
            public void onSyncError(int responseCode) {

            }

            @Override
            public void onSyncData(JSONArray data) {

            }
        });
    }

    @Override
    protected void onRetry() {

    }

    /**
     * Handles button taps from either adapter by their next-screen action. An empty or unknown
     * action does nothing. "close_tab" finishes, "dashboard_activity" goes to the navigation
     * screen, and "open_secure_webview" opens the button's URI in the helper's web view.
     */
    @Override
    public void onResult(CardsItem.Buttons item) {
        String nextAction = item.getNextScreenAction();
        if (TextUtils.isEmpty(nextAction))
            return;
        switch (nextAction) {
            case "close_tab":
                finish();
                ChatApplication.logNamedEvent("TP_SCREEN_CLOSED");
                ChatApplication.logNamedEvent("THERAPY_SELL_SCREEN_CLOSED");
                break;
            case "dashboard_activity":
                navigateToDashboard();
                ChatApplication.logNamedEvent("TP_SCREEN_CLOSED");
                ChatApplication.logNamedEvent("THERAPY_SELL_SCREEN_CLOSED");
                break;
            case "open_secure_webview":
                AppHelper.showWebViewSimple(item.getUri(), getSupportFragmentManager(), true);
                break;

        }
    }

    /**
     * Shows the plan's payment dismiss title as a custom long toast at the top of the screen, 20
     * pixels down. The work is posted through a Handler so it runs after the current callback
     * returns. Without a non-empty title the inflated view is discarded and neither the toast nor
     * the TOAST_SEEN event happens.
     */
    public void showPaymentDismissToast(PlanDetailsModel planDetailsModel) {
        new Handler().post(() -> {
            View toastView = LayoutInflater.from(binding.mainContainer.getContext()).inflate(R.layout.toast_layout, binding.mainContainer, false);
            Toast toast = new Toast(binding.mainContainer.getContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 20);
            toast.setView(toastView);
            TextView textView = toastView.findViewById(R.id.toast_text);
            if (planDetailsModel != null && planDetailsModel.getPaymentDismiss() != null && !TextUtils.isEmpty(planDetailsModel.getPaymentDismiss().getTitle())) {
                textView.setText(planDetailsModel.getPaymentDismiss().getTitle());
                ChatApplication.logNamedEvent("TOAST_SEEN");
                toast.show();
            }
        });
    }

    /**
     * Called from the layout with a view and from onActivityResult with null; the view is never
     * read. Onboarding users go to the navigation screen in a cleared task, everyone else returns
     * to the caller.
     */
    public void closeActivity(View view) {
        ChatApplication.logNamedEvent("TP_SCREEN_CLOSED");
        ChatApplication.logNamedEvent("THERAPY_SELL_SCREEN_CLOSED");
        if (source.equals("onboarding")) {
            Intent intent = new Intent(this, NavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Sends the layout's close tap through onBackPressed so the onboarding warn-once rule also
     * applies to it.
     */
    public void conversionClick(View view) {
        onBackPressed();
    }

    /**
     * Handles the scratch card screen and the external checkout tab. For the tab, any result code
     * triggers a subscription status fetch, and the screen closes only if the user is now
     * subscribed or has a coach.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4433: scratch card screen, 3312: external payment gateway
        if (requestCode == 4433 && resultCode == Activity.RESULT_OK) {
            // The scratch screen can ask this screen to act as if back was pressed by returning an
            // ON_BACK_PRESSED extra; otherwise the promo animation plays.
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("ON_BACK_PRESSED")) {
                onBackPressed();
            } else {
                playScratchAnimation();
            }
        } else if (requestCode == 3312) {
            // The progress dialog stays up until the status fetch fails or reports its tokens.
            showProgress("Please wait....", this);
            SubscriptionManager.createWithListener(new SubscriptionManager.SimpleSubscriptionListener() {
                @Override
                public void onFailure2() {
                    super.onFailure2();
                    dismissProgress();
                }

                @Override
                public void onTokens(List<String> list) {
                    // A token list is handled the same way as no tokens, so both end by hiding
                    // progress and checking the subscription flags.
                    onNoTokens();
                }

                @Override
                public void onNoTokens() {
                    super.onNoTokens();
                    dismissProgress();
                    if (SubscriptionManager.isSubscribed() || SubscriptionManager.hasCoach2()) {
                        closeActivity(null);
                    }
                }
            }).fetchStatus();
        }
    }

    @Override
    public void onBackPressed() {
        // Onboarding users are warned once before the screen closes
        if (!TextUtils.isEmpty(backPressText) && confirmBackPress) {
            // First press shows the warning and sets the flag; the second press closes with
            // RESULT_OK. For example, an onboarding user with back text needs two presses, while a
            // coach user leaves on the first.
            if (backPressWarned) {
                ChatApplication.logNamedEvent("THERAPY_SELL_SCREEN_CLOSED");
                setResult(Activity.RESULT_OK, null);
                finish();
            } else {
                backPressWarned = true;
                Toast.makeText(this, backPressText, Toast.LENGTH_SHORT).show();
            }
        } else {
            ChatApplication.logNamedEvent("THERAPY_SELL_SCREEN_CLOSED");
            super.onBackPressed();
            // Fade transition applied only on the normal back path.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Sets window colours and the binding, reads the launch extras, and then takes one of three
     * paths. Those are the plan and packs passed in, a single tool pack, or a network fetch using
     * the remote config payment mode unless an extra overrides it. The open events are logged at
     * the end whichever path ran.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring needs API 21 or higher, so older devices keep their default
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_theme_tabs));
            getWindow().setBackgroundDrawableResource(R.color.dark_theme_tabs);
        }
        // The binding must exist before any branch below, since every show method reads views
        // through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_conversion_plans);
        viewModel = new ViewModelProvider(this).get(PlanDetailsViewModel.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("source")) {
                source = extras.getString("source");
            }
            // confirmBackPress is decided only when extras exist; a launch without extras never
            // warns on back.
            if (source.equals("onboarding")) {
                confirmBackPress = true;
            }
            if (extras.containsKey("SRC_OPEN")) {
                srcOpen = extras.getString("SRC_OPEN");
            }
            if (extras.containsKey("SCREEN_TYPE") && extras.getString("SCREEN_TYPE").equals("self_help_sell")) {
                isSelfHelpSell = true;
            }
        }
        // Both keys must be present; the passed packs then replace the plan's purchase options
        // before the list is shown, so no network fetch happens.
        if (extras != null && extras.containsKey("SELECTED_PLAN") && extras.containsKey("COACH_PACKS")) {
            selectedPlan = (PlanDetailsModel) extras.getSerializable("SELECTED_PLAN");
            coachPacks = (ArrayList<BootCampModel.CoachPack>) extras.getSerializable("COACH_PACKS");
            selectedPlan.setPurchaseOptions(coachPacks);
            findViewById(R.id.multiple_view_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.single_pack_layout).setVisibility(View.GONE);
            showPlanList(selectedPlan);
        } else if (extras != null && extras.containsKey("tool_pack")) {
            PlanDetailsModel toolPack = (PlanDetailsModel) extras.getSerializable("tool_pack");
            // A null tool pack leaves both layouts as the XML defines them and starts nothing.
            if (toolPack != null) {
                findViewById(R.id.single_pack_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.multiple_view_layout).setVisibility(View.GONE);
                showSinglePlan(toolPack);
                binding.setPlanDetails(toolPack);
                // Applies the binding at once instead of waiting for the next frame.
                binding.executePendingBindings();
            }
        } else {
            paymentMode = FirebaseRemoteConfig.getInstance().getString("coach_payment_mode");
            // An empty bundle stands in for missing extras so the key checks below need no null
            // test.
            if (extras == null) {
                extras = new Bundle();
            }
            if (extras.containsKey("coach_payment_mode")) {
                paymentMode = extras.getString("coach_payment_mode");
            }
            // The flag counts as true only when the key is present and true.
            boolean isFromUri = extras.containsKey("is_from_uri") && extras.getBoolean("is_from_uri");
            fetchPlans(paymentMode, isFromUri);
        }
        Bundle sourceBundle = new Bundle();
        sourceBundle.putString("SOURCE", srcOpen);
        AnalyticsEvent sellScreenEvent = new AnalyticsEvent("THERAPY_SELL_SCREEN_OPENED", sourceBundle);
        AnalyticsEvent coachTabEvent = new AnalyticsEvent("COACH_TAB", sourceBundle);
        // Logged on every creation, including recreation, with the same SOURCE bundle for both
        // events.
        ChatApplication.logEventOrRetry(sellScreenEvent, true);
        ChatApplication.logEventOrRetry(coachTabEvent, true);
    }

    @Override
    protected void onDestroy() {
        // Releases a billing manager still held by an unfinished sync or purchase before the
        // activity goes away.
        if (getBillingManager() != null) {
            getBillingManager().destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the content visible again after showErrorSnackbar hid it, for example on returning
        // from the checkout tab.
        binding.mainContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Handles a pack tap from the single layout. An external checkout CTA opens in a tab;
     * otherwise a pack with a product id starts a store purchase. Key-point rows and other packs
     * without a product id do nothing.
     */
    @Override
    public void onPackSelected(BootCampModel.CoachPack pack) {
        // This check tests the action for null before comparing it; the list path's check does
        // not.
        if (pack.getCta() != null && pack.getCta().getAction() != null && pack.getCta().getAction().equals("external_uri")
                && pack.getCta().getPaymentGateWay() != null && pack.getCta().getPaymentGateWay().equals("razorpay")) {
            String gatewayUrl = pack.getCta().getValue();
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.intent.setData(Uri.parse(gatewayUrl));
            startActivityForResult(customTabsIntent.intent, 3312);
        } else if (!TextUtils.isEmpty(pack.getProductId())) {
            purchaseProduct(pack.getProductId(), pack.getItemType(), new BaseBillingActivity.PurchaseCallback() {
                @Override
                public void onError2() {
                    if (getBillingManager() != null) {
                        getBillingManager().destroy();
                    }
                }

                @Override
                public void onCancelled() {
                    if (selectedPlan != null) {
                        InAppModel inAppModel = selectedPlan.getInAppModel();
                        if (inAppModel != null) {
                            inAppModel.setmSource("coach");
                            if (inAppModel.getButtons() != null && inAppModel.getButtons().get(0) != null) {
                                inAppModel.getButtons().get(0).setProductId(pack.getProductId());
                                inAppModel.getButtons().get(0).setProductType(pack.getProductType());
                            }
                            InAppManager.getInstance().show(inAppModel, getSupportFragmentManager());
                        } else {
                            showPaymentDismissToast(selectedPlan);
                        }
                    }
                }

                @Override
                public void onVerified(JSONArray jsonArray) {
                    verifyPurchases(jsonArray, purchaseSuccess -> {
                        getBillingManager().destroy();
                        // The source here comes from the intent extra, defaulting to "coach" when
                        // missing or empty, not from the source field.
                        String openSource = getIntent().getStringExtra("source");
                        if (TextUtils.isEmpty(openSource)) {
                            openSource = "coach";
                        }
                        if (purchaseSuccess) {
                            dismissProgress();
                            if (!TextUtils.isEmpty(SubscriptionManager.getNextScreen2())) {
                                setNewTaskFlag(openSource.equals("onboarding"));
                                routeOnboardingScreen(null, SubscriptionManager.getNextScreen2(), null);
                                finish();
                            } else if (!openSource.equals("coach")) {
                                Intent nav = new Intent(ConversionPlans.this, NavigationActivity.class);
                                nav.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                if (!isSelfHelpSell) {
                                    nav.putExtra("coach", "open");
                                }
                                startActivity(nav);
                                finish();
                                overridePendingTransition(0, 0);
                            } else {
                                // A coach caller gets RESULT_OK with "coach" and tab_index 1 only
                                // outside the self-help sell screen; otherwise an empty intent is
                                // returned.
                                Intent intent = new Intent();
                                if (!isSelfHelpSell) {
                                    intent.putExtra("coach", "open");
                                    intent.putExtra("tab_index", 1);
                                }
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        }
                    }, ConversionPlans.this);
                }
            }, srcOpen);
        }
    }

    /**
     * Plays the promo card's animation at most once, loading it from its URL with Lottie. If there
     * is no promo card or no URL, nothing happens and the flag stays false, so a later call can
     * still play.
     */
    void playScratchAnimation() {
        if (!animationPlayed) {
            if (promoCard != null && !TextUtils.isEmpty(promoCard.getAnimation())) {
                LottieTask<LottieComposition> task = LottieCompositionFactory.fromUrl(this, promoCard.getAnimation());
                task.addListener(composition -> {
                    binding.scratchAnimation.setComposition(composition);
                    // A repeat count of 1 makes Lottie play the animation twice in total.
                    binding.scratchAnimation.setRepeatCount(1);
                    binding.scratchAnimation.playAnimation();
                });
                // Load failures are swallowed so a failed download simply shows no animation.
                task.addFailureListener(error -> {
                });
                // Set as soon as the load starts, so a failed load is not retried.
                animationPlayed = true;
            }
        }
    }

    /**
     * Fades the content out over 700 ms and then starts the navigation screen in a cleared task.
     * For example, taps at 0 ms and 600 ms start one navigation, and a further tap at 1200 ms is
     * accepted again.
     */
    public void navigateToDashboard() {
        // Ignore repeated taps within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        AppHelper.fadeOut(binding.mainContainer, 700);
        // Waits out the 700 ms fade before starting the new task, so the fade finishes first.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(this, NavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }, 700);
    }

    /**
     * Starts the navigation screen in a cleared task with a fade; used when the error retries run
     * out for an onboarding user.
     */
    public void openNavigationActivity() {
        Intent intent = new Intent(this, NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Prepares the list layout. It takes the plan and its purchase options and starts pricing,
     * which builds the list. Meanwhile it fades in the header title, description and author at
     * 700, 1400 and 2100 ms, and the terms at 5000 ms.
     */
    void showPlanList(PlanDetailsModel planDetailsModel) {
        if (coachPacks == null) {
            coachPacks = new ArrayList<>();
        }
        selectedPlan = planDetailsModel;
        // A plan with null purchase options gets an empty list, so loadCoachPacks sorts and prices
        // nothing.
        coachPacks = planDetailsModel.getPurchaseOptions();
        if (coachPacks == null) {
            coachPacks = new ArrayList<>();
        }
        loadCoachPacks();
        String headerText = selectedPlan.getHeaderText();
        String description = selectedPlan.getDescription();
        String author = selectedPlan.getauthor();
        // The header is hidden only when both title and description are empty; an author alone
        // does not keep it visible.
        if (TextUtils.isEmpty(headerText) && TextUtils.isEmpty(description)) {
            findViewById(R.id.header).setVisibility(View.GONE);
        } else {
            new Handler().postDelayed(() -> {
                if (!TextUtils.isEmpty(headerText)) {
                    binding.headerBinding.headerTitle.setText(headerText);
                    AppHelper.fadeIn(binding.headerBinding.headerTitle, 700);
                    binding.headerBinding.headerTitle.setVisibility(View.VISIBLE);
                } else {
                    binding.headerBinding.headerTitle.setVisibility(View.GONE);
                }
            }, 700);
            new Handler().postDelayed(() -> {
                if (!TextUtils.isEmpty(description)) {
                    // Description and author are read as HTML, while the title is set as plain
                    // text.
                    binding.headerBinding.headerDescription.setText(Html.fromHtml(description));
                    AppHelper.fadeIn(binding.headerBinding.headerDescription, 700);
                    binding.headerBinding.headerDescription.setVisibility(View.VISIBLE);
                } else {
                    binding.headerBinding.headerDescription.setVisibility(View.GONE);
                }
            }, 1400);
            new Handler().postDelayed(() -> {
                if (!TextUtils.isEmpty(author)) {
                    binding.headerBinding.headerAuthor.setText(Html.fromHtml(author));
                    AppHelper.fadeIn(binding.headerBinding.headerAuthor, 700);
                    binding.headerBinding.headerAuthor.setVisibility(View.VISIBLE);
                } else {
                    binding.headerBinding.headerAuthor.setVisibility(View.GONE);
                }
            }, 2100);
        }
        new Handler().postDelayed(() -> {
            binding.headerBinding.subscriptionTerms.getRoot().setVisibility(View.VISIBLE);
            setupSubscriptionTerms(binding.headerBinding.subscriptionTerms);
        }, 5000);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPaymentInitiated(PlanDetailsModel planDetailsModel, int position) {

    }

    /**
     * Lists the plan's packs followed by the plan's buttons. Pack rows show prices from
     * productMap, and their CTA writes the tapped pack's id, type and CTA into the shared plan
     * before calling itemListener. Button rows pass their button to buttonListener.
     */
    private static class PlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Shared with the activity, so values the CTA click copies into it are what the activity's
         * purchase path reads.
         */
        private final PlanDetailsModel plan;
        private final List<BootCampModel.CoachPack> packs;
        ResultCallback2<CardsItem.Buttons> buttonListener;
        private PlanDetailsCallback itemListener;
        private Map<String, StringCallback.ProductDetail> productMap;
        /**
         * Passed as the forced argument of showPlanDetails on each CTA tap.
         */
        private boolean ctaFlag;

        public PlanAdapter(PlanDetailsModel plan, List<BootCampModel.CoachPack> packs) {
            this.plan = plan;
            this.packs = packs;
        }

        public void setProductMap(Map<String, StringCallback.ProductDetail> productMap) {
            this.productMap = productMap;
        }

        public void setButtonListener(ResultCallback2<CardsItem.Buttons> buttonListener) {
            this.buttonListener = buttonListener;
        }

        public void setItemListener(PlanDetailsCallback itemListener) {
            this.itemListener = itemListener;
        }

        /**
         * Rows are all packs plus the plan's buttons. For example, 3 packs and 2 buttons give 5
         * rows, with positions 3 and 4 being buttons 0 and 1.
         */
        @Override
        public int getItemCount() {
            int buttonCount = plan.getButtons() != null ? plan.getButtons().size() : 0;
            return packs.size() + buttonCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Packs come first, the plan's buttons follow
            if (position < packs.size()) {
                // View type id that onBindViewHolder and onCreateViewHolder both test to tell pack
                // rows from button rows.
                return 4212;
            } else {
                return 3234;
            }
        }


        /**
         * Binds a pack row or a button row by view type. Pack rows are styled by their expand
         * flag, get bullet points, prices from productMap and a CTA. Button rows linkify their
         * title and forward taps to buttonListener.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 4212) {
                HomeCardHolders.PackViewHolder packHolder = (HomeCardHolders.PackViewHolder) holder;
                BootCampModel.CoachPack pack = packs.get(position);
                // The model's expand flag decides the starting state each time the row is bound.
                if (pack.isExpand()) {
                    packHolder.expandableLayout.expand();
                } else {
                    packHolder.expandableLayout.collapse();
                }
                // The pack is stored on the layout so the toggle listener reads the pack bound
                // now, even after the holder is recycled for another position.
                packHolder.expandableLayout.setTag(pack);
                packHolder.expandableLayout.setOnChildToggleListener((layout, toggleStatus) -> {
                    if (toggleStatus) {
                        BootCampModel.CoachPack pack1 = (BootCampModel.CoachPack) layout.getTag();
                        Bundle bundle = new Bundle();
                        bundle.putString("PRODUCT_ID", pack1.getProductId());
                        // INDEX is the pack's position among the packs, found by identity or
                        // equality in the list.
                        bundle.putInt("INDEX", this.packs.indexOf(pack1));
                        ChatApplication.logEventOrRetry(new AnalyticsEvent("TP_SCREEN_PLAN_OPENED", bundle), true);
                    }
                });
                if (pack.getKeyPoints() != null && pack.getKeyPoints().size() > 0) {
                    LinearLayout bulletPointContainer = packHolder.itemView.findViewById(R.id.bullet_point_container);
                    // Old bullets are cleared before adding, since a recycled holder may still
                    // hold bullets from another pack.
                    bulletPointContainer.removeAllViews();
                    for (PlanDetailsModel.Item coachPack : pack.getKeyPoints()) {
                        BulletPointsBinding bulletDataBinding = DataBindingUtil.inflate(LayoutInflater.from(packHolder.itemView.getContext()), R.layout.bullet_points, bulletPointContainer, false);
                        bulletDataBinding.setText(coachPack.getText());
                        bulletPointContainer.addView(bulletDataBinding.getRoot());
                    }
                }
                String headerText = pack.getHeaderText();
                String subTitle = pack.getSubtitle();
                String title = pack.getTitle();
                TextView ctA = packHolder.itemView.findViewById(R.id.plans_cta);
                // Expanded packs show their tag text and the selected background with a filled
                // CTA; collapsed packs hide the tag and use outline styling.
                if (pack.isExpand()) {
                    if (pack.getTags() != null && !TextUtils.isEmpty(pack.getTags().getText())) {
                        packHolder.tagText.setText(pack.getTags().getText());
                        packHolder.tagText.setVisibility(View.VISIBLE);
                    } else {
                        packHolder.tagText.setVisibility(View.INVISIBLE);
                    }
                    packHolder.expandableLayout.setBackgroundResource(R.drawable.coach_pack_item_background);
                    ctA.setBackgroundResource(R.drawable.rounded_button_orange_bg);
                    ctA.setTextColor(ContextCompat.getColor(packHolder.itemView.getContext(), R.color.white));
                } else {
                    packHolder.tagText.setVisibility(View.INVISIBLE);
                    packHolder.expandableLayout.setBackgroundResource(R.drawable.coach_pack_item_background_unselected);
                    ctA.setBackgroundResource(R.drawable.org_selector);
                    ctA.setTextColor(ContextCompat.getColor(packHolder.itemView.getContext(), R.color.org));

                }
                // Texts are formatted only when the pack's product was priced; otherwise they are
                // not set and a "Product not found" toast is shown.
                if (productMap != null && productMap.containsKey(pack.getProductId())) {
                    StringCallback.ProductDetail productDetail = productMap.get(pack.getProductId());
                    packHolder.headerText.setText(Html.fromHtml(PriceFormatter.formatPriceForCount(headerText, productDetail, -1)));
                    if (TextUtils.isEmpty(title)) {
                        packHolder.titleText.setVisibility(View.INVISIBLE);
                    } else {
                        packHolder.titleText.setVisibility(View.VISIBLE);
                        packHolder.titleText.setText(PriceFormatter.formatPriceForCount(title, productDetail, -1));
                    }
                    if (TextUtils.isEmpty(subTitle)) {
                        packHolder.subtitleText.setVisibility(View.GONE);
                    } else {
                        packHolder.subtitleText.setText(Html.fromHtml(PriceFormatter.formatPriceForCount(subTitle, productDetail, -1)));
                        // The content description uses the raw subtitle, before price placeholders
                        // are filled in.
                        packHolder.itemView.setContentDescription(Html.fromHtml(subTitle));
                    }
                } else {
                    Toast.makeText(packHolder.itemView.getContext(), "Product not found", Toast.LENGTH_SHORT).show();
                }
                if (pack.getCta() != null && !TextUtils.isEmpty(pack.getCta().getTitle())) {
                    ctA.setText(pack.getCta().getTitle());
                    ctA.setContentDescription(pack.getCta().getTitle());
                }
                // The click reads the pack from the view's tag, so a recycled CTA always acts for
                // the pack it was last bound to.
                ctA.setTag(pack);
                ctA.setOnClickListener(v -> {
                    BootCampModel.CoachPack coachPack = (BootCampModel.CoachPack) v.getTag();
                    if (!TextUtils.isEmpty(coachPack.getProductType())) {
                        // Only non-empty type and id and a non-null CTA overwrite the shared plan,
                        // so missing values keep those of an earlier tapped pack.
                        plan.setProductType(coachPack.getProductType());
                    }
                    if (!TextUtils.isEmpty(coachPack.getProductId())) {
                        plan.setProductId(coachPack.getProductId());
                    }
                    if (coachPack.getCta() != null) {
                        plan.setCta(coachPack.getCta());
                    }
                    if (itemListener != null) {
                        itemListener.showPlanDetails(plan, "TP_SCREEN", ctaFlag, true);
                    }
                });
            } else {
                // Button rows follow the packs, so the button index is the row position minus the
                // number of packs.
                int buttonIndex = position - packs.size();
                CardsItem.Buttons buttons = plan.getButtons().get(buttonIndex);
                String actionString = buttons.getTitle();
                if (!TextUtils.isEmpty(actionString)) {
                    TextView actionTextView = holder.itemView.findViewById(R.id.item_button_text);
                    holder.itemView.setTag(buttons);
                    // linkifyText calls back with a value. "action", an empty value, or one
                    // without "http" attaches a click handler that forwards the button. An http
                    // value instead rewrites the button to open that URL in the secure web view
                    // and forwards it at once.
                    AppHelper.linkifyText(actionTextView, actionString, value -> {
                        CardsItem.Buttons button1 = (CardsItem.Buttons) holder.itemView.getTag();
                        if (value.equals("action") || TextUtils.isEmpty(value) || !value.contains("http")) {
                            actionTextView.setOnClickListener(v -> {
                                if (buttonListener != null) {
                                    buttonListener.onResult(button1);
                                }
                            });
                        } else {
                            // The button comes from the row's tag, set just above, so a recycled
                            // row forwards the button it was last bound to.
                            if (button1 != null) {
                                button1.setNextScreenAction("open_secure_webview");
                                button1.setUri(value);
                                if (buttonListener != null)
                                    buttonListener.onResult(button1);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Pack rows get a PackViewHolder over the pack layout. Every other view type gets an empty
         * anonymous subclass over the button layout, since RecyclerView.ViewHolder is abstract.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            if (viewType == 4212)
                return new HomeCardHolders.PackViewHolder(LayoutInflater.from(context).inflate(R.layout.coach_pack_item, parent, false));
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.button, parent, false)) {
            };
        }
    }
}
