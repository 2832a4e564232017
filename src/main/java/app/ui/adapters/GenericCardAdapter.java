package app.ui.adapters;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding2.GenericCardItemBinding;
import bot.touchkin.model.CardsItem;
import bot.touchkin.utils.AppHelper;

/**
 * Holder of the generic_card_item option cards.
 */
public class GenericCardAdapter {

    /**
     * The first icon shows the card's icon, the title its title; the second icon marks the card
     * as selected.
     */
    public static class GenericCardHolder extends RecyclerView.ViewHolder {
        private final GenericCardItemBinding binding;

        public GenericCardHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = (GenericCardItemBinding) binding;
        }

        public GenericCardItemBinding getBinding() {
            return binding;
        }

        public void bind(CardsItem card) {
            if (card.getIconUrl() != null)
                AppHelper.loadImage(binding.firstIcon, card.getIconUrl().getIcon(), false);
            else
                binding.firstIcon.setImageDrawable(null);
            binding.cardTitle.setText(card.getTitle());
            binding.secondIcon.setVisibility(card.isSelected() ? View.VISIBLE : View.GONE);
            itemView.setSelected(card.isSelected());
        }
    }
}
