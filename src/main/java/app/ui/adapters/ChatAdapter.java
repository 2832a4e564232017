/*
 * Renders a chat history as a RecyclerView list, turning each DataItem's type and sender into one
 * of several card layouts bound through a matching holder. getItemViewType picks the layout,
 * onCreateViewHolder inflates it, and onBindViewHolder fills it, wiring taps and long-presses back
 * to the ChatActions given at construction. Every lookup reads the single list taken from the
 * coach model in the constructor. Binding also reports unread non-user items through
 * onMessageRead, unless they were queued earlier via addPendingItem. Long-press starring, the
 * entry animation and the pending queue are adapter state shared across binds.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.CoachDataModel;
import bot.touchkin.model.DataItem;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.SliderModel;
import bot.touchkin.ui.menu.PlanDetailsCallback;
import bot.touchkin.utils.ViewUtils;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.ResultCallback2;
import bot.wysa.ascension.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ui.adapters.holders.BannerViewHolder;
import app.databinding2.LinearContainerBaseBinding;
import app.databinding2.TextBaseBinding;
import app.databinding2.DataItemBinding2;
import app.databinding2.StepsBindingBase;
import app.databinding2.CardItemBindingBase;
import app.databinding2.ImageItemBinding;
import app.databinding2.OtherBinding;
import app.databinding2.ButtonBinderBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * View-type ids: getItemViewType returns one of these or 0, and onCreateViewHolder switches on
   * the same values, so a new card type needs a case in both.
   */
  private static final int COACH_CARD = 1123;
  private static final int USER_CARD = 1124;
  private static final int STEPS_CARD = 1432;
  private static final int BANNER_CARD = 3312;
  private static final int IMAGE_CARD = 3313;
  private static final int HEADER_CARD = 3315;
  private static final int CENTER_IMAGE_CARD = 3316;
  private static final int BOOKED_SESSION = 3317;
  /**
   * Image cards whose item is in this list show their highlight view on bind; the test uses
   * contains, so DataItem equality decides a match.
   */
  private List<DataItem> items = new ArrayList();
  /**
   * Items registered through addPendingItem. A bound unread item whose id matches an entry is
   * marked read locally and its entry removed, instead of being reported through onMessageRead.
   */
  private List<DataItem> pendingItems = Collections.synchronizedList(new ArrayList());
  private PlanDetailsCallback listener;
  /**
   * Grows from half size to full size, pivoting at the view's left edge (x 0.0) and bottom (y
   * 1.0); its duration is set to 350 ms in the constructor.
   */
  private ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
          Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);
  /**
   * Highest position already given the entry animation. animateIn acts only on positions beyond
   * it, so scrolling back up does not replay it; starting at -1 lets position 0 qualify.
   */
  private int lastAnimatedPosition = -1;
  private ChatActions actions;
  private List<DataItem> data;
  /**
   * Once a bound item asks to animate, onBindViewHolder sets this, and every later bind then goes
   * through animateIn as well, which still skips positions already animated.
   */
  boolean animating = false;
  /**
   * True while a long-press highlight waits for the onStarToggle result; it stops a second
   * highlight transition from starting but does not stop a second toggle request.
   */
  private boolean starring;

  /**
   * Keeps the list returned by getCleanData; item count, view type and binding all read it, so
   * changes must go into this same list and be followed by a notify call.
   */
  public ChatAdapter(CoachDataModel cataModel, ChatActions actions) {
    data = cataModel.getCleanData();
    scaleAnimation.setDuration(350);
    this.actions = actions;
  }

  public void observeTitle(ResultCallback2<String> callback) {

  }

  /**
   * Hides the row, then after the delay held in the remote-config key coach_view_animate_time (in
   * milliseconds, as postDelayed takes) makes it visible and fades it in over 700 ms. Example:
   * with lastAnimatedPosition at 4, binding position 5 animates and raises it to 5, while
   * rebinding position 3 does nothing.
   */
  private void animateIn(final RecyclerView.ViewHolder holder, int position) {
    if (position > lastAnimatedPosition) {
      lastAnimatedPosition = position;
      holder.itemView.setVisibility(View.INVISIBLE);
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

        @Override
        public void run() {
          holder.itemView.setVisibility(View.VISIBLE);
          AppHelper.fadeIn(holder.itemView, 700);
        }
      }, FirebaseRemoteConfig.getInstance().getLong("coach_view_animate_time"));
    }
  }

  /**
   * The long-press goes on the message container for text holders and on the whole row otherwise.
   * The position is stored as a view tag on each bind and read back on press, so the result
   * callback updates the position this view was last bound to.
   */
  private void attachLongClick(final DataItem dataItem, final RecyclerView.ViewHolder holder, int position) {
    View view = holder.itemView;
    if (holder instanceof CoachMessageHolder) {
      view = ((CoachMessageHolder) holder).binding.messageContainer;
    } else if (holder instanceof UserMessageHolder) {
      view = ((UserMessageHolder) holder).binding.messageContainer;
    }
    view.setTag(position);
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        ChatApplication.logNamedEvent("T_LONG_PRESSED_CHAT");
        if (!starring) {
          starring = true;
          v.clearAnimation();
          v.setBackground(null);
          // Fades from the tab background color to the star highlight color over 200 ms to mark
          // the message while the toggle is pending.
          ColorDrawable[] color = {
              new ColorDrawable(
                  ContextCompat.getColor(holder.itemView.getContext(), R.color.bottom_tabs_background)),
              new ColorDrawable(
                  ContextCompat.getColor(holder.itemView.getContext(), R.color.star_message_highlight_color))};
          TransitionDrawable trans = new TransitionDrawable(color);
          v.setBackground(trans);
          trans.startTransition(200);
        }
        int tagPosition = (int) v.getTag();
        // When the toggle result arrives, the starred flag is written into data, the starring flag
        // is cleared, the plain background is restored and the row is rebound so its binding shows
        // the new star state.
        actions.onStarToggle(dataItem, new ResultCallback2<Boolean>() {
          @Override
          public void onResult(Boolean yes) {
            data.get(tagPosition).setStarred(yes);
            starring = false;
            v.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.bottom_tabs_background));
            notifyItemChanged(tagPosition);
          }
        });
        // Returning false leaves the long-press unconsumed, so any further long-click handling on
        // the view can still run.
        return false;
      }
    });
  }

  public void setListener(PlanDetailsCallback listener) {
    this.listener = listener;
  }

  /**
   * Queues an item whose read state should not be reported; onBindViewHolder matches queued
   * entries by id and drops each entry after its first match.
   */
  public void addPendingItem(DataItem dataItem) {
    pendingItems.add(dataItem);
  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  /**
   * Explicit type strings are checked in order before the sender. action_card splits by sender:
   * coach gives COACH_CARD and any other sender USER_CARD. Example: type action_card with sender
   * user gives USER_CARD; an empty type with sender coach falls through to the sender switch and
   * also gives COACH_CARD.
   */
  @Override
  public int getItemViewType(int position) {
    if (!TextUtils.isEmpty(data.get(position).getType())) {
      if (data.get(position).getType().equals("banner")) {
        return BANNER_CARD;
      }
      if (data.get(position).getType().equals("image")) {
        return IMAGE_CARD;
      }
      if (data.get(position).getType().equals("center_image")) {
        return CENTER_IMAGE_CARD;
      }
      if (data.get(position).getType().equals("header")) {
        return HEADER_CARD;
      }
      if (data.get(position).getType().equals("action_card") && data.get(position)
          .getSenderType().equals("coach")) {
        return COACH_CARD;
      }
      if (data.get(position).getType().equals("action_card")) {
        return USER_CARD;
      }
      if (data.get(position).getType().equals("booked_session")) {
        return BOOKED_SESSION;
      }
      if (data.get(position).getType().equals("steps")) {
        return STEPS_CARD;
      }
    }
    switch (data.get(position).getSenderType()) {
      case "user":
        return USER_CARD;

      case "coach":
        return COACH_CARD;
    }

    // Unrecognised items share view type 0, which matches no card id. They are then built as
    // DateStripHolder and return early in onBindViewHolder.
    return 0;
  }

  /**
   * Binds by view type in one if-chain, then runs read tracking for every non-user card. The early
   * return for holders that are not UserMessageHolder in the final branch, and the return for
   * pending items, both end the method before onMessageRead.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    int viewType = getItemViewType(position);
    final DataItem item = data.get(position);


    // An item flagged to animate switches on animating, after which binds of all later new
    // positions animate as well.
    if (item.isAnimate() || animating) {
      animating = true;
      animateIn(holder, position);
    }
    // Only text message cards get the long-press star toggle.
    if (viewType == COACH_CARD || viewType == USER_CARD) {
      attachLongClick(item, holder, position);
    }
    PlansModel.Item item_url = item.getItem();
    if (viewType == COACH_CARD) {
      CoachMessageHolder coachMessageHolder = (CoachMessageHolder) holder;
      coachMessageHolder.bindItem(item);
      // Cards with buttons stretch the bubble to full width and rebuild the button row; clearing
      // the container first keeps buttons from piling up when the same holder is bound again.
      if (item.getButtons() != null && item.getButtons().size() > 0) {
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        coachMessageHolder.binding.bubble.setLayoutParams(params);
        coachMessageHolder.binding.buttonContainer.removeAllViews();
        for (final CardsItem.Buttons card_buttons : item.getButtons()) {

          final ButtonBinderBinding
              buttonBinder =
              (ButtonBinderBinding) DataBindingUtil.inflate(
                  LayoutInflater.from(coachMessageHolder.binding.buttonContainer.getContext()),
                  R.layout.button_binder,
                  coachMessageHolder.binding.buttonContainer,
                  false);
          coachMessageHolder.binding.buttonContainer.addView(buttonBinder.getRoot());
          buttonBinder.setTitle(card_buttons.getTitle());
          // The button and its DataItem are kept as view tags, the item under the object_key id,
          // and the click handler reads both back from the clicked view to call onButtonClick.
          buttonBinder.button.setTag(card_buttons);
          buttonBinder.button.setTag(R.string.object_key, item);
          buttonBinder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              CardsItem.Buttons button = (CardsItem.Buttons) v.getTag();
              DataItem dataItem = (DataItem) v.getTag(R.string.object_key);
              actions.onButtonClick(button, dataItem);
            }
          });
        }
      } else {
        coachMessageHolder.binding.buttonContainer.removeAllViews();
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        coachMessageHolder.binding.bubble.setLayoutParams(params);
      }
      String message = item.getMessage();
      // Only messages containing http are linkified. Each URLSpan found is replaced by a LinkSpan
      // over the same range, so taps open the in-app web view instead of the default link
      // handling.
      if (!TextUtils.isEmpty(message) && message.contains("http")) {
        SpannableString spannableString = new SpannableString(message);
        Linkify.addLinks(spannableString, Linkify.WEB_URLS);
        URLSpan[] spans =
            spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        for (URLSpan urlSpan : spans) {
          LinkSpan linkSpan = new LinkSpan(urlSpan.getURL());
          spannableString.setSpan(linkSpan, spannableString.getSpanStart(urlSpan),
              spannableString.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          spannableString.removeSpan(urlSpan);
        }
        coachMessageHolder.binding.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        coachMessageHolder.binding.messageText.setText(spannableString, TextView.BufferType.SPANNABLE);
      }

      // Messages longer than 500 characters get the normal_coach_bubble drawable, shorter ones
      // coach_bubble. Example: a 501-character message takes the first branch, one of exactly 500
      // the second.
      if (item.getMessage() != null && item.getMessage().length() > 500) {

        coachMessageHolder.binding.bubble.setBackground(null);
        GradientDrawable sd = (GradientDrawable)
            ContextCompat.getDrawable(coachMessageHolder.binding.bubble.getContext(),
                R.drawable.normal_coach_bubble);
        coachMessageHolder.binding.bubble.setBackground(sd);
      } else {
        coachMessageHolder.binding.bubble.setBackground(null);
        coachMessageHolder.binding.bubble.setBackground(
            ContextCompat.getDrawable(coachMessageHolder.binding.bubble.getContext(),
                R.drawable.coach_bubble));
      }

      // Applies the binding now, after buttons, text and bubble have been set up, rather than
      // waiting for the next frame.
      coachMessageHolder.binding.executePendingBindings();

    } else if (viewType == BANNER_CARD) {
      BannerViewHolder bannerHolder = (BannerViewHolder) holder;

      // Banner content comes from the item's PlansModel.Item, not from the DataItem's own fields.
      AppHelper.loadImageFromSource(bannerHolder.image, item_url.getImageUrl(), true);
      bannerHolder.title.setText(item_url.getTitle());
      bannerHolder.subtitle.setText(item_url.getSubtitle());
      bannerHolder.description.setText(item_url.getdescription());
      bannerHolder.ctaButton.setVisibility(View.VISIBLE);
      // The CTA label comes from the first button only when that button is a web_url one;
      // otherwise it reads Start.
      if (item_url.getButtons() != null && item_url.getButtons().size() > 0
          && item_url.getButtons().get(0).getType().equals("web_url")) {
        bannerHolder.ctaButton.setText(item_url.getButtons().get(0).getTitle());
      } else {
        bannerHolder.ctaButton.setText("Start");
      }
      bannerHolder.ctaButton.setTag(item_url);
      // Click dispatch follows the first button: web_url goes to listener.showError with its url
      // and token type; take_consent, open_external_app and book_session go to
      // actions.onActionClick with that type; anything else, including no buttons, calls
      // updatePlan. Nothing happens while no listener is set.
      bannerHolder.ctaButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PlansModel.Item plan = (PlansModel.Item) v.getTag();
          if (listener != null) {
            if (plan.getButtons() != null && plan.getButtons().size() > 0
                && plan.getButtons().get(0).getType().equals("web_url")) {
              SliderModel.ActionButtons button = plan.getButtons().get(0);
              listener.showError(button.getUrl(), button.getTokenType());
            } else if (plan.getButtons() != null && plan.getButtons().size() > 0
                && (plan.getButtons().get(0).getType().equals("take_consent")
                || plan.getButtons().get(0).getType().equals("open_external_app")
                || plan.getButtons().get(0).getType().equals("book_session"))) {
              actions.onActionClick(item, plan.getButtons().get(0).getType());
            } else {
              listener.updatePlan(plan, false, false);
            }
          }
        }
      });
      bannerHolder.secondaryView.setVisibility(View.GONE);
    } else if (viewType == BOOKED_SESSION) {
      DateStripHolder stripHolder = (DateStripHolder) holder;
      stripHolder.bindCard(item.getCardsItem());
    } else if (viewType == HEADER_CARD) {
      HeaderHolder headerHolder = (HeaderHolder) holder;
      headerHolder.bindText(item.getMessage());
    } else if (viewType == IMAGE_CARD || viewType == CENTER_IMAGE_CARD) {

      ImageItemHolder imageHolder = (ImageItemHolder) holder;
      // Highlight visibility is set in both directions, so a rebound holder never keeps a stale
      // highlight.
      if (items.contains(item)) {
        imageHolder.binding.highlightView.setVisibility(View.VISIBLE);
      } else {
        imageHolder.binding.highlightView.setVisibility(View.GONE);
      }
      // A deleted item hides its image, caption and time and shows the deleted placeholder;
      // otherwise the holder binds the item normally.
      if (data.get(position).getDeleted()) {
        imageHolder.binding.messageImage.setVisibility(View.GONE);
        imageHolder.binding.captionText.setVisibility(View.GONE);
        imageHolder.binding.timeText.setVisibility(View.GONE);
        imageHolder.binding.deletedView.setVisibility(View.VISIBLE);
      } else {
        imageHolder.bind(item);
        imageHolder.itemView.setTag(position);
      }
    } else if (viewType == STEPS_CARD) {
      if (holder instanceof StepsHolder) {
        ((StepsHolder) holder).bindSteps(data, position, actions);
      }
    } else {
      // Reached for USER_CARD and for view type 0. Type 0 rows are built as DateStripHolder, so
      // they leave here without binding or read tracking.
      if (!(holder instanceof UserMessageHolder)) return;

      UserMessageHolder userMessageHolder = (UserMessageHolder) holder;

      // Unsent items show the not-sent icon, and a tap on the row requests a resend and hides the
      // icon; the API level 17 check gates this whole branch.
      if (item.isNotSend() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        userMessageHolder.binding.notSentIcon.setVisibility(View.VISIBLE);
        userMessageHolder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            actions.onResend(item);
            userMessageHolder.binding.notSentIcon.setVisibility(View.GONE);
          }
        });
      }
      if (item.getButtons() != null && item.getButtons().size() > 0) {
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        userMessageHolder.binding.bubble.setLayoutParams(params);
        userMessageHolder.binding.buttonContainer.removeAllViews();
        for (CardsItem.Buttons card_buttons : item.getButtons()) {

          final ButtonBinderBinding
              buttonBinder =
              (ButtonBinderBinding) DataBindingUtil.inflate(
                  LayoutInflater.from(userMessageHolder.binding.buttonContainer.getContext()),
                  R.layout.button_binder,
                  userMessageHolder.binding.buttonContainer,
                  false);
          userMessageHolder.binding.buttonContainer.addView(buttonBinder.getRoot());
          // User-card buttons use the blue outlined background and the user CTA text color, unlike
          // the coach-card buttons above.
          buttonBinder.button.setBackgroundResource(R.drawable.rounded_button_blue_empty);
          buttonBinder.setTitle(card_buttons.getTitle());
          buttonBinder.buttonText.setTextColor(
              ContextCompat.getColor(buttonBinder.buttonText.getContext(), R.color.coach_user_cta_color));
          buttonBinder.button.setTag(card_buttons);
          buttonBinder.button.setTag(R.string.object_key, item);
          buttonBinder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              CardsItem.Buttons button = (CardsItem.Buttons) v.getTag();
              DataItem dataItem = (DataItem) v.getTag(R.string.object_key);
              actions.onButtonClick(button, dataItem);
            }
          });
        }
      } else {
        userMessageHolder.binding.buttonContainer.removeAllViews();
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        userMessageHolder.binding.bubble.setLayoutParams(params);
      }

      userMessageHolder.bindItem(item);
      // Same 500-character cutoff as coach cards, choosing normal_user_coach_bubble for long
      // messages and right_chat_bg_coach otherwise.
      if (item.getMessage().length() > 500) {
        userMessageHolder.binding.bubble.setBackground(null);
        GradientDrawable sd = (GradientDrawable)
            ContextCompat.getDrawable(userMessageHolder.binding.bubble.getContext(),
                R.drawable.normal_user_coach_bubble);
        userMessageHolder.binding.bubble.setBackground(sd);
      } else {
        userMessageHolder.binding.bubble.setBackground(null);
        userMessageHolder.binding.bubble.setBackground(
            ContextCompat.getDrawable(userMessageHolder.binding.bubble.getContext(),
                R.drawable.right_chat_bg_coach));
      }
    }
    // User cards are never reported as read. For others, a pending entry with the same id marks
    // the item read, is removed and ends the method at once, so the loop never continues over the
    // changed list; otherwise onMessageRead fires on every bind while getIsRead stays false.
    if (viewType != USER_CARD && !item.getIsRead()) {
      // Items already registered as pending are marked read locally instead of being reported.
      for (DataItem dataItem : pendingItems) {
        if (dataItem.getId().equals(item.getId())) {
          item.setIsRead(true);
          pendingItems.remove(dataItem);
          return;
        }
      }
      actions.onMessageRead(item);
    }
  }

  /**
   * Each view type gets its own layout; IMAGE_CARD and CENTER_IMAGE_CARD both use
   * item_coach_image, and any other value, including 0, falls through to a date_strip
   * DateStripHolder.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case USER_CARD:
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        DataItemBinding2 binding = (DataItemBinding2) DataBindingUtil.inflate(inflater, R.layout.me, parent,
            false);
        return new UserMessageHolder(binding);
      case COACH_CARD:
        inflater = LayoutInflater.from(parent.getContext());
        OtherBinding otherBinding =
            (OtherBinding) DataBindingUtil.inflate(inflater, R.layout.other, parent, false);
        return new CoachMessageHolder(otherBinding);
      case BANNER_CARD:
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_banner, parent, false);
        return new BannerViewHolder(view);
      case IMAGE_CARD:
        inflater = LayoutInflater.from(parent.getContext());
        ImageItemBinding imageItemBinding =
            (ImageItemBinding) DataBindingUtil.inflate(inflater, R.layout.item_coach_image, parent,
                false);
        return new ImageItemHolder(imageItemBinding);
      case CENTER_IMAGE_CARD:
        inflater = LayoutInflater.from(parent.getContext());
        imageItemBinding =
            (ImageItemBinding) DataBindingUtil.inflate(inflater, R.layout.item_coach_image, parent,
                false);
        return new ImageItemHolder(imageItemBinding);
      case HEADER_CARD:
        inflater = LayoutInflater.from(parent.getContext());
        TextBaseBinding textBaseBinding =
            (TextBaseBinding) DataBindingUtil.inflate(inflater, R.layout.header_text, parent,
                false);
        return new HeaderHolder(textBaseBinding);
      case BOOKED_SESSION:
        inflater = LayoutInflater.from(parent.getContext());
        CardItemBindingBase linearLayoutBase =
            (CardItemBindingBase) DataBindingUtil.inflate(inflater, R.layout.date_strip, parent,
                false);
        return new DateStripHolder(linearLayoutBase);
      case STEPS_CARD:
        inflater = LayoutInflater.from(parent.getContext());
        LinearContainerBaseBinding binderBase =
            (LinearContainerBaseBinding) DataBindingUtil.inflate(inflater, R.layout.linear_layout, parent,
                false);
        return new StepsHolder(binderBase);
    }
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    CardItemBindingBase linearLayoutBase =
        (CardItemBindingBase) DataBindingUtil.inflate(inflater, R.layout.date_strip, parent,
            false);
    return new DateStripHolder(linearLayoutBase);
  }

  /**
   * Opens links in the app's web view through the host's support fragment manager; the cast
   * requires the TextView's context to be a FragmentActivity.
   */
  private class LinkSpan extends URLSpan {

    private LinkSpan(String url) {
      super(url);
    }

    @Override
    public void onClick(View widget) {
      String url = getURL();
      if (url != null) {
        AppHelper.showWebViewSimple(url,
            ((FragmentActivity) widget.getContext()).getSupportFragmentManager(), true);
      }
    }
  }

  /**
   * Host hooks the adapter calls back into. onStarToggle should eventually invoke its callback,
   * since that is what clears the starring flag and restores the row's background.
   */
  public interface ChatActions {

    void onMessageRead(DataItem dataItem);

    void onButtonClick(CardsItem.Buttons button, DataItem dataItem);

    void onActionClick(DataItem dataItem, String type);

    void onResend(DataItem dataItem);

    void onStarToggle(DataItem dataItem, ResultCallback2<Boolean> callback2);

    void onStepClick(DataItem.Steps dataItem);

  }

  /**
   * Builds a steps card by hand: a heading TextView with the item's title, followed by one
   * inflated steps_layout per next step inside the linear container.
   */
  static class StepsHolder extends RecyclerView.ViewHolder {

    LinearContainerBaseBinding binding;

    public StepsHolder(LinearContainerBaseBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    /**
     * Removes all child views first, so every bind rebuilds the card and nothing from an earlier
     * item survives. Padding values are raw pixels, since setPadding takes pixels, and the last
     * step gets 70 px of bottom padding instead of 10.
     */
    public void bindSteps(List<DataItem> data, int position, final ChatActions actions) {
      final LayoutInflater inflater = LayoutInflater.from(binding.container.getContext());
      final LinearContainerBaseBinding containerBaseBinding = binding;
      Context context = containerBaseBinding.container.getContext();
      final List<DataItem.Steps> steps = data.get(position).getNextSteps();
      containerBaseBinding.container.removeAllViews();
      TextView textView = new TextView(context);
      textView.setPadding(70,
          70,
          50,
          30);
      textView.setTextSize(12);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        textView.setLetterSpacing(0.1f);
      }
      textView.setBackgroundColor(ContextCompat.getColor(context, R.color.next_steps_bg));
      textView.setText(
          !TextUtils.isEmpty(data.get(position).getTitle()) ? data.get(position).getTitle()
              : "");
      ViewUtils.styleHeading(textView);
      textView.setTextColor(ContextCompat.getColor(context, R.color.cta_blue));
      containerBaseBinding.container.addView(textView);
      for (int stepIndex = 0; stepIndex < steps.size(); stepIndex++) {
        DataItem.Steps step = steps.get(stepIndex);
        final StepsBindingBase stepsBinding =
            (StepsBindingBase) DataBindingUtil.inflate(inflater, R.layout.steps_layout,
                containerBaseBinding.container,
                false);
        stepsBinding.setStep(step);
        stepsBinding.stepLayout.setPadding(50,
            10,
            50,
            10);
        if (stepIndex == steps.size() - 1) {
          stepsBinding.stepLayout.setPadding(50,
              10,
              50,
              70);
        }
        boolean nightmode =
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
        stepsBinding.setNightMode(nightmode);
        // Highlighted steps are colored by icon state, current giving text_color_white_black and
        // any other state coach_card_text; steps that aren't highlighted use text_disabled.
        if (step.isHighlighted()) {
          stepsBinding.stepText.setTextColor(step.getIconState().equals("current") ?
              ContextCompat.getColor(containerBaseBinding.container.getContext(),
                  R.color.text_color_white_black)
              : ContextCompat.getColor(containerBaseBinding.container.getContext(),
                  R.color.coach_card_text));
        } else {
          stepsBinding.stepText.setTextColor(
              ContextCompat.getColor(containerBaseBinding.container.getContext(),
                  R.color.text_disabled));
        }
        View v;
        // The click target is the CTA button when the step has a cta with an action, otherwise the
        // step text.
        if (step.getCta() != null && step.getCta().getAction() != null) {
          v = stepsBinding.ctaButton;
        } else {
          v = stepsBinding.stepText;
        }
        // The item position goes on the clicked view and the step index on the marker; the handler
        // reads both back and looks the step up in data at click time. Example: tags 7 and 2 send
        // step 2 of item 7's next steps to onStepClick.
        v.setTag(position);
        stepsBinding.stepMarker.setTag(stepIndex);
        v.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int item_position = (int) v.getTag();
            int stepPosition = (int) stepsBinding.stepMarker.getTag();
            actions.onStepClick(data.get(item_position).getNextSteps().get(stepPosition));
          }
        });
        containerBaseBinding.container.addView(stepsBinding.getRoot());
      }
      containerBaseBinding.container.setPadding(0,
          100,
          0,
          100);
    }
  }

  static class HeaderHolder extends RecyclerView.ViewHolder {

    TextBaseBinding binding;

    public HeaderHolder(TextBaseBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    /**
     * Applies the header text immediately instead of on the next frame.
     */
    void bindText(String message) {
      binding.setText(message);
      binding.executePendingBindings();
    }
  }

  /**
   * Marked non-recyclable, so RecyclerView never reuses these holders for other positions, and
   * listeners and visibility set during bind stay with this row.
   */
  public static class UserMessageHolder extends RecyclerView.ViewHolder {

    DataItemBinding2 binding;

    public UserMessageHolder(DataItemBinding2 binding) {
      super(binding.getRoot());
      this.binding = binding;
      setIsRecyclable(false);
    }

    void bindItem(DataItem dataItem) {
      binding.setItem(dataItem);
      binding.executePendingBindings();
    }
  }

  public static class CoachMessageHolder extends RecyclerView.ViewHolder {

    OtherBinding binding;

    public CoachMessageHolder(OtherBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
      setIsRecyclable(false);
    }

    /**
     * Pending bindings are executed by onBindViewHolder after the button and bubble setup, not
     * here.
     */
    void bindItem(DataItem dataItem) {
      binding.setItem(dataItem);
    }
  }

  /**
   * Serves both booked sessions and unrecognised view types; only BOOKED_SESSION rows are filled
   * through bindCard.
   */
  public static class DateStripHolder extends RecyclerView.ViewHolder {

    CardItemBindingBase binding;

    public DateStripHolder(CardItemBindingBase binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    void bindCard(CardsItem item_text) {
      binding.setCard(item_text);
    }
  }


}
