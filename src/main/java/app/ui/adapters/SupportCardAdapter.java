/*
 * Wraps an IconTextBinding. bind puts the title and CTA type into the layout's two text variables
 * and loads the icon from its URL.
 */
package app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding2.IconTextBinding;
import bot.touchkin.utils.AppHelper;

/**
 * Holder of the support_card rows: an icon, a title and the card's CTA type.
 */
public class SupportCardAdapter {

    public static class SupportCardViewHolder extends RecyclerView.ViewHolder {
        final IconTextBinding binding;

        public SupportCardViewHolder(IconTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(String iconUrl, String title, String ctaType) {
            binding.setPrimaryText(title);
            binding.setSecondaryText(ctaType);
            AppHelper.loadImage(binding.icon, iconUrl, false);
            // Applies the text variables now rather than on the next frame, so the row is complete
            // before it is measured.
            binding.executePendingBindings();
        }
    }
}
