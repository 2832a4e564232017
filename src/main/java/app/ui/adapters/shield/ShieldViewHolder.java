/*
 * Wraps an item_shield data binding and pushes an image URL and a title into it on each bind.
 */
package app.ui.adapters.shield;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding2.ItemShieldBinding;

/**
 * One item_shield tile: its image and title.
 */
public class ShieldViewHolder extends RecyclerView.ViewHolder {
    private final ItemShieldBinding binding;

    public ShieldViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        // The cast throws ClassCastException if the binding passed in is not an ItemShieldBinding.
        this.binding = (ItemShieldBinding) binding;
    }

    public void bind(String imageUrl, String title) {
        binding.setImageUrl(imageUrl);
        binding.setTitle(title);
        // Applies the new values at once instead of waiting for the next frame.
        binding.executePendingBindings();
    }
}
