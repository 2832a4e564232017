/*
 * Shows a server-configured purchase popup as a full-screen dialog and lets the user buy the
 * product it offers. Once the host activity exists, fetchPurchasePopup requests the popup. If its
 * first button carries a product id, loadProducts records that product, sets up billing and asks
 * for pricing, and applyProductDetails then writes prices into the title and description before
 * styling the card and rendering buttons. Without a product id the popup is styled and rendered at
 * once, without prices. onAttach casts the host activity to BaseBillingActivity and the context to
 * InAppListener, and every billing step goes through that activity.
 */
package bot.touchkin.ui.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.ui.events.CoachRefreshEvent;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.Product;
import bot.touchkin.billing.manager.BillingManager;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.InAppPurchase;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.PriceFormatter;
import bot.touchkin.utils.StringCallback;
import bot.wysa.ascension.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import inapp.wysa.InAppModel;
import inapp.wysa.binding.InAppButtonStackBaseBinding;
import inapp.wysa.binding.InAppDialogBinding;
import inapp.wysa.binding.ItemButtonBinding;
import inapp.wysa.binding.ItemButtonPlaneBinding;
import inapp.wysa.listener.InAppListener;
import inapp.wysa.viewmodel.InAppViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseDialogFragment extends DialogFragment {
    private InAppListener inAppListener;
    private InAppDialogBinding binding;
    private InAppViewModel viewModel;
    /**
     * Popup returned by the server, null until fetchPurchasePopup gets a 200 response;
     * applyProductDetails rewrites its title and description in place.
     */
    private InAppPurchase purchase;
    /**
     * Created in bindPurchaseStyle just before setupDismiss, which posts its delayed close and
     * expiry tasks on it.
     */
    private Handler handler;
    private BaseBillingActivity billingActivity;
    private int commitId;
    /**
     * loadProducts appends one product per call, built from the first button; the click listener
     * and applyProductDetails read only index 0.
     */
    private ArrayList<Product> products = new ArrayList<>();
    /**
     * Pricing details keyed by product id, filled by getPricing's onSuccess; applyProductDetails
     * shows the content only when this map holds the id of products.get(0).
     */
    private Map<String, StringCallback.ProductDetail> productDetails = new HashMap<>();

    /**
     * One listener is shared by every rendered button; renderButtons stores each InAppModel.Button
     * as its view's tag, which onClick reads back.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            InAppModel.Button tag = (InAppModel.Button) v.getTag();
            // Every button buys products.get(0) once a product is loaded, whatever product id the
            // button itself carries. Only when no product id is loaded does the click go to the
            // host listener, followed by dismissAllowingStateLoss().
            if (products.isEmpty() || TextUtils.isEmpty(products.get(0).getProductId())) {
                inAppListener.onButtonClick(tag);
                dismissAllowingStateLoss();
            } else {
                Product product = products.get(0);
                startPurchase(product.getProductId(), product.getItemType());

            }


        }

    };

    /**
     * Hands the purchase to the host activity under the source label "PurchasePopup". A cancel
     * destroys the billing manager, a verified purchase is passed on to verifyPurchases, and only
     * a successful verification closes the dialog; onError2 does nothing.
     */
    private void startPurchase(String productId, String itemType) {
        billingActivity.purchaseProduct(productId, itemType, new BaseBillingActivity.PurchaseCallback() {
            @Override
            public void onCancelled() {
                if (billingActivity.getBillingManager() != null) {
                    billingActivity.getBillingManager().destroy();
                }
            }

            @Override
            public void onVerified(JSONArray jsonArray) {
                billingActivity.verifyPurchases(jsonArray, new BaseBillingActivity.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // The billing manager is destroyed and the progress indicator dismissed
                        // whatever the result, so a failed verification leaves the dialog open
                        // with no progress shown.
                        billingActivity.getBillingManager().destroy();
                        billingActivity.dismissProgress();
                        if (success) {
                            // CoachRefreshEvent goes out on the default EventBus before the dialog
                            // dismisses itself.
                            EventBus.getDefault().post(new CoachRefreshEvent());
                            billingActivity.getBillingManager().destroy();
                            dismissAllowingStateLoss();
                        }
                    }
                }, getActivity());
            }

            @Override
            public void onError2() {

            }
        }, "PurchasePopup");
    }

    /**
     * Rebuilds the container with one view per button, picking the layout by type: "filled" uses
     * item_button, "outline" uses item_button_boarder, and any other type uses item_button_plane
     * with underlined text. A null or empty list leaves the current views in place.
     */
    private void renderButtons(InAppModel purchase) {

        List<InAppModel.Button> buttons = purchase.getButtons();

        if (buttons != null && buttons.size() > 0) {
            binding.buttonContainer.removeAllViews();
            for (InAppModel.Button button : buttons) {
                // equals is called on the type itself, so each button's type must be non-null.
                if (button.getType().equals("filled")) {
                    ItemButtonBinding buttonBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.item_button, binding.buttonContainer, false);
                    buttonBinding.setButton(button);
                    binding.buttonContainer.addView(buttonBinding.getRoot());
                    buttonBinding.getRoot().setTag(button);
                    buttonBinding.getRoot().setOnClickListener(buttonClickListener);

                } else if (button.getType().equals("outline")) {
                    InAppButtonStackBaseBinding buttonBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.item_button_boarder, binding.buttonContainer, false);
                    buttonBinding.setButton(button);
                    binding.buttonContainer.addView(buttonBinding.getRoot());
                    buttonBinding.getRoot().setTag(button);
                    buttonBinding.getRoot().setOnClickListener(buttonClickListener);
                } else {
                    ItemButtonPlaneBinding buttonBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.item_button_plane, binding.buttonContainer, false);
                    buttonBinding.setButton(button);
                    buttonBinding.text.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    binding.buttonContainer.addView(buttonBinding.getRoot());
                    buttonBinding.getRoot().setTag(button);
                    buttonBinding.getRoot().setOnClickListener(buttonClickListener);
                }

            }
        }
    }

    /**
     * Binds purchase to the view model and applies the optional background, title and subtitle
     * colours; getStyle() must be non-null, and each colour string goes through Color.parseColor,
     * which throws IllegalArgumentException on text it cannot parse.
     */
    private void bindPurchaseStyle() {

        viewModel.setModel(purchase);
        binding.setViewModel(viewModel);

        if (purchase.getStyle().getBackground() != null) {
            binding.cardView.setCardBackgroundColor(Color.parseColor(purchase.getStyle().getBackground()));
        }
        if (purchase.getStyle().getTitleColor() != null) {
            binding.titleText.setTextColor(Color.parseColor(purchase.getStyle().getTitleColor()));
        }
        if (purchase.getStyle().getSubtitle() != null) {
            binding.subtitleText.setTextColor(Color.parseColor(purchase.getStyle().getSubtitle()));
        }
        // The handler must exist before setupDismiss runs, because setupDismiss posts delayed
        // tasks on it.
        handler = new Handler();
        setupDismiss(purchase.getDismiss());

        // The close button dismisses the dialog whatever setupDismiss chose for the cross
        // container.
        binding.closeButton.setOnClickListener(view -> dismissAllowingStateLoss());
    }

    /**
     * Does nothing once the fragment is detached from its activity. When pricing for
     * products.get(0) is present, it swaps the loading view for the content, formats the title and
     * description with PriceFormatter.formatPriceForCount using a count of -1, then styles and
     * renders. Without that pricing the loading view stays visible.
     */
    private void applyProductDetails() {
        if (getActivity() == null) return;

        Product product = products.get(0);
        if (productDetails != null) {
            if (productDetails.containsKey(product.getProductId())) {
                binding.contentLayout.setVisibility(View.VISIBLE);
                binding.loadingView.setVisibility(View.GONE);

                StringCallback.ProductDetail productDetail = productDetails.get(product.getProductId());

                String title = purchase.getTitle();
                purchase.setTitle(PriceFormatter.formatPriceForCount(title, productDetail, -1));
                String description = purchase.getDescription();
                purchase.setDescription(PriceFormatter.formatPriceForCount(description, productDetail, -1));

                bindPurchaseStyle();
                renderButtons(purchase);
            }
        }
        // Pending bindings are flushed on both paths, so the view reflects the model at once.
        binding.executePendingBindings();
    }

    public static PurchaseDialogFragment newInstance() {
        return new PurchaseDialogFragment();
    }

    /**
     * Builds a Product from the first button's product id and type, using a
     * BootCampModel.CoachPack instance, and adds it to products. Pricing is requested only when
     * the billing setup reports onSyncDone.
     */
    private void loadProducts() {
        // A null button list means there is no product to load.
        if (purchase.getButtons() == null) return;
        String productId = (purchase.getButtons().get(0)).getProductId();
        String itemType = (purchase.getButtons().get(0)).getProductType();

        Product product = new BootCampModel.CoachPack();
        product.setProductId(productId);
        product.setItemType(itemType);
        products.add(product);

        billingActivity.setupBillingClient(new BillingManager.ServerSyncListener() {

            boolean analyticsSent;

            @Override
            public void onSyncStart() {
                Toast.makeText(getContext(), "failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSyncPurchases(List<com.android.billingclient.api.Purchase> list) {
                Logger.log("", "");
            }

            @Override
            public void onSyncDone() {
                // Asks for pricing of the whole products list; the success and failure paths both
                // destroy the billing manager.
                billingActivity.getPricing(products, new StringCallback() {
                    @Override
                    public void onFailure(String s) {
                        billingActivity.getBillingManager().destroy();
                        if (TextUtils.isEmpty(s)) s = "null";


                        // Ids are joined with a leading dash, so ids "a" and "b" give "-a-b"; the
                        // result is then cut to its first 99 characters.
                        String productIds = "";
                        for (Product str : products) {
                            productIds = String.format("%s-%s", productIds, str.getProductId());
                        }

                        if (productIds.length() > 99)
                            productIds = productIds.substring(0, 99);
                        // A message longer than 10 characters keeps only its first 9, so a
                        // 12-character message becomes 9 characters, while a message of exactly 10
                        // stays whole.
                        if (s.length() > 10) s = s.substring(0, 9);

                        ChatApplication.logPurchaseError("BILLING_MANAGER_FAILED", s, productIds);

                        // The remote config flag default_price_on_error chooses the outcome: when
                        // true, only the billing manager is destroyed and no toast appears;
                        // otherwise the shortened message is shown.
                        if (FirebaseRemoteConfig.getInstance().getBoolean("default_price_on_error")) {
                            billingActivity.getBillingManager().destroy();
                        } else {
                            Toast.makeText(getContext(), "" + s, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(List<ProductDetail> productList) {
                        // A later detail with the same product id replaces an earlier one.
                        for (ProductDetail product : productList) {
                            productDetails.put(product.getProductId(), product);
                        }


                        if (!analyticsSent) {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "MULTI_PLAN");
                            ChatApplication.logEventOrRetry(new BoolStrings.AnalyticsEvent("TP_SCREEN_LOADED", bundle), false);
                        }

                        // The details are applied before the billing manager is destroyed.
                        applyProductDetails();
                        billingActivity.getBillingManager().destroy();
                    }

                    @Override
                    public void onCached(List<ProductDetail> productList) {

                    }
                });
            }

            @Override
            public void onSyncError(int i) {

            }

            @Override
            public void onSyncData(JSONArray jsonArray) {

            }
        });


    }

    /**
     * Requests the popup asynchronously; the flag passed is true only when the default night mode
     * is MODE_NIGHT_YES. Only HTTP 200 counts as success. Any other code, or a transport failure,
     * is shown in a toast as the code or the throwable's text, and the loading view stays up.
     */
    private void fetchPurchasePopup() {
        boolean adultUser = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
        BotApiClient.getInstance().getBotApiService().getPurchasePopup(adultUser).enqueue(new Callback<InAppPurchase>() {
            @Override
            public void onResponse(@NonNull Call<InAppPurchase> call, @NonNull Response<InAppPurchase> response) {

                if (response.code() == 200) {
                    purchase = response.body();

                    // A non-null button list whose first button has a non-empty product id goes
                    // through billing and pricing; any other popup is rendered at once.
                    if (purchase.getButtons() != null && !TextUtils.isEmpty(purchase.getButtons().get(0).getProductId())) {
                        loadProducts();
                    } else {
                        bindPurchaseStyle();
                        renderButtons(purchase);
                        binding.executePendingBindings();
                    }

                } else {
                    Toast.makeText(billingActivity, "" + response.code(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<InAppPurchase> call, @NonNull Throwable t) {
                Toast.makeText(billingActivity, "" + t.toString(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * A null dismiss leaves the layout defaults. A cross of "right" shows the close container at
     * the end, "none" hides it, and any other non-empty value shows it at the start; an empty
     * value keeps the layout's own setting.
     */
    private void setupDismiss(InAppModel.Dismiss dismiss) {

        if (dismiss == null) return;

        if (!TextUtils.isEmpty(dismiss.getCross())) {
            switch (dismiss.getCross()) {
                case "right":
                    binding.crossContainer.setGravity(Gravity.END);
                    binding.crossContainer.setVisibility(View.VISIBLE);

                    break;
                case "none":
                    binding.crossContainer.setVisibility(View.GONE);

                    break;
                default:
                    binding.crossContainer.setVisibility(View.VISIBLE);
                    binding.crossContainer.setGravity(Gravity.START);
                    break;
            }
        }
        // With a delay, the close button starts invisible and appears after cross_delay
        // milliseconds, but only if the dialog is still visible then.
        if (dismiss.getCross_delay() != null) {
            binding.closeButton.setVisibility(View.INVISIBLE);
            Long time = dismiss.getCross_delay();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        binding.closeButton.setVisibility(View.VISIBLE);
                    }
                }
            }, time);
        }

        // auto_expire_after is also in milliseconds; when it fires, the dialog closes only if it
        // is still visible.
        if (dismiss.getAuto_expire_after() != null) {
            handler.postDelayed(() -> {
                if (isVisible()) {
                    dismissAllowingStateLoss();
                }
            }, dismiss.getAuto_expire_after());
        }
        // When not aggressive, a tap outside the card runs dismissAllowingStateLoss(). The empty card listener consumes
        // taps on the card so they never reach the root.
        if (!dismiss.isAggressive()) {
            binding.getRoot().setOnClickListener(view -> dismissAllowingStateLoss());
            binding.cardView.setOnClickListener(view -> {
            });
        }
    }

    /**
     * Makes the window fill the screen with a transparent background; getDialog() must be non-null
     * at this point.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * The fetch starts only after onAttach has set billingActivity, which the response callbacks
     * use for toasts and billing.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchPurchasePopup();

    }

    /**
     * Either cast throws ClassCastException if the host activity is not a BaseBillingActivity or
     * the context is not an InAppListener.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.billingActivity = (BaseBillingActivity) getActivity();
        inAppListener = (InAppListener) context;
    }

    /**
     * The view starts with the content invisible and the loading view shown; applyProductDetails
     * swaps them once pricing arrives. The view model is scoped to this fragment.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(true);
        viewModel = new ViewModelProvider(this).get(InAppViewModel.class);
        binding = DataBindingUtil.inflate(inflater, R.layout.in_app_dialog_fragment, container, false);
        binding.contentLayout.setVisibility(View.INVISIBLE);
        binding.loadingView.setVisibility(View.VISIBLE);
        return binding.getRoot();
    }

    /**
     * Adds the dialog through the caller's transaction and commits it, returning the commit id; a
     * transaction that has already been committed throws IllegalStateException here.
     */
    public int showDialog(FragmentTransaction manager, String tag) {
        manager.add(this, tag);
        commitId = manager.commit();
        return commitId;
    }

}
