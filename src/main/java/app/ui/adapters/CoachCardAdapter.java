/*
 * Feeds a RecyclerView of coach landing cards from a CoachLandingViewModel, choosing a layout and
 * holder for each card by its card type string. getItemViewType maps each type string to an
 * integer key, onCreateViewHolder inflates the layout for that key, and onBindViewHolder fills the
 * holder and sends clicks to the CardListener or, for shield rows, to the CardCallback. One
 * adapter is kept in a static field: getInstance reuses it with a new model and clearInstance
 * drops it, and both cancel the countdown timer. The countdown card drives that timer once a
 * second until the expiry in its payload. Shield cards nest a horizontal ShieldAdapter2 list.
 */
package app.ui.adapters;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.SupportCardAdapter.SupportCardViewHolder;
import app.databinding2.IconTextBinding;
import app.databinding2.StressShieldBinding;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlansModel;
import bot.touchkin.ui.coach.CoachLandingViewModel;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class CoachCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


   /**
    * Shared adapter handed out by getInstance; being static, it outlives any one screen until
    * clearInstance sets it to null.
    */
   private static CoachCardAdapter instance;
    /**
     * Set only in the constructor, so after a clear every click reaches the listener from the
     * first getInstance call; later calls on an existing instance do not replace it.
     */
    private final CardListener listener;
    /**
     * Handed to each shield row's ShieldAdapter2 at bind time; stays null until setCallback is
     * called.
     */
    private CoachCallbacks.CardCallback callback;
    /**
     * Countdown card expiry in epoch milliseconds, parsed from its payload on bind. It is null
     * until a payload with an expiry is bound, and onFinish sets it to 0, so a later bind without
     * a payload shows no countdown.
     */
    private Long expiryMillis = null;

    /**
     * Cancels any running countdown. After this, the next getInstance call builds a new adapter
     * with that call's listener and fresh animations.
     */
    public static void clearInstance() {
        if (instance != null && instance.countDownTimer != null) {
            instance.countDownTimer.cancel();
            instance.countDownTimer = null;
        }
        instance = null;
    }

    /**
     * Supplies the card list and per-position cards to every adapter method; getInstance swaps it
     * on reuse.
     */
    private CoachLandingViewModel cardsModel;


    /**
     * At most one countdown timer runs per adapter; null means none is running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Holder last bound to the countdown card; onTick and onFinish write to this field, so a
     * rebound row keeps getting updates from a timer started on an earlier holder.
     */
    private CountdownViewHolder countdownViewHolder;
    /**
     * Pulse animation built by initAnimations.
     */
    private AnimationSet animationSet;

    /**
     * Receives user actions from all card types and the end of the countdown; ShieldAdapter2 uses
     * onDisabledItemClick for disabled shields.
     */
    public interface CardListener {
        void onCardClick(CardsItem item);

        void onButtonClick(CardsItem item, CardsItem.Buttons button);

        void onCountdownFinished();

        void onDisabledItemClick(PlansModel.Item item);
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private CoachCardAdapter(CoachLandingViewModel cardsModel, CardListener listener) {
        this.cardsModel = cardsModel;
        this.listener = listener;
        initAnimations();


        // Sets the CAN_ANIMATE_TEXT preference to true each time a new adapter is built, not when
        // an existing one is reused.
        ContentPreference.getInstance().put(ContentPreference.PreferenceKey.CAN_ANIMATE_TEXT, true);

    }

    /**
     * Creates the shared adapter on the first call. On reuse it swaps in the new model, refreshes
     * all rows and cancels any running countdown, so the next countdown bind starts a fresh timer
     * from the current expiry; the listener argument is ignored in that case.
     */
    public static CoachCardAdapter getInstance(CoachLandingViewModel cardsModel, CardListener listener) {
        Logger.log("TIMER", "getInstance called");
        if (CoachCardAdapter.instance == null) {
            CoachCardAdapter.instance = new CoachCardAdapter(cardsModel, listener);
        } else {
            CoachCardAdapter.instance.cardsModel = cardsModel;
            // notifyDataSetChanged only requests a rebind; the binds run on a later layout pass,
            // after the cancel below has cleared the timer.
            CoachCardAdapter.instance.notifyDataSetChanged();

            if (CoachCardAdapter.instance.countDownTimer != null) {
                CoachCardAdapter.instance.countDownTimer.cancel();
                CoachCardAdapter.instance.countDownTimer = null;
            }
        }
        return CoachCardAdapter.instance;
    }

    private void initAnimations() {
        // Scales between 99% and 100% around the view's centre; INFINITE with REVERSE makes it
        // grow and shrink without end.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.99f, 1.0f,
                0.99f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.9f, 1.1f);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);


        // true makes the children share one interpolator, and setDuration on the set gives each
        // child 1500 ms, so each half of a pulse takes 1.5 s.
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(1500);

    }

    public void setCallback(CoachCallbacks.CardCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {

        // Read live from the model on each call, so the count follows the model swapped in by
        // getInstance.
        return cardsModel.getCards().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each type string maps to one key that onCreateViewHolder turns back into a layout, so
        // the two methods must stay in step. "flat_large" and any unknown type share 3312 and the
        // coach_land_card layout; a null type makes the switch throw.
        String type = cardsModel.getCard(position).getCardType();

        switch (type) {
            case "raised_small":
                return 2323;
            case "therapy_shield":
                return 7675;
            case "raised_large":
                return 3313;
            case "countdown":
                return 6134;
            case "raised_small_icon":
                return 5423;
            case "plain":
                return 5452;

            case "flat_large":
            default:
                return 3312;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Recomputed from the card rather than read from the holder, so the casts below assume the
        // holder was created for this same key.
        int type = getItemViewType(position);

        if (type == 3312) {

            CoachCardViewHolder viewHolder1 = (CoachCardViewHolder) holder;
            CardsItem item = cardsModel.getCards().get(position);

            // Buttons are rebuilt on every bind; clearing first stops a recycled row from keeping
            // the previous card's buttons.
            viewHolder1.buttonContainer.removeAllViews();

            // When isNeverEnabled is true the subtitle takes the coach_card_text colour; otherwise
            // the layout's colour is kept.
            if (ChatApplication.isNeverEnabled()) {
                TextView subtitle = (TextView) viewHolder1.itemView.findViewById(R.id.subtitle);
                subtitle.setTextColor(ContextCompat.getColor(viewHolder1.itemView.getContext(), R.color.coach_card_text));
            }


            if (item.getButtons() != null && item.getButtons().size() > 0) {
                int i = 0;

                for (CardsItem.Buttons button : item.getButtons()) {

                    TextView ctaButton = new TextView(holder.itemView.getContext());
                    ctaButton.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.org));

                    // The first button is the primary one, bold on the org_selector background;
                    // every later button is normal weight on a transparent background.
                    if (i == 0) {
                        ctaButton.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.org_selector));
                        ctaButton.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

                    } else {
                        ctaButton.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                        ctaButton.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), android.R.color.transparent));

                    }

                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A lone button gets 20 px above and 50 px below; when there are several, each
                    // gets 10 px on both sides. These margins and the padding below are raw
                    // pixels, not dp.
                    if (item.getButtons().size() == 1) {
                        param.setMargins(0, 20, 0, 50);
                    } else {
                        param.setMargins(0, 10, 0, 10);
                    }
                    ctaButton.setLayoutParams(param);
                    ctaButton.setText(button.getTitle());
                    ctaButton.setPadding(40, 50, 40, 50);


                    // Letter spacing, the 14 sp text size and centred alignment are set only on
                    // API 21 and up; older devices keep TextView defaults.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ctaButton.setLetterSpacing(.1f);
                        ctaButton.setTextSize(14);
                        ctaButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    viewHolder1.buttonContainer.addView(ctaButton);
                    // The lambda captures this card and button, so a tap reports the pair bound at
                    // that time.
                    ctaButton.setOnClickListener(v -> listener.onButtonClick(item, button));

                    i++;
                }

            }
            // Runs the data binding before the tag and badge are set.
            viewHolder1.bind(cardsModel, position);
            // The tag carries the bound card; unlike the other branches, this one sets no
            // whole-card click listener.
            viewHolder1.itemView.setTag(cardsModel.getCards().get(position));

            ImageView upcomingCoachIcon = (ImageView) viewHolder1.itemView.findViewById(R.id.upcoming_coach_badge);

            // The badge is tinted ongoing_session when the card's title is null or empty and org
            // otherwise; the drawable is wrapped before tinting so DrawableCompat can tint it on
            // older APIs.
            Drawable drawable = AppCompatResources.getDrawable(holder.itemView.getContext(), R.drawable.upcoming_coach_badge);
            if (drawable != null) {
                if (TextUtils.isEmpty(cardsModel.getCards().get(position).getTitle())) {
                    Drawable wrapDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(holder.itemView.getContext(), R.color.ongoing_session));
                    upcomingCoachIcon.setBackground(wrapDrawable);
                } else {
                    Drawable wrapDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(holder.itemView.getContext(), R.color.org));
                    upcomingCoachIcon.setBackground(wrapDrawable);
                }
            }
        } else if (type == 6134) {
            CardsItem item = cardsModel.getCards().get(position);

            CountdownViewHolder countdownHolder = (CountdownViewHolder) holder;

            // Only the first button is shown on the countdown card and any others are ignored;
            // with no buttons the CTA is hidden.
            List<CardsItem.Buttons> buttons = item.getButtons();
            if (buttons != null && buttons.size() > 0) {
                countdownHolder.ctaButton.setVisibility(View.VISIBLE);

                countdownHolder.ctaButton.setText(buttons.get(0).getTitle());
                countdownHolder.ctaButton.setOnClickListener(v -> listener.onButtonClick(item, buttons.get(0)));
            } else {
                countdownHolder.ctaButton.setVisibility(View.GONE);

            }

            // The expiry must be a String in the payload or the cast throws.
            if (item.getPayload() != null && item.getPayload().containsKey("expiry")) {
                String expiry = (String) item.getPayload().get("expiry");

                DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
                // Joda DateTime parses the ISO-8601 text, including its offset, into epoch
                // milliseconds.
                expiryMillis = new DateTime(expiry).getMillis();
                Logger.log("TIMER", "  " + expiryMillis);
            }
            // Saved before the timer check, so a timer that is already running writes to this
            // freshly bound holder.
            countdownViewHolder = countdownHolder;
            // A timer is created only when none exists, so rebinding the countdown row never
            // restarts or duplicates it; a rebind points it at the new holder. Only getInstance,
            // clearInstance and onFinish null it.
            if (countDownTimer == null) {
                // The timer is created only for a future expiry. For example, an expiry 90,500 ms
                // ahead gives a 90,500 ms timer that ticks every 1000 ms.
                if (expiryMillis != null && expiryMillis > System.currentTimeMillis()) {
                    countdownHolder.countdownPrefix.setVisibility(View.VISIBLE);
                    countdownHolder.countdownText.setVisibility(View.VISIBLE);
                    countdownHolder.countdownPrefix.setText(item.getSubtitle());
                    countDownTimer = new CountDownTimer(expiryMillis - System.currentTimeMillis(), 1000) {
                        @Override
                        public void onTick(long arg0) {

                            long secondsInMilli = 1000;
                            long minutesInMilli = secondsInMilli * 60;

                            // Splits the remaining time into whole minutes and seconds, with
                            // seconds truncated. For example, 125,400 ms gives 2 minutes, then the
                            // remainder 5,400 ms gives 5 seconds, so the text reads "2 min 5 sec".
                            long elapsedMinutes = arg0 / minutesInMilli;
                            arg0 = arg0 % minutesInMilli;


                            long elapsedSeconds = arg0 / secondsInMilli;

                            countdownViewHolder.countdownText.setText(
                                    String.format("%d min %d sec",
                                            elapsedMinutes,
                                            elapsedSeconds));

                        }

                        @Override
                        public void onFinish() {
                            // Clearing the field lets a later bind start a new timer, and setting
                            // the expiry to 0 keeps a bind without a fresh payload from restarting
                            // it.
                            countDownTimer = null;
                            expiryMillis = 0l;

                            countdownViewHolder.countdownPrefix.setVisibility(View.GONE);
                            countdownViewHolder.countdownText.setVisibility(View.GONE);

                            // Called after the timer views are hidden, so the listener sees the
                            // finished state.
                            listener.onCountdownFinished();
                            Logger.log("DEBUG!", "onfinish");

                        }
                    };

                    countDownTimer.start();
                } else {
                    // With no expiry, or one already past, no timer starts and the countdown text
                    // stays hidden.
                    countdownHolder.countdownPrefix.setVisibility(View.GONE);
                    countdownHolder.countdownText.setVisibility(View.GONE);
                }
            } else {
                // A timer is already running, so this only shows the views and refreshes the
                // prefix; the time text is written by the next tick, up to a second later.
                countdownHolder.countdownPrefix.setVisibility(View.VISIBLE);
                countdownHolder.countdownText.setVisibility(View.VISIBLE);
                countdownHolder.countdownPrefix.setText(item.getSubtitle());
            }

        } else if (type == 5423) {
            // The upgrade card reads its card back from the tag on tap and reports it through
            // onCardClick.
            BindingViewHolder viewHolder4 = (BindingViewHolder) holder;

            viewHolder4.bind(cardsModel, position);
            viewHolder4.itemView.setTag(cardsModel.getCards().get(position));
            viewHolder4.itemView.setOnClickListener(v -> {
                CardsItem tag = (CardsItem) v.getTag();
                listener.onCardClick(tag);
            });
        } else if (type == 7675) {
            // The bind is skipped when the holder is not a StressShieldViewHolder.
            if (holder instanceof StressShieldViewHolder) {
                StressShieldViewHolder shieldViewHolder = (StressShieldViewHolder) holder;
                CardsItem item = cardsModel.getCards().get(position);
                shieldViewHolder.bindShield(listener, callback, item);
            }
        } else {


            // Keys 2323 and 3313 use BindingViewHolder and 5452 uses SupportCardViewHolder; both
            // land in this branch.
            if (holder instanceof BindingViewHolder) {
                BindingViewHolder viewHolder3 = (BindingViewHolder) holder;
                viewHolder3.bind(cardsModel, position);
                viewHolder3.itemView.setTag(cardsModel.getCards().get(position));

                // Enabled cards get white title and subtitle text and a click listener that
                // reports the tagged card.
                if (!cardsModel.getCards().get(position).isDisabled()) {
                    TextView subtitle = (TextView) viewHolder3.itemView.findViewById(R.id.subtitle);
                    if (subtitle != null) {
                        subtitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                    }

                    TextView temp = (TextView) viewHolder3.itemView.findViewById(R.id.title);
                    if (subtitle != null) {
                        temp.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                    }

                    viewHolder3.itemView.setOnClickListener(v -> {
                        CardsItem tag = (CardsItem) v.getTag();
                        listener.onCardClick(tag);
                    });
                } else {
                    // Removing the listener stops a recycled row from still reporting the card it
                    // showed before.
                    viewHolder3.itemView.setOnClickListener(null);
                    // Disabled raised_large cards (3313) keep their normal look and only lose
                    // clicks; other disabled cards get the card_disabled background, text_disabled
                    // colours and zero elevation.
                    if (getItemViewType(position) != 3313) {
                        viewHolder3.itemView.findViewById(R.id.card_view_home).setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.card_disabled));

                        TextView subtitle = (TextView) viewHolder3.itemView.findViewById(R.id.subtitle);
                        subtitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_disabled));

                        TextView title = (TextView) viewHolder3.itemView.findViewById(R.id.title);
                        title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_disabled));

                        CardView cardView = (CardView) viewHolder3.itemView.findViewById(R.id.card_view);
                        cardView.setCardElevation(0);
                    }
                }
            } else if (holder instanceof SupportCardViewHolder) {
                SupportCardViewHolder supportCardViewHolder = (SupportCardViewHolder) holder;
                CardsItem cardsItem = cardsModel.getCards().get(position);

                // An empty string stands in for the icon when the card has no icon object.
                supportCardViewHolder.bind(cardsItem.getIconUrl() != null ? cardsItem.getIconUrl().getIcon() : "", cardsItem.getTitle(), cardsItem.getCtaType());
                holder.itemView.setTag(cardsItem);
                holder.itemView.setOnClickListener(v -> {
                    CardsItem tag = (CardsItem) v.getTag();
                    listener.onCardClick(tag);
                });
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each key inflates one layout. Keys with no match, which getItemViewType returns for
        // "flat_large" and unknown types, inflate coach_land_card with CoachCardViewHolder.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 2323) {
            ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.coach_land_small_card, parent, false);
            return new BindingViewHolder(viewDataBinding);
        } else if (viewType == 3313) {
            ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.default_large_card, parent, false);
            return new BindingViewHolder(viewDataBinding);
        } else if (viewType == 6134) {
            // The countdown card is inflated without data binding, and its views are found by id
            // in its holder.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.coach_countdown_card, parent, false);
            return new CountdownViewHolder(v);
        } else if (viewType == 5423) {
            ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.upgrade_plan_card, parent, false);
            return new BindingViewHolder(viewDataBinding);
        } else if (viewType == 5452) {
            IconTextBinding iconTextBinding = DataBindingUtil.inflate(inflater, R.layout.support_card, parent, false);
            return new SupportCardViewHolder(iconTextBinding);
        } else if (viewType == 7675) {
            StressShieldBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.feed_stress_shield, parent, false);
            return new StressShieldViewHolder(viewDataBinding);

        } else {
            ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.coach_land_card, parent, false);
            return new CoachCardViewHolder(viewDataBinding);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation on the row when it leaves the window.
        holder.itemView.clearAnimation();
    }

    /**
     * The countdown card's views are looked up once when the holder is created and reused on every
     * bind.
     */
    public static class CountdownViewHolder extends RecyclerView.ViewHolder {

        TextView ctaButton;
        TextView countdownText;
        TextView countdownPrefix;

        CountdownViewHolder(View v) {
            super(v);
            ctaButton = v.findViewById(R.id.coach_card_cta);
            countdownPrefix = v.findViewById(R.id.countdown_timer_prefix);
            countdownText = v.findViewById(R.id.countdown_timer_text);
        }
    }

    /**
     * Adds the button_cloud container that onBindViewHolder fills with CTA buttons on each bind.
     */
    public static class CoachCardViewHolder extends BindingViewHolder {
        LinearLayout buttonContainer;

        CoachCardViewHolder(ViewDataBinding v) {
            super(v);
            buttonContainer = v.getRoot().findViewById(R.id.button_cloud);
        }

    }

    /**
     * Wraps any generated binding so that the model and position can be pushed in through
     * setVariable.
     */
    public static class BindingViewHolder extends RecyclerView.ViewHolder {
        ViewDataBinding binding;

        BindingViewHolder(ViewDataBinding v) {
            super(v.getRoot());
            binding = v;
        }

        public void bind(CoachLandingViewModel cardsModel, int position) {
            // Generated binding variable ids: model, position and the empty-tag flag
            binding.setVariable(71, cardsModel);
            binding.setVariable(50, position);
            binding.setVariable(25, TextUtils.isEmpty(cardsModel.getCards().get(position).getTag()));
            // Applies the values now instead of on the next frame, so the row is correct before
            // RecyclerView measures it.
            binding.executePendingBindings();
        }
    }

    /**
     * Shield card holder whose layout contains its own horizontal RecyclerView.
     */
    public static class StressShieldViewHolder extends RecyclerView.ViewHolder {

        StressShieldBinding binding;
        ShieldAdapter2 shieldAdapter;

        public StressShieldViewHolder(StressShieldBinding v) {
            super(v.getRoot());
            this.binding = v;
        }

        /**
         * Hides the header and points the horizontal shield list at a new ShieldAdapter2 holding
         * this card.
         */
        public void bindShield(CardListener listener, CoachCallbacks.CardCallback callback, CardsItem item) {

            binding.header.setVisibility(View.GONE);
            shieldAdapter = ShieldAdapter2.obtain(item, callback, listener);
            // Each bind gets a new adapter, which replaces the attached one. The first bind also
            // sets the horizontal layout manager.
            if (!(binding.shieldList.getAdapter() instanceof ShieldAdapter2)) {
                binding.shieldList.setLayoutManager(new LinearLayoutManager(binding.shieldList.getContext(), RecyclerView.HORIZONTAL, false));
            }
            binding.shieldList.setAdapter(shieldAdapter);

        }
    }
}
