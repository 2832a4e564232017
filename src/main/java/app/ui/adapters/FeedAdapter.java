/*
 * Renders the home feed by turning each card in HomeViewModel's card list into a RecyclerView row.
 * getItemViewType maps a card's type string to an integer view type, onCreateViewHolder inflates
 * the data-binding layout and holder for that type, and onBindViewHolder first reports a one-time
 * impression for new element ids and then hands the card to the holder's bind method. The adapter
 * keeps no list of its own: counts, cards and positions are read live from the view model, so list
 * changes there must be followed by the matching notify call. Shared adapter state includes the
 * coach unread count, the set of reported element ids and the premium-badge and entry-animation
 * flags. Taps are forwarded to CardActionListener, PlanDetailsCallback and the tool and plan
 * callbacks given to the constructor.
 */
package app.ui.adapters;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.BoolStrings.AnalyticsEvent;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.HomeScreen;
import bot.touchkin.model.PlansModel;
import bot.touchkin.ui.coach.CoachLandingViewModel;
import bot.touchkin.ui.menu.PlanDetailsCallback;
import bot.touchkin.ui.onboarding.HomeFragment;
import bot.touchkin.ui.onboarding.HomeViewModel;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.ResultCallback2;
import bot.touchkin.utils.chips.ChipListener;
import bot.wysa.ascension.R;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.databinding2.ChipCloudBaseBinding;
import app.databinding2.LogoContainerBinding;
import app.databinding2.OnboardingBinding;
import app.databinding2.OnboardingPageBinding;
import app.databinding2.OnboardingStepBaseBinding;
import app.databinding2.OnboardingStepBinding;
import app.databinding2.RecyclerTextBinding;
import app.databinding2.SocialProofBinding;
import app.databinding2.StressShieldBinding;
import app.databinding2.ToolSliderBinding;
import app.databinding2.UpcomingSessionBinding3;
import app.databinding2.WysaCardBinding;

