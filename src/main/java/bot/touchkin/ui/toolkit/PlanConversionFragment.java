/*
 * Shows one purchasable plan and runs its purchase. onCreateView reads the serialized
 * PlanDetailsModel and binds the host activity. When the plan has exactly one purchase option,
 * onViewCreated filters the purchasable packs, appends the key points as extra rows and asks the
 * host to load the packs. The host's callback then reaches showPlan, which builds the list and
 * buttons and stages timed fade-ins. Pack taps, payment buttons and the dismiss dialog all lead to
 * onPackSelected, which drives the host's billing flow. Close paths either show a dismiss dialog,
 * restart NavigationActivity for onboarding, or finish the host.
 */
package bot.touchkin.ui.toolkit;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.coach.PlanDetailsViewModel;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.ResultCallback2;
import bot.wysa.ascension.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ui.adapters.PlanOptionsAdapter;
import app.ui.events.ToolPackChangedEvent;
import app.databinding2.SummaryPanelBinding;
import app.databinding2.SinglePlanConversionLayoutBinding;
import app.databinding2.PricingCtaBinding;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Serves as the adapter's PlanActionListener for pack taps and payment buttons, and as its button
 * result callback, so onResult receives each button's next-screen action.
 */
public class PlanConversionFragment extends Fragment implements PlanOptionsAdapter.PlanActionListener, ResultCallback2<CardsItem.Buttons> {
    /**
     * Rebuilt on every showPlan call for the plan being shown.
     */
    private PlanOptionsAdapter keyPointsAdapter;
    /**
     * Stays null unless the host is a ToolPremiumActivity.
     */
    ToolPremiumActivity toolActivity;
    View rootView;
    SinglePlanConversionLayoutBinding planBinding;
    /**
     * Assigned in showPlan; while it is null, closeActivity skips the dismiss dialog and closes
     * directly.
     */
    PlanDetailsModel shownPlan;
    /**
     * Read from the "DETAIL" argument in onCreateView; setupPurchaseOptions appends rows to its
     * purchase-option list.
     */
    private PlanDetailsModel planDetails;
    Bundle arguments;

    /**
     * Elapsed-realtime stamp of the last accepted openDashboard call; starting at 0 lets the first
     * call through once the device has been up for more than a second.
     */
    private long lastCloseClickTime = 0;

    /**
     * Replaced by the "SOURCE" argument; the value "onboarding" makes close paths restart
     * NavigationActivity instead of finishing.
     */
    String source = "coach";
    /**
     * Replaced by "SRC_OPEN" and passed upper-cased to purchaseProduct.
     */
    String openSource = "OTHERS";
    /**
     * After a verified purchase, picks the result extra: CONTINUE_TOOL when true, REFRESH_TOOLS
     * otherwise.
     */
    private boolean continueTool;
    // Set when the first button starts a payment; the terms panel is then added below the buttons instead
    private boolean hasPaymentButton = false;
    /**
     * Holds the most recent payment CTA inflated by addButtons; with several payment buttons, only
     * the last one stays referenced.
     */
    PricingCtaBinding pricingCtaBinding;

    public PlanConversionFragment() {
        new ArrayList<>();
        new HashMap<>();
    }

