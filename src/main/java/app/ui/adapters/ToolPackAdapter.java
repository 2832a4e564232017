/*
 * Shows one data-bound tool_pack_item per pack and, when a footer is set, one text_view row after
 * them; view type 1 is the footer and 0 is a pack. The footer and compact mode have plain setters
 * with no notify, so they must be set before the list first binds or be followed by a notify call.
 * A click hands the pack, two view-and-name pairs, the source and the position to
 * ToolItemsAdapter.ToolItemListener.
 */
package app.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.databinding2.ToolPackBinding;
import bot.touchkin.model.ToolPackModel;
import bot.wysa.ascension.R;

import java.util.List;

/**
 * Tool pack tiles. A footer, when set, is one more full-width text row after the packs. Compact
 * tiles (the feed's mini cards) hide the arrow.
 */
public class ToolPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ToolPackModel.ToolPackBaseModel> items;
    private final ToolItemsAdapter.ToolItemListener listener;
    private final String source;
    private String footer;
    private boolean compactMode;

    public ToolPackAdapter(List<ToolPackModel.ToolPackBaseModel> items, ToolItemsAdapter.ToolItemListener listener, String source) {
        this.items = items;
        this.listener = listener;
        this.source = source;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    @Override
    public int getItemCount() {
        // A null pack list shows nothing, not even the footer.
        if (items == null)
            return 0;
        // With 4 packs and a footer there are 5 rows, and the footer sits at position 4, which
        // equals items.size().
        return items.size() + (TextUtils.isEmpty(footer) ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last pack is the footer; getItemCount keeps that
        // position out of range when no footer is set.
        return position == items.size() ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1)
            return new FooterViewHolder(inflater.inflate(R.layout.text_view, parent, false));
        ToolPackBinding binding = DataBindingUtil.inflate(inflater, R.layout.tool_pack_item, parent, false);
        return new ToolPackViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            ((TextView) holder.itemView).setText(footer);
            // In a staggered grid, full span stretches the footer across every column instead of
            // one cell; other layout managers are left as they are.
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams)
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            return;
        }
        ToolPackBinding binding = ((ToolPackViewHolder) holder).binding;
        ToolPackModel.ToolPackBaseModel item = items.get(position);
        binding.setItem(item);
        // Set on every bind so a recycled tile matches the current mode.
        binding.arrowView.setVisibility(compactMode ? View.GONE : View.VISIBLE);
        binding.cardView.setContentDescription(item.getTitle());
        // Each pair links a view to a fixed name string; position is captured as it was at bind
        // time.
        binding.cardView.setOnClickListener(v -> listener.onToolPackClicked(item,
                new Pair<>(binding.iconView, "toolPackImage"), new Pair<>(binding.titleView, "groupText"), source, position));
        // Applies the item binding now so the tile is complete before it is measured.
        binding.executePendingBindings();
    }

    static class ToolPackViewHolder extends RecyclerView.ViewHolder {
        final ToolPackBinding binding;

        ToolPackViewHolder(ToolPackBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View view) {
            super(view);
        }
    }
}
