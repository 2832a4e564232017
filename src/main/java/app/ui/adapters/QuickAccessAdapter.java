/*
 * Renders the home view model's "for now" list as cards, each with a cloud of option chips. The
 * item count and chip texts are read from HomeViewModel on every call, so the adapter keeps no
 * copy of its own. Selecting a chip looks up the matching button option, passes it to
 * OptionListener and then rebinds that card.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.HomeScreen;
import bot.touchkin.ui.onboarding.HomeViewModel;
import bot.touchkin.utils.chips.ChipCloud;
import bot.touchkin.utils.chips.ChipListener;
import bot.wysa.ascension.R;

public class QuickAccessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    HomeViewModel model;
    OptionListener listener;

    public QuickAccessAdapter(HomeViewModel model, OptionListener listener) {
        this.model = model;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Read live from the view model, so changes there need a notify call to show.
        return model.getForNowList().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomeCardHolders.QuickAccessHolder) {
            ((HomeCardHolders.QuickAccessHolder) holder).bind(model, position, false);
            ((HomeCardHolders.QuickAccessHolder) holder).itemView.setTag(model.getForNowList().get(position));
            ((HomeCardHolders.QuickAccessHolder) holder).chipCloud.removeAllViews();
            ((HomeCardHolders.QuickAccessHolder) holder).chipCloud.setFontSize(0.09f);
            ((HomeCardHolders.QuickAccessHolder) holder).chipCloud.setUnselectedFontColor(ContextCompat.getColor(((HomeCardHolders.QuickAccessHolder) holder).chipCloud.getContext(), R.color.feed_pill_title));
            ChipCloud chipCloud = ((HomeCardHolders.QuickAccessHolder) holder).chipCloud;
            chipCloud.setTextColor(ContextCompat.getColor(chipCloud.getContext(), R.color.feed_pill_title));
            int color = ContextCompat.getColor(((HomeCardHolders.QuickAccessHolder) holder).chipCloud.getContext(), R.color.feed_pill_title);
            ((HomeCardHolders.QuickAccessHolder) holder).chipCloud.setChips(model.getButtonTexts(position), color, R.drawable.pill_fade);
            ((HomeCardHolders.QuickAccessHolder) holder).chipCloud.build();
            ((HomeCardHolders.QuickAccessHolder) holder).chipCloud.setChipListener(new ChipListener() {
                @Override
                public void chipSelected(int index) {
                    // The chip index is used directly as an index into the card's button options,
                    // so getButtonTexts must list them in the same order.
                    HomeScreen.ButtonOption button = model.getForNow(position).getButtonOptions().get(index);
                    QuickAccessAdapter.this.listener.onOptionSelected(button);
                    // Rebinding the card runs this method again, which clears the chips and
                    // rebuilds them.
                    QuickAccessAdapter.this.notifyItemChanged(position);
                }

                @Override
                public void chipDeselected(int index) {
                    // no-op
                }
            });
            // Logged each time the final card is bound.
            if (getItemCount() - 1 == position) {
                ChatApplication.logNamedEvent("QUICK_ACCESS_END_REACHED");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder can inflate it directly.
        return R.layout.for_now_item;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false);
        return new HomeCardHolders.QuickAccessHolder(itemBinding);
    }

    public interface OptionListener {
        void onOptionSelected(HomeScreen.ButtonOption option);
    }
}
