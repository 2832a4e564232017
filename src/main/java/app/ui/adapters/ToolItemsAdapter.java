/*
 * Shows tool cards from a list of plan items, taken either from a ToolModel or from a list passed
 * in directly. Items titled "SPACE" become fixed-height spacer rows. Every other item is a
 * data-bound card that looks dimmed and flatter when locked. Tapping a card reports it through
 * onItemClicked, together with the source string given at construction.
 */
package app.ui.adapters;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.ToolModel;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.utils.BackgroundTintUtils;
import bot.wysa.ascension.R;

import app.databinding2.ToolCardBinding;

import java.util.ArrayList;
import java.util.List;

public class ToolItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both constructors replace this empty list. If the caller supplies null, getItemCount reports
     * zero rows.
     */
    private List<PlansModel.Item> items = new ArrayList<>();
    private ToolItemListener listener;
    private String source;

    public ToolItemsAdapter(ToolModel items, ToolItemListener listener, String source) {
        this.items = items.getToolModel();
        this.listener = listener;
        this.source = source;
    }

    public ToolItemsAdapter(ArrayList<PlansModel.Item> items, ToolItemListener listener, String source) {
        this.items = items;
        this.listener = listener;
        this.source = source;
    }


    @Override
    public int getItemCount() {
        if(items!=null)
            return items.size();
        return 0;
    }

    /**
     * A null item or null title falls through to the default type 0, so only a non-null title
     * equal to "SPACE" selects the spacer layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) != null && items.get(position).getTitle() != null && items.get(position).getTitle().equals("SPACE"))
            return 23232;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ToolItemViewHolder) {
            ToolItemViewHolder toolItemViewHolder = (ToolItemViewHolder) holder;
            toolItemViewHolder.binding.setItem(items.get(position));
            // Locked cards get elevation 2, a translucent white foreground and a tinted image
            // background. Unlocked cards reset all three, since a recycled holder may still carry
            // the locked look.
            if (items.get(position).isLocked()) {
                toolItemViewHolder.binding.cardView.setCardElevation(2);
                toolItemViewHolder.binding.cardView.setForeground(new ColorDrawable(ContextCompat.getColor(toolItemViewHolder.itemView.getContext(), R.color.white_transparent)));
                BackgroundTintUtils.setBackgroundTint(toolItemViewHolder.binding.backgroundImage, ContextCompat.getColor(toolItemViewHolder.itemView.getContext(), R.color.image_trans_bg));
            } else {
                toolItemViewHolder.binding.cardView.setCardElevation(5);
                toolItemViewHolder.binding.cardView.setForeground(null);
                BackgroundTintUtils.setBackgroundTint(toolItemViewHolder.binding.backgroundImage, ContextCompat.getColor(toolItemViewHolder.itemView.getContext(), android.R.color.transparent));
            }

            // The item title doubles as the card's content description for accessibility services.
            toolItemViewHolder.binding.smallCardLayout.setContentDescription(items.get(position).getTitle());

            // The lambda captures the bind position, so a tap reports whatever item is at that
            // index in the current list.
            toolItemViewHolder.binding.smallCardLayout.setOnClickListener(v -> {
                listener.onItemClicked(items.get(position), source);
            });
            toolItemViewHolder.binding.executePendingBindings();
        }

        // Spacer rows get a fixed height of 200 px on their inner layout on every bind.
        if (holder instanceof ExtraSpaceAdapter.SpaceViewHolder) {
            ExtraSpaceAdapter.SpaceViewHolder viewHolder = (ExtraSpaceAdapter.SpaceViewHolder) holder;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
            viewHolder.itemView.findViewById(R.id.linearLayout).setLayoutParams(params);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // 23232 is the spacer type from getItemViewType; every other type inflates a data-bound
        // tool card.
        if (viewType == 23232) {
            View view = inflater.inflate(R.layout.extra_space, parent, false);
            return new ExtraSpaceAdapter.SpaceViewHolder(view);
        }
        ToolCardBinding view = DataBindingUtil.inflate(inflater, R.layout.tool_item, parent, false);
        return new ToolItemViewHolder(view);
    }

    static class ToolItemViewHolder extends RecyclerView.ViewHolder {
        ToolCardBinding binding;

        public ToolItemViewHolder(@NonNull ToolCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface ToolItemListener {
        void onRefresh();

        void onCardClicked(CardsItem item);

        void onItemClicked(PlansModel.Item item, String source);

        void onToolPackClicked(ToolPackModel.ToolPackBaseModel item, Pair<View,String> framedImgView, Pair<View,String> titleView, String nextAction, int position);
    }
}
