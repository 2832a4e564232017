/*
 * Groups four view holders that several lists reuse. Only HomeItemViewHolder binds data, and its
 * bind pushes three values into the layout's data binding. QuickAccessHolder extends it with a
 * chip cloud found in the same root. HeaderHolder and PackViewHolder look up their views by id
 * once at construction so that binding code can reuse them. Any id missing from the inflated
 * layout leaves its field null.
 */
package app.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.ui.onboarding.HomeViewModel;
import bot.touchkin.utils.ExpandableLayout;
import bot.touchkin.utils.chips.ChipCloud;
import bot.wysa.ascension.R;

/**
 * View holders shared by the home, journey and plan lists.
 */
public class HomeCardHolders {

    /**
     * A feed card whose layout takes the home view model (variable 71), its position (50) and a
     * flag (24).
     */
    public static class HomeItemViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        public HomeItemViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * executePendingBindings applies the values now rather than on the next frame, so the row
         * is complete before RecyclerView measures it. The numbers must match the layout's
         * variable ids; setVariable returns false for an id the layout does not use, and that
         * result is ignored here.
         */
        public void bind(HomeViewModel viewModel, int position, boolean flag) {
            binding.setVariable(71, viewModel);
            binding.setVariable(50, position);
            binding.setVariable(24, flag);
            binding.executePendingBindings();
        }
    }

    public static class QuickAccessHolder extends HomeItemViewHolder {
        public final ChipCloud chipCloud;

        public QuickAccessHolder(ViewDataBinding binding) {
            super(binding);
            // Found on the root by id rather than through a generated field, so any layout that
            // contains a view with this id works; without one, chipCloud is null.
            chipCloud = binding.getRoot().findViewById(R.id.chip_cloud);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;

        public HeaderHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.text);
        }
    }

    /**
     * A plan or pack row. Its layout (basic_item, image_text_item or coach_pack_item) has only
     * some of these views; the others stay null.
     */
    public static class PackViewHolder extends RecyclerView.ViewHolder {
        public final View cardView;
        public final TextView titleView;
        public final TextView priceView;
        public final TextView descriptionView;
        public final ImageView iconView;
        public final ExpandableLayout expandableLayout;
        public final TextView tagText;
        public final TextView headerText;
        public final TextView titleText;
        public final TextView subtitleText;

        public PackViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            // titleView and titleText both refer to the same view, so text set through either one
            // shows in both.
            titleView = titleText = view.findViewById(R.id.title);
            priceView = view.findViewById(R.id.price);
            descriptionView = view.findViewById(R.id.description_text);
            iconView = view.findViewById(R.id.icon);
            expandableLayout = view.findViewById(R.id.expandable_layout);
            tagText = view.findViewById(R.id.tag);
            headerText = view.findViewById(R.id.header);
            subtitleText = view.findViewById(R.id.subtitle);
        }
    }
}
