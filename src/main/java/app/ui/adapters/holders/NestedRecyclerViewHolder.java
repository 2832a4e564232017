package app.ui.adapters.holders;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.ascension.R;

/**
 * A chat row holding a horizontal list of cards; the owner sets the adapter on each bind.
 */
public class NestedRecyclerViewHolder<T extends RecyclerView.Adapter> extends RecyclerView.ViewHolder {
    public final RecyclerView recyclerView;
    public T adapter;

    public NestedRecyclerViewHolder(View view) {
        super(view);
        recyclerView = view.findViewById(R.id.nested_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }
}
