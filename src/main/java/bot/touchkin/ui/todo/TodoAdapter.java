/*
 * Shows a list of to-dos followed by one extra row holding a text field and an add button. The
 * adapter never changes the list itself: add, toggle and delete actions go only to the listener.
 * The list is held by reference, so the caller changes it and then notifies the adapter. Rows are
 * told apart by view type when created, and by binding class when bound.
 */
package bot.touchkin.ui.todo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.TodoItem;
import bot.wysa.ascension.R;

import app.databinding2.CheckableItemBinding2;
import app.databinding2.ChecklistEditItemBinding;

import java.util.List;

/**
 * One checkable row per to-do, then a row to add a new one. Changes go to the TodoListener.
 */
public class TodoAdapter extends RecyclerView.Adapter<TodoAdapter.Holder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ADD = 1;
    private final List<TodoItem> items;
    private final TodoListener listener;

    public TodoAdapter(List<TodoItem> items, TodoListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add row, so an empty list still shows one row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are to-dos and position size is the add row; with 3 items,
        // position 3 gives TYPE_ADD.
        return position < items.size() ? TYPE_ITEM : TYPE_ADD;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ITEM ? R.layout.checklist_item : R.layout.checklist_edit_item;
        return new Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The add row is recognised by its binding class; it reads nothing from the list.
        if (holder.binding instanceof ChecklistEditItemBinding) {
            ChecklistEditItemBinding binding = (ChecklistEditItemBinding) holder.binding;
            binding.addTodoBtn.setOnClickListener(v -> {
                String text = binding.editText.getText().toString().trim();
                // Blank or whitespace-only input is ignored. The field is cleared before onAdd is
                // called.
                if (!TextUtils.isEmpty(text)) {
                    binding.editText.setText("");
                    listener.onAdd(text);
                }
            });
            return;
        }
        CheckableItemBinding2 binding = (CheckableItemBinding2) holder.binding;
        TodoItem item = items.get(position);
        binding.labelView.setText(item.getTitle());
        // The old listener is detached first so that setChecked on a recycled row does not call
        // onToggle.
        binding.checkBox.setOnCheckedChangeListener(null);
        binding.checkBox.setChecked(item.isCompleted());
        // onToggle gets the item, not the new checked state, so the listener must work out the
        // change itself.
        binding.checkBox.setOnCheckedChangeListener((view, checked) -> listener.onToggle(item));
        binding.iconView.setOnClickListener(v -> listener.onDelete(item));
    }

    /**
     * Holds the binding as the generic type; onBindViewHolder casts it to the concrete class.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ViewDataBinding binding;

        Holder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface TodoListener {
        void onAdd(String title);

        void onToggle(TodoItem item);

        void onDelete(TodoItem item);
    }
}
