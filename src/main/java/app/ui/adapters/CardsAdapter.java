/*
 * Shows onboarding option cards in generic_card_item rows and turns taps into selection changes.
 * Selection state lives on the CardsItem objects themselves, so getSelectedItems simply rescans
 * the list. A tap pulses the row, optionally clears all cards, logs an analytics event, toggles
 * the card, refreshes rows and then tells the CardSelectionListener, in that order.
 */
package app.ui.adapters;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.GenericCardAdapter.GenericCardHolder;
import bot.touchkin.application.BoolStrings;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.utils.ViewUtils;
import bot.wysa.ascension.R;

import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

/*
 * This class controls the cards adapter view which lets the user choose options out of
 * a bunch of options in the onboarding screen.
 * */
public class CardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CardsItem> cards;

    private CardSelectionListener listener;
    /**
     * When true, a tap clears every card first, so the tapped card always ends selected and at
     * most one card stays selected; tapping an already selected card keeps it selected.
     */
    private boolean multiSelect;
    /**
     * When true, both icons are animated on each bind, including rebinds after
     * notifyDataSetChanged.
     */
    private boolean animateIcons;

    public CardsAdapter(List<CardsItem> cards, CardSelectionListener listener) {
        this.cards = cards;
        this.listener = listener;
    }

    private void clearSelection(List<CardsItem> cards) {
        for (CardsItem card : cards) {
            card.setSelected(false);
        }
    }

    /**
     * Returns a new list in card order on each call; it is empty when nothing is selected.
     */
    public List<CardsItem> getSelectedItems() {
        List<CardsItem> selectedCard = new ArrayList<>();
        for (CardsItem cardItem : cards) {
            if (cardItem.isSelected()) {
                selectedCard.add(cardItem);
            }
        }
        return selectedCard;
    }

    public void setSelectionMode(boolean multiSelect, boolean animateIcons) {
        this.multiSelect = multiSelect;
        this.animateIcons = animateIcons;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GenericCardHolder) {
            final GenericCardHolder cardHolder = (GenericCardHolder) holder;
            cardHolder.bind(cards.get(position));
            if(animateIcons) {
                ViewUtils.animateView(cardHolder.getBinding().firstIcon);
                ViewUtils.animateView(cardHolder.getBinding().secondIcon);
            }
            // The click handler reads the card index back from this tag.
            holder.itemView.setTag(position);
            holder.itemView.setContentDescription(cards.get(position).getTitle());
            holder.itemView.clearAnimation();
            holder.itemView.setOnClickListener(v -> {
                YoYo.with(new PulseScaleAnimator(this))
                        .repeatMode(ValueAnimator.REVERSE)
                        .duration(500)
                        .interpolate(new DecelerateInterpolator())
                        .playOn(v);
                int index = (int) v.getTag();
                CardsItem card = cards.get(index);
                if (multiSelect) {
                    clearSelection(cards);
                }
                Bundle bundle = new Bundle();
                bundle.putString("TEXT",card.getTitle());
                bundle.putString("ELEMENT_ID",card.getElementId());
                bundle.putInt("INDEX",index);
                // The event name reflects the state before the toggle; after clearSelection the
                // card reads unselected, so that mode always logs PST_SELECTED. Example: tapping
                // the card at index 2 logs its title as TEXT, its element id and INDEX 2.
                ChatApplication.logAnalyticsEvent(new BoolStrings.AnalyticsEvent(card.isSelected()?"PST_DESELECTED":"PST_SELECTED",bundle));

                card.selected(!card.isSelected());
                // Only a newly selected card asks for a scroll, passing the bound position, the
                // item count and the row's bottom edge in pixels.
                if(card.isSelected()) {
                    listener.onScrollToCard(position,getItemCount(),cardHolder.itemView.getBottom());
                }
                // Clearing may have changed other rows, so the whole list is refreshed; otherwise
                // only the tapped row is redrawn.
                if (multiSelect) {
                    notifyDataSetChanged();
                } else {
                    notifyItemChanged(index);
                }

                // Called last so a listener calling getSelectedItems sees the toggle already
                // applied.
                listener.onCardToggled(card);
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ViewDataBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.generic_card_item, parent, false);
        return new GenericCardHolder(binding);
    }

    public interface CardSelectionListener {
        void onCardToggled(CardsItem card);

        void onScrollToCard(int index,int size,int y);
    }
}
