/*
 * Binds one DataItem image into a row that holds two image views and shows only one of them. A
 * scale type of exactly "scaleToFill" routes the image to fillImageView. An empty, null or any
 * other value routes it to defaultImageView. Both paths load the image with the same
 * "CENTRE_INSIDE" argument.
 */
package app.ui.adapters;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.DataItem;
import bot.wysa.ascension.R;

import common.ui.binding.BindingAdapters;

import app.databinding2.ImageItemBinding;

public class ImageItemHolder extends RecyclerView.ViewHolder {
    ImageItemBinding binding;

    public ImageItemHolder(ImageItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        // The delete icon is set once per holder, on the left with 20 px padding, so rebinding
        // never repeats this work.
        binding.deleteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_deleted_icon_grey_24dp, 0, 0, 0);
        binding.deleteButton.setCompoundDrawablePadding(20);
    }

    public void bind(DataItem model) {
        // The URL also goes into the binding variable, in addition to the explicit loads below.
        binding.setImageUrl(model.getImageUrl());
        if (!TextUtils.isEmpty(model.getScaleType())) {
            // The match is exact and case-sensitive; for example, "ScaleToFill" takes the default
            // view.
            if (model.getScaleType().equals("scaleToFill")) {
                binding.defaultImageView.setVisibility(View.GONE);
                binding.fillImageView.setVisibility(View.VISIBLE);
                BindingAdapters.setScaledImage(binding.fillImageView, model.getImageUrl(), "CENTRE_INSIDE");
            } else {
                binding.defaultImageView.setVisibility(View.VISIBLE);
                binding.fillImageView.setVisibility(View.GONE);
                BindingAdapters.setScaledImage(binding.defaultImageView, model.getImageUrl(), "CENTRE_INSIDE");
            }
        } else {
            binding.defaultImageView.setVisibility(View.VISIBLE);
            binding.fillImageView.setVisibility(View.GONE);
            BindingAdapters.setScaledImage(binding.defaultImageView, model.getImageUrl(), "CENTRE_INSIDE");
        }
    }
}
