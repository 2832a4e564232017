/*
 * Shows a list of InAppModel.Options as two kinds of row. Options of type "input_text" become
 * edit-text rows that show a hint. All other options become tappable image-and-title rows. A tap
 * on an image row hands the bound option back through ResultCallback2.onResult. Typing in an edit
 * row is reported through a TextWatcher supplied by setTextWatcher, which must be set before
 * binding for a row to receive it.
 */
package app.ui.adapters;

import android.graphics.PorterDuff;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding2.EditTextBinding;
import app.databinding2.ImageTextBinding;

import bot.touchkin.utils.ResultCallback2;
import bot.wysa.ascension.R;

import inapp.wysa.InAppModel;

import java.util.List;

public class InAppOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag for edit-text rows. Every other option gets the default view type from super, which is
     * 0.
     */
    private static final int TYPE_TEXT_INPUT = 3433;
    /**
     * Held by reference, so a caller that changes this list must notify the adapter.
     */
    private final List<InAppModel.Options> options;
    private final ResultCallback2<InAppModel.Options> listener;
    private TextWatcher textWatcher;

    public InAppOptionsAdapter(List<InAppModel.Options> options, ResultCallback2<InAppModel.Options> listener) {
        this.options = options;
        this.listener = listener;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getType() must not be null here, since equals is called on it.
        if (options.get(position).getType().equals("input_text")) {
            return TYPE_TEXT_INPUT;
        }
        // Falls through to the default type, which onCreateViewHolder turns into an image-text
        // row.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageTextHolder) {
            ((ImageTextHolder) holder).bind(options.get(position));
            ((ImageTextHolder) holder).binding.getRoot().setTag(options.get(position));
            ((ImageTextHolder) holder).binding.getRoot().setOnClickListener(view -> {
                // The option is read back from the root's tag, so a recycled row reports whichever
                // option was bound to it last.
                InAppModel.Options option = (InAppModel.Options) view.getTag();
                listener.onResult(option);
            });
        } else if (holder instanceof EditTextHolder) {
            ((EditTextHolder) holder).bind(options.get(position));
            // The watcher is removed before it is added, so a recycled row never holds it twice.
            // With no watcher set, the row keeps any watcher it already had.
            if (textWatcher != null) {
                ((EditTextHolder) holder).binding.editText.removeTextChangedListener(textWatcher);
                ((EditTextHolder) holder).binding.editText.addTextChangedListener(textWatcher);
            }
        }
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type picks the layout: edit_text_item for input rows and image_text for
        // everything else.
        if (viewType == TYPE_TEXT_INPUT) {
            app.databinding2.EditTextBinding binding = DataBindingUtil.inflate(inflater, R.layout.edit_text_item, parent, false);
            return new EditTextHolder(binding);
        }
        app.databinding2.ImageTextBinding binding = DataBindingUtil.inflate(inflater, R.layout.image_text, parent, false);
        return new ImageTextHolder(binding);
    }

    static class EditTextHolder extends RecyclerView.ViewHolder {
        app.databinding2.EditTextBinding binding;

        public EditTextHolder(app.databinding2.EditTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(InAppModel.Options option) {
            // Only the hint is bound; the edit row carries no title or image.
            binding.setHint(option.getHint());
        }
    }

    static class ImageTextHolder extends RecyclerView.ViewHolder {
        app.databinding2.ImageTextBinding binding;

        public ImageTextHolder(app.databinding2.ImageTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(InAppModel.Options option) {
            binding.setTitle(option.getTitle());
            binding.setImageUrl(option.getImageUrl());
            // Tints the icon cta_blue_dn with SRC_IN, which keeps only the image's alpha shape and
            // fills it with that colour.
            binding.imageView.setColorFilter(binding.getRoot().getResources().getColor(R.color.cta_blue_dn), PorterDuff.Mode.SRC_IN);
        }
    }
}
