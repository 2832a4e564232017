/*
 * Shows the shield items of a single card as a list, one row per entry of the card's shield list.
 * Data binding sets each row's image, title and highlight, and the row's tag holds its item. A tap
 * on a disabled item goes to the CardListener; any other tap goes to the CardCallback. New
 * adapters come only from obtain.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlansModel;
import bot.wysa.ascension.R;

import app.databinding2.ShieldItemBinding;

public class ShieldAdapter2 extends RecyclerView.Adapter<ShieldAdapter2.ShieldItemViewHolder> {



    /**
     * Its shield list supplies the row count and each bound row.
     */
    private CardsItem card;
    private CoachCallbacks.CardCallback callback;
    private CoachCardAdapter.CardListener listener;

    private ShieldAdapter2(){}

    /**
     * Every call returns a new adapter holding the given card, callback and listener, so each
     * attached list shows its own card.
     */
    public static ShieldAdapter2 obtain(CardsItem card, CoachCallbacks.CardCallback callback, CoachCardAdapter.CardListener listener) {
        ShieldAdapter2 instance = new ShieldAdapter2();
        instance.card = card;

        instance.callback = callback;
        instance.listener = listener;
        return instance;
    }

    @Override
    public void onBindViewHolder(ShieldItemViewHolder holder, final int position) {
        // The position indexes the card's shield list directly.
        PlansModel.Item item = card.getShieldList().get(position);
        holder.binding.setImageUrl(item.getImageUrl());
        holder.binding.setTitle(item.getTitle());
        // The title also serves as the row's content description for accessibility.
        holder.itemView.setContentDescription(item.getTitle());
        holder.itemView.setTag(item);
        holder.binding.setHighlighted(item.isHighlight());

        holder.itemView.setOnClickListener(v -> {
            // Pairs the tapped view with the name "shieldView"; the callback gets it with the
            // card, the shield, the position and the "therapy_shield" type.
            Pair<View,String> ss = new Pair<>(v, "shieldView");
            PlansModel.Item shield = (PlansModel.Item) v.getTag();
            // The shield is read back from the tag set during this bind.
            if (shield.isDisabled()) {
                listener.onDisabledItemClick(shield);
            } else {
                callback.onShieldClick(card, shield,ss,position,"therapy_shield");
            }
        });
    }

    @Override
    public ShieldItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ShieldItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.therapy_shield_item, parent, false);
        ShieldItemViewHolder holder = new ShieldItemViewHolder(binding);
        return holder;
    }

    @Override
    public int getItemCount() {
        return card.getShieldList().size();
    }

    public static class ShieldItemViewHolder extends RecyclerView.ViewHolder {
        ShieldItemBinding binding;

        public ShieldItemViewHolder(ShieldItemBinding v) {
            super(v.getRoot());
            binding = v;
        }
    }

}
