/*
 * Turns a shared list of Content messages into RecyclerView rows for a chat screen.
 * getItemViewType maps each item's type, its typing flag, and the extra position just past the
 * list to a numeric view type. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder fills it in. Taps, long presses, seeks and timers are handed to a
 * ChatActionListener, and to an optional ContentActionListener. The caller also holds the items
 * list and the timers map, and this adapter changes both: it adds and removes the typing
 * placeholder and stores the remaining countdown time for each timer.
 */
package app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.Content;
import bot.touchkin.model.SliderModel;
import bot.touchkin.ui.BaseBillingActivity;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.media.ExoPlayer;
import bot.touchkin.utils.AppHelper;
import bot.touchkin.utils.AutoResizeTextView;
import bot.touchkin.utils.BackgroundTintUtils;
import at.blogc.android.views.ExpandableTextView;
import bot.touchkin.utils.ImageCache;
import bot.touchkin.utils.Logger;
import bot.wysa.ascension.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.ui.ChatSettings;
import app.ui.adapters.holders.BannerViewHolder;
import app.ui.adapters.holders.NestedRecyclerViewHolder;
import app.ui.adapters.holders.OptionsViewHolder;
import app.databinding2.ToolsTitleBaseBinding;
import common.ui.binding.BindingAdapters;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by every adapter instance because it is static. showTyping may replace it with a
     * clone of the message it is given, and the typing-removal methods find it in items by
     * equals/identity through contains and indexOf.
     */
    public static Content typingContent = new Content();
    /**
     * Static holder for the trailing padding row. Only its answer container size is read, by the
     * bind of the row at position items.size(), so updateAnswerContainer changes the height of
     * that row in every adapter instance.
     */
    public static Content spaceContent;
    /**
     * Bare holder for separator rows. Binding finds a LinearLayout inside it and fills it with a
     * title view when a separator is shown.
     */
    private static class LinearViewHolder extends RecyclerView.ViewHolder{


        public LinearViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Runs after typingContent's field initializer, so both static placeholders are ready before
     * any adapter is built. The typing flag is what makes getItemViewType choose the typing layout
     * for the placeholder.
     */
    static
    {
        spaceContent = new Content();
        spaceContent.setType("space");
        typingContent.setIsTyping(true);
    }
    private ChatActionListener actionListener;
    /**
     * The same list the caller passed in, not a copy. Adding or removing typingContent here
     * changes the caller's list, and positions in the list match adapter positions up to
     * items.size() - 1.
     */
    private List<Content> items;
    private boolean showProfileImage = true;
    /**
     * A single animation object reused for every row that pops in, rather than a new one per row.
     */
    private ScaleAnimation popAnimation;
    /**
     * Highest position already animated. It starts at -1, so the first bound row, position 0,
     * qualifies.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Guards showTyping against adding the placeholder twice, and lets the removal methods skip
     * all work when no typing row was added.
     */
    private boolean typingActive = false;
    /**
     * When true, updateAnswerContainer ignores the height it is given and uses 700 instead.
     */
    private boolean useFullHeight;
    /**
     * Posts typingTimeout. It is built with the no-argument constructor, so it is tied to the
     * looper of the thread that creates the adapter.
     */
    private Handler handler = new Handler();
    private boolean animationsEnabled = true;
    /**
     * Set true on every countdown tick and false when a countdown finishes. It is never read in
     * the code shown.
     */
    private boolean timerRunning;
    /**
     * Caller-owned map from countdown key (the media value followed by the row position) to the
     * remaining milliseconds. The value 1 marks a timer that has finished, so a rebind shows the
     * done text instead of starting again.
     */
    private Map<String, Long> timers;

    /**
     * The only constructor that sets contentActionListener. Without it, the review thumbs, the
     * science info icon and long-press forwarding for text rows are all skipped.
     */
    public ChatAdapter2(List<Content> items, ChatActionListener actionListener, Map<String, Long> timers, ChatFragment.ContentActionListener contentActionListener) {
        this.items = items;
        this.actionListener = actionListener;
        // Scales from half size to full size on both axes. The pivot is at 0 of the view's width
        // and 1 of its height, so the bubble grows out of its bottom-left corner over 350 ms.
        popAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1f);
        popAnimation.setDuration(350);
        this.contentActionListener = contentActionListener;
        this.timers = timers;
    }


    /**
     * Null when the three-argument constructor is used. Every use in onBindViewHolder checks it
     * first.
     */
    private ChatFragment.ContentActionListener contentActionListener;
    /**
     * Package-visible switch. When it is true, getItemCount drops the extra trailing row, so
     * position items.size() is never bound.
     */
    boolean noTypingRow;

    /**
     * Same setup as the other constructor, but contentActionListener stays null.
     */
    public ChatAdapter2(List<Content> items, ChatActionListener actionListener, Map<String, Long> timers) {
        this.items = items;
        this.actionListener = actionListener;
        popAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1f);
        popAnimation.setDuration(350);
        this.timers = timers;
    }

    /**
     * Uses the position itself as the id, so an item's id changes whenever rows are inserted or
     * removed above it.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Pops a view only when animations are enabled, the flag is true and the position is past
     * every earlier animated one. Callers pass !item.isCurrentUser(), so only rows not sent by the
     * current user animate. For example, after positions 3 and 4 have popped, binding position 2
     * while scrolling back up shows it without animation. A second call for the same position in
     * the same bind does nothing.
     */
    private void animateItem(View v, int position, Context context, boolean userMessage) {
        if (animationsEnabled && position > lastAnimatedPosition && userMessage) {
            v.startAnimation(popAnimation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Fills the compact inline audio player inside the mp3 container. It sets the button icon from
     * the item's playing state, draws the seek bar from the item's stored seek values, and sends
     * seek and play gestures to actionListener with this row's position.
     */
    private void bindAudioPlayer(View cardAudio, Content content, int adapter_position){
        byte playState;
        Context context= cardAudio.getContext();

        SeekBar seekBar = (SeekBar) cardAudio.findViewById(R.id.seek_bar);
        TextView durationText = (TextView)cardAudio.findViewById(R.id.duration_text);
        ImageView playButton = (ImageView)cardAudio.findViewById(R.id.play_mp3_button);
        final ProgressBar progressBar = (ProgressBar)cardAudio.findViewById(R.id.progress_bar_play);

        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(cardAudio.getContext(), R.color.light_theme), android.graphics.PorterDuff.Mode.MULTIPLY);
        
        if(content.isPlaying() != null) {
            String isPlay = content.isPlaying();
            // Chooses the case by the string's hash, then each case checks the text with equals.
            // If the text does not match, control falls through to the next case's check and
            // finally to default, which gives -1. A null state skips all of this through the else
            // branch.
            switch (isPlay.hashCode()) {
                case 76887510:
                    if (isPlay.equals("Pause")) {
                        playState = 1;
                        break;
                    }
                case 224418830:
                    if (isPlay.equals("PLAYING")) {
                        playState = 0;
                        break;
                    }
                case 1775178724:
                    if (isPlay.equals("PREPARING")) {
                        playState = 2;
                        break;
                    }
                default:
                    playState = -1;
                    break;
            }
            // 0 shows the pause icon, 1 shows the play icon, and 2 hides the button behind a
            // spinner while loading. Any other value only sets the pause icon and leaves
            // visibility as it was.
            switch (playState){
                case 0:
                    progressBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.drawable.pause_bubble);
                    break;
                case 1:
                    progressBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.drawable.play_bubble);
                    break;
                case 2:
                    progressBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    playButton.setImageResource(R.drawable.pause_bubble);
                    break;
                default:
                    playButton.setImageResource(R.drawable.pause_bubble);
            }
        } else {
            playButton.setImageResource(R.drawable.pause_bubble);
        }

        BackgroundTintUtils.applyTint(ContextCompat.getColor(context,R.color.lite_grey), playButton);

        seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(context,R.color.lite_grey), PorterDuff.Mode.SRC_IN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            seekBar.getThumb().setColorFilter(ContextCompat.getColor(context,R.color.lite_grey), PorterDuff.Mode.SRC_IN);
        // The seek bar's maximum and its current progress both come from the item, so the caller
        // must keep getProgressSeek and getSeekbar on the same scale.
        seekBar.setMax(content.getProgressSeek());
        seekBar.setProgress(content.getSeekbar());
        // Touch tracking is forwarded only at its start and its end. Progress changes while
        // dragging are ignored, so playback jumps once, to the final thumb position.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                actionListener.onSeekStart();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                actionListener.seekTo(seekBar.getProgress());
            }
        });
        durationText.setText(content.getSeekbarText());
        // The button carries the row position under a keyed tag and the Content under the default
        // tag. The click handler reads both back from the view, not from variables captured here.
        playButton.setTag(R.string.position,adapter_position);
        playButton.setTag(content);
        // Marks the item as preparing and rebinds the row first, so the spinner appears before
        // actionListener.playAudio is asked to start the track.
        playButton.setOnClickListener(v -> {
            Content content1 = (Content)v.getTag();
            content1.setPlaying("PREPARING");
            int position = (int)v.getTag(R.string.position);
            notifyItemChanged(position);
            actionListener.playAudio("Auto",content1.getValue(),content1,position);
        });
    }

    /**
     * True only for the extra position one past the last list item, which becomes the trailing
     * space row.
     */
    private boolean isTypingIndex(int position) {
        return (position == items.size());
    }

    public void setAnimationsEnabled(boolean animationsEnabled) {
        this.animationsEnabled = animationsEnabled;
    }

    /**
     * Cancels the pending typing status, takes the placeholder out of items and redraws the whole
     * list. If typing was never shown, nothing happens.
     */
    public void hideTyping() {
        if (typingActive) {
            handler.removeCallbacks(typingTimeout);
            if (items.contains(typingContent)) {
                items.remove(typingContent);
                typingActive = false;
                // Refreshes every row. removeTypingWithNotify refreshes just the one row instead.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Like hideTyping, but tells the RecyclerView that a single row was removed, so the rows below
     * it can animate up.
     */
    public void removeTypingWithNotify(boolean isRemoved) {
        if (typingActive) {
            handler.removeCallbacks(typingTimeout);
            if (items.contains(typingContent)) {
                // The index is read before the removal, because after remove the placeholder can
                // no longer be found. notifyItemRemoved needs the position it held.
                int position = items.indexOf(typingContent);
                items.remove(typingContent);
                typingActive = false;
                notifyItemRemoved(position);
            }
        }
    }


    /**
     * Removes the placeholder and cancels the timeout without telling the RecyclerView. The caller
     * must notify the adapter itself afterwards so the view matches the list again.
     */
    public void removeTypingSilently(boolean isRemoved) {
        if (typingActive) {
            handler.removeCallbacks(typingTimeout);
            if (items.contains(typingContent)) {
                int position = items.indexOf(typingContent);
                items.remove(typingContent);
                typingActive = false;
            }
        }
    }

    /**
     * URLSpan subclass that sends a link tap to actionListener.openUrl, instead of URLSpan's
     * default behavior of starting an ACTION_VIEW intent.
     */
    private class LinkSpan extends URLSpan {

        private LinkSpan(String url) {
            super(url);
        }

        /**
         * A span with no URL is ignored rather than passed on.
         */
        @Override
        public void onClick(View widget) {
            String url = getURL();
            if (url != null) {
                actionListener.openUrl(url);
            }
        }
    }

    /**
     * Loads the item's value as a Bitmap through Glide. ShareImageTarget receives the decoded
     * image together with the adapter, item, activity, flow name and context.
     */
    public void loadBitmap(Context context, Content content, BaseBillingActivity activity, String chatFlow, View floatingButton) {
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context).asBitmap();
        bitmapRequestBuilder.load(content.getValue());

        bitmapRequestBuilder.into(
                new ShareImageTarget(this, content, activity, chatFlow, context));
    }

    /**
     * Stores the new height on the shared spaceContent and redraws the trailing row so its bind
     * applies it. With useFullHeight set, the height given is replaced by 700.
     */
    public void updateAnswerContainer(int height) {
        if (useFullHeight) {
            spaceContent.setAnswerContainerSize(700);
        } else {
            spaceContent.setAnswerContainerSize(height);
        }
        // items.size() is the position of the trailing space row. This has an effect only while
        // noTypingRow is false, because otherwise that row does not exist.
        notifyItemChanged(items.size());
    }

    /**
     * One row per item, plus the trailing space row unless noTypingRow is set. An empty list still
     * has one row.
     */
    @Override
    public int getItemCount() {
        return items.size() + (noTypingRow? 0:1);
    }

    /**
     * Adds a typing row at the end of items and schedules typingTimeout to run after 20000 ms. It
     * does not notify the RecyclerView, so the caller must do that. A second call while typing is
     * already active does nothing.
     */
    public void showTyping(Content content) {
        if (!typingActive) {
            handler.postDelayed(typingTimeout, 20000);
            if(content != null){
                // Cloning lets the placeholder take over fields of the given message. If cloning
                // fails, the earlier placeholder stays in use and the failure is only logged.
                try {
                    typingContent = (Content) content.clone();
                }catch (CloneNotSupportedException clone){
                    Logger.log("Exception",clone.getMessage());
                }
            }
            typingContent.setIsTyping(true);
            // The placeholder goes in before the trailing space row, so the space row stays last.
            items.add(typingContent);
            typingActive = true;
        }
    }


    public void setUseFullHeight(boolean useFullHeight) {
        this.useFullHeight = useFullHeight;
    }

    /**
     * Checks conditions in a fixed order: the position past the list, then the typing flag, then
     * the item's type string. Empty, null or unrecognized types all fall through to the plain text
     * type 8354. For example, an item of type "energy_level" becomes 8354 and is converted during
     * binding, and "cards" with subtype "custom" gives 2346 rather than 2344.
     */
    @Override
    public int getItemViewType(int position) {

        if (isTypingIndex(position))
            return 3311;
        else if (items.get(position).isTyping())
            return 2323;
        else if (!TextUtils.isEmpty(items.get(position).getType()) && items.get(position).getType().equals("text"))
            return 8354;
        else if (!TextUtils.isEmpty(items.get(position).getType()) && items.get(position).getType().equals("replay"))
            return 3847;
        else if (!TextUtils.isEmpty(items.get(position).getType()) && items.get(position).getType().equals("banner"))
            return 3312;
        else if (!TextUtils.isEmpty(items.get(position).getType()) && items.get(position).getType().equals("image_icon"))
            return 3542;

        else if (!TextUtils.isEmpty(items.get(position).getType()) && items.get(position).getType().equals("cards")) {
            if (!TextUtils.isEmpty(items.get(position).getSubType()) && items.get(position).getSubType().equals("custom"))
                return 2346;
            else return 2344;
        }
        else if (!TextUtils.isEmpty(items.get(position).getType()) && items.get(position).getType().equals("locked_cards"))
            return 2345;
        else if (!TextUtils.isEmpty(items.get(position).getType()) && items.get(position).getType().equals("media")) {
            return 3342;
        }
        else if (!TextUtils.isEmpty(items.get(position).getType()) && items.get(position).getType().equals("separator"))
            return 9534;
        else if (!TextUtils.isEmpty(items.get(position).getType()) && items.get(position).getType().equals("ask_name"))
            return 9090;
        else if (!TextUtils.isEmpty(items.get(position).getType()) && items.get(position).getType().equals("select_options"))
            return 9091;
        // Used for "text", "space", unknown types and empty types.
        return 8354;

    }

    /**
     * Several view types share one layout and holder. Types not listed here, such as 8354, 3847,
     * 3542, 3342 and 9090, all get the generic chat_item holder, whose content is chosen during
     * binding.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view;

        switch (viewType) {
            // Regular cards, locked cards and custom cards all use the nested recycler. Binding
            // decides which card adapter variant is attached.
            case 2344:
            case 2345:
            case 2346:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.nested_recycler_view, viewGroup, false);
                return new NestedRecyclerViewHolder<>(view);

            case 3312:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_banner, viewGroup, false);
                return new BannerViewHolder(view);
            case 9091:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.input_options, viewGroup, false);
                return new OptionsViewHolder(view);

                case 9534:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.linear_layout,viewGroup,false);
                return new LinearViewHolder(view);

                // Typing rows and the trailing space row both use SpaceViewHolder but inflate
                // different layouts. Only the typing layout is expected to contain a profile
                // image.
                case 2323:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_typing, viewGroup, false);
                return new SpaceViewHolder(view);

                case 3311:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_space, viewGroup, false);
                return new SpaceViewHolder(view);

                case 8889:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_tools_started_item,viewGroup,false);
                return new ToolViewHolder(view);

                default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_item, viewGroup, false);
                return new ChatItemViewHolder(view);
        }
    }

    /**
     * Chooses the right-side bubble shape for the current user's message from its neighbors. For
     * example, in [bot, me, me, bot], position 1 follows a bot message and gets the plain bubble,
     * while position 2 follows one of the user's messages and precedes a bot message, so it gets
     * the end piece. Position 0 returns early, which keeps position - 1 from indexing below zero.
     */
    private void setBubbleBackground(TextView messageView, int position) {
        if(position == 0) {
            messageView.setBackgroundResource(R.drawable.right_chat_bg);
            return;
        }
        // The size check keeps position + 1 inside items. When there is no next item, the choice
        // falls to the middle or plain branches.
        if(items.size() > position + 1 && !items.get(position + 1).isCurrentUser() && items.get(position-1).isCurrentUser()) {
            messageView.setBackgroundResource(R.drawable.right_cb_end);
        } else if(items.get(position-1).isCurrentUser()) {
            messageView.setBackgroundResource(R.drawable.right_cb_middle);
        } else {
            messageView.setBackgroundResource(R.drawable.right_chat_bg);
        }
    }

    /**
     * Holder for the typing and trailing space rows. profileImageView is null when the inflated
     * layout has no profile image.
     */
    private class SpaceViewHolder extends RecyclerView.ViewHolder {
        View profileImageView;

        public SpaceViewHolder(View view) {
            super(view);
            profileImageView = view.findViewById(R.id.profile_image);
        }
    }

    /**
     * Generic message holder. Each bind empties itemLayout and adds one freshly inflated bubble
     * layout to it.
     */
    public static class ChatItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;

        public ChatItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.chat_item_layout);
        }


    }

    /**
     * Holds the title and background views of the tool started layout. The image view is looked up
     * but not kept.
     */
    private class ToolViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        View backgroundView;

        public ToolViewHolder(View view) {
            super(view);
            titleView = (TextView)view.findViewById(R.id.tools_title);
            ImageView imageView = (ImageView)view.findViewById(R.id.tool_image);
            backgroundView = (View)view.findViewById(R.id.start_new_tool_background);
        }

    }
    /**
     * Handles special row types first, each ending in its own return, then options rows, then
     * builds one message bubble for generic rows based on sender, reply state and media type.
     * Everything runs inside one try block, so any exception, including a failed cast, is logged
     * under CHAT_ADAPTER and leaves the row only partly filled.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder rec, int position) {

        try {
            final Context context = rec.itemView.getContext();

            // The cast fails for any context that is not a BaseBillingActivity, and the catch
            // below then skips the whole bind.
            BaseBillingActivity baseBillingActivity = (BaseBillingActivity) context;
            // Taken from the holder, not recomputed. Later the switch may change this local copy,
            // so a current user's media is shown as an image.
            int itemViewType = rec.getItemViewType();

            if(getItemViewType(position) == 8889) {
                final ToolViewHolder toolViewHolder = (ToolViewHolder) rec;
                
                toolViewHolder.backgroundView.setBackground(ContextCompat.getDrawable(context, R.drawable.button_round));


                if(items.get(position).getTitle() != null) {
                    toolViewHolder.titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    toolViewHolder.titleView.setText(items.get(position).getTitle());
                }


            } else if (getItemViewType(position) == 2323) {// Typing view type
                // The profile slot is hidden and shrunk to 35 by 2 pixels. When a profile view
                // exists, binding stops here. Otherwise control continues and returns at the
                // ChatItemViewHolder check.
                final SpaceViewHolder spv = (SpaceViewHolder) rec;

                if (spv.profileImageView != null) {
                    spv.profileImageView.setVisibility(View.INVISIBLE);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(35, 2);

                    spv.profileImageView.setLayoutParams(layoutParams);
                    return;
                }
            } else if (getItemViewType(position) == 9534){ //separator view type
                
                // A separator is drawn only when ChatApplication.isNeverEnabled() is true and the
                // item has a title. Otherwise the row returns without touching the layout.
                if (!ChatApplication.isNeverEnabled()) {
                    
                    return;
                }else if (TextUtils.isEmpty(items.get(position).getTitle())){

                    return;
                }else {

                    final LinearViewHolder linearViewHolder = (LinearViewHolder) rec;
                    final RecyclerView.ViewHolder viewHolder = linearViewHolder;

                    LinearLayout layout = viewHolder.itemView.findViewById(R.id.linearLayout);
                    // Old children are cleared before the title view is added, so a recycled
                    // separator shows one title instead of piling them up.
                    layout.removeAllViews();

                    ToolsTitleBaseBinding pson = (ToolsTitleBaseBinding) DataBindingUtil.inflate(LayoutInflater.from(viewHolder.itemView.getContext()), R.layout.chat_tools_started_item, null, false);
                    pson.titleText.setText(items.get(position).getTitle());

                    layout.setPadding(0, 30, 0, 30);
                    layout.addView(pson.getRoot());
                }
            } else if(getItemViewType(position) == 3311){ // trailing space row
                ((LinearLayout)((SpaceViewHolder)rec).itemView).getLayoutParams().height = spaceContent.getAnswerContainerSize();
                // The trailing row's height was just set from spaceContent, which
                // updateAnswerContainer keeps current.
                return;
            } else if(getItemViewType(position) == 2344 || getItemViewType(position) == 2345 || getItemViewType(position) == 2346) {
                // Each bind creates a new card adapter. The boolean picks the custom variant only
                // for type 2346. A NullPointerException while wiring it is logged and the row is
                // left as it is.
                try {
                    NestedRecyclerViewHolder nestedRoot = (NestedRecyclerViewHolder) rec;
                    nestedRoot.adapter = ChatCardsAdapter.newInstance(getItemViewType(position) == 2346);
                    ((ChatCardsAdapter) nestedRoot.adapter).setActionListener(actionListener);
                    nestedRoot.recyclerView.setAdapter(nestedRoot.adapter);
                    ((ChatCardsAdapter) nestedRoot.adapter).setElements(items.get(position).getElements());
                }catch (NullPointerException e){
                    Logger.log("Exception", e.getMessage());
                }
                return;
            }else if (getItemViewType(position) == 3312) {
                // Fills the banner from the item: image, texts, session count, duration,
                // requirement icons, and up to two buttons.
                BannerViewHolder bannerHolder = (BannerViewHolder) rec;
                Content content = items.get(position);
                Content.Requirement requirement = content.getRequirement();
                bot.touchkin.utils.AppHelper.loadImage(bannerHolder.bannerImage, BindingAdapters.resolveUrl(content.getImageUrl()), true);
                bannerHolder.titleText.setText(content.getTitle());
                bannerHolder.subTitleText.setText(content.getSubTitle());
                bannerHolder.descriptionText.setText(content.getDescription());
                bannerHolder.sessionCountText.setText(String.format("Session Done: %d", content.getTaskCount()));
                // A null time hides the duration label and a present time is shown as minutes.
                if (requirement.getTime() != null)
                    bannerHolder.durationText.setText(String.format("%d min", requirement.getTime()));
                else
                    bannerHolder.durationText.setVisibility(View.GONE);
                bannerHolder.activityIcon.setVisibility(requirement.getActivity() ? View.VISIBLE : View.GONE);
                bannerHolder.headphoneIcon.setVisibility(requirement.getHeadphone() ? View.VISIBLE : View.GONE);
                bannerHolder.scienceButton.setVisibility(View.GONE);
                boolean hasLink = false;
                // A "science_popup" button needs a payload with "next_question_id" before it is
                // shown. For "web_url" buttons each one overwrites the link button's text and
                // tags, so the last one in the list wins. Any other type is skipped here.
                if (content.getButtons() != null)
                    for (SliderModel.ActionButtons button : content.getButtons()) {
                        if (button.getType().equals("science_popup") && button.getPayload() != null && button.getPayload().containsKey("next_question_id")) {
                            bannerHolder.scienceButton.setText(button.getTitle());
                            bannerHolder.scienceButton.setTag(R.string.object_key, content);
                            bannerHolder.scienceButton.setTag(button);
                            bannerHolder.scienceButton.setVisibility(View.VISIBLE);
                            bannerHolder.scienceButton.setOnClickListener(buttonClickListener);
                            continue;
                        }
                        if (button.getType().equals("web_url")) {
                            bannerHolder.linkButton.setText(button.getTitle());
                            bannerHolder.linkButton.setOnClickListener(buttonClickListener);
                            bannerHolder.linkButton.setTag(R.string.object_key, content);
                            bannerHolder.linkButton.setTag(button);
                            hasLink = true;
                        }
                    }
                // The link button is enabled and shown only when at least one web_url button was
                // found.
                bannerHolder.linkButton.setEnabled(hasLink);
                if (!hasLink)
                    bannerHolder.linkButton.setVisibility(View.GONE);
                else
                    bannerHolder.linkButton.setVisibility(View.VISIBLE);
                return;
            }
            // Rebuilds one option view per button. Holders are recycled, so the container is
            // emptied first.
            if (rec instanceof OptionsViewHolder) {
                final OptionsViewHolder holder = (OptionsViewHolder) rec;
                holder.optionsContainer.removeAllViews();
                for (int i = 0; i < items.get(position).getButtons().size(); i++) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    AutoResizeTextView autoResizeTextView = (AutoResizeTextView) inflater.inflate(R.layout.option_text, null);
                    autoResizeTextView.setText(items.get(position).getButtons().get(i).getTitle());
                    // Each option gets weight 1, so extra space in the container is split evenly
                    // among the options.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    params.setMargins(5, 5, 5, 5);

                    autoResizeTextView.setLayoutParams(params);
                    holder.optionsContainer.addView(autoResizeTextView);
                    autoResizeTextView.setTag(items.get(position).getButtons().get(i));
                    autoResizeTextView.setOnClickListener(v -> {
                        SliderModel.ActionButtons button = (SliderModel.ActionButtons)v.getTag();
                        actionListener.onOptionSelected(button);
                    });
                }
            }

            // Options rows, typing rows without a profile image and tool rows end here. Only
            // generic message rows go on to build a bubble.
            if (!(rec instanceof ChatItemViewHolder))
                return;

            ChatItemViewHolder holder = (ChatItemViewHolder) rec;

            // A recycled holder still contains the bubble of its previous item, so it is cleared
            // before the new frame is added.
            holder.itemLayout.removeAllViews();

            FrameLayout frameLayout;
            LayoutInflater inflater = LayoutInflater.from(context);
            Content item = items.get(position);


            // The current user's messages use the right-side layout. Reply items and bot items
            // choose among the left-side layouts below.
            if (item.isCurrentUser()) {

                frameLayout = (FrameLayout) inflater.inflate(R.layout.chat_item_right, holder.itemLayout, false);
                TextView myMessage = (TextView) frameLayout.findViewById(R.id.message);
                setBubbleBackground(myMessage, position);
            } else {
                // Reply rows show an expandable text. Text longer than 100 characters is cut to
                // its first 100 characters plus " ..." and the expand icon appears. For example, a
                // 150-character reply first shows 100 characters.
                if (itemViewType == 3847) {
                    frameLayout = (FrameLayout) inflater.inflate(R.layout.chat_reply_item, holder.itemLayout, false);
                    ExpandableTextView expandableTextView = (ExpandableTextView) frameLayout.findViewById(R.id.text_reply);

                    LinearLayout expand_container = frameLayout.findViewById(R.id.expand_container);
                    expandableTextView.setInterpolator(new OvershootInterpolator());
                    String value = item.getReplay();
                    final ImageView expand_icon = (ImageView) frameLayout.findViewById(R.id.expand_icon);

                    if (value.length() > 100) {
                        expand_icon.setVisibility(View.VISIBLE);


                        value = value.substring(0, Math.min(value.length(), 100))
                                .concat(" ...");
                    } else {
                        expand_icon.setVisibility(View.INVISIBLE);
                    }
                    expandableTextView.setText(value);
                    expand_container.setTag(item.getReplay());
                    // The full reply text is kept as the container's tag. When collapsed, a tap
                    // shows the full text, switches the icon to the collapse image and expands.
                    // When expanded, a tap puts back the cut text and collapses.
                    expand_container.setOnClickListener(v -> {
                        String s = (String) v.getTag();
                        String _s = s;

                        if (_s.length() > 100) {
                            _s = _s.substring(0, Math.min(_s.length(), 100));
                            _s = _s.concat(" ...");
                        }
                        expand_icon.setImageResource(expandableTextView.isExpanded() ? R.drawable.expand : R.drawable.collaps);
                        expandableTextView.setText(expandableTextView.isExpanded() ? _s : s);
                        expandableTextView.toggle();
                    });
                } else if (item.isFirst()) {

                    // The first left message keeps the default left layout. Last and middle
                    // messages hide their profile image.
                    frameLayout = (FrameLayout) inflater.inflate(R.layout.chat_item_left, holder.itemLayout, false);
                } else if (item.isLast()) {
                    frameLayout = (FrameLayout) inflater.inflate(R.layout.chat_item_left_last, holder.itemLayout, false);
                    View profileImage = frameLayout.findViewById(R.id.profile_image);
                    if (profileImage != null) {
                        profileImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    frameLayout = (FrameLayout) inflater.inflate(R.layout.chat_item_left_middle, holder.itemLayout, false);
                    View profileImage = frameLayout.findViewById(R.id.profile_image);
                    if (profileImage != null) {
                        profileImage.setVisibility(View.INVISIBLE);
                    }
                }

                // When showProfileImage is set, the profile slot is hidden and reduced to a 35 by
                // 2 pixel placeholder, whatever the left layout was.
                View profileImage = frameLayout.findViewById(R.id.profile_image);
                if (showProfileImage && profileImage != null) {
                    profileImage.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(35, 2);
                    profileImage.setLayoutParams(layoutParams);
                }
            }

            TextView myMessage = (TextView) frameLayout.findViewById(R.id.message);
            ImageView imageView = (ImageView) frameLayout.findViewById(R.id.item_image);

            // Clears any image left over in the reused image view for the current user's messages.
            if (item.isCurrentUser()) {
                imageView.setImageBitmap(null);
            }


            RelativeLayout rlMediaView = (RelativeLayout) frameLayout.findViewById(R.id.image_view_container);
            RelativeLayout rlMP3View = (RelativeLayout) frameLayout.findViewById(R.id.mp3_container);
            TextView textLabel = (TextView) frameLayout.findViewById(R.id.image_text);
            ImageView messageImageView = (ImageView) rlMediaView.findViewById(R.id.message_image);
            // A current user's media is shown through the simple image path, not the media player
            // path.
            if (item.isCurrentUser() && itemViewType == 3342) {
                itemViewType = 3542;
            }
            switch (itemViewType){

                // Image icon rows show only the image. A URL value opens the content on tap.
                // Otherwise a file is loaded from ImageCache by its signature, and with neither
                // the image is cleared.
                case 3542:
                    myMessage.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.getValue())) {
                        AppHelper.loadImage(imageView, BindingAdapters.resolveUrl(item.getValue()), true);
                        holder.itemLayout.setTag(item);
                        holder.itemLayout.setOnClickListener(v -> {
                            Content tag = (Content) v.getTag();

                            actionListener.openContent(tag);
                        });
                    } else if (item.getFile() != null) {
                        ImageCache imgCache = ImageCache.getInstance(context);
                        imgCache.loadSmile(item.getSignature(), imageView);
                    } else {
                        imageView.setImageBitmap(null);
                    }

                    holder.itemLayout.addView(frameLayout);
                    animateItem(imageView, position, context, !item.isCurrentUser());
                    break;
                case 3342:
                    ImageView shareIcon = frameLayout.findViewById(R.id.share_image);
                    // The share icon appears only for shareable items and carries the item's
                    // question id into ContentClickListener.
                    if(shareIcon != null && item.isShareable()){
                        String question_id = item.getQuestionId();
                        shareIcon.setVisibility(View.VISIBLE);
                        shareIcon.setOnClickListener(new ContentClickListener(this, context, item, baseBillingActivity, question_id));
                    } else if(shareIcon != null) {
                        shareIcon.setVisibility(View.GONE);
                    }
                    rlMediaView.setVisibility(View.VISIBLE);
                    myMessage.setVisibility(View.GONE);
                    textLabel.setVisibility(View.GONE);
                    // Non-audio media with a positive duration, or already marked done, shows a
                    // countdown label. The key joins value and position, so "clip.mp4" at position
                    // 3 becomes "clip.mp43" and the same media at another position gets its own
                    // timer.
                    if(!item.getValue().matches(".+\\.mp3$")) {
                        if ((item.getDuration() != null && item.getDuration() > 0) || item.isDone()) {
                            textLabel.setVisibility(View.VISIBLE);
                            String key = item.getValue() + position;
                            startCountdown(textLabel, item, key);
                        }
                    }

                    messageImageView.setVisibility(View.VISIBLE);
                    int width = messageImageView.getLayoutParams().width,
                            height= messageImageView.getLayoutParams().height;

                    String imgUrl=item.getValue();
                    // The regex reads the video id that follows "watch?v=", "/videos/" or
                    // "embed/", and stops at #, & or ?. For example, "watch?v=abc123&t=5" gives
                    // "abc123", which is used to build the thumbnail address. With no match, the
                    // original value stays as the image.
                    if (item.getValue().contains("youtube")){
                        Pattern p = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                        Matcher m = p.matcher(item.getValue());
                        if(m.find()){
                            rlMediaView.findViewById(R.id.play_button).setVisibility(View.VISIBLE);

                            imgUrl="https://img.youtube.com/vi/"+m.group()+"/0.jpg";
                            textLabel.setVisibility(View.VISIBLE);
                            textLabel.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                            textLabel.setText(R.string.tap_to_watch);
                        }
                        // Long press opens the media using the Content attached to itemLayout's
                        // tag further down in this case, not a variable captured here.
                        holder.itemLayout.setOnLongClickListener(view -> {
                            Content tag = (Content)view.getTag();
                            actionListener.openMedia(tag.getValue(),true);
                            return true;
                        });

                    }else if (item.getValue().matches(".+\\.mp4$")){
                        // An mp4 is shown by its thumbnail, named by replacing every ".mp4" in the
                        // value with ".jpg". For example, "v/clip.mp4" becomes "v/clip.jpg".
                        rlMediaView.findViewById(R.id.play_button).setVisibility(View.VISIBLE);
                        imgUrl=item.getValue().replace(".mp4",".jpg");
                    }else if(item.getValue().matches(".+\\.mp3$")){
                        // Audio hides the image container and uses the mp3 container. A null or
                        // "fullscreen" play mode shows the full card. Any other mode shows the
                        // compact inline player.
                        rlMediaView.setVisibility(View.GONE);
                        rlMP3View.setVisibility(View.VISIBLE);
                        View fullScreen = rlMP3View.findViewById(R.id.type_one);
                        View constrainedWidth = rlMP3View.findViewById(R.id.type_two);
                        if(item.getPlayMode() == null || item.getPlayMode().equals("fullscreen")){
                            fullScreen.setVisibility(View.VISIBLE);
                            constrainedWidth.setVisibility(View.GONE);
                            TextView title = (TextView)rlMP3View.findViewById(R.id.title_audio_card);
                            TextView subtitle = (TextView)rlMP3View.findViewById(R.id.sub_title_audio_card);
                            TextView duration = (TextView)rlMP3View.findViewById(R.id.duration_audio_card);
                            title.setText(item.getTitle());
                            subtitle.setText(item.getSubTitle());
                            duration.setText(String.format("%d min",item.getDuration()));
                            rlMP3View.setTag(item);
                            // Opens the ExoPlayer activity with the Content as a serializable
                            // extra. The play_pause view is shared under the transition name
                            // "appcard", which requires the context to be an Activity.
                            rlMP3View.setOnClickListener(view -> {
                                Content content = (Content)view.getTag();
                                Intent intent = new Intent(context,ExoPlayer.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("CONTENT", content);
                                intent.putExtras(bundle);
                                View playButton = view.findViewById(R.id.play_pause);
                                View container = view.findViewById(R.id.type_one);
                                Pair<View, String> pair = new Pair<>(playButton,"appcard");
                                ActivityOptionsCompat option = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,pair);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    context.startActivity(intent,option.toBundle());
                                } else {
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            // The compact player is bound with this row's position so its play
                            // button can rebind the row.
                            fullScreen.setVisibility(View.GONE);
                            constrainedWidth.setVisibility(View.VISIBLE);
                            bindAudioPlayer(rlMP3View,item,position);
                        }
                    }
                    else if (!item.getValue().contains(".jpg") && !item.getValue().contains(".jpeg") && !item.getValue().contains(".png") && !item.getValue().contains(".gif")) {
                        // A value without a jpg, jpeg, png or gif extension is treated as video.
                        // It gets a play button and the "tap to watch" label, and uses the item's
                        // thumbnail when one exists.
                        rlMediaView.findViewById(R.id.play_button).setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(item.getThumbnail())) {
                            imgUrl = item.getThumbnail();
                        }
                        textLabel.setVisibility(View.VISIBLE);
                        textLabel.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                        textLabel.setText(R.string.tap_to_watch);
                    }
                    // The value matching AppHelper.serverDownResKey is replaced by a local
                    // drawable resource. Any other value is loaded as a URL.
                    AppHelper.loadImageFromSource(messageImageView, imgUrl.equals(AppHelper.serverDownResKey) ? Integer.valueOf(R.drawable.server_down) : imgUrl, true);

                    holder.itemLayout.addView(frameLayout);
                    holder.itemLayout.setTag(item);

                    // Audio rows get no tap handler here, because the card click or the inline
                    // player handles them.
                    if (!item.getValue().matches(".+\\.mp3$")) {
                        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Content tag = (Content)view.getTag();
                                actionListener.openContent(tag);
                            }
                        });
                    }

                    animateItem(messageImageView, position, context, !item.isCurrentUser());
                    TextView btn_cntrl= (TextView) frameLayout.findViewById(R.id.via_);
                    if (!TextUtils.isEmpty(item.getSrc())) {
                        btn_cntrl.setText(item.getSrc());
                        btn_cntrl.setVisibility(View.VISIBLE);
                    }

                    break;
                case 3847:
                case 8354:
                    // Converts a numeric energy level into one of six emoji strings: 15 or less,
                    // under 40, under 60, under 70, under 80, or anything higher. For example,
                    // "65" falls in the fourth band. The item is changed to type "text" so later
                    // binds show the stored emoji directly. A value that is not a number is logged
                    // and left unchanged.
                    if (item.getType().equals("energy_level")) {
                        try {
                            int val = Integer.parseInt(item.getValue());
                            String emoji;

                            if (val <= 15) emoji = "\uD83D\uDE1E";
                            else if (val < 40) emoji = "\uD83D\uDE15";
                            else if (val < 60) emoji = "\uD83D\uDE10";
                            else if (val < 70) emoji = "\uD83D\uDE0C";
                            else if (val < 80) emoji = "\uD83D\uDE42";
                            else emoji = "\uD83D\uDE01";
                            item.setValue(emoji);
                            item.setType("text");
                        } catch (NumberFormatException n) {
                            Logger.log("Exception", n.getMessage());
                        }
                    }

                    myMessage.setVisibility(View.VISIBLE);

                    if (contentActionListener != null) {

                        // With review enabled, a long press on text passes the item and its frame
                        // to the listener with true. Bot messages also get a review icon that
                        // passes false.
                        if (!ChatSettings.reviewDisabled) {
                            myMessage.setTag(R.string.value, frameLayout);

                            // The listener reads items at the position captured when the row was
                            // bound, so it depends on the row being rebound whenever rows above it
                            // move.
                            myMessage.setOnLongClickListener(view -> {
                                contentActionListener.onContentLongPress(items.get(position),
                                        (View) view.getTag(R.string.value), true);
                                return true;
                            });

                            if (!item.isCurrentUser()) {
                                ImageView review = frameLayout.findViewById(R.id.review);
                                review.setVisibility(View.VISIBLE);
                                review.setTag(R.string.value, frameLayout);
                                review.setOnClickListener(view -> contentActionListener.onContentLongPress(items.get(position),
                                        (View) view.getTag(R.string.value), false));

                                // The review icon stays visible only for the item at items.size()
                                // - 2, or for an item that already has a review status. For
                                // example, with 10 items, position 8 qualifies. A last item with
                                // no status is hidden anyway.
                                boolean hasLastValue = items.size() - 2 == position || item.getEmojiStatus() != 0;

                                if (!hasLastValue) {
                                    review.setVisibility(View.GONE);

                                } else {
                                    if (item.isLast() && item.getEmojiStatus() == 0) {
                                        review.setVisibility(View.GONE);
                                    }

                                    // Status 1 shows the thumbs-up image and status 2 the
                                    // thumbs-down image, both on the same background shape. Status
                                    // 0 keeps the layout's default icon.
                                    if (item.getEmojiStatus() == 1) {
                                        review.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                                        review.setBackgroundResource(R.drawable.shape);
                                    } else if (item.getEmojiStatus() == 2) {
                                        review.setImageResource(R.drawable.ic_thumb_down_black_24dp);
                                        review.setBackgroundResource(R.drawable.shape);
                                    }
                                }
                            }
                        } else {
                            myMessage.setTag(R.string.value, frameLayout);

                            myMessage.setOnLongClickListener(view -> {
                                ChatApplication.logNamedEvent("MESSAGE_LONG_PRESSED");
                                contentActionListener.onContentLongPress(items.get(position),
                                        (View) view.getTag(R.string.value), true);
                                return true;
                            });
                        }
                    } else {
                        myMessage.setOnLongClickListener(view -> {
                            ChatApplication.logNamedEvent("MESSAGE_LONG_PRESSED");
                            return true;
                        });
                    }

                    // The info icon stays in the layout but is INVISIBLE rather than GONE when
                    // there is no science content, so the bubble keeps the same width.
                    if (!item.isCurrentUser() && contentActionListener != null) {
                        ImageView info = frameLayout.findViewById(R.id.science_pop);
                        info.setOnClickListener(view -> contentActionListener.onWhyRequested(items.get(position)));
                        info.setVisibility(item.hasScienceContent() ? View.VISIBLE : View.INVISIBLE);
                    }

                    messageImageView.setVisibility(View.GONE);

                    // An edited text, when present, is shown instead of the original value.
                    if (TextUtils.isEmpty(item.getEdited())) {
                        myMessage.setText(item.getValue());
                    } else {
                        myMessage.setText(item.getEdited());
                    }

                    if (!TextUtils.isEmpty(item.getValue()) && item.getValue().contains("Privacy")) {
                        SpannableString spanString = new SpannableString(item.getValue());
                        // Fixed character indexes into the message value. The span that opens info
                        // page 12 with type "Privacy Policy" covers indexes 28 to 42, and the one
                        // opening page 11 with type "Terms" covers 47 to 53. A value shorter than
                        // 53 characters makes setSpan throw, which the outer catch logs.
                        int[] nameStarts = {28, 42};
                        int[] privacyStarts = {47, 53};
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            public void onClick(View widget) {

                                Bundle params = new Bundle();
                                params.putString("TYPE", "Terms");
                                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("ONBOARDING_FAQ_SEEN", params));
                                actionListener.openInfoPage(11, "WYSA_CHAT");
                            }
                        };
                        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
                            public void onClick(View widget) {
                                Bundle params = new Bundle();
                                params.putString("TYPE", "Privacy Policy");
                                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent("ONBOARDING_FAQ_SEEN", params));
                                actionListener.openInfoPage(12, "WYSA_CHAT");
                            }
                        };

                        spanString.setSpan(clickableSpanPrivacy, nameStarts[0], nameStarts[1], 0);
                        spanString.setSpan(clickableSpan, privacyStarts[0], privacyStarts[1], 0);
                        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.org)), nameStarts[0], nameStarts[1], 0);
                        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.org)), privacyStarts[0], privacyStarts[1], 0);
                        spanString.setSpan(new UnderlineSpan(), nameStarts[0], nameStarts[1], 0);
                        spanString.setSpan(new UnderlineSpan(), privacyStarts[0], privacyStarts[1], 0);
                        // LinkMovementMethod is needed for the ClickableSpans to receive taps at
                        // all.
                        myMessage.setMovementMethod(LinkMovementMethod.getInstance());
                        myMessage.setText(spanString, TextView.BufferType.SPANNABLE);
                        myMessage.setSelected(true);
                    } else if (!TextUtils.isEmpty(item.getValue()) && item.getValue().contains("http")) {
                        // Linkify finds web URLs. Each URLSpan it adds is swapped for a LinkSpan
                        // at the same range, so taps go to actionListener.openUrl.
                        Spannable linkifySpannable = new SpannableString(item.getValue());
                        Linkify.addLinks(linkifySpannable, Linkify.WEB_URLS);
                        URLSpan[] spans = linkifySpannable.getSpans(0, linkifySpannable.length(), URLSpan.class);
                        for (URLSpan span : spans) {
                            linkifySpannable.setSpan(new LinkSpan(span.getURL()), linkifySpannable.getSpanStart(span), linkifySpannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            linkifySpannable.removeSpan(span);
                        }
                        myMessage.setMovementMethod(LinkMovementMethod.getInstance());
                        myMessage.setText(linkifySpannable, TextView.BufferType.SPANNABLE);
                    }

                    holder.itemLayout.addView(frameLayout);
                    animateItem(myMessage, position, context, !item.isCurrentUser());
            }

            // For text and media rows the inner view has already animated this position, so this
            // call does nothing. It only pops itemLayout for generic rows that matched no case in
            // the switch.
            animateItem(holder.itemLayout, position, context, !item.isCurrentUser());
        } catch (Exception e) {
            ChatApplication.logException("CHAT_ADAPTER", e.getMessage(), null);
        }
    }

    /**
     * Shows a countdown label for timed media and keeps its progress in the shared timers map, so
     * a rebind resumes from the stored time. The first time a key is seen, its full duration is
     * stored and onTimerStarted is called. Reply items stop after that registration, without a
     * label timer.
     */
    private void startCountdown(TextView label, Content item, final String key) {
        // Converts seconds to milliseconds and adds one second. For example, a duration of 90
        // gives 91000 ms, and a null duration gives 1000.
        long duration = (item.getDuration() != null ? item.getDuration() : 0) * 1000 + 1000; // millis + buffer of a second
        label.setTextColor(label.getResources().getColor(R.color.colorPrimary));
        if (!timers.containsKey(key)) {
            timers.put(key, duration);
            actionListener.onTimerStarted(key, item.getIsLast());
        }
        if (item.getType().equals("replay")) {
            return;
        }
        // The value 1 is the finished marker written by the tick and finish handlers. An item
        // already done, or a key already finished, shows the done text at once and starts no
        // timer.
        if (item.isDone() || timers.get(key) == 1) {
            item.setDuration(0);
            label.setAllCaps(true);
            label.setText(label.getContext().getString(R.string.done));
            return;
        }

        // Counts down from the stored remaining time in one-second steps. Each bind of such a row
        // starts a new timer for its key.
        new CountDownTimer(timers.get(key), 1000) {
            public void onTick(long millis) {
                timerRunning = true;
                // Writing the remaining time on every tick lets a recycled or rebound row restart
                // close to where this one stopped.
                timers.put(key, millis);
                long seconds = millis / 1000;
                long hours = seconds / 3600;
                long minutes = (seconds % 3600) / 60;
                long secs = seconds % 60;
                // A tick with less than one second left counts as finished. Otherwise 3725000 ms
                // shows "01:02:05", 125000 shows "02:05 min", and 45000 shows "45 sec".
                if (seconds == 0) {
                    timers.put(key, (long) 1);

                    label.setAllCaps(true);
                    label.setText(label.getContext().getString(R.string.done));
                    if (!item.isDone()) {
                        item.setDone(true);
                        actionListener.onTimerFinished();
                    }
                } else if (hours > 0) {
                    label.setText(String.format("%02d:%02d:%02d", hours, minutes, secs));
                } else if (minutes == 0) {
                    label.setText(String.format("%02d sec", secs));
                } else {
                    label.setText(String.format("%02d:%02d min", minutes, secs));
                }

            }

            // Marks the item as finished in the same way as a zero tick, and also sets its
            // duration to 0.
            public void onFinish() {
                timerRunning = false;
                item.setDuration(0);
                timers.put(key, (long) 1);

                label.setAllCaps(true);
                label.setText(label.getContext().getString(R.string.done));
                // The done check means onTimerFinished is reported once per item, even when both
                // the zero tick and onFinish run.
                if (!item.isDone()) {
                    item.setDone(true);
                    actionListener.onTimerFinished();
                }
            }
        }.start();

    }

    /**
     * Shared tap handler for banner buttons. It reads the Content from the object_key tag and the
     * button from the default tag, and sends the action to actionListener by the button's type.
     * Unknown types do nothing.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Content object = (Content)v.getTag(R.string.object_key);
            SliderModel.ActionButtons button = (SliderModel.ActionButtons)v.getTag();
            switch (button.getType()) {
                case "web_url":
                    actionListener.openUrl((String)button.getPayload().get("url"));
                    break;
                case "postback":
                    actionListener.postTrigger(object.getTargetUrl(),button.getPayload());
                    break;
                case "open_image":
                    actionListener.openContent(object);
                    break;
                case "phone_number":
                    actionListener.callNumber(button.getNumber());
                    break;
                // "locked" buttons take the same action as "phone_number" buttons and pass the
                // button's number to callNumber.
                case "locked":
                    actionListener.callNumber(button.getNumber());
                    break;
                case "science_popup":
                    actionListener.showSciencePopup((String) button.getPayload().get("next_question_id"));
                    break;
                case "sms":
                    actionListener.sendSms(button.getValue(), button.getBody());
                    break;
            }
        }
    };
    /**
     * Runs 20 seconds after showTyping unless one of the typing-removal methods cancels it first.
     * It asks the listener to show a "typing..." status.
     */
    private Runnable typingTimeout = new Runnable() {
        @Override
        public void run() {
            actionListener.showStatus("typing...");
        }
    };
}
