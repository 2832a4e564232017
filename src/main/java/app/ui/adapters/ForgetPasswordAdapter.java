/*
 * Lists every ForgetPasswordModel constant as a tappable question row and lets the user toggle
 * them. Selection state is read from the constants through getSelected and getDeSelect, so every
 * instance of this adapter sees the same state and it outlives rebinding. Each bind restyles the
 * row from that state. Each accepted tap flips the selected flag, restyles the row and reports the
 * constant to the SelectionListener.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.ForgetPasswordModel;
import bot.wysa.ascension.R;

public class ForgetPasswordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives each toggled constant, after its selected flag has already been flipped.
     */
    SelectionListener listener;
    /**
     * Holds the last constant bound or tapped. Every bind overwrites it, so the click handler
     * reassigns it from position before reading it.
     */
    private ForgetPasswordModel selectedModel;

    public ForgetPasswordAdapter(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One row per enum constant in declaration order, so a position indexes values() directly.
        return ForgetPasswordModel.values().length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ForgetPasswordModel currentModel = ForgetPasswordModel.values()[position];
        selectedModel = currentModel;
        ForgetPasswordHolder forgetPasswordHolder = (ForgetPasswordHolder) holder;
        forgetPasswordHolder.questionView.setText(currentModel.getQuestion());

        updateItemStyle(forgetPasswordHolder.questionView, forgetPasswordHolder.outerLayout, selectedModel.getSelected(), selectedModel.getDeSelect());
        forgetPasswordHolder.questionView.setOnClickListener(view -> {
            selectedModel = ForgetPasswordModel.values()[position];
            // A tap is ignored when selectedCount() is above 3 or when the constant is in its
            // deselect state.
            if (ForgetPasswordModel.selectedCount() <= 3 && !selectedModel.getDeSelect()) {
                // Un-selecting a constant calls clearDeselect before its flag is flipped.
                if (selectedModel.getSelected()) {
                    ForgetPasswordModel.clearDeselect();
                }
                // Styles with the negated flag first, so the row already shows the new state
                // before setSelected stores it.
                updateItemStyle(view, forgetPasswordHolder.outerLayout, !selectedModel.getSelected(), selectedModel.getDeSelect());
                selectedModel.setSelected(!selectedModel.getSelected());
                listener.onModelSelected(selectedModel);
            }
        });
    }

    /**
     * There are three looks. deSelect wins and paints both views with the disabled drawable and
     * white text. Otherwise, selected gives filled backgrounds with white text, and unselected
     * gives empty backgrounds with grey text. itemView must be a TextView for the casts below.
     */
    private void updateItemStyle(View itemView, LinearLayout outerLayout, boolean selected, boolean deSelect) {
        if (!deSelect) {
            itemView.setBackgroundResource(!selected ? R.drawable.assesment_empty : R.drawable.assesment_filled);
            ((TextView) itemView).setTextColor(ContextCompat.getColor(itemView.getContext(), !selected ? R.color.grey : R.color.white));
            // The outer layout takes the same drawable as the question view for the current state.
            outerLayout.setBackgroundResource(selected ? R.drawable.assesment_filled : R.drawable.assesment_empty);
        } else {
            itemView.setBackgroundResource(R.drawable.forget_password_disabled);
            ((TextView) itemView).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
            outerLayout.setBackgroundResource(R.drawable.forget_password_disabled);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.forget_password_tv, parent, false);
        return new ForgetPasswordHolder(v);
    }

    public interface SelectionListener {
        void onModelSelected(ForgetPasswordModel forgetPasswordModel);
    }

    public static class ForgetPasswordHolder extends RecyclerView.ViewHolder {
        TextView questionView;
        LinearLayout outerLayout;

        public ForgetPasswordHolder(@NonNull View itemView) {
            super(itemView);
            // Both ids must exist in the forget_password_tv layout inflated by onCreateViewHolder.
            questionView = itemView.findViewById(R.id.resizeable_tv_grid_forget_password);
            outerLayout = itemView.findViewById(R.id.outer_layout);
        }
    }
}
