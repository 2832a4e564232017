/*
 * A slide-animated full-screen dialog that lists coach packs passed in its arguments, prices them
 * through the host's billing client, and hands the tapped pack to the host. onViewCreated reads
 * the arguments (plan, packs, channel, continue flag), fills the header, starts a performance
 * trace and calls loadBillingPacks. That method sorts the packs, sets up billing on the host, and
 * after sync requests prices; only when prices arrive is the RecyclerView given a PackAdapter. A
 * tap on a card marks the purchase as started, dismisses the dialog and calls the host's
 * showPlanDetails. The host must be a BaseBillingActivity that also implements
 * PlanDetailsCallback.
 */
package bot.touchkin.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.BoolStrings.AnalyticsEvent;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.manager.BillingManager;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.menu.PlanDetailsCallback;
import bot.touchkin.utils.BackgroundTintUtils;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.PriceFormatter;
import bot.touchkin.utils.StringCallback;
import bot.touchkin.utils.ViewUtils;
import bot.wysa.ascension.R;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import app.ui.adapters.HomeCardHolders;

public class PurchaseOptionsDialog extends DialogFragment {

    /**
     * Indexed by card position in applyCardBackground, so only positions 0 to 3 are valid; the
     * header uses index 3.
     */
    private static String[] gradientColors = {"#699a9f", "#8ec9cf", "#e8f0f2", "#3a868b"};

    /**
     * Read from the SELECTED_PLAN argument; the adapter writes the tapped pack's product type and
     * id into this same object before passing it on.
     */
    private PlanDetailsModel selectedPlan;
    /**
     * Replaced by the COACH_PACKS argument (or an empty list if that is missing) and then sorted
     * in place by loadBillingPacks.
     */
    private ArrayList<BootCampModel.CoachPack> coachPacks = new ArrayList<>();
    private int backStackId;
    private View contentView;
    private PackAdapter packAdapter;
    private PlanDetailsCallback listener;
    /**
     * Obtained in onCreate; read when pricing fails, to decide whether to show the error toast.
     */
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Set from the CONTINUE_TOOL argument; passed to the adapter and on to showPlanDetails, and
     * needed for the GROUP analytics value.
     */
    private boolean continueTool;
    /**
     * Created in onViewCreated, started only when arguments exist, stopped in onDestroy.
     */
    private Trace purchaseTrace;

    private void setupRecycler(View parent) {
        // Called from the pricing success callback, so the list stays empty until prices arrive;
        // the adapter shares the productDetails map by reference.
        RecyclerView recyclerView = parent.findViewById(R.id.packs_recycler);
        packAdapter = new PackAdapter(selectedPlan, coachPacks, continueTool);
        packAdapter.setChannel(channel);
        packAdapter.setListener(listener);
        packAdapter.setProductDetails(productDetails);

        recyclerView.setAdapter(packAdapter);
        recyclerView.addItemDecoration(new PackSpacingDecoration());
        // Tapping a pack runs dismiss on this dialog before the host's showPlanDetails is called.
        packAdapter.setOnPackSelected(this::dismiss);
    }

    /**
     * Product details keyed by product id, filled when pricing succeeds; a duplicate id keeps the
     * last entry put.
     */
    private Map<String, StringCallback.ProductDetail> productDetails = new HashMap<>();

    public class PackSpacingDecoration extends RecyclerView.ItemDecoration {