    /**
     * Returns without doing anything once the fragment is detached.
     */
    private void showPlan(PlanDetailsModel planDetails) {
        if (getActivity() == null) return;
        shownPlan = planDetails;
        rootView.findViewById(R.id.single_pack_layout).setVisibility(View.VISIBLE);
        planBinding.headerTitle.setVisibility(View.VISIBLE);
        AppHelper.fadeIn(planBinding.headerTitle, 700);
        planBinding.closeRight.setOnClickListener(this::closeActivity);
        planBinding.closeBottom.setOnClickListener(this::closeActivity);
        // The layout manager and delayed layout animation are attached before the adapter, so the
        // rows animate on their first layout.
        planBinding.planList.setLayoutManager(new LinearLayoutManager(toolActivity));
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(toolActivity, R.anim.layout_animation_delayed);
        planBinding.planList.setLayoutAnimation(animation);
        keyPointsAdapter = new PlanOptionsAdapter(planDetails, this, true);
        keyPointsAdapter.setButtonListener(this);
        planBinding.planList.setAdapter(keyPointsAdapter);
        // Must run before the runnable below is posted, because it sets hasPaymentButton, which
        // that runnable reads.
        addButtons(planDetails);
        // Timeline from this call: the list fades in at 700 ms, the terms panel at 1400 ms (only
        // without a payment button), and the close control either at 700 ms plus the cross delay
        // or, for the bottom one, at 5700 ms.
        new Handler().postDelayed(() -> {
            planBinding.planList.setVisibility(View.VISIBLE);
            AppHelper.fadeIn(planBinding.planList, 700);
            if (!hasPaymentButton){
                new Handler().postDelayed(this::showSubscriptionTerms, 700);
            }
            // Only a cross whose position is exactly "right" uses the right close control with the
            // server-given delay. A missing cross, an empty position or any other value falls back
            // to the bottom control after a fixed 5 s.
            if (planDetails.getCross() != null && !TextUtils.isEmpty(planDetails.getCross().getPosition()) && planDetails.getCross().getPosition().equals("right")) {
                planBinding.closeRight.postDelayed(() -> {
                    planBinding.closeRight.setVisibility(View.VISIBLE);
                    AppHelper.fadeIn(planBinding.closeRight, 1000);
                }, planDetails.getCross().getDelay());
            } else {
                new Handler().postDelayed(() -> {
                    planBinding.closeBottom.setVisibility(View.VISIBLE);
                    AppHelper.fadeIn(planBinding.closeBottom, 1000);
                }, 5000);
            }
        }, 700);
    }

    /**
     * Puts the plan into the caller's bundle under "DETAIL" and makes that same bundle the
     * arguments, so it must be non-null. Any "SOURCE", "SRC_OPEN" or "CONTINUE_TOOL" keys already
     * in it are read in onViewCreated.
     */
    public static PlanConversionFragment newInstance(PlanDetailsModel mPlanDetailModel, Bundle arguments1) {
        PlanConversionFragment fragment = new PlanConversionFragment();
        arguments1.putSerializable("DETAIL", mPlanDetailModel);
        fragment.setArguments(arguments1);
        return fragment;
    }

