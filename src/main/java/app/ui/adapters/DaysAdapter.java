/*
 * Shows a row of day buttons, one for each DayModel, each labelled with the day's display letter
 * and styled by its selected flag. setSelectable switches every row between two modes. In the
 * interactive mode, a tap flips the model's flag, rebinds all rows and reports the whole list to
 * the DaySelectionListener. In the other mode, rows are dimmed, not clickable and drawn with the
 * unselected background. The list passed in is held by reference, so a toggle changes the caller's
 * DayModel objects.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.DayModel;
import bot.wysa.ascension.R;

import java.util.ArrayList;

public class DaysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private DaySelectionListener listener;
    ArrayList<DayModel> days;
    /**
     * Defaults to false, so a new adapter draws all days dimmed and does not react to taps until
     * setSelectable(true) is called.
     */
    private boolean selectable;

    public DaysAdapter(ArrayList<DayModel> days, DaySelectionListener listener) {
        this.listener = listener;
        this.days = days;
    }

    static class DayViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public DayViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.btn_day);
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // Rebinds every row, because the flag changes the alpha, clickability and styling of all
        // items, not just one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.days_recycler, parent, false);
        return new DayViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DayViewHolder dayViewHolder = (DayViewHolder) holder;
        DayModel recurringModel = days.get(position);
        if (selectable) {
            dayViewHolder.itemView.setAlpha(1f);
            dayViewHolder.button.setClickable(true);
            String initial = recurringModel.getDisplayLetter();
            dayViewHolder.button.setText(initial);
            updateDayStyle(recurringModel, dayViewHolder);
            // The lambda captures this row's model, so a tap flips the day bound at this position.
            // notifyDataSetChanged then restyles the rows, and the listener receives the full list
            // rather than only the toggled day.
            dayViewHolder.button.setOnClickListener((v) -> {
                recurringModel.setSelected(!recurringModel.getSelected());
                notifyDataSetChanged();
                listener.onDaysChanged(days);
            });
        } else {
            // Disabled mode always uses the unselected circle and a fixed text colour, so selected
            // and unselected days look alike here, although their flags are left as they are.
            dayViewHolder.itemView.setAlpha(0.3f);
            dayViewHolder.button.setClickable(false);
            String initial = recurringModel.getDisplayLetter();
            dayViewHolder.button.setText(initial);
            dayViewHolder.button.setBackgroundResource(R.drawable.circle_white_big);
            dayViewHolder.button.setTextColor(dayViewHolder.itemView.getResources().getColor(R.color.notification_setting_text_color));
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * A selected day gets the dark grey circle with white text; an unselected day gets the white
     * circle with the theme text colour.
     */
    private void updateDayStyle(DayModel item, DayViewHolder viewHolder) {
        if (item.getSelected()) {
            viewHolder.button.setBackgroundResource(R.drawable.circle_dark_grey_big);
            viewHolder.button.setTextColor(viewHolder.itemView.getResources().getColor(R.color.white));
        } else {
            viewHolder.button.setBackgroundResource(R.drawable.circle_white_big);
            viewHolder.button.setTextColor(viewHolder.itemView.getResources().getColor(R.color.text_color_white_black));
        }
    }

    public interface DaySelectionListener {
        void onDaysChanged(ArrayList<DayModel> item);
    }
}
