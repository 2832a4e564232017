/*
 * Builds each card's view in code and binds it from a list of CardsItem. setElements swaps the
 * whole list and redraws every card. The custom flag is fixed at creation by newInstance and only
 * decides whether a card's text colour replaces the default. Button clicks go through
 * onButtonClick to the ChatActionListener given by setActionListener, which must be set before any
 * button is tapped.
 */
package app.ui.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.CardsItem;
import bot.touchkin.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of one chat "cards" message, side by side: image, title, subtitle and buttons. In
 * custom mode a card's text takes the card's own colour.
 */
public class ChatCardsAdapter extends RecyclerView.Adapter<ChatCardsAdapter.CardHolder> {
    private final boolean custom;
    /**
     * Starts empty rather than null, so getItemCount works before setElements is called.
     */
    private List<CardsItem> elements = new ArrayList<>();
    private ChatActionListener actionListener;

    private ChatCardsAdapter(boolean custom) {
        this.custom = custom;
    }

    public static ChatCardsAdapter newInstance(boolean custom) {
        return new ChatCardsAdapter(custom);
    }

    public void setActionListener(ChatActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Keeps the caller's list by reference; a later change to it needs another setElements or
     * notify call to show.
     */
    public void setElements(List<CardsItem> elements) {
        this.elements = elements;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        CardsItem card = elements.get(position);
        // Visibility is set on every bind, not just to hide, because a recycled holder may have
        // been hidden by an earlier card that had no image.
        holder.image.setVisibility(TextUtils.isEmpty(card.getImageUrl()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(card.getImageUrl()))
            AppHelper.loadImage(holder.image, card.getImageUrl(), true);
        holder.title.setText(card.getTitle());
        holder.subtitle.setText(card.getSubtitle());
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // card's colour must be a valid colour string.
        if (custom && !TextUtils.isEmpty(card.getTextColor())) {
            holder.title.setTextColor(Color.parseColor(card.getTextColor()));
            holder.subtitle.setTextColor(Color.parseColor(card.getTextColor()));
        } else {
            holder.title.setTextColor(holder.defaultTextColors);
            holder.subtitle.setTextColor(holder.defaultTextColors);
        }
        // The old buttons are cleared before the null check, so a card with no buttons shows none
        // rather than the previous card's.
        holder.buttons.removeAllViews();
        if (card.getButtons() == null)
            return;
        for (CardsItem.Buttons cardButton : card.getButtons()) {
            Button button = new Button(holder.itemView.getContext());
            button.setText(cardButton.getTitle());
            // The lambda captures this card and this button, so the click acts on the data bound
            // at that moment.
            button.setOnClickListener(v -> onButtonClick(card, cardButton));
            holder.buttons.addView(button);
        }
    }

    /**
     * "postback" posts the button's payload to the card's target; a link with a host type opens
     * in the secure web view, any other link in the browser.
     */
    private void onButtonClick(CardsItem card, CardsItem.Buttons button) {
        // The order of tests decides the outcome: a postback button posts even if it has a host
        // type, and a button with no postback type, no host type and no URI does nothing.
        if ("postback".equals(button.getType())) {
            actionListener.postTrigger(card.getTargetUrl(), button.getPayload());
        } else if (!TextUtils.isEmpty(button.getHostType())) {
            actionListener.openSecureWebView(button.getUri(), button.getHostType(), button.getTokenType());
        } else if (!TextUtils.isEmpty(button.getUri())) {
            actionListener.openUrl(button.getUri());
        }
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView subtitle;
        final LinearLayout buttons;
        final ColorStateList defaultTextColors;

        CardHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            image = new ImageView(parent.getContext());
            title = new TextView(parent.getContext());
            subtitle = new TextView(parent.getContext());
            // Read before any custom colour is applied, so it holds the TextView's theme default;
            // the same value serves both title and subtitle.
            defaultTextColors = title.getTextColors();
            buttons = new LinearLayout(parent.getContext());
            buttons.setOrientation(LinearLayout.VERTICAL);
            layout.addView(image);
            layout.addView(title);
            layout.addView(subtitle);
            layout.addView(buttons);
        }
    }
}
