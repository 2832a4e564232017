/*
 * Lays out a plan's purchase options followed by the plan's buttons in one list. Each purchase
 * option becomes a bullet, a purchase card, an empty spacer or a single image, depending on its
 * view type string. The trailing positions become linkified button texts unless hideButtons is
 * set. Purchase cards run a one-second countdown toward their expiry and report taps through
 * onPackSelected. A button whose action is "initiate_payment" calls onPaymentInitiated when it is
 * bound instead of being drawn. Binding an image row sets singlePlanBound, which later dims
 * bullets while buttons are hidden.
 */
package app.ui.adapters;

import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.BootCampModel.CoachPack;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.ResultCallback2;
import bot.wysa.ascension.R;

import app.databinding2.BulletPointsBinding;
import app.databinding2.PlansItemBinding;

import common.ui.binding.BindingAdapters;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class PlanOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int CAPSULE_VIEW_HOLDER_TYPE = 123;
    private static final int CARD_VIEW_HOLDER_TYPE = 124;
    private static final int EMPTY_VIEW_HOLDER_TYPE = 125;
    private static final int BUTTON_VIEW_HOLDER_TYPE = 126;
    private static final int IMAGE_VIEW_HOLDER_TYPE = 543;
    /**
     * Set when an image row binds and never reset here; bullets bound afterwards read it.
     */
    private boolean singlePlanBound;
    private PlanActionListener listener;
    private PlanDetailsModel plan;
    private boolean hideButtons;
    private ResultCallback2<CardsItem.Buttons> buttonListener;

    public PlanOptionsAdapter(PlanDetailsModel plan, PlanActionListener listener, boolean hideButtons) {
        this.plan = plan;
        this.listener = listener;
        this.hideButtons = hideButtons;
    }

    public void setButtonListener(ResultCallback2<CardsItem.Buttons> buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * Counts the purchase options plus the buttons. With hideButtons set or null buttons, only the
     * options are counted, so no button rows exist. For example, 3 options and 2 buttons give 5
     * rows.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if(plan.getButtons()!=null && !hideButtons) {
            size = plan.getButtons().size();
        }
        return plan.getPurchaseOptions().size() +size;
    }

    /**
     * Positions below the option count are mapped by their view type string, and a null or
     * unrecognised string becomes a bullet. Every later position is a button row.
     */
    @Override
    public int getItemViewType(int position) {
        ArrayList<CoachPack> purchaseOptions = plan.getPurchaseOptions();
        if (position < purchaseOptions.size()) {
            if (purchaseOptions.get(position).getViewType() != null) {
                String viewType = purchaseOptions.get(position).getViewType();
                switch (viewType) {
                    case "bullet":
                        return CAPSULE_VIEW_HOLDER_TYPE;
                    case "purchase_option":
                        return CARD_VIEW_HOLDER_TYPE;
                    case "try_later":
                    case "space":
                        return EMPTY_VIEW_HOLDER_TYPE;
                    case "single_plan":
                        return IMAGE_VIEW_HOLDER_TYPE;
                }
            }
            return CAPSULE_VIEW_HOLDER_TYPE;
        }
        else {
            return BUTTON_VIEW_HOLDER_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case BUTTON_VIEW_HOLDER_TYPE :
                ButtonViewHolder buttonViewHolder = (ButtonViewHolder) holder;
                CardsItem.Buttons buttons;
                int pos = position;
                // With a single button, its only row sits at a position equal to the option count,
                // so the index works out to 0. With several buttons, the formula reduces to the
                // position minus the button count minus 2.
                if(plan.getButtons().size() ==1) {
                    pos = plan.getPurchaseOptions().size() - position;
                    buttons = plan.getButtons().get(pos);
                }
                else {
                    pos = plan.getPurchaseOptions().size() - (getItemCount() - position +2);
                    buttons = plan.getButtons().get(pos);
                }
                // A payment-initiating button is not rendered; binding its row calls
                // onPaymentInitiated with the computed index.
                if(!TextUtils.isEmpty(buttons.getButtonAction())&&buttons.getButtonAction().equals("initiate_payment")) {
                    listener.onPaymentInitiated(plan, pos);
                }
                else {
                    // This tag lets the link callback in bindButton read the button back from
                    // itemView.
                    buttonViewHolder.itemView.setTag(buttons);
                    buttonViewHolder.bindButton(buttons, buttonListener);
                }
                break;

            case CAPSULE_VIEW_HOLDER_TYPE :
                BulletViewHolder bulletViewHolder = (BulletViewHolder) holder;
                bulletViewHolder.bind(plan.getPurchaseOptions().get(position), hideButtons, singlePlanBound);
                break;
            case CARD_VIEW_HOLDER_TYPE :
                CoachPackViewHolder viewHolder = (CoachPackViewHolder) holder;
                String expiry = plan.getPurchaseOptions().get(position).getExpiry();
                // A recycled card may still hold the previous item's timer, so it is cancelled
                // first to stop two timers writing to the same expiry text.
                if(viewHolder.expiryTimer != null)
                    viewHolder.expiryTimer.cancel();
                if (!TextUtils.isEmpty(expiry)) {
                    viewHolder.binding.expiryText.setVisibility(View.VISIBLE);
                    // The expiry is parsed with Joda DateTime, and the countdown runs from now
                    // until then in one-second ticks. A past expiry gives a non-positive duration,
                    // so the timer finishes at once without ticking.
                    long expiryMillis = new DateTime(expiry).getMillis();
                    viewHolder.expiryTimer = new CountDownTimer(expiryMillis - System.currentTimeMillis(), 1000) {
                        @Override
                        public void onTick(long l) {
                            // Formats hours, minutes and seconds with two digits each; for
                            // example, 3,723,000 ms gives 01:02:03. The result replaces
                            // {expiry_time} in the expiry text, which is rendered as HTML.
                            String time = String.format(Locale.getDefault(), "<b>%02d:%02d:%02d<b>",
                                    TimeUnit.MILLISECONDS.toHours(l),
                                    TimeUnit.MILLISECONDS.toMinutes(l) % 60,
                                    TimeUnit.MILLISECONDS.toSeconds(l) % 60);
                            viewHolder.binding.expiryText.setText(Html.fromHtml(plan.getPurchaseOptions().get(position).getExpiryText().replace("{expiry_time}", time)));

                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    viewHolder.expiryTimer.start();
                } else {
                    viewHolder.binding.expiryText.setVisibility(View.GONE);
                }
                viewHolder.bind(plan.getPurchaseOptions().get(position));
                viewHolder.binding.selectButton.setTag(plan.getPurchaseOptions().get(position));
                // The pack is stored on the button tag, so a tap reports the item from the latest
                // bind.
                viewHolder.binding.selectButton.setOnClickListener(v -> {
                    CoachPack pack = (CoachPack) v.getTag();
                    listener.onPackSelected(pack);
                });
                break;
                // Falls through into default, which only breaks. The image always comes from the
                // first purchase option, whatever the position.
                case IMAGE_VIEW_HOLDER_TYPE:
                    singlePlanBound = true;
                    ButtonViewHolder viewHolder1 = (ButtonViewHolder) holder;
                    viewHolder1.bindImage(plan.getPurchaseOptions().get(0));
            default:
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        BulletPointsBinding capsuleViewBinding = DataBindingUtil.inflate(layoutInflater, R.layout.bullet_points, parent, false);
        switch (viewType) {
            case CAPSULE_VIEW_HOLDER_TYPE:
                BulletPointsBinding bulletBinding = DataBindingUtil.inflate(layoutInflater, R.layout.bullet_points, parent, false);
                return new BulletViewHolder(bulletBinding);
            case CARD_VIEW_HOLDER_TYPE:
                PlansItemBinding cardViewBinding = DataBindingUtil.inflate(layoutInflater, R.layout.plans_item, parent, false);
                return new CoachPackViewHolder(cardViewBinding);
            // Spacer and button rows share the plain linear layout. A spacer gets no bind step, so
            // it stays an empty container.
            case EMPTY_VIEW_HOLDER_TYPE:
            case BUTTON_VIEW_HOLDER_TYPE :
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.linear_layout, parent, false);
                return  new ButtonViewHolder(view);
            case IMAGE_VIEW_HOLDER_TYPE:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.linear_layout, parent, false);
                return new ButtonViewHolder(view1);
            default:
                return new BulletViewHolder(capsuleViewBinding);
        }
    }

    static class BulletViewHolder extends RecyclerView.ViewHolder {
        BulletPointsBinding binding;

        BulletViewHolder(@NonNull BulletPointsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Dims the text to 70% only when buttons are hidden and a single-plan image has already
         * bound; otherwise it resets to full opacity for recycled rows.
         */
        public void bind(CoachPack item, boolean hideButtons, boolean enabled) {
            binding.setText(item.getText());
            if(hideButtons &&enabled) {
                binding.bulletText.setAlpha(0.7f);
            }
            else {
                binding.bulletText.setAlpha(1.0f);
            }
        }
    }

    static class CoachPackViewHolder extends RecyclerView.ViewHolder {
        PlansItemBinding binding;
        /**
         * A countdown kept by this holder across binds, so a rebind can cancel it.
         */
        CountDownTimer expiryTimer;

        CoachPackViewHolder(@NonNull PlansItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(CoachPack item) {
            binding.setPack(item);
        }
    }

    static class ButtonViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ButtonViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Rebuilds the row's only child on each bind. The link callback reads the Buttons from
         * itemView's tag. For "action", empty or non-http links, it only sets a click that hands
         * the button to buttonListener. An http link is rewritten to open in a secure web view and
         * passed to buttonListener with its uri.
         */
        public void bindButton(CardsItem.Buttons item, ResultCallback2<CardsItem.Buttons> buttonListener) {
            LinearLayout linearLayout = itemView.findViewById(R.id.linearLayout);
            linearLayout.removeAllViews();

            titleView = new TextView(itemView.getContext());
            String title = item.getTitle();
            AppHelper.linkifyText(titleView, title, uri -> {
                CardsItem.Buttons buttons = (CardsItem.Buttons) itemView.getTag();
                if ((uri.equals("action") || TextUtils.isEmpty(uri) || !uri.contains("http"))) {
                    titleView.setOnClickListener(v -> {
                        if (buttonListener != null)
                            buttonListener.onResult(buttons);
                    });
                } else {
                    if (buttons != null) {
                        buttons.setNextScreenAction("open_secure_webview");
                        buttons.setUri(uri);
                        buttonListener.onResult(buttons);
                    }
                }
            });
            titleView.setPadding(10, 100, 10, 50);
            titleView.setTextSize(16);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.coach_card_text));
            // The text starts invisible and appears after 5 seconds with a one-second fade-in.
            titleView.setVisibility(View.INVISIBLE);
            titleView.postDelayed(() -> {
                titleView.setVisibility(View.VISIBLE);
                AppHelper.fadeIn(titleView, 1000);
            }, 5000);
            linearLayout.addView(titleView);
        }

        /**
         * Replaces the row's content with a full-width image that is 450 px tall with an 80 px
         * bottom margin, loaded with the CENTRE_INSIDE mode string.
         */
        public void bindImage(CoachPack item) {
            LinearLayout linearLayout = itemView.findViewById(R.id.linearLayout);
            linearLayout.removeAllViews();
            ImageView imageView = new ImageView(itemView.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 450);
            layoutParams.setMargins(0, 0,0,80);
            imageView.setLayoutParams(layoutParams);
            BindingAdapters.loadImage(imageView
                 , item.getImage(),"CENTRE_INSIDE");
            linearLayout.addView(imageView);
        }


    }
    public interface PlanActionListener {
        void onRefresh();
        void onPaymentInitiated(PlanDetailsModel details, int position);
        void onPackSelected(CoachPack pack);

    }
}
