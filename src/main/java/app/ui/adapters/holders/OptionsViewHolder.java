package app.ui.adapters.holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.ascension.R;

/**
 * A chat row whose option buttons the adapter adds to optionsContainer.
 */
public class OptionsViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout optionsContainer;

    public OptionsViewHolder(View view) {
        super(view);
        optionsContainer = view.findViewById(R.id.option_button_container);
    }
}
