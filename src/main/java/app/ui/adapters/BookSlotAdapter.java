/*
 * Lists slot groups, one row per group, each with a time label and a chip for every slot.
 * Selection lives in the slots' own flags. A tap clears the flag on every slot, sets it on the
 * tapped slot and rebinds all rows. onSlotSelected is called while a selected chip is bound, not
 * at tap time, so the listener hears of a selection on each rebind of its row.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.BookSessionModel;
import bot.wysa.ascension.R;

import app.databinding2.BookSessionBinding;
import app.databinding2.BookSessionChipBinding;

import java.util.List;

public class BookSlotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<BookSessionModel.SlotGroup> groups;
    /**
     * Receives the selected slot during binding.
     */
    private SlotSelectListener listener;

    public BookSlotAdapter(List<BookSessionModel.SlotGroup> models, SlotSelectListener listener) {
        groups = models;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SlotGroupHolder groupHolder = (SlotGroupHolder) holder;
        groupHolder.bindGroup(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BookSessionBinding bookSessionBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.book_session_item, parent, false);
        final RecyclerView.ViewHolder mHolder = new SlotGroupHolder(bookSessionBinding);
        return mHolder;
    }

    private class SlotGroupHolder extends RecyclerView.ViewHolder {
        BookSessionBinding binding;

        public SlotGroupHolder(BookSessionBinding bookSessionBinding) {
            super(bookSessionBinding.getRoot());
            this.binding = bookSessionBinding;
        }

        /**
         * Removes chips left from the group this recycled holder showed before, then inflates one
         * chip per slot in list order.
         */
        public void bindGroup(int position) {
            binding.timeLabel.setText(groups.get(position).getDisplayTime());
            binding.slotContainer.removeAllViews();
            for (int index = 0; index < groups.get(position).getSlots().size(); index++) {
                final BookSessionModel.Slot slot = groups.get(position).getSlots().get(index);
                BookSessionChipBinding bookSessionChipBinding = DataBindingUtil.inflate(LayoutInflater.from(binding.slotContainer.getContext()), R.layout.book_session_textview, null, false);
                bookSessionChipBinding.chipText.setText(slot.getDisplayTime());
                // Reporting happens here during binding, so the callback runs after the tap's
                // notifyDataSetChanged rebinds this row, and again on later rebinds.
                if (slot.isSlotSelected()) {
                    listener.onSlotSelected(slot);
                    bookSessionChipBinding.chipText.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.book_session_chip_filled));
                    bookSessionChipBinding.chipText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.book_session_date_selected_text));
                    // The padding is 40 raw pixels, not dp, and is set after the background so the
                    // drawable cannot override it.
                    bookSessionChipBinding.chipText.setPadding(40, 40, 40, 40);
                } else {
                    bookSessionChipBinding.chipText.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.book_session_chip));
                    bookSessionChipBinding.chipText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.book_session_date_not_selected_text));
                    bookSessionChipBinding.chipText.setPadding(40, 40, 40, 40);
                }

                // The index is copied into a final variable for the lambda. The lambda also
                // captures this bind's position, which stays current because each tap rebinds
                // every row.
                final int finalIndex = index;
                bookSessionChipBinding.chipText.setOnClickListener(view -> {
                    // A tap clears every selected slot, in every group, before selecting the new one.
                    for (BookSessionModel.SlotGroup group : groups) {
                        for (BookSessionModel.Slot other : group.getSlots()) {
                            other.setSlotSelected(false);
                        }
                    }
                    // Sets the tapped slot, which the following full rebind paints as filled and
                    // reports to the listener.
                    groups.get(position).getSlots().get(finalIndex).setSlotSelected(true);
                    notifyDataSetChanged();
                });
                binding.slotContainer.addView(bookSessionChipBinding.getRoot());
            }
        }
    }

    public interface SlotSelectListener {
        void onSlotSelected(BookSessionModel.Slot group);
    }
}
