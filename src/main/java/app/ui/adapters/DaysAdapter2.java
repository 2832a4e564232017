/*
 * Shows selectable days and reports both day picks and the month in view. The constructor marks
 * the first day "selected". Binding a selected day reports it through onDaySelected and records
 * its position. A tap rewrites every day's selected text, rebinds the old and new rows, and after
 * 100 ms reports that day's month as user-originated. onViewAttachedToWindow reports the month of
 * each attached day as not user-originated, except while a tap's rebind is pending.
 */
package app.ui.adapters;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.BookSessionModel;
import bot.wysa.ascension.R;

import app.databinding2.DaySelectorBinding;

import java.util.List;

public class DaysAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<BookSessionModel.Days> days;
    private final DaySelectListener listener;
    /**
     * True from a tap until the delayed runnable runs, so attachments caused by the tap's rebinds
     * do not report month changes.
     */
    private boolean suppressCallback;
    /**
     * Position last bound or tapped as selected, used to rebind the previous row on the next tap.
     */
    private int selectedPosition = 0;

    public DaysAdapter2(List<BookSessionModel.Days> date, DaySelectListener dayListener) {
        days = date;
        // Requires a non-empty list, since get(0) on an empty list throws.
        days.get(0).setSelectedText("selected");
        listener = dayListener;
    }

    @Override
    public int getItemCount() {
        return days.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DateViewHolder) {
            final DateViewHolder dateHolder = (DateViewHolder) holder;
            dateHolder.binding.setDays(days.get(position));
            // The position is tagged on both views: the click listener reads dayLabel's tag, and
            // onViewAttachedToWindow reads dayContainer's.
            dateHolder.binding.dayContainer.setTag(R.string.object_key, position);
            dateHolder.binding.dayLabel.setTag(R.string.object_key, position);
            dateHolder.binding.setEnabled(days.get(position).isDateSelected());
            // Binding a selected day calls onDaySelected, so a tap reports the day once in the
            // listener and again when its row is rebound.
            if (days.get(position).isDateSelected()) {
                listener.onDaySelected(days.get(position));
                selectedPosition = position;
            }
            dateHolder.binding.dayLabel.setOnClickListener(v -> {
                int position1 = (int) v.getTag(R.string.object_key);
                listener.onDaySelected(days.get(position1));

                // For example, tapping position 2 of 5 sets index 2 to "selected" and indices 0,
                // 1, 3 and 4 to "notSelected".
                for (int i = 0; i < days.size(); i++) {
                    if (i == position1) {
                        days.get(i).setSelectedText("selected");
                    } else {
                        days.get(i).setSelectedText("notSelected");
                    }
                }
                // Only the previous and the new rows are rebound, not the whole list.
                int previousPosition = selectedPosition;
                selectedPosition = position1;
                suppressCallback = true;
                notifyItemChanged(previousPosition);
                notifyItemChanged(selectedPosition);
                // Handler() with no looper posts to the current thread, here the UI thread.
                // Clearing the flag and reporting the month happen together after 100 ms.
                new Handler().postDelayed(() -> {
                    suppressCallback = false;
                    listener.onMonthChanged(days.get(position1).getMonth(), true);
                }, 100);

            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DaySelectorBinding daySelectBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.date, parent, false);
        return new DateViewHolder(daySelectBinding);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (!suppressCallback) {
            if (holder instanceof DateViewHolder) {
                DateViewHolder cardHolder = (DateViewHolder) holder;
                // The tag is null until the holder has been bound at least once.
                if (cardHolder.binding.dayContainer.getTag(R.string.object_key) != null) {
                    int position = (int) cardHolder.binding.dayContainer.getTag(R.string.object_key);
                    String month = days.get(position).getMonth();
                    listener.onMonthChanged(month, false);
                }
            }
        }
    }

    static class DateViewHolder extends RecyclerView.ViewHolder {
        DaySelectorBinding binding;

        DateViewHolder(DaySelectorBinding binding1) {
            super(binding1.getRoot());
            this.binding = binding1;
        }
    }

    public interface DaySelectListener {
        void onMonthChanged(String month, boolean userOriginated);

        void onDaySelected(BookSessionModel.Days day);
    }
}