    /**
     * The remote config flag "show_subscription_terms" decides whether the static terms panel
     * appears. When the flag is false, the panel is made INVISIBLE, so it still takes up its
     * space.
     */
    private void showSubscriptionTerms(){
        boolean isTermVisible = FirebaseRemoteConfig.getInstance().getBoolean("show_subscription_terms");
        SummaryPanelBinding privacyTermsBinding = planBinding.privacyTerms;

        if (isTermVisible){
            privacyTermsBinding.getRoot().setVisibility(View.VISIBLE);
            AppHelper.fadeIn(privacyTermsBinding.getRoot(), 700);
            // Expand state is kept in the toggle's tag; resetting it to "closed" makes the first
            // tap open the content.
            privacyTermsBinding.termsToggle.setTag("closed");
            privacyTermsBinding.termsContent.setText(FirebaseRemoteConfig.getInstance().getString("subscription_terms_content"));
            // Each tap flips the tag and swaps the expand and collapse icons. It shows the
            // remote-config terms text or removes it with GONE.
            privacyTermsBinding.termsToggle.setOnClickListener(v -> {
                if (privacyTermsBinding.termsToggle.getTag().equals("closed")) {
                    privacyTermsBinding.termsToggle.setTag("opened");
                    privacyTermsBinding.expandIcon.setVisibility(View.INVISIBLE);
                    AppHelper.fadeOut(privacyTermsBinding.expandIcon, 1000);
                    privacyTermsBinding.collapseIcon.setVisibility(View.VISIBLE);
                    AppHelper.fadeIn(privacyTermsBinding.collapseIcon, 1000);
                    privacyTermsBinding.termsContent.setVisibility(View.VISIBLE);
                    AppHelper.fadeIn(privacyTermsBinding.termsContent, 1000);
                } else {
                    privacyTermsBinding.termsToggle.setTag("closed");
                    privacyTermsBinding.expandIcon.setVisibility(View.VISIBLE);
                    AppHelper.fadeIn(privacyTermsBinding.expandIcon, 1000);
                    privacyTermsBinding.collapseIcon.setVisibility(View.INVISIBLE);
                    AppHelper.fadeOut(privacyTermsBinding.collapseIcon, 1000);
                    privacyTermsBinding.termsContent.setVisibility(View.GONE);
                    AppHelper.fadeOut(privacyTermsBinding.termsContent, 1000);
                }
            });

            // Both links open an in-app web view through the host's fragment manager.
            privacyTermsBinding.privacyPolicyLink.setOnClickListener(view -> {
                String url = "https://legal.example/privacy-policy";
                AppHelper.showWebViewSimple(url, getActivity().getSupportFragmentManager(), true);
            });
            privacyTermsBinding.termsLink.setOnClickListener(view -> {
                String url = "https://legal.example/terms";
                AppHelper.showWebViewSimple(url, getActivity().getSupportFragmentManager(), true);
            });
        } else {
            privacyTermsBinding.getRoot().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the container first, so repeated calls do not stack buttons. Each "initiate_payment"
     * button becomes a pricing CTA that fades in after 3 s; every other button becomes a centered
     * text link that appears after 5 s. Example: buttons [pay, "Maybe later"] give a CTA at 3 s
     * and a link below it at 5 s.
     */
    private void addButtons(PlanDetailsModel planDetails) {
        List<CardsItem.Buttons> buttons = planDetails.getButtons();
        planBinding.ctaContainer.removeAllViews();
        if (buttons != null && buttons.size() > 0) {
            for (CardsItem.Buttons button : buttons) {
                if (!TextUtils.isEmpty(button.getButtonAction()) && button.getButtonAction().equals("initiate_payment")) {
                    pricingCtaBinding = DataBindingUtil.inflate(LayoutInflater.from(planBinding.ctaContainer.getContext()), R.layout.pricing_cta, null, false);
                    planBinding.ctaContainer.addView(pricingCtaBinding.getRoot());
                    pricingCtaBinding.setButtonTitle(button.getTitle());
                    // Index 0 is still the original pack: when onViewCreated reaches here, the
                    // list held one option and key points were appended after it.
                    pricingCtaBinding.setPackTitle(((BootCampModel.CoachPack) planDetails.getPurchaseOptions().get(0)).getTitle());
                    pricingCtaBinding.setPackSubtitle(((BootCampModel.CoachPack) planDetails.getPurchaseOptions().get(0)).getSubtitle());
                    new Handler().postDelayed(() -> {
                        AppHelper.fadeIn(planBinding.ctaContainer, 700);
                        planBinding.ctaContainer.setVisibility(View.VISIBLE);
                    }, 3000);
                    // Buys the first purchase option directly rather than the tapped row.
                    pricingCtaBinding.ctaButton.setOnClickListener(v -> {
                        BootCampModel.CoachPack pack = planDetails.getPurchaseOptions().get(0);
                        onPackSelected(pack);
                    });
                } else {
                    // Button titles are HTML. Tapping the link closes like the no-dialog branch of
                    // closeActivity and never shows the dismiss dialog.
                    TextView textView = new TextView(getContext());
                    textView.setText(Html.fromHtml(button.getTitle()));
                    textView.setPadding(10, 50, 10, 50);
                    textView.setTextSize(16f);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.coach_card_text));
                    textView.setVisibility(View.INVISIBLE);
                    textView.postDelayed(() -> {
                        textView.setVisibility(View.VISIBLE);
                        AppHelper.fadeIn(textView, 1000);
                    }, 5000);
                    textView.setOnClickListener(view -> {
                        if (source.equals("onboarding")) {
                            Intent intent1 = new Intent(toolActivity, NavigationActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            toolActivity.startActivity(intent1);
                        } else {
                            toolActivity.finish();
                            toolActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    });
                    planBinding.ctaContainer.addView(textView);
                }
            }
        }

        // Only the first button decides hasPaymentButton. Example: [text, pay] still gets a CTA,
        // but the terms then come from the static panel through showSubscriptionTerms.
        if (planDetails.getButtons() != null && planDetails.getButtons().size() > 0 && !TextUtils.isEmpty(planDetails.getButtons().get(0).getButtonAction()) &&
                planDetails.getButtons().get(0).getButtonAction().equals("initiate_payment")) {
            hasPaymentButton = true;
            // The static panel is hidden with GONE. A separately inflated copy is appended to the
            // CTA container instead, so the terms sit below the buttons.
            planBinding.privacyTerms.getRoot().setVisibility(View.GONE);
            if (FirebaseRemoteConfig.getInstance().getBoolean("show_subscription_terms")) {
                // Inflated without a parent because it is attached later with addView.
                SummaryPanelBinding privacyTermsBinding = DataBindingUtil.inflate(LayoutInflater.from(planBinding.closeBottom.getContext()),
                        R.layout.privacy_terms, null, false);
                privacyTermsBinding.termsToggle.setTag("closed");
                privacyTermsBinding.termsContent.setText(FirebaseRemoteConfig.getInstance().getString("subscription_terms_content"));

                privacyTermsBinding.termsToggle.setOnClickListener(v -> {
                    if (privacyTermsBinding.termsToggle.getTag().equals("closed")) {
                        privacyTermsBinding.termsToggle.setTag("opened");
                        AppHelper.fadeOut(privacyTermsBinding.expandIcon, 1000);
                        privacyTermsBinding.expandIcon.setVisibility(View.INVISIBLE);
                        AppHelper.fadeIn(privacyTermsBinding.collapseIcon, 1000);
                        privacyTermsBinding.collapseIcon.setVisibility(View.VISIBLE);
                        AppHelper.fadeIn(privacyTermsBinding.termsContent, 1000);
                        privacyTermsBinding.termsContent.setVisibility(View.VISIBLE);
                    } else {
                        privacyTermsBinding.termsToggle.setTag("closed");
                        AppHelper.fadeIn(privacyTermsBinding.expandIcon, 1000);
                        privacyTermsBinding.expandIcon.setVisibility(View.VISIBLE);
                        AppHelper.fadeOut(privacyTermsBinding.collapseIcon, 1000);
                        privacyTermsBinding.collapseIcon.setVisibility(View.INVISIBLE);
                        AppHelper.fadeOut(privacyTermsBinding.termsContent, 1000);
                        privacyTermsBinding.termsContent.setVisibility(View.GONE);
                    }
                });

                privacyTermsBinding.privacyPolicyLink.setOnClickListener(view -> {
                    String url = "https://legal.example/privacy-policy";
                    AppHelper.showWebViewSimple(url, getActivity().getSupportFragmentManager(), true);
                });
                privacyTermsBinding.termsLink.setOnClickListener(view -> {
                    String url = "https://legal.example/terms";
                    AppHelper.showWebViewSimple(url, getActivity().getSupportFragmentManager(), true);
                });

                // The 3 s delay matches the CTA fade-in, so the panel is added after the buttons
                // and lands below them.
                new Handler().postDelayed(() -> planBinding.ctaContainer.addView(privacyTermsBinding.getRoot()), 3000);
            }
        }
    }

    /**
     * Snapshots the packs that have a product id before adding key points, so only real products
     * go to the host for loading. Each key point is then appended to the model's own purchase list
     * as a CoachPack carrying only text, image and view type, and the adapter renders it as a row.
     * Example: one pack "p1" plus 3 key points gives options of size 1 and a model list of size 4.
     * showPlan runs only when the host invokes the callback.
     */
    private void setupPurchaseOptions(PlanDetailsModel planDetails) {
        List<BootCampModel.CoachPack> options = new ArrayList<>();
        for (BootCampModel.CoachPack pack : planDetails.getPurchaseOptions()) {
            if (!TextUtils.isEmpty(pack.getProductId())) {
                options.add(pack);
            }
        }
        if (planDetails.getKeyPoints() != null && planDetails.getKeyPoints().size() > 0) {
            for (PlanDetailsModel.Item point : planDetails.getKeyPoints()) {
                BootCampModel.CoachPack keyPoint = new BootCampModel.CoachPack();
                keyPoint.setText(point.getText());
                keyPoint.setImage(point.getImage());
                keyPoint.setViewType(point.getViewType());
                planDetails.getPurchaseOptions().add(keyPoint);
            }
        }
        toolActivity.loadPurchaseOptions(options, () -> showPlan(planDetails));
    }

    /**
     * All three arguments are optional and keep their field defaults when absent.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (arguments != null) {
            if (arguments.containsKey("SOURCE")) {
                source = arguments.getString("SOURCE");
            }

            if (arguments.containsKey("SRC_OPEN")) {
                openSource = arguments.getString("SRC_OPEN");
            }

            if (arguments.containsKey("CONTINUE_TOOL")) {
                continueTool = arguments.getBoolean("CONTINUE_TOOL");
            }
        }

        // The size is checked before setupPurchaseOptions appends key points. With zero or several
        // options, nothing more is set up here.
        if (planDetails.getPurchaseOptions().size() == 1) {
            rootView.findViewById(R.id.multiple_view_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.single_pack_layout).setVisibility(View.VISIBLE);
            setupPurchaseOptions(planDetails);
            // A non-empty header is rendered as HTML; an empty or null one is set unchanged.
            if (!TextUtils.isEmpty(planDetails.getHeaderText())) {
                planBinding.headerTitle.setText(Html.fromHtml(planDetails.getHeaderText()));
            } else {
                planBinding.headerTitle.setText(planDetails.getHeaderText());
            }
        }
    }

    @Override
    public void onResult(CardsItem.Buttons button) {
        String action = button.getNextScreenAction();
        if (TextUtils.isEmpty(action)) return;
        ChatApplication.logNamedEvent("TP_SCREEN_CLOSED");
        switch (action) {
            case "close_tab":
                closeActivity(null);
                break;

            case "dashboard_activity":
                openDashboard();
                break;
        }
    }

    /**
     * The view parameter is ignored, so this serves both as a click listener and as a direct call
     * with null. When the shown plan has screen-dismiss data, the dialog takes over: its refresh
     * closes through the same onboarding/finish split, and its pack choice goes to the purchase
     * flow.
     */
    public void closeActivity(View view) {
        if (shownPlan != null && shownPlan.getScreenDismiss() != null) {
            new DismissDialogFragment(shownPlan, new PlanOptionsAdapter.PlanActionListener() {
                @Override
                public void onRefresh() {
                    if (source.equals("onboarding")) {
                        Intent intent = new Intent(toolActivity, NavigationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        toolActivity.startActivity(intent);
                    } else {
                        toolActivity.finish();
                        toolActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }

                @Override
                public void onPackSelected(BootCampModel.CoachPack coachPack) {
                    onDismissPurchase(coachPack);
                }

                @Override
                public void onPaymentInitiated(PlanDetailsModel planDetails, int position) {

                }
            }).show(toolActivity.getSupportFragmentManager(), "on_screen_dismiss");
        } else if (source.equals("onboarding")) {
            Intent intent1 = new Intent(toolActivity, NavigationActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            toolActivity.startActivity(intent1);
        } else {
            toolActivity.finish();
            toolActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Debounce example: calls at 5000 ms and 5600 ms give a difference of 600, which is below
     * 1000, so the second returns.
     */
    public void openDashboard() {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastCloseClickTime < 1000) {
            return;
        }
        lastCloseClickTime = SystemClock.elapsedRealtime();
        AppHelper.slideOutUp(planBinding.contentLayout, 700);
        // Waits the same 700 ms as the slide-out, then starts NavigationActivity as a fresh task
        // with no transition.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(toolActivity, NavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            toolActivity.startActivity(intent);
            toolActivity.overridePendingTransition(0, 0);
        }, 700);
    }

    /**
     * Routes a pack chosen in the dismiss dialog into the normal purchase flow.
     */
    public void onDismissPurchase(BootCampModel.CoachPack coachPack) {
        onPackSelected(coachPack);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPaymentInitiated(PlanDetailsModel planDetails, int position) {
        CardsItem.Buttons button = planDetails.getButtons().get(position);
        if (!TextUtils.isEmpty(button.getButtonAction()) && button.getButtonAction().equals("initiate_payment")) {
            planBinding.ctaContainer.removeAllViews();
            PricingCtaBinding ctaBinding = DataBindingUtil.inflate(LayoutInflater.from(planBinding.ctaContainer.getContext()), R.layout.pricing_cta, null, false);
            planBinding.ctaContainer.addView(ctaBinding.getRoot());
            ctaBinding.setButtonTitle(button.getTitle());
            ctaBinding.setPackTitle(((BootCampModel.CoachPack) planDetails.getPurchaseOptions().get(0)).getTitle());
            ctaBinding.setPackSubtitle(((BootCampModel.CoachPack) planDetails.getPurchaseOptions().get(0)).getSubtitle());
            new Handler().postDelayed(() -> {
                AppHelper.fadeIn(planBinding.ctaContainer, 700);
                planBinding.ctaContainer.setVisibility(View.VISIBLE);
            }, 3000);
            ctaBinding.ctaButton.setOnClickListener(v -> {
                BootCampModel.CoachPack pack = planDetails.getPurchaseOptions().get(0);
                onPackSelected(pack);
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments must be present and carry "DETAIL", which is set through newInstance.
        arguments = getArguments();
        planDetails = (PlanDetailsModel) arguments.getSerializable("DETAIL");

        planBinding = DataBindingUtil.inflate(inflater, R.layout.single_plan_conversion_layout, container, false);
        rootView = planBinding.getRoot();
        PlanDetailsViewModel mPlanDetailsViewModel = new ViewModelProvider(this).get(PlanDetailsViewModel.class);
        // toolActivity is set only when getActivity() returns a ToolPremiumActivity. The close and purchase
        // paths call it directly, so that host is required.
        if (getActivity() instanceof ToolPremiumActivity) {
            toolActivity = (ToolPremiumActivity) getActivity();
        }
        return rootView;
    }

    @Override
    public void onPackSelected(BootCampModel.CoachPack coachPack) {
        if (!TextUtils.isEmpty(coachPack.getProductId())) {
            String productId = coachPack.getProductId();
            String productType = coachPack.getItemType();

            toolActivity.purchaseProduct(productId, productType, new BaseBillingActivity.PurchaseCallback() {
                @Override
                public void onCancelled() {
                    // A cancelled purchase releases the billing manager only if one exists.
                    if (toolActivity.getBillingManager()!=null)
                        toolActivity.getBillingManager().destroy();
                }

                @Override
                public void onVerified(JSONArray purchases) {
                    // Only a successful verification finishes the host. It sends RESULT_OK with
                    // one of the two extras and first posts ToolPackChangedEvent for subscribers.
                    // On failure, the billing manager is destroyed and the screen stays open.
                    toolActivity.verifyPurchases(purchases, success -> {
                        toolActivity.getBillingManager().destroy();
                        if (success) {
                            EventBus.getDefault().post(new ToolPackChangedEvent());
                            toolActivity.getBillingManager().destroy();
                            toolActivity.dismissProgress();
                            Intent intent = new Intent();
                            if (continueTool){
                                intent.putExtra("CONTINUE_TOOL", true);
                            } else {
                                intent.putExtra("REFRESH_TOOLS", true);
                            }
                            toolActivity.setResult(Activity.RESULT_OK, intent);
                            toolActivity.finish();
                        }
                    }, toolActivity);
                }

                @Override
                public void onError2() {
                    // On billing error, the plan's in-app model, tagged "TOOLKIT_TAB", is shown as
                    // a fallback; without one, the host shows a payment toast.
                    if (planDetails != null) {
                        InAppModel inAppModel = planDetails.getInAppModel();
                        if (inAppModel != null) {
                            inAppModel.setmSource("TOOLKIT_TAB");
                            // Only the first fallback button is pointed at the failed pack's
                            // product id and type.
                            if (inAppModel.getButtons() != null && inAppModel.getButtons().get(0) != null) {
                                inAppModel.getButtons().get(0).setProductId(coachPack.getProductId());
                                inAppModel.getButtons().get(0).setProductType(coachPack.getProductType());
                            }
                            InAppManager.getInstance().show(inAppModel, PlanConversionFragment.this.getChildFragmentManager());
                        } else {
                            toolActivity.showPaymentDismissToast(planDetails);
                        }
                    }
                }
            }, openSource.toUpperCase());
        }
    }
}