import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Inner holder classes read viewModel, cardActionListener and unreadCount straight from this
 * adapter, so a change to any of these fields is seen by the next bind or tap without any extra
 * wiring.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to hide the resume banner when a social proof card is the last card in the feed.
     */
    private HomeFragment homeFragment;
    private HomeViewModel viewModel;
    private CardActionListener cardActionListener;
    /**
     * One AnimationSet instance is shared. It is started only on the home-item card at position 0.
     */
    private AnimationSet pulseAnimation;
    /**
     * Read on every attach to the window. When true, each row that becomes visible plays the
     * bottom slide-in animation.
     */
    private boolean animateEntries = true;
    private FeedEventListener feedEventListener;
    private final ToolItemsAdapter.ToolItemListener toolItemListener;
    /**
     * Element ids that have already been sent to FeedEventListener. Ids are only added and never
     * removed, so an id is reported at most once for the life of this adapter, even if it shows up
     * at several positions or is rebound many times.
     */
    private Set<String> seenElements = new HashSet<>();
    private PlanDetailsCallback planDetailsCallback;
    /**
     * Coach unread message count. It is shown by coach and session reminder cards and set back to
     * 0 when either card opens the coach chat.
     */
    private int unreadCount = 0;
    /**
     * Passed to HomeItemViewHolder.bind on each bind. Changing it through the setter affects only
     * rows that are bound later.
     */
    private boolean showPremiumBadge = false;
    /**
     * May be null. Every use below checks for null before calling it.
     */
    CoachLandingViewModel coachLandingViewModel;
    /**
     * Passed through unchanged to the ShieldAdapter built for each stress shield card.
     */
    private final ResultCallback2<PlansModel.Item> plansCallback;


    /**
     * Stores the collaborators and builds the pulse animation up front. It also turns the social
     * proof animation preference back on, so the counter can animate once after each new adapter
     * is created.
     */
    public FeedAdapter(HomeFragment HomeFragment, HomeViewModel viewModel, CardActionListener CardActionListener,
                       FeedEventListener feedEventListener,
                       PlanDetailsCallback planDetailsCallback, CoachLandingViewModel coachLandingViewModel, ToolItemsAdapter.ToolItemListener toolItemListener, ResultCallback2<PlansModel.Item>plansCallback) {
        this.viewModel = viewModel;
        this.cardActionListener = CardActionListener;
        this.feedEventListener = feedEventListener;
        this.homeFragment = HomeFragment;
        this.planDetailsCallback = planDetailsCallback;
        this.toolItemListener = toolItemListener;
        this.plansCallback = plansCallback;
        initPulseAnimation();
        // SocialProofViewHolder.animateCounter checks this preference and clears it. Setting it
        // here is what lets the count-up run again after the feed is rebuilt.
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.CAN_ANIMATE_TEXT, true);
        this.coachLandingViewModel = coachLandingViewModel;
    }

    /**
     * Restarts the shared pulse on the given view. The pulse set is rebuilt if it is missing.
     */
    private void startPulse(View view) {
        if (pulseAnimation == null) {
            initPulseAnimation();
        }
        // Any animation already on the view is reset and cancelled before the view's animation is
        // cleared, so the shared pulse starts from its first frame instead of stacking on an old
        // run.
        if (view.getAnimation() != null) {
            view.getAnimation().reset();
            view.getAnimation().cancel();
        }
        view.clearAnimation();
        view.startAnimation(pulseAnimation);
        if (animating) {
            animating = false;
        }
    }

    boolean animating;

    /**
     * Builds an endless breathing effect: scale and alpha both run forward and then backward with
     * no end.
     */
    private void initPulseAnimation() {
        // Scales from 99% to 100% around the view's centre (0.5, 0.5 relative to itself), which
        // gives a very small grow and shrink.
        ScaleAnimation scale = new ScaleAnimation(0.99f, 1, 0.99f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setRepeatCount(Animation.INFINITE);
        scale.setRepeatMode(Animation.REVERSE);
        // Alpha runs from 0.9 to 1.1 and back on each reverse cycle.
        AlphaAnimation alpha = new AlphaAnimation(0.9f, 1.1f);
        alpha.setRepeatCount(Animation.INFINITE);
        alpha.setRepeatMode(Animation.REVERSE);
        // Passing true makes the child animations share the set's interpolator.
        pulseAnimation = new AnimationSet(true);
        pulseAnimation.addAnimation(alpha);
        pulseAnimation.addAnimation(scale);
        // The duration set on the set applies to both children. One forward pass takes 1500 ms, so
        // a full grow-and-shrink cycle takes 3000 ms.
        pulseAnimation.setDuration(1500);
    }

    /**
     * Affects only rows attached after this call. Rows already on screen are not animated again.
     */
    public void setAnimateEntries(boolean value) {
        animateEntries = value;
    }

    /**
     * No notify call is made here, so rows already bound keep the old badge state until they are
     * rebound.
     */
    public void setShowPremiumBadge(boolean showPremiumBadge) {
        this.showPremiumBadge = showPremiumBadge;
    }

    /**
     * Stores the new count and rebinds only the cards that show it.
     */
    public void setUnreadCount(int unreadCount) {
        if (this.unreadCount != unreadCount) {
            this.unreadCount = unreadCount;
            // Only "therapy" and "session_reminder" cards show the unread count, so only they are
            // rebound. Nothing is rebound when the count has not changed. A card with no type is
            // skipped, since equals is called on the constant.
            for (int i = 0; i < viewModel.getCards().size(); i++) {
                if ("therapy".equals(viewModel.getCards().get(i).getCardType())
                        || "session_reminder".equals(viewModel.getCards().get(i).getCardType())) {
                    notifyItemChanged(i);
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // Always the live size of the view model's list. The view model and the notify calls must
        // change together, or RecyclerView will see an inconsistent item count.
        return viewModel.getCards().size();
    }

    /**
     * A null or empty card type, or any type not listed in the switch, gets 3312, the plain home
     * item layout. For example, "pill" gives 122323, which onCreateViewHolder turns into a
     * FeedPillsViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty covers null, so the switch below never receives a null string.
        if (TextUtils.isEmpty(viewModel.getCards().get(position).getCardType()))
            return 3312;

        switch (viewModel.getCards().get(position).getCardType()) {
            case "wysa_card_compat":
                return 3431;
            case "right_icon_small":
                return 9847;
            case "customer_support":
                return 8847;
            case "social_proof":
                // This side effect runs every time RecyclerView asks for this row's view type, and
                // onBindViewHolder asks as well, so the banner may be hidden more than once.
                if (position == viewModel.getCards().size() - 1) {
                    homeFragment.hideResumeBanner(true);
                }
                return 23232323;
            case "pill":
                return 122323;
            case "tool_card":
                return 43234;
            case "mini_slider":
                return 2332;
            case "tool_pack":
                return 7327;
            case "load_more":
                return 8787;
            case "shield":
                return 2342;
            case "therapy":
                return 432;
            case "wysa_card":
                return 2467;
            case "session_reminder":
                return 1972;
            case "spotlight":
                return 3454;
            case "flat_large":
                return 3472;
        }
        // The fallback for types not listed in the switch. It matches the empty-type case above.
        return 3312;
    }

    /**
     * First reports the card as seen, then dispatches on the view type to the matching holder's
     * bind code and click wiring. Any exception while binding is caught and logged with the card's
     * element id, so a bad card does not crash the feed. Its row keeps whatever was set before the
     * failure.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            int viewType = getItemViewType(position);
            // Stress shield cards never produce an impression event.
            if (viewType != 2342) {
                // An event is sent only when the card has a non-empty element id that is not yet
                // in seenElements.
                if ((!TextUtils.isEmpty(viewModel.getCards().get(position).getElementId()) && !seenElements.contains(viewModel.getCards().get(position).getElementId()))) {
                    CardsItem item = viewModel.getCards().get(position);
                    // The id is added before the listener is called. For example, if the same id
                    // sits at positions 2 and 5, only whichever is bound first is reported.
                    seenElements.add(item.getElementId());
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(item.getElementId()))
                        bundle.putString("ELEMENT", item.getElementId());
                    if (!TextUtils.isEmpty(item.getTitle()))
                        bundle.putString("TITLE", item.getTitle());
                    // INDEX is the bind position stored as an int here. The click event below
                    // stores it as a string.
                    bundle.putInt("INDEX", position);
                    // For impressions, ISPREMIUM is the card's own crown flag. Click events
                    // instead log the subscription preference string under the same key.
                    bundle.putString("ISPREMIUM", String.valueOf(item.isCrown()));
                    feedEventListener.onFeedEvent(bundle);
                    // Logged only when the last card is bound for the first time with a new
                    // element id, not on every scroll to the end.
                    if (viewModel.getCards().size() - 1 == position) {
                        ChatApplication.logNamedEvent("FEED_END_REACHED");
                    }
                }
            }

            // The three home-item variants share one holder class. The instanceof check skips
            // binding if a different holder arrives for these types.
            if (viewType == 3312 || viewType == 3431 || viewType == 9847) {
                if (holder instanceof HomeCardHolders.HomeItemViewHolder) {
                    HomeCardHolders.HomeItemViewHolder ViewHolder = ((HomeCardHolders.HomeItemViewHolder) holder);
                    // The card is stored as the view's tag so the click handler can pass the same
                    // object to the listener.
                    ViewHolder.itemView.setTag(viewModel.getCards().get(position));
                    ViewHolder.itemView.setContentDescription(viewModel.getCards().get(position).getTitle());
                    ViewHolder.bind(viewModel, position, showPremiumBadge);
                    // Only the card at position 0 gets the pulse.
                    if (position == 0)
                        startPulse(ViewHolder.itemView);

                    // The lambda captures the bind-time position and uses it to fetch the card's
                    // id, title and action for the analytics bundle.
                    ViewHolder.itemView.setOnClickListener(view -> {
                        String isSubscribed = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.SUBSCRIPTION_FOR_FOR_NOW);
                        Bundle bundle = new Bundle();
                        bundle.putString("ELEMENT", viewModel.getCard(position).getElementId());
                        bundle.putString("TITLE", viewModel.getCard(position).getTitle());
                        bundle.putString("INDEX", String.valueOf(position));
                        bundle.putString("ISPREMIUM", isSubscribed);
                        bundle.putString("ACTION", viewModel.getCard(position).getAction());
                        ChatApplication.logEventOrRetry(new AnalyticsEvent("FEED_CARD_CLICKED", bundle), true);
                        // A crown card opens only when the stored subscription string parses as
                        // true, ignoring case. A null, missing or other value goes to
                        // onPremiumRequired(null). Cards without a crown always open directly.
                        if (viewModel.getCards().get(position).isCrown()) {
                            if (isSubscribed != null && Boolean.parseBoolean(isSubscribed)) {
                                cardActionListener.onCardClicked((CardsItem) view.getTag());
                            } else {
                                cardActionListener.onPremiumRequired(null);
                            }
                        } else {
                            cardActionListener.onCardClicked((CardsItem) view.getTag());
                        }
                    });
                }
            } else if (viewType == 23232323) {
                // The direct cast relies on onCreateViewHolder having built a
                // SocialProofViewHolder for this view type. A mismatch would end up in the catch
                // below.
                SocialProofViewHolder holder2 = (SocialProofViewHolder) holder;
                holder2.animateCounter();
            } else if (viewType == 122323) {
                FeedPillsViewHolder viewHolder = (FeedPillsViewHolder) holder;
                viewHolder.bind();
            } else if (viewType == 43234) {
                ToolSliderViewHolder viewHolder = (ToolSliderViewHolder) holder;
                viewHolder.bind(viewModel, toolItemListener);
            } else if (viewType == 7327) {
                ToolPackViewHolder viewHolder = (ToolPackViewHolder) holder;
                viewHolder.bind(toolItemListener, viewModel, position, planDetailsCallback);
            } else if (viewType == 8787) {
                LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
                viewHolder.bind();
            } else if (viewType == 2342) {
                StressShieldViewHolder viewHolder = (StressShieldViewHolder) holder;
                // The holder's own binding is passed in, together with the plans callback that
                // ShieldAdapter receives.
                viewHolder.bind(viewHolder.binding, viewModel, position, cardActionListener,plansCallback);
            } else if (viewType == 432) {
                CoachCardViewHolder viewHolder = (CoachCardViewHolder) holder;
                // The expiry callback rebinds this position when the countdown finishes. With the
                // expiry now in the past, the rebind starts no new timer.
                viewHolder.bind(viewModel, unreadCount, () -> notifyItemChanged(position));
                viewHolder.binding.subtitleView.setOnClickListener(v -> cardActionListener.onCardClicked(viewModel.getCard(position)));
                // Users with coach access open the coach chat. Everyone else gets the coach plans
                // popup action.
                viewHolder.binding.imageView.setOnClickListener(v -> {

                    if (SubscriptionManager.hasCoach2()) {
                        CardsItem coachGoToChat = new CardsItem();
                        coachGoToChat.setAction("open_coach_chat");
                        // Opening the chat with unread messages sets the count to 0, reports
                        // progress (1, 0), updates the landing view model if there is one, logs
                        // the event and rebinds the card so the badge clears. The chat action is
                        // sent in both cases.
                        if (unreadCount > 0) {
                            unreadCount = 0;
                            planDetailsCallback.updateProgress(
                                    1,
                                    0
                            );

                            if (coachLandingViewModel != null)
                                coachLandingViewModel.updateUnreadCount(0);
                            ChatApplication.logNamedEvent("COACH_CHAT_SCREEN_OPENED");
                            notifyItemChanged(position);
                        }
                        cardActionListener.onCardClicked(coachGoToChat);
                    } else {
                        CardsItem coachBuyPlans = new CardsItem();
                        coachBuyPlans.setAction("open_coach_plans_popup");
                        cardActionListener.onCardClicked(coachBuyPlans);
                    }

                });
            } else if (viewType == 2467) {
                WysaCardViewHolder wysaCardViewHolder = (WysaCardViewHolder) holder;
                wysaCardViewHolder.bind(position);
            } else if (viewType == 1972) {
                UpcomingSessionViewHolder viewHolder = (UpcomingSessionViewHolder) holder;
                viewHolder.bind();
            } else if (viewType == 8847) {
                // Same click logging and tag use as the home items above, but with no crown check
                // and no pulse.
                HomeCardHolders.HomeItemViewHolder viewHolder = (HomeCardHolders.HomeItemViewHolder) holder;
                viewHolder.bind(viewModel, position, showPremiumBadge);
                viewHolder.itemView.setTag(viewModel.getCards().get(position));
                viewHolder.itemView.setOnClickListener(view -> {
                    String isSubscribed = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.SUBSCRIPTION_FOR_FOR_NOW);
                    Bundle bundle = new Bundle();
                    bundle.putString("ELEMENT", viewModel.getCard(position).getElementId());
                    bundle.putString("TITLE", viewModel.getCard(position).getTitle());
                    bundle.putString("INDEX", String.valueOf(position));
                    bundle.putString("ISPREMIUM", isSubscribed);
                    bundle.putString("ACTION", viewModel.getCard(position).getAction());
                    ChatApplication.logEventOrRetry(new AnalyticsEvent("FEED_CARD_CLICKED", bundle), true);
                    cardActionListener.onCardClicked((CardsItem) view.getTag());
                });
            } else if (viewType == 2332) {
                MiniSliderViewHolder viewHolder = (MiniSliderViewHolder) holder;
                viewHolder.bind(viewModel, toolItemListener, position);
            } else if (viewType == 3454) {
                // The tag is set before bind because CheckInViewHolder's click handler reads the
                // card back from itemView's tag.
                CheckInViewHolder viewHolder = (CheckInViewHolder) holder;
                viewHolder.itemView.setTag(viewModel.getCard(position));
                viewHolder.bind(position);
            }
            else if(viewType==3472)
            {
                // The "flat_large" card builds its own button column and badge in
                // attachCoachLandButtons.
                attachCoachLandButtons(holder, position);
            }
        } catch (Exception exception) {
            // getCard(position) is called here again to add the element id to the log. The ""
            // concatenation turns a null id into the text "null" instead of throwing.
            ChatApplication.logException("onBindViewHolder", exception.getMessage(), viewModel.getCard(position).getElementId() + "");
        }
    }

    /**
     * Maps each view type from getItemViewType to a layout and holder class. Several types share a
     * holder class, and the two slider types share one layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == 3431) {
            OnboardingBinding binding = (OnboardingBinding) DataBindingUtil.inflate(layoutInflater, R.layout.home_wysa_item_zero, parent, false);
            return new HomeCardHolders.HomeItemViewHolder(binding);
        } else if (viewType == 3312) {
            ViewDataBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.home_wysa_item, parent, false);
            return new HomeCardHolders.HomeItemViewHolder(binding);
        } else if (viewType == 8847) {
            ViewDataBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.rename_card, parent, false);
            return new HomeCardHolders.HomeItemViewHolder(binding);
        } else if (viewType == 9847) {
            ViewDataBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.item_right_image, parent, false);
            return new HomeCardHolders.HomeItemViewHolder(binding);
        } else if (viewType == 23232323) {
            SocialProofBinding binding = (SocialProofBinding) DataBindingUtil.inflate(layoutInflater, R.layout.social_proof, parent, false);
            return new SocialProofViewHolder(binding);
        } else if (viewType == 122323) {
            ChipCloudBaseBinding binding = (ChipCloudBaseBinding) DataBindingUtil.inflate(layoutInflater, R.layout.feed_for_now_item, parent, false);
            return new FeedPillsViewHolder(binding);
        } else if (viewType == 43234) {
            ToolSliderBinding binding = (ToolSliderBinding) DataBindingUtil.inflate(layoutInflater, R.layout.feed_tool_slider, parent, false);
            return new ToolSliderViewHolder(binding);
        } else if (viewType == 2332) {
            // The mini slider uses the same layout as the tool slider. Its holder then switches
            // the list to a horizontal, compact, snapping style.
            ToolSliderBinding binding = (ToolSliderBinding) DataBindingUtil.inflate(layoutInflater, R.layout.feed_tool_slider, parent, false);
            return new MiniSliderViewHolder(binding);
        } else if (viewType == 7327) {
            RecyclerTextBinding binding = (RecyclerTextBinding) DataBindingUtil.inflate(layoutInflater, R.layout.feed_tool_pack, parent, false);
            return new ToolPackViewHolder(binding);
        } else if (viewType == 8787) {
            LogoContainerBinding binding = (LogoContainerBinding) DataBindingUtil.inflate(layoutInflater, R.layout.load_more, parent, false);
            return new LoadMoreViewHolder(binding);
        } else if (viewType == 432) {
            OnboardingPageBinding binding = (OnboardingPageBinding) DataBindingUtil.inflate(layoutInflater, R.layout.feed_coach_card, parent, false);
            return new CoachCardViewHolder(binding);
        } else if (viewType == 2467) {
            WysaCardBinding binding = (WysaCardBinding) DataBindingUtil.inflate(layoutInflater, R.layout.feed_wysa_card, parent, false);
            return new WysaCardViewHolder(binding);
        } else if (viewType == 1972) {
            UpcomingSessionBinding3 binding = (UpcomingSessionBinding3) DataBindingUtil.inflate(layoutInflater, R.layout.feed_upcoming_session, parent, false);
            return new UpcomingSessionViewHolder(binding);
        } else if (viewType == 2342) {
            StressShieldBinding binding = (StressShieldBinding) DataBindingUtil.inflate(layoutInflater, R.layout.feed_stress_shield, parent, false);
            return new StressShieldViewHolder(binding);
        } else if (viewType == 3454) {
            OnboardingStepBinding binding = (OnboardingStepBinding) DataBindingUtil.inflate(layoutInflater, R.layout.feed_check_in_card, parent, false);
            return new CheckInViewHolder(binding);
        }
        else if (viewType == 3472) {
            OnboardingStepBaseBinding binding = (OnboardingStepBaseBinding) DataBindingUtil.inflate(layoutInflater, R.layout.feed_coach_land_card, parent, false);
            return new CoachLandViewHolder(binding);
        }
        else {
            // Any view type not listed above gets a tool slider holder.
            ToolSliderBinding binding = (ToolSliderBinding) DataBindingUtil.inflate(layoutInflater, R.layout.feed_tool_slider, parent, false);
            return new ToolSliderViewHolder(binding);
        }
    }

    /**
     * The slide-in runs on each attach, including when a row scrolls back into view.
     * startAnimation replaces whatever animation the view was running.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (animateEntries) {
            Animation alphaAni = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.item_animation_from_bottom);
            holder.itemView.startAnimation(alphaAni);
        }
    }

    /**
     * Clearing on detach means a row that is reused later does not carry a half-finished
     * animation.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled coach card stops its countdown; the next bind starts a new one.
        if (holder instanceof CoachCardViewHolder && ((CoachCardViewHolder) holder).timer != null) {
            ((CoachCardViewHolder) holder).timer.cancel();
        }
    }

    /**
     * An inner class because its click handler changes the adapter's view model and sends notify
     * calls.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        LogoContainerBinding binding;

        public LoadMoreViewHolder(@NonNull LogoContainerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Each bind clears the logo's animation and starts a new endless 1500 ms bounce on it.
         */
        public void bind() {
            binding.logoImage.clearAnimation();
            // YoYo is a helper from the AndroidViewAnimations library. Its repeat values are
            // passed through as given.
            YoYo.with(com.daimajia.androidanimations.library.Techniques.Bounce).repeatMode(-1).repeat(YoYo.INFINITE).duration(1500).playOn(binding.logoImage);
            binding.contentLayout.setOnClickListener(v -> {
                ChatApplication.logNamedEvent("FEED_LOAD_MORE_CLICKED");

                // The load-more card is removed from the view model first. The adapter is then
                // told that an item was inserted just after this holder's current position.
                viewModel.removeLoadMoreCard();
                notifyItemInserted(getAdapterPosition() + 1);
            });
        }
    }

    /**
     * Static, so every dependency arrives as a bind argument instead of through the adapter.
     */
    public static class ToolPackViewHolder extends RecyclerView.ViewHolder {

        RecyclerTextBinding binding;

        ToolPackViewHolder(RecyclerTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Creates a new ToolPackAdapter from the card's tool packs on each bind and shows it in a
         * two-column vertical staggered grid. The subtitle tap calls
         * planDetailsCallback.showMessage with the values given, tagged "feed".
         */
        public void bind(ToolItemsAdapter.ToolItemListener toolItemListener, HomeViewModel viewModel, int position, PlanDetailsCallback planDetailsCallback) {
            ToolPackAdapter toolPackAdapter = new ToolPackAdapter(viewModel.getCards().get(position).getToolPacks(), toolItemListener, "feed");
            binding.list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            binding.list.setAdapter(toolPackAdapter);
            binding.titleText.setText(viewModel.getCards().get(position).getTitle());
            binding.subtitleText.setOnClickListener(v -> {
                planDetailsCallback.showMessage(2, "feed");
            });
        }
    }

    /**
     * Reads the card through getAdapterPosition, not a passed position, so it must be bound while
     * the holder has a valid adapter position.
     */
    public static class ToolSliderViewHolder extends RecyclerView.ViewHolder {

        ToolSliderBinding binding;

        ToolSliderViewHolder(ToolSliderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Builds a vertical list of the card's feed tools and sets the title from the card's
         * category title, not its plain title.
         */
        void bind(HomeViewModel viewModel, ToolItemsAdapter.ToolItemListener itemListener) {
            ToolItemsAdapter toolItemsAdapter = new ToolItemsAdapter(
                    viewModel.getCard(getAdapterPosition()).getFeedTools(), itemListener, "feed");
            binding.list.setLayoutManager(new LinearLayoutManager(binding.getRoot().getContext(), LinearLayoutManager.VERTICAL, false));
            binding.list.setAdapter(toolItemsAdapter);
            binding.titleText.setText(viewModel.getCard(getAdapterPosition()).getCategoryTitle());
        }
    }

    /**
     * Shares the tool slider layout but shows the card's mini card elements as a horizontal,
     * compact, snapping carousel.
     */
    public static class MiniSliderViewHolder extends RecyclerView.ViewHolder {

        ToolSliderBinding binding;

        MiniSliderViewHolder(ToolSliderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(HomeViewModel viewModel, ToolItemsAdapter.ToolItemListener itemListener, int position) {
            // The padding values are raw pixels, not dp, so the visible inset changes with screen
            // density.
            binding.list.setPadding(40, 0, 40, 0);
            ToolPackAdapter toolPackAdapter = new ToolPackAdapter(
                    viewModel.getCards().get(position).getMiniCardElements(), itemListener, "feed");
            toolPackAdapter.setCompactMode(true);
            binding.list.setLayoutManager(new LinearLayoutManager(binding.titleText.getContext(), LinearLayoutManager.HORIZONTAL, false));
            binding.list.setAdapter(toolPackAdapter);
            // LinearSnapHelper makes a fling settle with one item centred in the horizontal list.
            new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(binding.list);
            binding.titleText.setText(viewModel.getCards().get(position).getTitle());
        }
    }


    /**
     * An inner class because chip taps reach the adapter's listener and notify calls.
     */
    public class FeedPillsViewHolder extends RecyclerView.ViewHolder {

        ChipCloudBaseBinding binding;

        public FeedPillsViewHolder(ChipCloudBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Rebuilds the chip cloud on each bind: old chip views are removed, then one chip is made
         * for each pill text from toButtonTexts.
         */
        void bind() {
            ChipCloudBaseBinding pills = binding;
            pills.setViewModel(viewModel);
            pills.setPosition(getAdapterPosition());
            pills.chipCloud.removeAllViews();
            pills.chipCloud.setSpacing((float) 0.09);
            int primaryColor = ContextCompat.getColor(pills.chipCloud.getContext(), R.color.feed_pill_title);
            pills.chipCloud.setChips(viewModel.toButtonTexts(viewModel.getCard(getAdapterPosition()).getFeedPills()), primaryColor, R.drawable.pill_fade);
            pills.chipCloud.build();
            pills.chipCloud.setUnselectedFontColor(ContextCompat.getColor(pills.chipCloud.getContext(), R.color.feed_pill_title));
            pills.chipCloud.setSelectedFontColor(ContextCompat.getColor(pills.chipCloud.getContext(), R.color.feed_pill_title));
            pills.chipCloud.setTextColor(ContextCompat.getColor(pills.chipCloud.getContext(), R.color.feed_pill_title));
            // The chip index is used to look up the pill in the current card's feed pills, so the
            // chip order must match the pill list order.
            pills.chipCloud.setChipListener(new ChipListener() {
                @Override
                public void chipSelected(int index) {
                    HomeScreen.ButtonOption item = viewModel.getCard(getAdapterPosition()).getFeedPills().get(index);
                    cardActionListener.onPillClicked(item, "");
                    // 100 ms after a tap, the row is rebound. That runs bind again, which removes
                    // and rebuilds all the chips.
                    pills.chipCloud.postDelayed(() -> {
                        notifyItemChanged(getAdapterPosition());
                    }, 100);
                }

                @Override
                public void chipDeselected(int index) {

                }
            });
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(27, 30);
            p.setMargins(20, 20, 20, 20);
            // The open button sends no pill and the prompt "open_i_want" to the listener.
            pills.openButton.setOnClickListener(v -> {
                cardActionListener.onPillClicked(null, "open_i_want");
            });
            // Forces the data-binding variables set above to be applied now instead of on the next
            // frame.
            pills.executePendingBindings();
        }
    }

    /**
     * Binds a card that shows an HTML session time, an action button and an optional Lottie
     * animation loaded from the card's URL.
     */
    private class WysaCardViewHolder extends RecyclerView.ViewHolder {

        WysaCardBinding binding;

        public WysaCardViewHolder(WysaCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Takes the position explicitly instead of using getAdapterPosition.
         */
        private void bind(int position) {
            binding.setViewModel(viewModel);
            binding.setPosition(position);
            // When the session time is empty, the session time view is not changed here.
            if (!TextUtils.isEmpty(viewModel.getCards().get(position).getSessionTime())) {
                binding.sessionTimeView.setText(Html.fromHtml(viewModel.getCards().get(position).getSessionTime()));
            }
            // The button's tag stores the bind position, and the click reads it back to fetch the
            // card.
            binding.actionButton.setTag(position);
            binding.actionButton.setOnClickListener(v -> {
                cardActionListener.onCardClicked(viewModel.getCard((Integer) v.getTag()));
            });
            // The Lottie view is looked up by id, so layouts without it skip the animation
            // completely.
            LottieAnimationView lottieAnimationView = binding.getRoot().findViewById(R.id.lottie_view);
            if (lottieAnimationView != null) {
                String lottieUrl = viewModel.getCards().get(position).getLottieUrl();
                LottieTask<LottieComposition> lottieTask = LottieCompositionFactory.fromUrl(itemView.getContext(), lottieUrl);
                // On success the composition is played. 1.5 seconds later the view is made visible
                // and faded in over 1000 ms, but only if it is not already visible.
                lottieTask.addListener(composition -> {
                    lottieAnimationView.setComposition(composition);
                    lottieAnimationView.playAnimation();
                    lottieAnimationView.postDelayed(() -> {
                        if (lottieAnimationView.getVisibility() != View.VISIBLE) {
                            lottieAnimationView.setVisibility(View.VISIBLE);
                            AppHelper.fadeIn(lottieAnimationView, 1000);
                        }
                    }, 1500);
                });
                // On a load failure, an analytics event is logged with the file name, the URL, the
                // host when one can be parsed, and the error text.
                lottieTask.addFailureListener(throwable -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("FILENAME", AppHelper.getFileNameWithoutExtension(lottieUrl));
                    bundle.putString("URI", lottieUrl);
                    if (AppHelper.getHostFromUrl(lottieUrl) != null)
                        bundle.putString("DOMAIN", AppHelper.getHostFromUrl(lottieUrl));
                    bundle.putString("STATUS", "failure");
                    bundle.putString("REASON", throwable.toString());
                    ChatApplication.logAnalyticsEvent(new AnalyticsEvent("LOTTIE_LOADING_FAILED", bundle));
                });
            }
        }
    }

    /**
     * Binds the session reminder card: day mode, placeholder state, an underlined CTA and the
     * unread count.
     */
    private class UpcomingSessionViewHolder extends RecyclerView.ViewHolder {

        UpcomingSessionBinding3 binding;

        public UpcomingSessionViewHolder(UpcomingSessionBinding3 binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * All card reads go through getAdapterPosition, so the holder must be attached to the
         * adapter when bind runs.
         */
        private void bind() {
            binding.setDay(ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY));
            binding.setViewModel(viewModel);
            binding.setPosition(getAdapterPosition());

            // The placeholder is shown only when both the expiry time and the session time are
            // empty.
            if (TextUtils.isEmpty(viewModel.getCards().get(getAdapterPosition()).getExpiryTime()) && TextUtils.isEmpty(viewModel.getCards().get(getAdapterPosition()).getSessionTime())) {
                binding.setShowPlaceholder(true);
            } else
                binding.setShowPlaceholder(false);

            // The CTA text is wrapped in <u> tags so Html.fromHtml shows it underlined. The same
            // spanned text is used as the content description.
            String cta = "<u>" + viewModel.getCards().get(getAdapterPosition()).getCta() + "</u>";
            binding.ctaView.setText(Html.fromHtml(cta));
            binding.ctaView.setContentDescription(Html.fromHtml(cta));
            binding.setUnreadCount(unreadCount);
            binding.ctaView.setOnClickListener(v -> cardActionListener.onCardClicked(viewModel.getCard(getAdapterPosition())));
            binding.cardView.setTag(getAdapterPosition());
            // Works the same way as the coach card's image tap: open the chat with coach access,
            // otherwise open the plans popup.
            binding.cardView.setOnClickListener(v -> {
                if (SubscriptionManager.hasCoach2()) {
                    CardsItem coachGoToChat = new CardsItem();
                    coachGoToChat.setAction("open_coach_chat");
                    if (unreadCount > 0) {
                        unreadCount = 0;
                        planDetailsCallback.updateProgress(
                                1,
                                unreadCount
                        );
                        if (coachLandingViewModel != null)
                            coachLandingViewModel.updateUnreadCount(0);
                        ChatApplication.logNamedEvent("COACH_CHAT_SCREEN_OPENED");
                        // The position stored in the card view's tag at bind time is used to
                        // rebind this row so the cleared count shows.
                        notifyItemChanged((Integer) v.getTag());
                    }
                    cardActionListener.onCardClicked(coachGoToChat);
                } else {
                    CardsItem coachBuyPlans = new CardsItem();
                    coachBuyPlans.setAction("open_coach_plans_popup");
                    cardActionListener.onCardClicked(coachBuyPlans);
                }
            });
        }
    }

    /**
     * Static. The view model and unread count are passed into bind and kept in fields, and the
     * live countdown is kept here so it can be cancelled.
     */
    private static class CoachCardViewHolder extends RecyclerView.ViewHolder {
        CountDownTimer timer;
        HomeViewModel viewModel;
        int unreadCount;
        OnboardingPageBinding binding;

        CoachCardViewHolder(OnboardingPageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Any earlier timer is cancelled before anything else, so a rebind never leaves two
         * countdowns writing to the same text view.
         */
        void bind(HomeViewModel viewModel, int unreadCount, Runnable onExpired) {
            this.unreadCount = unreadCount;
            this.viewModel = viewModel;
            // The adapter's onViewRecycled also cancels this timer, so a countdown stops both on
            // rebind and on recycle.
            CountDownTimer previousTimer = this.timer;
            if (previousTimer != null) {
                previousTimer.cancel();
            }
            binding.setDay(ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY));
            binding.setViewModel(this.viewModel);
            binding.setPosition(getAdapterPosition());
            binding.setUnreadCount(this.unreadCount);
            String expiry = this.viewModel.getCards().get(getAdapterPosition()).getExpiry();
            String expiryTime = this.viewModel.getCards().get(getAdapterPosition()).getExpiryTime();
            boolean timerStarted = false;
            // A countdown starts only when both the expiry instant and the expiry text template
            // are present and the expiry is still in the future.
            if (!TextUtils.isEmpty(expiry) && !TextUtils.isEmpty(expiryTime)) {
                // Joda-Time parses the ISO-style string. An unparseable value throws, which the
                // adapter's bind catch logs.
                long expiryMillis = new DateTime(expiry).getMillis();
                if (expiryMillis > System.currentTimeMillis()) {
                    binding.expiryText.setVisibility(View.VISIBLE);
                    // Counts down to the expiry, filling the remaining time into the "{expiry_time}" placeholder
                    this.timer = new CountDownTimer(expiryMillis - System.currentTimeMillis(), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Example: 3,725,000 ms left gives hours 1, minutes 62 % 60 = 2 and
                            // seconds 3725 % 60 = 5, so the text is "01:02:05". Hours are not
                            // taken modulo 24, so 30 hours shows as "30:...".
                            String remaining = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                            binding.expiryText.setText(Html.fromHtml(expiryTime.replace("{expiry_time}", remaining)));
                        }

                        @Override
                        public void onFinish() {
                            // Hands control back to the adapter, which rebinds this position.
                            onExpired.run();
                        }
                    }.start();
                    timerStarted = true;
                }
            }
            // The placeholder shows only when no countdown started and there is no session time. A
            // running timer always hides it.
            if (!timerStarted && TextUtils.isEmpty(this.viewModel.getCards().get(getAdapterPosition()).getSessionTime())) {
                binding.setShowPlaceholder(true);
            } else {
                binding.setShowPlaceholder(false);
            }
        }
    }

    /**
     * An inner class because it reads the adapter's view model.
     */
    private class SocialProofViewHolder extends RecyclerView.ViewHolder {
        SocialProofBinding binding;

        public SocialProofViewHolder(SocialProofBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The count-up runs only while the shared preference flag is set. The flag is cleared
         * before the animation starts, so later binds and any other social proof card show the
         * values without animating.
         */
        void animateCounter() {
            // The counter animates only once per adapter instance
            if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.CAN_ANIMATE_TEXT)) {
                // The card's own social proof model is also marked as not animatable.
                ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.CAN_ANIMATE_TEXT, false);
                viewModel.getCards().get(getAdapterPosition()).getSocialProof().setCanAnimate(false);
                try {
                    // Animates from the card's start number to its end number over 2000 ms. Any
                    // exception while building or starting the animator is logged, and the card
                    // data below is still bound.
                    ValueAnimator animator = new ValueAnimator();
                    animator.setObjectValues(viewModel.getCards().get(getAdapterPosition()).getSocialProof().getStartNumber(),
                            viewModel.getCards().get(getAdapterPosition()).getSocialProof().getEndNumber());
                    // Each frame formats the value with grouping for the default locale, so for
                    // example 12345 shows as "12,345" in an English locale.
                    animator.addUpdateListener(animation -> {
                        TextView counterText = binding.getRoot().findViewById(R.id.counter_text);
                        NumberFormat numberFormat = NumberFormat.getInstance();
                        numberFormat.setGroupingUsed(true);
                        counterText.setText(numberFormat.format(animation.getAnimatedValue()));
                    });
                    animator.setDuration(2000);
                    animator.start();
                } catch (Exception exception) {
                    ChatApplication.logException("ValueAnimator", exception.getMessage(), null);
                }
            }
            // The social proof model is bound on every call, whether or not the counter animated.
            binding.setVariable(56, viewModel.getCards().get(getAdapterPosition()).getSocialProof());
            // The seek bar is display-only, so touches on it are consumed
            binding.getRoot().findViewById(R.id.seek_bar).setOnTouchListener((view, event) -> true);
        }
    }

    /**
     * Static. Shows a horizontal list built by ShieldAdapter for the whole card, with the source
     * tag "stress_shield".
     */
    public static class StressShieldViewHolder extends RecyclerView.ViewHolder {

        StressShieldBinding binding;

        StressShieldViewHolder(StressShieldBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The binding argument is the holder's own binding, passed in by the adapter.
         */
        void bind(StressShieldBinding binding, HomeViewModel viewModel, int position, CardActionListener cardActionListener,ResultCallback2<PlansModel.Item>plansCallback) {
            ShieldAdapter shieldAdapter = new ShieldAdapter(viewModel.getCards().get(position), cardActionListener, "stress_shield",plansCallback);
            binding.list.setLayoutManager(new LinearLayoutManager(binding.getRoot().getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            binding.list.setAdapter(shieldAdapter);
            binding.divider.setVisibility(View.GONE);
            // The card's header text wins. If it is empty, "SELF HELP" is shown only when
            // isNeverEnabled returns true. Otherwise the header text is not changed.
            if (!TextUtils.isEmpty(viewModel.getCards().get(position).getHeader())) {
                binding.header.setText(viewModel.getCards().get(position).getHeader());
            } else if (ChatApplication.isNeverEnabled()) {
                binding.header.setText("SELF HELP");
            }
        }
    }

    /**
     * The button column is looked up once in the constructor, and attachCoachLandButtons fills it
     * on every bind.
     */
    private static class CoachLandViewHolder extends RecyclerView.ViewHolder {
        LinearLayout buttonCloud;
        OnboardingStepBaseBinding binding;

        CoachLandViewHolder(OnboardingStepBaseBinding baseBinding) {
            super(baseBinding.getRoot());
            buttonCloud= baseBinding.getRoot().findViewById(R.id.button_cloud);
            this.binding = baseBinding;
        }

        /**
         * The step is the adapter position. The card is enabled only while its tag is empty.
         */
        public void bind(HomeViewModel viewModel, int position) {

            this.binding.setViewModel(viewModel);
            this.binding.setStep(position);
            this.binding.setEnabled(TextUtils.isEmpty(viewModel.getCards().get(position).getTag()));
            this.binding.executePendingBindings();
        }
    }
    /**
     * Binds the check-in card. Clicks forward the card that the adapter stored in itemView's tag
     * before calling bind.
     */
    private class CheckInViewHolder extends RecyclerView.ViewHolder {

        OnboardingStepBinding binding;

        CheckInViewHolder(OnboardingStepBinding viewHolder) {
            super(viewHolder.getRoot());
            this.binding = viewHolder;
        }

        /**
         * Each bind replaces the click listener, so only the most recently stored tag card is
         * forwarded.
         */
        private void bind(int position) {
            this.binding.setItem(viewModel);
            this.binding.setPageIndex(position);
            this.itemView.setOnClickListener(v -> {
                cardActionListener.onCardClicked((CardsItem) itemView.getTag());
            });
        }
    }

    /**
     * Receives all card, pill and shield actions from the feed and its nested adapters.
     */
    public interface CardActionListener extends CoachCallbacks.CardCallback {
        /**
         * The pills open button calls this with a null option and the prompt "open_i_want". A chip
         * tap passes the chosen option with an empty prompt.
         */
        void onPillClicked(HomeScreen.ButtonOption buttonOption, String prompt);

        /**
         * Crown cards tapped without an active subscription call this with null.
         */
        void onPremiumRequired(String checkInAnswer);

        void onCardClicked(CardsItem item);

        /**
         * preview_type and planName come from the caller: ShieldAdapter passes its position and
         * transition name.
         */
        void onShieldClick(CardsItem item, PlansModel.Item planItem, Pair<View, String> previewView, int preview_type, String planName);

    }

    /**
     * Called once for each newly seen element id, with ELEMENT, TITLE when non-empty, INDEX and
     * ISPREMIUM.
     */
    public interface FeedEventListener {
        void onFeedEvent(Bundle bundle);
    }


    /**
     * Builds the card's vertical button list, binds the holder and tints its badge. The unchecked
     * cast means only a CoachLandViewHolder may be passed.
     */
    private void attachCoachLandButtons(@NonNull RecyclerView.ViewHolder held, int pos) {

                CoachLandViewHolder holder = (CoachLandViewHolder) held;
                final CardsItem item = viewModel.getCards().get(pos);

                // Old chips are removed first, so rebinding a recycled row does not stack buttons
                // from earlier cards.
                holder.buttonCloud.removeAllViews();

        // A null or empty button list leaves the column empty, but the holder is still bound and
        // the badge is still tinted.
        if (item.getButtons() != null && item.getButtons().size() > 0) {

            int i = 0;
            for (CardsItem.Buttons button : item.getButtons()) {
                final TextView chip = new TextView(held.itemView.getContext());

                chip.setTextColor(ContextCompat.getColor(held.itemView.getContext(), R.color.org));
                // The first button gets bold text and the selector background. Every later button
                // uses normal weight on a transparent background.
                if (i == 0) {
                    chip.setBackground(ContextCompat.getDrawable(held.itemView.getContext(), R.drawable.org_selector));
                    chip.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                } else {
                    chip.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                    chip.setBackgroundColor(ContextCompat.getColor(held.itemView.getContext(), android.R.color.transparent));
                }


                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // A single button gets 20 px of space above and 60 px below. With more buttons,
                // each gets 10 px above and below.
                if (item.getButtons().size() == 1)
                    p.setMargins(0, 20, 0, 60);
                else
                    p.setMargins(0, 10, 0, 10);

                chip.setLayoutParams(p);
                chip.setText(button.getTitle());
                // Padding, like the margins, is in raw pixels.
                chip.setPadding(40, 50, 40, 50);

                // setLetterSpacing and setTextAlignment exist only from API 21, so older devices
                // get the default spacing, size and alignment.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    chip.setLetterSpacing(0.1f);
                    chip.setTextSize(14);
                    chip.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }

                // The tag holds the button so the click handler reads back the button that was
                // tapped.
                chip.setTag(button);


                holder.buttonCloud.addView(chip);

                // A tap copies the button's action, payload, URI, host type and token type onto
                // the shared card object before forwarding it. The card in the view model keeps
                // the values from the last button tapped.
                chip.setOnClickListener(v -> {
                    CardsItem.Buttons tappedButton = (CardsItem.Buttons) chip.getTag();
                    item.setAction(tappedButton.getButtonAction());
                    item.setPayload(tappedButton.getPayload());
                    item.setUri(tappedButton.getUri());
                    item.setHostType(tappedButton.getHostType());
                    item.setTokenType(tappedButton.getTokenType());
                    cardActionListener.onCardClicked(item);
                });

                i++;
            }
        }

                // The holder is bound after the chips are added, and the card is stored as the
                // row's tag.
                holder.bind(viewModel, pos);
                holder.itemView.setTag(viewModel.getCards().get(pos));
                final ImageView badgeView = held.itemView.findViewById(R.id.upcoming_coach_badge);
                final Drawable badgeDrawable = AppCompatResources.getDrawable(held.itemView.getContext(), R.drawable.upcoming_coach_badge);
                // If the badge drawable cannot be loaded, the badge view is left unchanged.
                if (null != badgeDrawable) {
                    final Drawable wrappedDrawable;
                    // A card with an empty title gets the ongoing-session tint. Any other card
                    // gets the org tint. For example, a card titled "Today" is tinted with
                    // R.color.org.
                    if (TextUtils.isEmpty(viewModel.getCards().get(pos).getTitle())) {
                        wrappedDrawable = DrawableCompat.wrap(badgeDrawable);
                        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(held.itemView.getContext(), R.color.ongoing_session));
                        badgeView.setBackground(wrappedDrawable);
                    } else {
                        wrappedDrawable = DrawableCompat.wrap(badgeDrawable);
                        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(held.itemView.getContext(), R.color.org));
                        badgeView.setBackground(wrappedDrawable);
                    }
                }
            }

}
