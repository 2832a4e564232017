/*
 * Binds the SOS entries held by HomeViewModel into data-binding layouts. The layout resource id
 * itself serves as the view type: "resources" entries use the top layout, all others the bottom
 * one, and onCreateViewHolder inflates whichever id it is handed. Each bind sets the entry's
 * header and a new SosItemViewModel built from the entry count, the entry and the listener.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.SosModel;
import bot.touchkin.ui.onboarding.HomeViewModel;
import bot.wysa.ascension.R;

import java.util.List;

public class SosAdapter extends RecyclerView.Adapter<SosAdapter.SosViewHolder> {

    List<SosModel> sosItems;
    SosItemViewModel.SosItemListener listener;

    public SosAdapter(HomeViewModel homeViewModel, SosItemViewModel.SosItemListener listener) {
        this.listener = listener;
        // The list is read once, when the adapter is built.
        sosItems = homeViewModel.getSosListValue();
    }

    @Override
    public SosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The field keeps only the binding created most recently; each holder keeps its own
        // binding in SosViewHolder.
        binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType,
                        parent, false);
        return new SosViewHolder(binding);

    }

    ViewDataBinding binding;

    @Override
    public void onBindViewHolder(SosViewHolder holder, final int position) {
        // 23 and 57 are the data binding variable ids of the header and the item view model
        holder.binding.setVariable(23, sosItems.get(position).getHeader());
        // A new view model is created on every bind, carrying the total entry count along with the
        // entry and the listener.
        holder.binding.setVariable(57, new SosItemViewModel(sosItems.size(),
                sosItems.get(position), listener));
    }

    @Override
    public int getItemCount() {
        return sosItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (sosItems.get(position).getType().equals("resources"))
            return R.layout.sos_top_adapter_item;
        return R.layout.sos_bottom_adapter_item;
    }

    public class SosViewHolder extends RecyclerView.ViewHolder {

        ViewDataBinding binding;

        public SosViewHolder(ViewDataBinding v) {
            super(v.getRoot());
            binding = v;
        }
    }
}