        public PackSpacingDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 0 keeps zero offsets; each later card gets a top offset of -40 px, so it is
            // drawn 40 px up over the card above it.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                return;
            }
            // Apply negative top margin to make cards overlap
            outRect.set(0, -40, 0, 0);
        }
    }

    private void loadBillingPacks() {
        // Sort packs by period, shortest first
        Collections.sort(coachPacks, (onCreateView, p2) -> {
            if (onCreateView.getPeriod() == p2.getPeriod()) return 0;
            return onCreateView.getPeriod() < p2.getPeriod() ? -1 : 1;
        });
        // The host must be a BaseBillingActivity, else this cast throws.
        BaseBillingActivity activity = (BaseBillingActivity) getActivity();

        activity.setupBillingClient(new BillingManager.ServerSyncListener() {
            @Override
            public void onSyncStart() {
                Toast.makeText(activity, "failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSyncPurchases(List<com.android.billingclient.api.Purchase> purchases) {
                Logger.log("", "");
            }

            @Override
            public void onSyncDone() {
                // Prices are requested only after sync is done, using the already sorted pack
                // list.
                activity.getPricing(coachPacks, new StringCallback() {
                    @Override
                    public void onFailure(String responseData) {
                        // The billing manager is destroyed on failure as on success, so each price
                        // load sets up its own client.
                        if (activity != null)
                            activity.getBillingManager().destroy();
                        // Shortens the error for logging: null or empty becomes "null", a
                        // 10-character text is kept whole, and a 25-character text is cut to its
                        // first 9 characters.
                        if (TextUtils.isEmpty(responseData)) responseData = "null";
                        if (responseData.length() > 10)
                            responseData = responseData.substring(0, 9);
                        ChatApplication.logItemEvent("BILLING_MANAGER_FAILED", responseData, "ERROR");
                        // The toast shows only when the remote flag default_price_on_error is
                        // false.
                        if (!remoteConfig.getBoolean("default_price_on_error"))
                            Toast.makeText(activity, "" + responseData, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(List<ProductDetail> productDetails) {
                        for (ProductDetail productDetail : productDetails) {
                            PurchaseOptionsDialog.this.productDetails.put(productDetail.getProductId(), productDetail);
                        }
                        // contentView was set in onViewCreated, which calls loadBillingPacks only
                        // after setting it.
                        setupRecycler(contentView);
                        if (activity != null)
                            activity.getBillingManager().destroy();
                    }

                    @Override
                    public void onCached(List<ProductDetail> productDetails) {
                    }

                });
            }


            @Override
            public void onSyncData(JSONArray purchases) {
            }

            @Override
            public void onSyncError(int consumableStatus) {
            }
        });
    }

    public void onStart() {
        super.onStart();
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new trace is created each time the view is created; its attributes are put before
        // start.
        purchaseTrace = FirebasePerformance.getInstance().newTrace("PURCHASE_OPTIONS_TRACE");
        contentView = view;
        // Setup title and description
        TextView titleView = view.findViewById(R.id.pack_title);
        TextView descView = view.findViewById(R.id.pack_desc);
        String src = "";
        // SRC_OPEN is read only when CONTINUE_TOOL is present; otherwise src stays the empty
        // string sent in the SOURCE analytics value.
        if (getArguments() != null && getArguments().containsKey("CONTINUE_TOOL")) {
            continueTool = getArguments().getBoolean("CONTINUE_TOOL");
            src = getArguments().getString("SRC_OPEN");
        }
        if (getArguments() != null && getArguments().containsKey("channel")) {
            channel = getArguments().getString("channel");
        }

        if (getArguments() != null) {
            String title;
            String desc;
            // With arguments present, SELECTED_PLAN is required, since its title and description
            // are read right below.
            selectedPlan = (PlanDetailsModel) getArguments().getSerializable("SELECTED_PLAN");
            coachPacks = (ArrayList<BootCampModel.CoachPack>) getArguments().getSerializable("COACH_PACKS");
            if (coachPacks == null) {
                coachPacks = new ArrayList<>();
            }
            purchaseTrace.putAttribute("purchase_options_variant", getArguments().getString("purchase_options_variant"));
            purchaseTrace.putAttribute("purchase_options", String.valueOf(coachPacks.size()));
            purchaseTrace.start();
            title = selectedPlan.getTitle();
            desc = selectedPlan.getShortDescription();
            // Hide header if both title and description are empty
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
                view.findViewById(R.id.header).setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(desc)) {
                    // The description is rendered as HTML.
                    descView.setText(android.text.Html.fromHtml(desc));
                } else {
                    descView.setVisibility(View.GONE);
                }
            }
        }
        // Runs even without arguments, in which case the field's initial empty list is sorted and
        // priced.
        loadBillingPacks();
        // Gives the header the last color with rounded top corners, the same shape the cards get.
        PackAdapter.applyCardBackground(view.findViewById(R.id.header), 3);

        // A tap on the root view outside the cards closes the dialog.
        view.setOnClickListener((v) -> dismiss());
        Bundle b = new Bundle();
        b.putString("SOURCE", src);
        // GROUP is added only for a continue-tool open that also passes an ITEM argument.
        if (continueTool && getArguments() != null && getArguments().containsKey("ITEM")) {
            PlansModel.Item planItem = (PlansModel.Item) getArguments().getSerializable("ITEM");
            String group = planItem.getGroup();
            planItem.getLevel();
            b.putString("GROUP", group);
        }
        ChatApplication.logAnalyticsEvent(new AnalyticsEvent("PURCHASE_OPTIONS_OPEN", b));
    }

    /**
     * Defaults to "OTHERS" unless the channel argument overrides it; passed to the adapter and
     * then to showPlanDetails.
     */
    private String channel = "OTHERS";

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog takes its slide animation from the DialogSlideAnim style.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        return dialog;
    }

    public int showDialog(FragmentTransaction trans, String fragmentID) {
        trans.add(this, fragmentID);
        return backStackId = trans.commit();
    }


    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement PlanDetailsCallback, else this cast throws.
        listener = (PlanDetailsCallback) context;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.wysa_packs, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Logs a dismissal only when the list was built and no card was tapped; if prices never
        // arrived, packAdapter is null and nothing is logged.
        if (packAdapter != null && !packAdapter.isPurchaseStarted()) {
            ChatApplication.logNamedEvent("PURCHASE_OPTIONS_DISMISSED");
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the start in onViewCreated.
        purchaseTrace.stop();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Binds each coach pack to a card with price-formatted texts and position-based colors, and
     * turns a tap into the host's showPlanDetails call.
     */
    private static class PackAdapter extends RecyclerView.Adapter<HomeCardHolders.PackViewHolder> {

        private final List<BootCampModel.CoachPack> packs;
        private PlanDetailsCallback listener;
        private final PlanDetailsModel selectedPlan;
        private Map<String, StringCallback.ProductDetail> productDetails;

        private String channel;

        /**
         * purchaseStarted becomes true on the first card tap and is never reset.
         */
        private boolean continueTool, purchaseStarted = false;

        public void setProductDetails(Map<String, StringCallback.ProductDetail> productDetails) {
            this.productDetails = productDetails;
        }

        public PackAdapter(PlanDetailsModel selectedPlan, List<BootCampModel.CoachPack> packs, boolean continueTool) {
            this.continueTool = continueTool;
            this.selectedPlan = selectedPlan;
            this.packs = packs;
        }

        public boolean isPurchaseStarted() {
            return purchaseStarted;
        }

        private void bindColors(HomeCardHolders.PackViewHolder holder, int position) {
            // Card 0 is tinted white and card 2 orange with an orange price and dark orange
            // description; other positions keep the layout's colors.
            if (position == 0) {
                BackgroundTintUtils.setTint(holder.cardView, Color.WHITE);
                ViewUtils.applyColor(holder.itemView, Color.WHITE);
            } else if (position == 2) {
                int orangeColor = ContextCompat.getColor(holder.itemView.getContext(), R.color.orange);
                BackgroundTintUtils.setTint(holder.cardView, orangeColor);
                ViewUtils.applyColor(holder.priceView, orangeColor);
                int darkOrangeColor = ContextCompat.getColor(holder.itemView.getContext(), R.color.dark_org);
                ViewUtils.applyColor(holder.descriptionView, darkOrangeColor);
            }
        }

        public static void applyCardBackground(View cardBody, int position) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // Eight radii, two per corner in the order top-left, top-right, bottom-right,
            // bottom-left, so only the top corners round by 16 px.
            drawable.setCornerRadii(new float[]{16, 16, 16, 16, 0, 0, 0, 0});
            int color = Color.parseColor(gradientColors[position]);
            drawable.setColor(color);
            cardBody.setBackground(drawable);
        }

        @Override
        public HomeCardHolders.PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            return new HomeCardHolders.PackViewHolder(LayoutInflater.from(context).inflate(R.layout.basic_item, parent, false));
        }

        @Override
        public void onBindViewHolder(HomeCardHolders.PackViewHolder holder, int position) {
            BootCampModel.CoachPack pack = packs.get(position);
            String title = pack.getTitle();
            String desc = pack.getDescription();

            String pricing = pack.getDisplayPrice();
            // Texts are set only for packs whose product id has details; otherwise a toast shows
            // and the card keeps its layout texts.
            if (productDetails != null && productDetails.containsKey(pack.getProductId())) {
                StringCallback.ProductDetail details = productDetails.get(pack.getProductId());
                String currency = productDetails.get(pack.getProductId()).getCurrencySymbol();
                holder.titleView.setText(Html.fromHtml(PriceFormatter.formatPrice(title, details)));
                if (TextUtils.isEmpty(pricing)) {
                    holder.priceView.setVisibility(View.INVISIBLE);
                } else {
                    holder.priceView.setVisibility(View.VISIBLE);
                    String priceText = String.valueOf(PriceFormatter.formatPrice(pricing, details));
                    // Prefixes the currency symbol when the formatted price lacks it, so a symbol
                    // "$" with a price text "9.99" gives "$9.99".
                    if (!priceText.contains(currency)) priceText = currency + priceText;
                    holder.priceView.setText(priceText);
                }
                if (TextUtils.isEmpty(desc)) {
                    holder.descriptionView.setVisibility(View.GONE);
                } else {
                    holder.descriptionView.setText(Html.fromHtml(PriceFormatter.formatPrice(desc, details)));
                    // The content description uses the raw description HTML, not the
                    // price-formatted text.
                    holder.itemView.setContentDescription(Html.fromHtml(desc));
                }
            } else {
                Toast.makeText(holder.itemView.getContext(), "Product not found", Toast.LENGTH_SHORT).show();
            }
            // Background and colors are applied for every position, with or without product
            // details.
            applyCardBackground(holder.itemView, position);
            bindColors(holder, position);
            // The pack rides on the view's tag so the click handler reads the one bound last to
            // this recycled view.
            holder.itemView.setTag(pack);
            holder.itemView.setOnClickListener(v -> {
                // Set before onPackSelected dismisses the dialog, so onDismiss sees the purchase
                // as started and skips the dismissal event.
                purchaseStarted = true;
                if (onPackSelected != null) onPackSelected.run();
                BootCampModel.CoachPack clickedPack = (BootCampModel.CoachPack) v.getTag();
                // Only non-empty product type and id overwrite the plan's values; empty ones keep
                // what the plan already had.
                if (!TextUtils.isEmpty(clickedPack.getProductType())) {
                    selectedPlan.setProductType(clickedPack.getProductType());
                }
                if (!TextUtils.isEmpty(clickedPack.getProductId()))
                    selectedPlan.setProductId(clickedPack.getProductId());
                listener.showPlanDetails(selectedPlan, channel, continueTool, true);
            });
        }

        public void setListener(PlanDetailsCallback listener) {
            this.listener = listener;
        }

        public void setChannel(String channel){
            this.channel = channel;
        }

        @Override
        public int getItemCount() {
            return packs.size();
        }

        /**
         * Set to the dialog's dismiss by setupRecycler; null is allowed and just skipped on tap.
         */
        private Runnable onPackSelected;

        public void setOnPackSelected(Runnable onPackSelected) {
            this.onPackSelected = onPackSelected;
        }
    }
}
